/*
 * Runtime-retained field annotation that supplies the view id AnnotateHelper.injectViews looks up
 * and assigns.
 */
package zyt.v4.android.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 控件注解，由AnnotateHelper.injectViews按id查找控件并赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * Resource id passed to findViewById.
     */
    int id();
}
