package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's OverlayOptions (not served by any registry): what an overlay is
 * built from when it is added to a BaiduMap.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay(BaiduMap map);
}
