package com.baidu.navisdk;

/**
 * Stand-in for the Baidu Navigation SDK's resource ids (its R; not served by any registry): the
 * layouts, views and drawables the UGC report view names. There are no resource files behind
 * them: JarUtils builds the layouts and StyleResources the drawables in code.
 */
public final class R {
    public static final class layout {
        public static final int nsdk_layout_ugc_report_sub_detail_view = 1;
        public static final int nsdk_layout_ugc_report_sub_detail_view_land = 2;
    }

    public static final class id {
        public static final int ugc_report_detail_layout = 11;
        public static final int ugc_sub_main_content_layout = 12;
        public static final int ugc_sub_title_iv = 13;
        public static final int ugc_sub_title_type_tv = 14;
        public static final int ugc_sub_upload_btn = 15;
        public static final int ugc_navi_sub_upload_btn = 16;
    }

    public static final class drawable {
        public static final int bnav_common_ugc_blue_button_selector = 21;
        public static final int bnav_common_ugc_gray_button_selector = 22;
    }
}
