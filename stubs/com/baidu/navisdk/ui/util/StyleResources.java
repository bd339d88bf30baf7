package com.baidu.navisdk.ui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.navisdk.R;

/**
 * Stand-in for the Baidu Navigation SDK's StyleResources (not served by any registry): the UGC
 * buttons' backgrounds, as plain blue (enabled) and grey (disabled); null for other ids.
 */
public final class StyleResources {
    private StyleResources() {
    }

    public static Drawable getDrawable(int id) {
        if (id == R.drawable.bnav_common_ugc_blue_button_selector) {
            return new ColorDrawable(0xFF3385FF);
        }
        if (id == R.drawable.bnav_common_ugc_gray_button_selector) {
            return new ColorDrawable(0xFFCCCCCC);
        }
        return null;
    }
}
