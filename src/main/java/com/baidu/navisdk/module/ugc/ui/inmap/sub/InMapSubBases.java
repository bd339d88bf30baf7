/*
 * Groups the abstract in-map types. The panel is a report sub-view that can expand and exposes its
 * content container. The page is a presenter that reacts to layout passes and closing. Both call
 * their base constructors with null arguments.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.view.ViewGroup;

import com.baidu.navisdk.module.ugc.ui.BaseReportSubPresenter;
import com.baidu.navisdk.module.ugc.ui.BaseReportSubView;

public class InMapSubBases {
    public static abstract class InMapSubPanel extends BaseReportSubView {
        abstract void expand();

        abstract boolean isExpanded();

        abstract ViewGroup getContentContainer();

        protected InMapSubPanel() {
            super(null, 0, false);
        }
    }

    public static abstract class InMapSubPage extends BaseReportSubPresenter {
        abstract void onLayoutPass();
        
        abstract void notifyClosed();

        protected InMapSubPage() {
            super(null, null, null, null);
        }
    }
}
