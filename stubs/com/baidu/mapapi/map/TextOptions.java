package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's TextOptions (not served by any registry): a label's text and
 * position; addOverlay turns them into a Text. Nothing is drawn, so colours, size, z-order and
 * alignment change nothing.
 */
public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int color) {
        return this;
    }

    public TextOptions fontColor(int color) {
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        return new Text(map, text, position);
    }
}
