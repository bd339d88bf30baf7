/*
 * Base view for a report sub-screen. The constructor inflates a portrait or landscape layout and
 * looks up its widgets. Once a presenter has been set, refresh fills in the title and rebuilds the
 * option and category rows from the presenter's item lists. User edits in those rows come back
 * through one ReportCallback, which forwards each event to the presenter. A global-layout listener
 * on the report layout tracks its width, lays the rows out again when the width changes and calls
 * onReportReady once the layout has a height; release removes that listener.
 */
package com.baidu.navisdk.module.ugc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.module.ugc.ui.widget.ReportCategoryView;
import com.baidu.navisdk.module.ugc.ui.widget.ReportOptionView;
import com.baidu.navisdk.module.ugc.ui.widget.UgcCustomLinearScrollView;
import com.baidu.navisdk.module.ugc.ui.widget.UgcReportLayout;
import com.baidu.navisdk.module.ugc.utils.UgcIconLoader;
import com.baidu.navisdk.ui.util.StyleResources;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public abstract class BaseReportSubView implements ReportSubContract.SubView {
    protected Context context = null;
    private ReportSubContract.SubPresenter reportModel = null;
    /**
     * Passed to the report layout and to the category view. It is set by bindArgs before initViews
     * reads it.
     */
    protected boolean multiSelect;

    private UgcReportLayout reportLayout;
    private ImageView titleImage = null;
    private TextView titleTypeText = null;

    private UgcCustomLinearScrollView mainContentLayout = null;

    /**
     * Last non-zero width measured for the report layout. It starts at 0 and is handed to each
     * option view that addReportItems builds, so views built before the first layout pass receive
     * 0.
     */
    private int lastWidth = 0;
    private ReportCallback listener;
    /**
     * Listener registered by the latest refresh, kept so that the next refresh and release can
     * unregister it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // 1 为竖屏布局，其他为横屏布局
    private int layoutType = 1;
    protected View detailView = null;
    private Button uploadButton = null;
    private Button navUploadButton = null;

    public BaseReportSubView(Context context, int layoutType, boolean multiSelect) {
        // bindArgs must run before initViews, because initViews reads the layout type and the
        // multi-select flag that bindArgs sets.
        this.bindArgs(context, layoutType, multiSelect);
        initViews();
    }

    private void initViews() {
        if (layoutType == 1) {
            detailView = JarUtils.inflate((Activity) context, R.layout.nsdk_layout_ugc_report_sub_detail_view, null);
        } else {
            detailView = JarUtils.inflate((Activity) context, R.layout.nsdk_layout_ugc_report_sub_detail_view_land, null);
        }
        // When inflation gives null, every widget field stays null, and the methods below check
        // for that before touching them.
        if (detailView == null) {
            return;
        }

        reportLayout = detailView.findViewById(R.id.ugc_report_detail_layout);
        reportLayout.setMultiSelect(multiSelect);
        mainContentLayout = detailView.findViewById(R.id.ugc_sub_main_content_layout);
        titleImage = detailView.findViewById(R.id.ugc_sub_title_iv);
        titleTypeText = detailView.findViewById(R.id.ugc_sub_title_type_tv);
        uploadButton = detailView.findViewById(R.id.ugc_sub_upload_btn);
        navUploadButton = detailView.findViewById(R.id.ugc_navi_sub_upload_btn);
    }

    private void refreshItems() {
        if (null == reportLayout) {
            return;
        }

        // The callback must exist before the item views are built, since each one is given it.
        ensureListener();

        addReportItems();
    }

    /**
     * Creates the forwarding callback once and reuses it across refreshes. Each event goes to
     * whatever presenter is set when it fires, and it is dropped while no presenter is set.
     */
    private void ensureListener() {
        if (null == listener) {
            listener = new ReportCallback() {

                @Override
                public void onPairChanged(String zone, String value) {
                    if (reportModel != null) {
                        reportModel.onPairChanged(zone, value);
                    }
                }

                @Override
                public void onItemChanged(String itemName, int index) {
                    if (reportModel != null) {
                        reportModel.onItemChanged(itemName, index);
                    }
                }

                @Override
                public void onTextChanged(String input) {
                    if (reportModel != null) {
                        reportModel.onTextChanged(input);
                    }
                }

                @Override
                public void onSelectionChanged(int category, int action) {
                    if (reportModel != null) {
                        reportModel.onSelectionChanged(category, action);
                    }
                }

            };
        }
    }

    /**
     * Rebuilds the rows from scratch in fixed slots: primary options at 0, secondary at 1 and
     * tertiary at 2, each only when its list is non-empty, and the category view always at 3. For
     * example, with empty secondary and tertiary lists only slots 0 and 3 are filled.
     */
    private void addReportItems() {
        reportLayout.clearItems();

        // Primary options are also left out in the scene that isSpecialScene detects.
        if (reportModel.getPrimaryItems() != null && reportModel.getPrimaryItems().size() != 0 && !isSpecialScene()) {
            reportLayout.addItem(new ReportOptionView(context, reportModel,
                    2000, listener, lastWidth, layoutType), 0);
        }

        if (reportModel.getSecondaryItems() != null && reportModel.getSecondaryItems().size() != 0) {
            reportLayout.addItem(new ReportOptionView(context, reportModel,
                    2001, listener, lastWidth, layoutType), 1);
        }

        if (reportModel.getTertiaryItems() != null && reportModel.getTertiaryItems().size() != 0) {
            reportLayout.addItem(new ReportOptionView(context, reportModel,
                    2002, listener, lastWidth, layoutType), 2);
        }

        // category
        reportLayout.addItem(new ReportCategoryView(context, reportModel, multiSelect, reportModel.getReportType(), listener, layoutType), 3);
    }

    /**
     * True only when the report type is 6 or 7 and the presenter is in simple mode. Either type in
     * normal mode gives false.
     */
    private boolean isSpecialScene() {
        boolean isSpecial = reportModel.getReportType() == 6
                || reportModel.getReportType() == 7;
        return isSpecial && reportModel.isSimpleMode();
    }

    public void onReportReady() {

    }

    /**
     * 重置提交按钮的clickable属性
     */
    @Override
    public void setUploadClickable(boolean clickable) {
        // Both buttons change together, and nothing changes unless both were found in the inflated
        // layout. The gray selector marks the disabled state and the blue one the enabled state.
        if (clickable) {
            if (uploadButton != null && navUploadButton != null) {
                uploadButton.setClickable(true);
                navUploadButton.setClickable(true);
                uploadButton.setBackgroundDrawable(StyleResources.getDrawable(R.drawable.bnav_common_ugc_blue_button_selector));
                navUploadButton.setBackgroundDrawable(StyleResources.getDrawable(R.drawable.bnav_common_ugc_blue_button_selector));
            }
        } else {
            if (uploadButton != null && navUploadButton != null) {
                uploadButton.setClickable(false);
                navUploadButton.setClickable(false);
                uploadButton.setBackgroundDrawable(StyleResources.getDrawable(R.drawable.bnav_common_ugc_gray_button_selector));
                navUploadButton.setBackgroundDrawable(StyleResources.getDrawable(R.drawable.bnav_common_ugc_gray_button_selector));
            }
        }
    }

    @Override
    public void refresh() {
        // setPresenter must be called first. Without a presenter nothing is drawn and no layout
        // listener is registered.
        if (null == reportModel) {
            return;
        }

        if (null != titleImage) {
            new UgcIconLoader().setTypeIcon(reportModel.getReportType(), titleImage);
        }

        if (null != titleTypeText) {
            titleTypeText.setText(reportModel.getTitle());
        }

        refreshItems();

        // Runs on each layout pass until the layout becomes wider than half of the chosen window
        // side plus 10 pixels, then unregisters itself.
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null == reportLayout) {
                    return;
                }

                int newWidth = reportLayout.getWidth();
                // A width of 0 means the layout is not measured yet, so it is ignored. Only a real
                // change updates lastWidth and triggers a relayout.
                if (newWidth != 0 && newWidth != lastWidth) {
                    lastWidth = newWidth;
                    reportLayout.setLayoutWidth(lastWidth);
                    reportLayout.relayout();
                }
                int height = reportLayout.getHeight();
                // onReportReady can fire on several passes while the listener stays registered.
                if (height > 0) {
                    onReportReady();
                }

                ScreenUtil screenUtil = ScreenUtil.getInstance();
                int screenWidth = screenUtil.getWindowWidthPixels();
                int screenHeight = screenUtil.getWindowHeightPixels();
                int halfLength = 0;
                // In portrait the short side of the window is used, otherwise the long side.
                if (layoutType == 1) {
                    halfLength = Math.min(screenHeight, screenWidth);
                } else {
                    halfLength = Math.max(screenHeight, screenWidth);
                }
                halfLength = halfLength != 0 ? halfLength : 910;
                // Example: with a 1080 by 1920 window in portrait, the threshold is 1080 / 2 + 10
                // = 550, so a width of 600 ends listening. If the window size reads as 0, the
                // fallback 910 gives a threshold of 465.
                if (newWidth > halfLength / 2 + 10) {
                    reportLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        };

        if (reportLayout != null) {
            reportLayout.onDataReady();
            // The previous refresh's listener is removed before the new one is added, so repeated
            // refreshes do not stack listeners.
            reportLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = l;
            reportLayout.getViewTreeObserver().addOnGlobalLayoutListener(l);
        }
    }

    private void bindArgs(Context context, int layout, boolean multiSelect) {
        this.context = context;
        this.layoutType = layout;
        this.multiSelect = multiSelect;
    }

    /**
     * @return 界面的根view
     */
    public View getDetailView() {
        return detailView;
    }

    @Override
    public void setPresenter(ReportSubContract.SubPresenter model) {
        this.reportModel = model;
    }

    public void refreshCategory() {

        if (reportLayout != null) {

            // addReportItems always puts the category view in slot 3, so it is looked up there and
            // redrawn without rebuilding the other rows.
            if (reportLayout.getItems().get(3) != null &&
                    reportLayout.getItems().get(3) instanceof ReportCategoryView) {
                ((ReportCategoryView) reportLayout.getItems().get(3)).refresh();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (null == reportLayout) {
            return;
        }

        reportLayout.onConfigurationChanged(config);
    }

    @Override
    public void release() {
        if (null == reportLayout) {
            return;
        }

        // Unregisters the listener from the latest refresh before the layout is released.
        reportLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        reportLayout.release();
    }

    @Override
    public void updateAddress(String question, String address) {

    }

    /**
     * Events raised by the option and category views. The base view's single implementation relays
     * each one to the presenter.
     */
    public interface ReportCallback {
        void onSelectionChanged(int groupIndex, int selected);

        void onTextChanged(String newText);

        void onItemChanged(String desc, int subCategory);

        void onPairChanged(String zone, String value);
    }
}
