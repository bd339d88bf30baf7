package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the MaterialTabs library's MaterialTab (not served by any registry): one tab of a
 * MaterialTabHost, shown as its text; a tap on it chooses it in the host.
 */
public class MaterialTab {
    final TextView view;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context, final MaterialTabHost host) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> host.choose(this));
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
