/*
 * Lists AlarmInfoPojo records in a RecyclerView, one row per record showing plate, alarm time and
 * alarm content, and reports taps by row position. The adapter starts with an empty list, which
 * bindData can replace and addData can extend. onBindViewHolder fills each holder from that list
 * and saves the position, which the holder's click handler hands to the optional listener.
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
import zyt.v4.android.pojo.AlarmInfoPojo;

public class AlarmInfoListAdapter extends RecyclerView.Adapter {

    private OnRecyclerViewListener onRecyclerViewListener = null;

    private List<AlarmInfoPojo> list = null;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    /**
     * Starting from an empty list lets getItemCount return zero, and lets addData work, before any
     * bindData call.
     */
    public AlarmInfoListAdapter() {
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later addData calls append into that same object; no
     * change notification is sent here.
     */
    public void bindData(List<AlarmInfoPojo> list) {
        this.list = list;
    }

    public void addData(List<AlarmInfoPojo> list) {
        this.list.addAll(list);
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to size minus one.
     */
    public AlarmInfoPojo getItem(int position) {
        return list.get(position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_alarminfo_list, parent, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new AlarmInfoListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmInfoListHolder itemHolder = (AlarmInfoListHolder) holder;
        // Saved for the click handler; it is the position at this bind.
        itemHolder.position = position;

        AlarmInfoPojo alarmInfoPojo = list.get(position);
        itemHolder.plate.setText(alarmInfoPojo.getVehiclePlate());
        itemHolder.time.setText(alarmInfoPojo.getAlarmTime());
        itemHolder.content.setText(alarmInfoPojo.getAlarmContent());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class AlarmInfoListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private TextView plate;
        private TextView time;
        private TextView content;
        private View rootView;

        public AlarmInfoListHolder(View view) {
            super(view);
            plate = (TextView) view.findViewById(R.id.txt_plate);
            time = (TextView) view.findViewById(R.id.txt_time);
            content = (TextView) view.findViewById(R.id.txt_content);
            // The click listener goes on the view with id car_view, found inside the inflated row.
            rootView = view.findViewById(R.id.car_view);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, a tap does nothing.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }
}
