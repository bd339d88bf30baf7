package com.baidu.navisdk.module.ugc.ui;

import android.content.res.Configuration;

import java.util.List;

/**
 * Stand-in for the Baidu Navigation SDK's ReportSubContract (not served by any registry): what a
 * UGC report view and its presenter offer each other.
 */
public interface ReportSubContract {
    interface SubView {
        void setUploadClickable(boolean clickable);

        void refresh();

        void setPresenter(SubPresenter presenter);

        void onConfigurationChanged(Configuration config);

        void release();

        void updateAddress(String question, String address);
    }

    interface SubPresenter {
        void onPairChanged(String zone, String value);

        void onItemChanged(String desc, int subCategory);

        void onTextChanged(String newText);

        void onSelectionChanged(int groupIndex, int selected);

        List<String> getPrimaryItems();

        List<String> getSecondaryItems();

        List<String> getTertiaryItems();

        int getReportType();

        boolean isSimpleMode();

        String getTitle();
    }
}
