package com.baidu.navisdk.comapi.setting;

import android.content.Context;

/**
 * Stand-in for the Baidu Navigation SDK's BNSettingManager (not served by any registry), which
 * opens the navigation settings of the app. The stand-in engine reads no settings, so init opens
 * none.
 */
public final class BNSettingManager {
    private BNSettingManager() {
    }

    public static void init(Context context) {
    }
}
