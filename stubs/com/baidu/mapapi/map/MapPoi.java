package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's MapPoi (not served by any registry): a place of interest tapped
 * on the map. The stand-in map has no places, so it is only the parameter type of
 * OnMapClickListener.onMapPoiClick.
 */
public final class MapPoi {
    private MapPoi() {
    }
}
