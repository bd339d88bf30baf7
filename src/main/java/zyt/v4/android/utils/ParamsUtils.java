/*
 * Reads and writes stored tuning settings through the shared DataHelper instance: map zoom level,
 * offline timeout, page size, a GPS/LBS distance and three refresh intervals, each under its own
 * fixed key. Every getter treats a stored value of zero as unset and returns a built-in default
 * instead. If the read throws, the getter logs the error, writes that default back under the same
 * key and returns it. Setters store the caller's value as given with no range check, so storing 0
 * makes the next read return the default again.
 */
package zyt.v4.android.utils;

import android.content.Context;

import zyt.v4.android.helper.DataHelper;

/**
 * @Description 参数帮助类
 */
public class ParamsUtils {
    /**
     * 获取地图级别参数
     */
    public static int getMapZoom(Context ctx) {
        // A stored 12 returns 12 and a stored 0 returns 16; when the read throws, the key is
        // rewritten with 16 before 16 is returned, so later reads find a value.
        int zoom = 0;
        try {
            zoom = DataHelper.getInstance(ctx).getIntDataByKey("p_mapzoom");
            return zoom == 0 ? 16 : zoom;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_mapzoom", 16);
        }
        return 16;
    }

    /**
     * 保存地图级别参数
     */
    public static void setMapZoom(Context ctx, int zoom) {
        DataHelper.getInstance(ctx).saveData("p_mapzoom", zoom);
    }

    /**
     * 获取离线超时时间
     */
    public static int getOfflineTime(Context ctx) {
        // Same pattern with a default of 30, used both for a stored 0 and after a failed read.
        int time = 0;
        try {
            time = DataHelper.getInstance(ctx).getIntDataByKey("p_offlineTime");
            return time == 0 ? 30 : time;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_offlineTime", 30);
        }
        return 30;
    }

    /**
     * 设置离线超时时间
     */
    public static void setOfflineTime(Context ctx, int time) {
        DataHelper.getInstance(ctx).saveData("p_offlineTime", time);
    }

    /**
     * 获取PageSize
     */
    public static int getPageSize(Context ctx) {
        // Page size defaults to 30; any nonzero stored value is returned as is, with no range
        // check here.
        int size = 0;
        try {
            size = DataHelper.getInstance(ctx).getIntDataByKey("p_pageSize");
            return size == 0 ? 30 : size;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_pageSize", 30);
        }
        return 30;
    }

    /**
     * 设置PageSize
     */
    public static void setPageSize(Context ctx, int pageSize) {
        DataHelper.getInstance(ctx).saveData("p_pageSize", pageSize);
    }

    /**
     * 获取Gps And Lbs Distance
     */
    public static double getGpsAndLbsDistance(Context ctx) {
        // The comparison with 0 is on a double, so only an exact 0.0 falls back to 10.0; a stored
        // 0.5 is returned unchanged.
        double distance = 0;
        try {
            distance = DataHelper.getInstance(ctx).getDoubleDataByKey("p_gpsAndLbsDistance");
            return 0 == distance ? 10.0 : distance;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_gpsAndLbsDistance", 10.0);
        }
        return 10.0;
    }

    /**
     * 设置Gps And Lbs Distance
     */
    public static void setGpsAndLbsDistance(Context ctx, double distance) {
        DataHelper.getInstance(ctx).saveData("p_gpsAndLbsDistance", distance);
    }

    /**
     * 获取轨迹刷新间隔时间
     */
    public static long getTrackRefresh(Context ctx) {
        // Refresh intervals are longs, and the default 30 * 1000L evaluates to 30000.
        long tr = 0;
        try {
            tr = DataHelper.getInstance(ctx).getLongDataByKey("p_trackRefresh");
            return 0 == tr ? 30 * 1000L : tr;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_trackRefresh", 30 * 1000L);
        }
        return 30 * 1000L;
    }

    /**
     * 设置轨迹刷新间隔时间
     */
    public static void setTrackRefresh(Context ctx, long trackRefresh) {
        DataHelper.getInstance(ctx).saveData("p_trackRefresh", trackRefresh);
    }

    /**
     * 获取收藏夹刷新间隔时间
     */
    public static long getFavsRefresh(Context ctx) {
        // Same zero-means-default rule as getTrackRefresh, under its own key and with the same
        // 30000 default.
        long fr = 0;
        try {
            fr = DataHelper.getInstance(ctx).getLongDataByKey("p_favsRefresh");
            return 0 == fr ? 30 * 1000L : fr;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_favsRefresh", 30 * 1000L);
        }
        return 30 * 1000L;
    }

    /**
     * 设置收藏夹刷新间隔时间
     */
    public static void setFavsRefresh(Context ctx, long favsRefresh) {
        DataHelper.getInstance(ctx).saveData("p_favsRefresh", favsRefresh);
    }

    /**
     * 获取监控刷新间隔时间
     */
    public static long getMonitorRefresh(Context ctx) {
        // Same rule again for the monitor interval; the three refresh keys are read and defaulted
        // independently of each other.
        long mr = 0;
        try {
            mr = DataHelper.getInstance(ctx).getLongDataByKey("p_monitorRefresh");
            return 0 == mr ? 30 * 1000L : mr;
        } catch (Exception e) {
            e.printStackTrace();
            DataHelper.getInstance(ctx).saveData("p_monitorRefresh", 30 * 1000L);
        }
        return 30 * 1000L;
    }

    /**
     * 设置监控刷新间隔时间
     */
    public static void setMonitorRefresh(Context ctx, long mr) {
        DataHelper.getInstance(ctx).saveData("p_monitorRefresh", mr);
    }
}
