/*
 * Lists vehicle groups in a RecyclerView, each row showing a GroupInfo's name, online vehicle
 * count and total vehicle count. bindData swaps in the caller's list and addData appends to it,
 * and both leave the display refresh to the caller. A tap on a row reaches the registered
 * OnRecyclerViewListener with the adapter position that the holder stored when it was bound.
 */
package zyt.v4.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.pojo.GroupInfo;

public class MyGroupAdapter extends RecyclerView.Adapter {

    private OnRecyclerViewListener onRecyclerViewListener = null;
    private List<GroupInfo> list = null;

    /**
     * Starts with an empty list so getItemCount returns 0 before any data is bound.
     */
    public MyGroupAdapter() {
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, so a later addData adds into that same list.
     */
    public void bindData(List<GroupInfo> groupInfoList) {
        this.list = groupInfoList;
    }

    public void addData(List<GroupInfo> groupInfoList) {
        this.list.addAll(groupInfoList);
    }

    /**
     * Throws for a position outside the current list, because it calls List.get directly.
     */
    public GroupInfo getItem(int position) {
        return this.list.get(position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_list, parent, false) ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupHolder vehicleHolder = (GroupHolder)holder;
        // Recorded so the holder's click reports the row it currently shows, even after the holder
        // has been recycled from another position.
        vehicleHolder.position = position;
        GroupInfo g = this.list.get(position);
        vehicleHolder.groupName.setText(g.getGroupName());
        vehicleHolder.onlineCount.setText(g.getOnlineCount());
        vehicleHolder.totalCount.setText(g.getTotalCount());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches one group row's views and turns taps on its root view into listener calls.
     */
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;
        private TextView groupName;// 群组
        private TextView onlineCount;// 在线车辆
        private TextView totalCount;// 车辆总数
        private View rootView;

        public GroupHolder(View view) {
            super(view);
            groupName = (TextView)view.findViewById(R.id.txt_group_name);
            onlineCount = (TextView)view.findViewById(R.id.txt_online);
            totalCount = (TextView)view.findViewById(R.id.txt_total);
            rootView = view.findViewById(R.id.group_view);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is registered are ignored.
            if(onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }

    /**
     * The hosting screen implements this to receive the tapped row's position, which it can pass
     * to getItem.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
