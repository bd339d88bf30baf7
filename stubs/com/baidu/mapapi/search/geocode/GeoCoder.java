package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Stand-in for the Baidu Map SDK's GeoCoder (not served by any registry), which asks Baidu's
 * servers for addresses. It answers a reverse-geocode request later on the main thread, through
 * the listener set when it was asked, with an address made from the position (or
 * RESULT_NOT_FOUND when there is no position). destroy() refuses later requests; an answer
 * already on its way still arrives.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        if (destroyed || l == null) {
            return false;
        }
        LatLng p = option.location;
        final ReverseGeoCodeResult result = p == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                String.format(Locale.US, "北纬%.5f度 东经%.5f度", p.latitude, p.longitude));
        new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(result));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
