package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Map SDK's MapView (not served by any registry): a plain FrameLayout that
 * holds one BaiduMap and draws no map tiles. Its size is the screen the map's Projection works
 * over, and its context lets BitmapDescriptorFactory read the app's resources.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.context = context.getApplicationContext();
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The map is loaded and drawn once the screen resumes it. */
    public void onResume() {
        map.onResume();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
