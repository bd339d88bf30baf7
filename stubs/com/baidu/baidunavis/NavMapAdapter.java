package com.baidu.baidunavis;

import android.app.Activity;

/**
 * Stand-in for the Baidu Navigation SDK's NavMapAdapter (not served by any registry): knows the
 * activity that hosts navigation, which the engine is given when it starts (com.baidu.navisdk.c).
 */
public final class NavMapAdapter {
    private static final NavMapAdapter INSTANCE = new NavMapAdapter();

    private volatile Activity containerActivity;

    private NavMapAdapter() {
    }

    public static NavMapAdapter getInstance() {
        return INSTANCE;
    }

    public Activity getContainerActivity() {
        return containerActivity;
    }

    public void setContainerActivity(Activity activity) {
        containerActivity = activity;
    }
}
