/*
 * Sets the refresh spinner colours on a SwipeRefreshLayout and maps colour-name strings to numeric
 * ids through a fixed chain of comparisons.
 */
package zyt.v4.android.utils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import zyt.v4.android.R;

public class ColorUtils {

    /**
     * The four colour resources are applied to the spinner. The same layout is returned so calls
     * can be chained.
     */
    public static SwipeRefreshLayout setRefreshLayoutColor(SwipeRefreshLayout layout) {
        // 设置下拉刷新颜色
        layout.setColorSchemeResources(R.color.refresh_color1,
                R.color.refresh_color2, R.color.refresh_color3,
                R.color.refresh_color4);
        return layout;
    }

    /**
     * 根据颜色名称获取颜色ID，未匹配时返回10
     * @param color
     * @return
     */
    public static int getIdByColor(String color) {
        // Matching is exact and case-sensitive through equals, so a null name throws
        // NullPointerException. The first listed name and any unmatched name both give 10, and the
        // last listed name gives 10000.
        if (color.equals("\u5176\u4ed6"))
            return 10;
        else if (color.equals("\u9ed1\u8272"))
            return 11;
        else if (color.equals("\u7ea2\u8272"))
            return 12;
        else if (color.equals("\u7eff\u8272"))
            return 13;
        else if (color.equals("\u9ec4\u8272"))
            return 14;
        else if (color.equals("\u5170\u8272"))
            return 15;
        else if (color.equals("\u94f6\u8272"))
            return 16;
        else if (color.equals("\u767d\u8272"))
            return 17;
        else if (color.equals("\u7070\u8272"))
            return 18;
        else if (color.equals("\u68d5\u8272"))
            return 19;
        else if (color.equals("\u7d2b\u8272"))
            return 20;
        else if (color.equals("\u9999\u69df\u8272"))
            return 21;
        else if (color.equals("\u6a59\u8272"))
            return 10000;
        else
            return 10;
    }
}
