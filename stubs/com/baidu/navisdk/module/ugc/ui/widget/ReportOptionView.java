package com.baidu.navisdk.module.ugc.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.module.ugc.ui.BaseReportSubView;
import com.baidu.navisdk.module.ugc.ui.ReportSubContract;

import java.util.List;

/**
 * Stand-in for the Baidu Navigation SDK's ReportOptionView (not served by any registry): one row
 * of report options (type 2000, 2001 or 2002: the presenter's primary, secondary or tertiary
 * items); tapping an option tells the callback which one.
 */
public class ReportOptionView extends LinearLayout {
    public ReportOptionView(Context context, ReportSubContract.SubPresenter presenter, int type,
                            final BaseReportSubView.ReportCallback callback, int width, int layoutType) {
        super(context);
        setMinimumWidth(width);
        final List<String> options = type == 2000 ? presenter.getPrimaryItems()
                : type == 2001 ? presenter.getSecondaryItems() : presenter.getTertiaryItems();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView option = new TextView(context);
            option.setText(options.get(i));
            option.setOnClickListener(v -> callback.onItemChanged(options.get(index), index));
            addView(option);
        }
    }
}
