/*
 * Shows a list of AlarmInfo rows in a RecyclerView, each with an icon, a name and a count, and
 * reports row taps by position. One list reference is shared by the constructor, bindData and
 * addData. onBindViewHolder reads from that list by position and writes the position into the
 * holder, whose click handler passes it to the optional listener.
 */
package zyt.v4.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.pojo.AlarmInfo;

public class AlarmInfoAdapter extends RecyclerView.Adapter {

    private OnRecyclerViewListener onRecyclerViewListener = null;

    /**
     * Kept as given, not copied, so addData appends into the caller's object. It must therefore be
     * a mutable list, and a null list makes getItemCount throw.
     */
    private List<AlarmInfo> list = null;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public AlarmInfoAdapter(List<AlarmInfo> list) {
        this.list = list;
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new rows once it is told the data
     * changed.
     */
    public void bindData(List<AlarmInfo> list) {
        this.list = list;
    }

    public void addData(List<AlarmInfo> list) {
        this.list.addAll(list);
    }

    public AlarmInfo getItem(int position) {
        return list.get(position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_alarminfo, parent, false);
        return new AlarmInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmInfoHolder itemHolder = (AlarmInfoHolder) holder;
        // Saved so the holder's click handler can report which row it shows; a reused holder has
        // it overwritten on each bind.
        itemHolder.position = position;

        AlarmInfo alarmInfo = list.get(position);
        itemHolder.img.setBackgroundResource(alarmInfo.getResId());
        itemHolder.alarmName.setText(alarmInfo.getText());
        // String concatenation turns the count into text for the label.
        itemHolder.alarmCount.setText(alarmInfo.getCount() + "");

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class AlarmInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView img;
        private TextView alarmName;
        private TextView alarmCount;
        private View rootView;

        public AlarmInfoHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img_icon);
            alarmName = (TextView) view.findViewById(R.id.txt_alarm_name);
            alarmCount = (TextView) view.findViewById(R.id.txt_count);
            rootView = view.findViewById(R.id.alarminfo_view);
            rootView.setOnClickListener(this);
        }

        /**
         * Does nothing when no listener is set; otherwise passes on the position saved by the last
         * bind.
         */
        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }
}
