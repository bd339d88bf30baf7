/*
 * Shows FuncInfo entries as icon-and-label tiles and reports taps by position, with a QBadgeView
 * on the icon when the entry carries a count. The list passed to the constructor or to bindData is
 * read directly by position. onBindViewHolder first strips badges left from an earlier binding of
 * a reused row, then adds at most one new badge based on the count. It also stores the position
 * that the holder's click handler passes on.
 */
package zyt.v4.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

import zyt.v4.android.R;
import zyt.v4.android.pojo.FuncInfo;

public class MainAdapter extends RecyclerView.Adapter {

    /**
     * Used only to build QBadgeView instances in onBindViewHolder.
     */
    private Context context = null;

    private OnRecyclerViewListener onRecyclerViewListener = null;

    private List<FuncInfo> list = null;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public MainAdapter(Context context, List<FuncInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void bindData(List<FuncInfo> list) {
        this.list = list;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_main, parent, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new MainHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainHolder itemHolder = (MainHolder) holder;
        // Saved for onClick, which reports this position.
        itemHolder.position = position;

        FuncInfo funcInfo = list.get(position);
        itemHolder.img.setBackgroundResource(funcInfo.getResId());
        itemHolder.text.setText(funcInfo.getText());

        // a reused row first drops the badges it was bound with before
        ViewGroup badgeParent = (ViewGroup) itemHolder.img.getParent();
        // Walks the children from the last index down, so removeViewAt does not shift children
        // that are still to be checked.
        for (int i = badgeParent.getChildCount() - 1; i >= 0; i--) {
            if (badgeParent.getChildAt(i) instanceof QBadgeView) {
                badgeParent.removeViewAt(i);
            }
        }
        // A count above zero shows that number, so 5 gives a badge reading 5. A count of -1 shows
        // the word new, while 0 and other negatives leave no badge. The two conditions cannot both
        // hold, so a row gets at most one badge.
        if (funcInfo.getCount() > 0) {
            new QBadgeView(context).bindTarget(itemHolder.img).setBadgeNumber(funcInfo.getCount()).setBadgeTextSize(18F, true).setShowShadow(true);
        }
        if (funcInfo.getCount() == -1) {
            new QBadgeView(context).bindTarget(itemHolder.img).setBadgeText("new").setBadgeTextSize(18F, true).setShowShadow(true);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView img;
        private TextView text;
        private View rootView;

        public MainHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.image);
            text = (TextView) view.findViewById(R.id.text);
            rootView = view.findViewById(R.id.root_view);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }
}
