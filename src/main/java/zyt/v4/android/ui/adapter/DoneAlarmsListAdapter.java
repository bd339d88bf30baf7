/*
 * Lists AlarmInfoPojo records as rows with plate, create time, alarm time and content, and each
 * row has a section that appears when the row is tapped. A FlagType list runs parallel to the
 * record list, one flag per item, and records which rows are open, so a recycled holder is redrawn
 * in the right state. bindData and addData keep the two lists the same length.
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
import zyt.v4.android.utils.FlagType;

public class DoneAlarmsListAdapter extends RecyclerView.Adapter {

    private List<AlarmInfoPojo> list = null;
    /**
     * Index i holds the open or closed state of list item i; if the two lists differ in length,
     * flagList.get in onBindViewHolder fails.
     */
    private List<FlagType> flagList = null;

    public DoneAlarmsListAdapter() {
        list = new ArrayList<>();
        flagList = new ArrayList<>();
    }

    public void bindData(List<AlarmInfoPojo> list) {
        this.list = list;

        // A fresh flag list is built here, so every row of the new data starts closed; for
        // example, 3 items give three Close entries.
        flagList = new ArrayList<>();
        for (AlarmInfoPojo p:list){
            flagList.add(FlagType.Close);
        }
    }

    public void addData(List<AlarmInfoPojo> list) {
        this.list.addAll(list);

        // Adds one Close flag per appended item, so 3 existing items plus 2 new ones leave 5
        // flags, and the old flags keep their values.
        for (AlarmInfoPojo p:list){
            flagList.add(FlagType.Close);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_done_alarm_list, parent, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new CarListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CarListHolder holder = (CarListHolder) viewHolder;

        AlarmInfoPojo pojo = list.get(position);
        holder.plate.setText(pojo.getVehiclePlate());
        holder.start.setText(pojo.getCreateTime());
        holder.end.setText(pojo.getAlarmTime());
        holder.content.setText(pojo.getAlarmContent());

        // Visibility is set on every bind because a recycled holder may still show the state of
        // the row it held before.
        if (flagList.get(position) == FlagType.Open) {
            openLayout(holder);
        } else {
            closeLayout(holder);
        }
        // Each bind installs a new listener that captures this bind's position. A tap only opens
        // the section; nothing in this adapter sets a flag back to Close.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLayout(holder);
                flagList.set(position, FlagType.Open);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void openLayout(CarListHolder holder) {
        holder.layout1.setVisibility(View.VISIBLE);
    }

    private void closeLayout(CarListHolder holder) {
        holder.layout1.setVisibility(View.GONE);
    }

    private class CarListHolder extends RecyclerView.ViewHolder {
        private TextView plate;
        private TextView start;
        private TextView end;
        private TextView content;
        private LinearLayout layout1;
        private View rootView;

        public CarListHolder(View view) {
            super(view);
            plate = (TextView) view.findViewById(R.id.txt_plate);
            start = (TextView) view.findViewById(R.id.txt_start);
            end = (TextView) view.findViewById(R.id.txt_end);
            content = (TextView) view.findViewById(R.id.txt_content);
            layout1 = (LinearLayout) view.findViewById(R.id.layout1);
            rootView = view.findViewById(R.id.car_view);
        }
    }
}
