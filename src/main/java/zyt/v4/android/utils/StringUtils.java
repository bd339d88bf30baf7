/*
 * String and number formatting helpers: padding, blank checks, lenient integer parsing, percentage
 * and rounding formatters, and conversion of a sorted map to JSON text. Most methods catch their
 * own exceptions and return a fallback such as "0", 0 or "" instead of throwing.
 */
package zyt.v4.android.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;

import org.json.JSONObject;

/**
 * @ClassName StringUtils
 * @Description 字符串扩展工具类
 */
public class StringUtils {

    /**
     * 向左侧填充一定数量的字符串
     */
    public static String padLeft(String s, int totalLength, char c) {
        // Puts totalLength minus the input length copies of c ahead of s, so padLeft("7", 3, '0')
        // gives "007"; input already at or beyond totalLength comes back unchanged.
        String retStr = "";
        int l = s.length();
        if (l >= totalLength) return s;
        for (int i = 0; i < (totalLength - l); i++) {
            retStr += c;
        }
        retStr += s;
        return retStr;
    }

    /**
     * 向右侧填充一定数量的字符串
     */
    public static String padRight(String s, int totalLength, char c) {
        // Mirror of padLeft with the fill placed after s, so padRight("ab", 4, '*') gives "ab**".
        String retStr = "";
        int l = s.length();
        if (l >= totalLength) return s;
        for (int i = 0; i < (totalLength - l); i++) {
            retStr += c;
        }
        retStr = s + retStr;
        return retStr;
    }

    /**
     * 给定的字符串是否为空的字符串
     */
    public static boolean isNullOrEmpty(String ostr) {
        if ((ostr == null) || ("".equals(ostr)) || (ostr == ""))
            return true;
        // Trimming makes whitespace-only input such as "  " count as empty.
        ostr = ostr.trim();
        return (ostr == null) || ("".equals(ostr)) || (ostr == "");
    }

    /**
     * Gets the int value.
     *
     * @return the IntValue
     */
    public static int toIntValue(String s) {
        try {
            // Drops everything from the first dot without rounding, so "12.9" gives 12 and "-3.7"
            // gives -3. Null input, letters or values beyond int range land in the catch and give
            // 0.
            if (s.contains(".")) return Integer.parseInt(s.split("\\.")[0]);
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取某数字占另一数字的百分比例
     *
     * @Description 整数
     */
    public static String getPercent(int i, int j) {
        try {
            String strPercent = "";
            double p3 = 0.0;
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            // The cast makes the division floating point, so getPercent(1, 3) yields 33.33, which
            // formats with no fraction digits as "33"; int division would give 0.
            p3 = (float) i / j * 100;
            strPercent = numberFormat.format(p3);

            return strPercent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String accuracy(double num,  // 比例系数(针对电子围栏报警率计算而言)
                                  double total, // 总的条数
                                  int pointNumber) // 四舍五入点位数
    {
        try {
            String value = "";
            // Locale.US fixes '.' as the decimal point, and removing ',' strips grouping. For
            // example, accuracy(1, 3, 2) rounds 33.333... HALF_UP to "33.33", and a ratio of
            // 12.345 prints as "1234.5" rather than "1,234.5".
            DecimalFormat dFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            dFormat.setMaximumFractionDigits(pointNumber);
            dFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = dFormat.format((num / total) * 100).replace(",", "");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Accuracy.
     *
     * @param num         the num
     * @param total       the total
     * @param pointNumber the point number
     * @return the percentage string
     */
    public static String accuracy(String num, String total, int pointNumber) {
        try {
            String value = "";
            final DecimalFormat dFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            dFormat.setMaximumFractionDigits(pointNumber);
            dFormat.setRoundingMode(RoundingMode.HALF_UP);
            // Same as the double overload, after both strings pass through
            // ConvertUtil.convertToDouble with 0.0 as the second argument.
            value = dFormat.format((ConvertUtil.convertToDouble(num, 0.0) /
                    ConvertUtil.convertToDouble(total, 0.0)) * 100).replace(",", "");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 双精度浮点型自动去除小数位后小数点
     */
    public static String formatDoubleValueEx(double doubleValue) {
        try {
            String value = "";
            final DecimalFormat dFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            // Zero fraction digits with HALF_UP give a whole number: 2.5 gives "3", 2.4 gives "2",
            // and 1234567.4 gives "1234567" once the grouping commas are removed.
            dFormat.setMaximumFractionDigits(0);
            dFormat.setRoundingMode(RoundingMode.HALF_UP);
            value = dFormat.format(doubleValue).replace(",", "");
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 原样返回字符串
     */
    public static String formatStringValue(String value) {
        return value;
    }

    /**
     * 将double 类型处理
     */
    public static double formatDoubleValue(Object o) {
        try {
            // A null argument becomes the text "null", which Double.parseDouble rejects, so null
            // and any non-numeric value return 0.
            String s = StringUtils.toString(o);
            return Double.parseDouble(s);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 将对象转换为字符串，异常时返回空字符串
     */
    public static String toString(Object o) {
        try {
            // String.valueOf calls toString on non-null objects, so the catch handles exceptions
            // thrown by that toString; null gives "null", not "".
            return String.valueOf(o);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 参数转化为json格式的字符串
     */
    public static String formatJsonString(SortedMap<String, String> sPara) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null map throws inside the try, so "{}" is returned; an exception partway through
            // keeps the entries already put.
            for (Iterator iterator = sPara.keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                jsonObject.put(key, sPara.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
