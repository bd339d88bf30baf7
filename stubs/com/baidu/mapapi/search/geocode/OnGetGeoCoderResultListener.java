package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener (not served by any registry): where
 * a GeoCoder sends its answers.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
