/*
 * Static helpers that read this app's own package data (version name and code) and the screen
 * density, open the dialer for a number, and store the splash flag through DataHelper. Both
 * version getters go through getPackageInfo and return an empty string when the lookup throws.
 */
package zyt.v4.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import zyt.v4.android.helper.DataHelper;

/**
 * @Description 应用信息工具类
 */
public class AppUtils {
    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context ctx) {
        try {
            // getPackageInfo asks for this app's own package name with flags 0, and any exception
            // it throws is caught below.
            return getPackageInfo(ctx).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取版本号
     */
    public static String getAppVersionCode(Context ctx) {
        try {
            // versionCode is an int, so 12 comes back as "12".
            return String.valueOf(getPackageInfo(ctx).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取屏幕像素密度(dpi)
     */
    public static int getDeviceDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 拨打电话（打开拨号界面）
     */
    public static void callPhone(Context ctx, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a context that is not an Activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 保存闪屏标记
     */
    public static void saveFlashFlag(Context ctx, boolean flag) {
        // Whatever reads this flag must use the same "flashFlag" key.
        DataHelper.getInstance(ctx).saveData("flashFlag", flag);
    }

    private static PackageInfo getPackageInfo(Context ctx) throws Exception {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }
}
