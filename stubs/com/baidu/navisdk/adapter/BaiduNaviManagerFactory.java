package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Baidu Navigation SDK's BaiduNaviManagerFactory (not served by any registry),
 * whose engine plans and speaks routes on the device. Its managers: init reports, later on the
 * main thread, start, key check and success (failure without an activity); route planning sends
 * the handler MSG_NAVI_ROUTE_PLAN_START, then SUCCESS and TO_NAVI for an initialised engine and
 * two nodes or more, else FAILED; the voice engine never speaks, so its manager keeps no listener
 * or handler to tell.
 */
public final class BaiduNaviManagerFactory {
    private static volatile boolean initialized;

    private static final IBaiduNaviManager NAVI_MANAGER = new IBaiduNaviManager() {
        @Override
        public void init(final Activity activity, String sdcardPath, String folderName, final INaviInitListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.initStart();
                if (activity == null) {
                    listener.initFailed();
                    return;
                }
                listener.onAuthResult(0, null);
                initialized = true;
                listener.initSuccess();
            });
        }
    };

    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = new IBNRoutePlanManager() {
        @Override
        public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, android.os.Bundle extra, Handler handler) {
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
            if (!initialized || nodes == null || nodes.size() < 2) {
                handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
                return;
            }
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_SUCCESS);
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_TO_NAVI);
        }
    };

    private static final IBNTTSManager TTS_MANAGER = new IBNTTSManager() {
        @Override
        public void initTTS(Context context, String sdcardPath, String folderName, String appId) {
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        }

        @Override
        public void setOnTTSStateChangedHandler(Handler handler) {
        }
    };

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }
}
