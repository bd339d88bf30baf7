/*
 * Checks that StringUtils.accuracy writes 1 of 8 as "12.5" with a dot under the comma-using German
 * locale, then restores the previous default.
 */
package zyt.v4.android.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** 比例与数值的文字：设备语言以逗号作小数点时也照样写出小数点 */
public class StringUtilsTest {

    @Test
    public void accuracyKeepsTheDecimalPointUnderACommaLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12.5", StringUtils.accuracy(1, 8, 1));
        } finally {
            Locale.setDefault(before);
        }
    }
}
