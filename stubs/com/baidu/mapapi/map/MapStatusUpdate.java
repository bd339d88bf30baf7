package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu Map SDK's MapStatusUpdate (not served by any registry): a change of the
 * map status, either to a centre and/or zoom, or to the zoom that fits bounds into a size.
 */
public final class MapStatusUpdate {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    MapStatus apply(MapStatus current, int mapWidth, int mapHeight) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            int w = width > 0 ? width : mapWidth;
            int h = height > 0 ? height : mapHeight;
            double degrees = Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / w,
                    (bounds.northeast.latitude - bounds.southwest.latitude) / h);
            newTarget = bounds.getCenter();
            newZoom = degrees > 0 ? (float) (Math.log(360 / (256 * degrees)) / Math.log(2)) : MAX_ZOOM;
        }
        return new MapStatus(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}
