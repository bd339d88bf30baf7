package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Projection (not served by any registry): maps screen pixels to
 * positions and back over the map's current status. The map view's centre shows the status
 * target; one pixel is 360 / (256 * 2^zoom) degrees, x growing to the east and y to the south.
 */
public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private static double degreesPerPixel(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double d = degreesPerPixel(status.zoom);
        return new LatLng(status.target.latitude - (point.y - map.getHeight() / 2.0) * d,
                status.target.longitude + (point.x - map.getWidth() / 2.0) * d);
    }

    public Point toScreenLocation(LatLng position) {
        MapStatus status = map.getMapStatus();
        double d = degreesPerPixel(status.zoom);
        return new Point((int) Math.round(map.getWidth() / 2.0 + (position.longitude - status.target.longitude) / d),
                (int) Math.round(map.getHeight() / 2.0 - (position.latitude - status.target.latitude) / d));
    }
}
