/*
 * Holds one shared instance that sets up the navigation SDK from an Activity and keeps the storage
 * directories derived from it. init2 runs SDK setup first and path setup second, and returns false
 * at the first step that fails. The directory getters return null until path setup has run.
 * Activity and context lookups prefer the container activity from NavMapAdapter and fall back to
 * the activity given at init. isNeonSupported scans /proc/cpuinfo and caches its answer in a
 * static field.
 */
package com.baidu.baidunavis.model;

import android.app.Activity;
import android.content.Context;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.navisdk.c;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 导航SDK管理类
 * 提供导航SDK的初始化、配置等功能
 */
public class NavSdkManager {

    private static NavSdkManager instance;

    private Context appContext;

    private Activity activity;

    private String rootDir = null;

    private String navDir = null;

    private String bnavDir = null;

    private String dirName = null;

    public static boolean initialized = false;

    public long lastLocateTime = -1;

    public long lastRouteTime = -1;

    public long lastGpsTime = -1;

    public long lastSaveTime = -1;

    public long lastUpdateTime = -1;

    public static boolean forceStart = false;

    // Cached NEON check: -1 not checked yet, 0 unsupported, 1 supported
    public static int neonSupport = -1;

    public static int lastResult = -1;

    public static long routeStartTime = 0;

    public static long routeEndTime = 0;

    public boolean voiceEnabled = true;

    public boolean naviStarted = false;

    public boolean mapMode = false;

    public com.baidu.navisdk.model.datastruct.RoutePlanNode routeNode = new com.baidu.navisdk.model.datastruct.RoutePlanNode();

    private NavSdkManager() {

    }

    /**
     * Creates the instance on the first call; every later caller shares the same fields.
     */
    public static NavSdkManager getInstance() {
        if (instance == null) {
            instance = new NavSdkManager();
        }
        return instance;
    }

    /**
     * If SDK setup fails, path setup is skipped, so the directory getters keep returning null.
     */
    public boolean init2(Activity activity, String sdcardRoot, String appFolderName) {
        if (!initSdk(activity)) {
            return false;
        }
        if (!setPaths(sdcardRoot, appFolderName)) {
            return false;
        }
        return true;
    }

    /**
     * The fields are set before the callback is registered, because its methods read them back
     * through getActivity. Any Throwable from the setup calls is swallowed and reported as false.
     */
    private boolean initSdk(Activity activity) {
        try {
            this.appContext = activity.getApplicationContext();
            this.activity = activity;
            // Both callback methods resolve through getActivity, so they return the same activity.
            c.a(new c.a() {
                @Override
                public android.app.Activity a() {
                    return NavSdkManager.getInstance().getActivity();
                }

                @Override
                public android.app.Activity b() {
                    return NavSdkManager.getInstance().getCurrentActivity();
                }
            });
            ScreenUtil.getInstance().init(activity);
            c.c(activity);
            c.a(activity);
            BNSettingManager.init(activity);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean setPaths(String sdcardRoot, String appFolderName) {
        try {
            this.rootDir = sdcardRoot;
            this.dirName = appFolderName;
            // Example: root "/sdcard" and folder "Nav" give navDir "/sdcard/Nav" and bnavDir
            // "/sdcard/Nav/bnav" where the separator is "/"; a null input becomes the text "null"
            // instead of failing.
            this.navDir = rootDir + File.separator + appFolderName;
            this.bnavDir = navDir + File.separator + "bnav";
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Context getContext() {
        // The adapter's container activity wins when present; otherwise the application context
        // from initSdk is returned, which is null before init.
        if (NavMapAdapter.getInstance().getContainerActivity() != null) {
            return NavMapAdapter.getInstance().getContainerActivity();
        }
        return appContext;
    }

    public android.app.Activity getActivity() {
        // Uses the same fallback order as getContext, but the fallback is the activity passed to
        // init.
        if (NavMapAdapter.getInstance().getContainerActivity() != null) {
            return NavMapAdapter.getInstance().getContainerActivity();
        }
        return activity;
    }

    public android.app.Activity getCurrentActivity() {
        return getActivity();
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getNavDir() {
        return navDir;
    }

    public String getBnavDir() {
        return bnavDir;
    }

    public String getDirName() {
        return dirName;
    }

    /**
     * Each check stores 0 or 1 in neonSupport, so only the first call reads the file.
     */
    public static boolean isNeonSupported() {
        if (neonSupport == 1) {
            return true;
        }
        if (neonSupport == 0) {
            return false;
        }
        String cpuInfo = "";
        RandomAccessFile reader = null;
        try {
            // Only the first 1024 bytes are examined; bytes left unread stay zero and are cut off
            // below.
            byte[] buffer = new byte[1024];
            reader = new RandomAccessFile("/proc/cpuinfo", "r");
            reader.read(buffer);
            String str = new String(buffer);
            int nullIndex = str.indexOf(0);
            if (nullIndex != -1) {
                str = str.substring(0, nullIndex);
            }
            cpuInfo = str;
        } catch (Exception e) {
            e.printStackTrace();
            cpuInfo = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Support is reported only when the text read contains the substring "neon".
        if (cpuInfo != null && !cpuInfo.contains("neon")) {
            neonSupport = 0;
            return false;
        }
        neonSupport = 1;
        return true;
    }
}
