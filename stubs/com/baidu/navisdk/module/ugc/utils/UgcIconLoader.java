package com.baidu.navisdk.module.ugc.utils;

import android.widget.ImageView;

/**
 * Stand-in for the Baidu Navigation SDK's UgcIconLoader (not served by any registry), which loads
 * each report type's icon from Baidu's servers. The stand-in has no icons, so it clears the image.
 */
public class UgcIconLoader {
    public void setTypeIcon(int reportType, ImageView view) {
        view.setImageDrawable(null);
    }
}
