package com.baidu.navisdk.module.ugc.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu Navigation SDK's UgcReportLayout (not served by any registry): a column
 * of report items in four slots (three option rows and the category row); getItems() has null in
 * the empty slots. relayout() gives every item the width last set.
 */
public class UgcReportLayout extends LinearLayout {
    private final List<View> items = new ArrayList<>(Arrays.asList(new View[4]));
    private int layoutWidth;

    public UgcReportLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The category row chooses one or several itself; the layout does not mind. */
    public void setMultiSelect(boolean multiSelect) {
    }

    public void clearItems() {
        Collections.fill(items, null);
        removeAllViews();
    }

    public void addItem(View item, int index) {
        items.set(index, item);
        addView(item);
    }

    public List<View> getItems() {
        return items;
    }

    public void onDataReady() {
        requestLayout();
    }

    public void setLayoutWidth(int width) {
        layoutWidth = width;
    }

    public void relayout() {
        for (View item : items) {
            if (item != null) {
                item.setMinimumWidth(layoutWidth);
            }
        }
        requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        relayout();
    }

    public void release() {
        clearItems();
    }
}
