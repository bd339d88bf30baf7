package com.baidu.navisdk.util.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Baidu Navigation SDK's ScreenUtil (not served by any registry): the window size
 * read from the context it is initialised with (0 before).
 */
public final class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();

    private int widthPixels;
    private int heightPixels;

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }

    public int getWindowWidthPixels() {
        return widthPixels;
    }

    public int getWindowHeightPixels() {
        return heightPixels;
    }
}
