package com.baidu.navisdk.module.ugc.ui;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu Navigation SDK's BaseReportSubPresenter (not served by any registry): the
 * presenter of a UGC report. It holds the report (a new one when none is given) and writes the
 * user's text and choices into it; start() shows the report in its view. The report's option
 * lists come from Baidu's UGC configuration, which the stand-in does not have: they are empty.
 */
public abstract class BaseReportSubPresenter implements ReportSubContract.SubPresenter {
    protected final Context context;
    protected final ReportSubContract.SubView view;
    public final ReportData reportData;
    private final String title;

    protected BaseReportSubPresenter(Context context, ReportSubContract.SubView view, ReportData reportData, String title) {
        this.context = context;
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
        reportData.details.put(zone, value);
    }

    @Override
    public void onItemChanged(String desc, int subCategory) {
        reportData.details.put(desc, String.valueOf(subCategory));
    }

    @Override
    public void onTextChanged(String newText) {
        reportData.content = newText;
    }

    @Override
    public void onSelectionChanged(int groupIndex, int selected) {
        reportData.details.put(String.valueOf(groupIndex), String.valueOf(selected));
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

    /** A UGC report: its type, the point and road link it is about, the user's text and choices. */
    public static class ReportData {
        public int reportType;
        public String point;
        public String linkId;
        public String content;
        public final Map<String, String> details = new HashMap<>();
    }
}
