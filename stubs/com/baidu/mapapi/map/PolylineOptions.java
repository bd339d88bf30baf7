package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's PolylineOptions (not served by any registry): a line's points
 * (copied, as the screens go on adding to their list) and colour; addOverlay turns them into a
 * Polyline. Nothing is drawn, so width and scaling change nothing.
 */
public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = Collections.emptyList();
    private int color;

    public PolylineOptions points(List<LatLng> points) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions keepScale(boolean keepScale) {
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        return new Polyline(map, points, color);
    }
}
