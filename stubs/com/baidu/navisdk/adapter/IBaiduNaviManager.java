package com.baidu.navisdk.adapter;

import android.app.Activity;

/**
 * Stand-in for the Baidu Navigation SDK's IBaiduNaviManager (not served by any registry): starts
 * the navigation engine and reports how it went.
 */
public interface IBaiduNaviManager {
    void init(Activity activity, String sdcardPath, String folderName, INaviInitListener listener);

    interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }
}
