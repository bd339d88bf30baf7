/*
 * In-map report panel for a point, paired with an InMapSubPage. setPresenter keeps the presenter
 * both as the base presenter and as that page. updateAddress shows the point's title, and expand
 * opens the scroll view and swaps in the expanded widgets. Each ready layout pass is passed on to
 * the page.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.module.ugc.ui.ReportSubContract;
import com.baidu.navisdk.module.ugc.ui.widget.UgcCustomLinearScrollView;

public class MapPointPanel extends InMapSubBases.InMapSubPanel {
    private InMapSubBases.InMapSubPage page;

    private TextView titleText;
    private UgcCustomLinearScrollView scrollView;

    private View placeholderView;
    private ViewGroup contentContainer;
    private View hintView;
    private ViewGroup expandContainer;

    @Override
    public void setPresenter(ReportSubContract.SubPresenter model) {
        super.setPresenter(model);
        // Any presenter given here must be an InMapSubPage, or this cast throws
        // ClassCastException.
        page = (InMapSubBases.InMapSubPage) model;

    }

    private void showExpandedViews() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        if (hintView != null && titleText != null) {
            hintView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
        if (expandContainer != null) {
            expandContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }


    @Override
    public void updateAddress(String question, String address) {
        if (titleText != null) {
            // A null or empty question falls back to the default title text.
            titleText.setText(TextUtils.isEmpty(question) ? "地图上的点" : question);
        }
    }

    @Override
    public boolean isExpanded() {
        if (scrollView != null) {
            // Scroll view state 1 counts as expanded. Any other state, or a missing scroll view,
            // counts as collapsed.
            return scrollView.getState() == 1;
        }
        return false;
    }

    @Override
    public void expand() {
        refreshCategory();
        // The expanded widgets are shown and the page is notified only when the scroll view
        // reports that it expanded.
        if (scrollView != null && scrollView.expand()) {
            showExpandedViews();
            if (page != null) {
                page.notifyClosed();
            }
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    @Override
    public void onReportReady() {
        // Layout passes reach the page only once a content container exists, because the page
        // measures that container.
        if (null == contentContainer) {
            return;
        }

        if (page != null) {
            page.onLayoutPass();
        }
    }
}
