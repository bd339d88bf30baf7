package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's Polyline (not served by any registry): a line overlay keeping
 * the points and colour of the PolylineOptions it was added from.
 */
public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;

    Polyline(BaiduMap map, List<LatLng> points, int color) {
        super(map, null);
        this.points = points;
        this.color = color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
