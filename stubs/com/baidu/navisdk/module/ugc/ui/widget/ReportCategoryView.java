package com.baidu.navisdk.module.ugc.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.baidu.navisdk.module.ugc.ui.BaseReportSubView;
import com.baidu.navisdk.module.ugc.ui.ReportSubContract;

/**
 * Stand-in for the Baidu Navigation SDK's ReportCategoryView (not served by any registry): the
 * category row of a report, showing the presenter's title; refresh() reads it again.
 */
public class ReportCategoryView extends TextView {
    private final ReportSubContract.SubPresenter presenter;

    public ReportCategoryView(Context context, ReportSubContract.SubPresenter presenter, boolean multiSelect,
                              int reportType, BaseReportSubView.ReportCallback callback, int layoutType) {
        super(context);
        this.presenter = presenter;
        refresh();
    }

    public void refresh() {
        setText(presenter.getTitle());
    }
}
