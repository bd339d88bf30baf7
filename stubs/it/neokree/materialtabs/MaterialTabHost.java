package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MaterialTabs library's MaterialTabHost (not served by any registry): a row of
 * tabs in the order added, the first one selected. The selected tab's view is marked selected
 * and shown at full strength, the others faded. Tapping a tab selects it and calls its listener
 * (onTabUnselected for the tab left, then onTabSelected, or onTabReselected for the same tab);
 * setSelectedNavigationItem only moves the selection.
 */
public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext(), this);
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        show();
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        show();
    }

    void choose(MaterialTab tab) {
        if (tab.position == selected) {
            if (tab.listener != null) {
                tab.listener.onTabReselected(tab);
            }
            return;
        }
        MaterialTab left = selected < tabs.size() ? tabs.get(selected) : null;
        setSelectedNavigationItem(tab.position);
        if (left != null && left.listener != null) {
            left.listener.onTabUnselected(left);
        }
        if (tab.listener != null) {
            tab.listener.onTabSelected(tab);
        }
    }

    private void show() {
        for (MaterialTab tab : tabs) {
            tab.view.setSelected(tab.position == selected);
            tab.view.setAlpha(tab.position == selected ? 1f : 0.6f);
        }
    }
}
