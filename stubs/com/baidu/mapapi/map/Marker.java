package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Marker (not served by any registry): a point overlay keeping the
 * position, icon and rotation of the MarkerOptions it was added from.
 */
public final class Marker extends Overlay {
    /**
     * These are fixed once the marker is built in this stub, unlike the SDK's Marker, whose
     * position, icon and rotation can be set again later.
     */
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final float rotate;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options.extraInfo);
        position = options.getPosition();
        icon = options.icon;
        rotate = options.rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotate() {
        return rotate;
    }
}
