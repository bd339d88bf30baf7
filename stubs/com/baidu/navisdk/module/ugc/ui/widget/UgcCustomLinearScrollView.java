package com.baidu.navisdk.module.ugc.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the Baidu Navigation SDK's UgcCustomLinearScrollView (not served by any registry):
 * the report panel's content, folded (state 0) until expand() opens it (state 1); expand()
 * answers whether it changed anything.
 */
public class UgcCustomLinearScrollView extends LinearLayout {
    private int state;

    public UgcCustomLinearScrollView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public int getState() {
        return state;
    }

    public boolean expand() {
        if (state == 1) {
            return false;
        }
        state = 1;
        return true;
    }
}
