package zyt.v4.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void replayAndAlarmDatesAreDaysBackFromToday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), DateUtils.getCustomerDate(-1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), DateUtils.getCurrentDate());

        String by30 = DateUtils.getDatetimeBy30();
        assertTrue(by30, by30.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(DateUtils.getCustomerDate(-30), by30.substring(0, 10));

        long ticks = Long.parseLong(DateUtils.getUnixTicks());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000L - ticks) <= 1);
    }

    @Test
    public void serverTimesAreShownAsDateTimeAndUnknownTextIsKept() {
        assertEquals("2024-03-05 08:09:10", DateUtils.formatDate("2024-03-05T08:09:10"));
        assertEquals("2024-03-05 08:09:10", DateUtils.formatDate("2024-03-05T08:09:10.123"));
        assertEquals("2024-03-05 08:09:10", DateUtils.formatDate("2024/3/5 8:09:10"));
        assertEquals("null", DateUtils.formatDate("null"));
    }
}
