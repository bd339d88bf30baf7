/*
 * Checks how ParamsUtils and DataHelper handle missing and zero settings. An unset map zoom or
 * GPS/LBS distance reads as its default and is saved. A stored 0 for map zoom or track refresh
 * reads as the default. A non-zero offline time reads back as saved.
 */
package zyt.v4.android.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void absentKeysGiveParamsUtilsItsDefaultsAndAStoredZeroIsKept() {
        DataHelper dh = DataHelper.getInstance(ctx);

        // 不存在时（DataHelper 抛出异常）取默认值并保存
        assertEquals(16, ParamsUtils.getMapZoom(ctx));
        // Reading through DataHelper afterwards shows the default was written back, not just
        // returned.
        assertEquals(16, dh.getIntDataByKey("p_mapzoom"));
        assertEquals(10.0, ParamsUtils.getGpsAndLbsDistance(ctx), 0);
        assertEquals(10.0, dh.getDoubleDataByKey("p_gpsAndLbsDistance"), 0);

        // 保存的0照样读出，ParamsUtils 改取默认值；其余按保存值
        ParamsUtils.setMapZoom(ctx, 0);
        assertEquals(16, ParamsUtils.getMapZoom(ctx));
        ParamsUtils.setTrackRefresh(ctx, 0L);
        assertEquals(30000L, ParamsUtils.getTrackRefresh(ctx));
        ParamsUtils.setOfflineTime(ctx, 45);
        assertEquals(45, ParamsUtils.getOfflineTime(ctx));
    }
}
