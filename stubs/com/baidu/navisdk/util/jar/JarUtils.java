package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.module.ugc.ui.widget.UgcCustomLinearScrollView;
import com.baidu.navisdk.module.ugc.ui.widget.UgcReportLayout;

/**
 * Stand-in for the Baidu Navigation SDK's JarUtils (not served by any registry), which inflates the
 * layouts packed in the SDK. The stand-in has no layout files: it builds the UGC report detail
 * view (portrait or landscape) in code with the same ids, and answers null without an activity
 * or for another layout. Given a root, the view is added to it and the root is returned.
 */
public final class JarUtils {
    private JarUtils() {
    }

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        boolean land = layoutId == R.layout.nsdk_layout_ugc_report_sub_detail_view_land;
        if (activity == null || (!land && layoutId != R.layout.nsdk_layout_ugc_report_sub_detail_view)) {
            return null;
        }
        LinearLayout detail = new LinearLayout(activity);
        detail.setOrientation(land ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LinearLayout title = new LinearLayout(activity);
        title.addView(withId(new ImageView(activity), R.id.ugc_sub_title_iv));
        title.addView(withId(new TextView(activity), R.id.ugc_sub_title_type_tv));
        detail.addView(title);
        ViewGroup content = withId(new UgcCustomLinearScrollView(activity), R.id.ugc_sub_main_content_layout);
        content.addView(withId(new UgcReportLayout(activity), R.id.ugc_report_detail_layout));
        detail.addView(content);
        detail.addView(withId(new Button(activity), R.id.ugc_sub_upload_btn));
        detail.addView(withId(new Button(activity), R.id.ugc_navi_sub_upload_btn));
        if (root == null) {
            return detail;
        }
        root.addView(detail);
        return root;
    }

    private static <T extends View> T withId(T view, int id) {
        view.setId(id);
        return view;
    }
}
