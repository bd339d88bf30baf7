package com.baidu.navisdk.module.ugc.https;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Baidu Navigation SDK's UgcHttpClient (not served by any registry), which asks
 * Baidu's UGC server about a point "x,y". The stand-in's roads run on a grid of 10 units: the
 * answer, later on the main thread, gives the nearest grid point as new_point, the grid cell as
 * linkid and an address made from the point; a point that is not "x,y" fails.
 */
public class UgcHttpClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void fetchPointInfo(Map<String, String> params, String point, final Callback callback, int type) {
        final JSONObject answer = new JSONObject();
        try {
            String[] xy = point.split(",");
            long x = Math.round(Double.parseDouble(xy[0].trim()) / 10) * 10;
            long y = Math.round(Double.parseDouble(xy[1].trim()) / 10) * 10;
            answer.put("new_point", x + "," + y);
            answer.put("linkid", (x / 10) + "-" + (y / 10));
            answer.put("address", String.format(Locale.US, "道路点(%d,%d)", x, y));
        } catch (RuntimeException | JSONException e) {
            handler.post(() -> callback.onFailure("invalid point: " + point));
            return;
        }
        handler.post(() -> callback.onSuccess(answer));
    }

    public interface Callback {
        void onFailure(String errMsg);

        void onSuccess(JSONObject responseObj);
    }
}
