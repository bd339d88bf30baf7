/*
 * Binds views by reflection: each field on the activity's own class that carries @ViewInject
 * receives findViewById of its id.
 */
package zyt.v4.android.helper;

import android.app.Activity;

import java.lang.reflect.Field;

import zyt.v4.android.base.ViewInject;

/**
 * @Description 注解帮助类
 */
public class AnnotateHelper {
    /**
     * 按@ViewInject的id为Activity的控件字段赋值（含静态字段），在setContentView之后调用
     */
    public static void injectViews(Activity activity) {
        // getDeclaredFields covers only the concrete class, so annotated fields in superclasses
        // are not filled.
        Field[] fields = activity.getClass().getDeclaredFields();
        for (Field field : fields) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    field.setAccessible(true);
                    // If the field type does not match the view, set throws; the error is logged
                    // and the loop goes on to the next field.
                    field.set(activity, activity.findViewById(inject.id()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
