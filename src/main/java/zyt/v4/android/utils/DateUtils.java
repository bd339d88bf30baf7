/*
 * Builds date strings. It reformats server timestamps as yyyy-MM-dd HH:mm:ss, gives the current
 * Unix time in seconds, and gives today's date, a date shifted by some days, or the time 30 days
 * back, using Calendar in the device's default time zone. Each method creates its own
 * SimpleDateFormat, so no formatter instance is shared between calls.
 */
package zyt.v4.android.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 日期工具类
 */
public class DateUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 服务器时间：是yyyy-MM-dd HH:mm:ss时按此格式返回，无法识别时原样返回
     */
    public static String formatDate(String s) {
        if (s == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(DATETIME_FORMAT, Locale.CHINA);
        // A strict parse rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        // With a ParsePosition, parse returns null instead of throwing, so input without the time
        // part comes back unchanged. Text after a full match is not checked, and it is dropped
        // from the output.
        Date date = format.parse(s.trim(), new ParsePosition(0));
        return date != null ? format.format(date) : s;
    }

    /**
     * 当前Unix时间戳（秒）
     */
    public static String getUnixTicks() {
        // Integer division drops the milliseconds, so 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * 30天前的时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getDatetimeBy30() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        return new SimpleDateFormat(DATETIME_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 当天日期，yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return getCustomerDate(0);
    }

    /**
     * 当天加减天数后的日期，yyyy-MM-dd
     */
    public static String getCustomerDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries into the month and year, and a negative count goes back
        // in time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(calendar.getTime());
    }
}
