package com.baidu.navisdk.comapi.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Baidu Navigation SDK's BNSettingManager (not served by any registry): opens the
 * navigation settings of the app.
 */
public final class BNSettingManager {
    private static SharedPreferences settings;

    private BNSettingManager() {
    }

    public static void init(Context context) {
        settings = context.getSharedPreferences("bnav_settings", Context.MODE_PRIVATE);
    }
}
