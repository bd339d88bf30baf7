package com.baidu.navisdk.module.ugc.ui;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu Navigation SDK's BaseReportSubPresenter (not served by any registry): the
 * presenter of a UGC report. It holds the report (a new one when none is given); start() shows
 * the report in its view. The report's option lists come from Baidu's UGC configuration, which
 * the stand-in does not have: they are empty. Nothing here uploads a report, so the user's text
 * and choices are not kept.
 */
public abstract class BaseReportSubPresenter implements ReportSubContract.SubPresenter {
    protected final ReportSubContract.SubView view;
    public final ReportData reportData;
    private final String title;

    protected BaseReportSubPresenter(Context context, ReportSubContract.SubView view, ReportData reportData, String title) {
        this.view = view;
        this.reportData = reportData != null ? reportData : new ReportData();
        this.title = title;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    public void start() {
        if (view != null) {
            view.refresh();
        }
    }

    public abstract void stop();

    public abstract void requestAddress(String strPoint, String address);

    @Override
    public void onPairChanged(String zone, String value) {
    }

    @Override
    public void onItemChanged(String desc, int subCategory) {
    }

    @Override
    public void onTextChanged(String newText) {
    }

    @Override
    public void onSelectionChanged(int groupIndex, int selected) {
    }

    @Override
    public List<String> getPrimaryItems() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getSecondaryItems() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getTertiaryItems() {
        return Collections.emptyList();
    }

    @Override
    public int getReportType() {
        return reportData.reportType;
    }

    @Override
    public boolean isSimpleMode() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** A UGC report: its type and the point and road link it is about. */
    public static class ReportData {
        public int reportType;
        public String point;
        public String linkId;
    }
}
