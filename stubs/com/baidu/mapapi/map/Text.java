package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's Text overlay (not served by any registry): a label keeping the
 * text and position of the TextOptions it was added from.
 */
public final class Text extends Overlay {
    private final String text;
    private final LatLng position;

    Text(BaiduMap map, String text, LatLng position) {
        super(map, null);
        this.text = text;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
