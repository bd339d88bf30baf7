package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's CoordinateConverter (not served by any registry): converts a
 * GPS (WGS-84) position to Baidu's BD-09 coordinates with the published formulas (WGS-84 to the
 * Chinese GCJ-02 offset, then GCJ-02 to BD-09). Positions outside China, (0, 0) included, are
 * left as they are, so the screens still see "no position"; no position gives (0, 0).
 */
public final class CoordinateConverter {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private LatLng source;

    public enum CoordType {
        GPS
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public LatLng convert() {
        if (source == null) {
            return new LatLng(0, 0);
        }
        double lat = source.latitude;
        double lng = source.longitude;
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return source;
        }
        // WGS-84 -> GCJ-02
        double x = lng - 105.0;
        double y = lat - 35.0;
        double waves = (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + waves
                + (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
                + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + waves
                + (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
                + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        double radLat = lat / 180 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        lat += dLat * 180 / ((A * (1 - EE)) / (magic * Math.sqrt(magic)) * Math.PI);
        lng += dLng * 180 / (A / Math.sqrt(magic) * Math.cos(radLat) * Math.PI);
        // GCJ-02 -> BD-09
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
