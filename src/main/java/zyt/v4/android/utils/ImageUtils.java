/*
 * Declares a class with no fields or methods.
 */
package zyt.v4.android.utils;

public class ImageUtils {

}
