/*
 * Shows VehicleInfo records as rows with plate, receive time, an online or offline status badge,
 * and an in-place arming label that carries the radius; row taps are reported by position. The
 * data lives in one list that bindData replaces and addData extends. onBindViewHolder reads the
 * item at each position and stores the position in the holder for its click handler. Unlike
 * AlarmSettingVehicleListAdapter, which uses the same row layout, this adapter gives every row the
 * radius label and the edit icon whatever the radius value.
 */
package zyt.v4.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.pojo.VehicleInfo;

public class AlarmSettingDoneAdapter extends RecyclerView.Adapter {

    private OnRecyclerViewListener onRecyclerViewListener = null;

    /**
     * Empty after construction; bindData replaces it and addData grows it.
     */
    private List<VehicleInfo> list = null;

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    public AlarmSettingDoneAdapter() {
        list = new ArrayList<>();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public void bindData(List<VehicleInfo> list) {
        this.list = list;
    }

    /**
     * Appends into whatever list is currently held, which after bindData is the caller's own list.
     */
    public void addData(List<VehicleInfo> list) {
        this.list.addAll(list);
    }

    public VehicleInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_alarm_setting_vehicle, parent, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new CarListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarListHolder itemHolder = (CarListHolder) holder;
        itemHolder.position = position;

        VehicleInfo vehicleInfo = list.get(position);
        itemHolder.plate.setText(vehicleInfo.getVehiclePlate());
        itemHolder.recvt.setText(vehicleInfo.getRecvTime());

        // Only the exact value 1 counts as online; 0 and every other value show the offline text
        // and icon.
        if (vehicleInfo.getIsOnline() == 1) {
            itemHolder.status.setText(R.string.car_status_online);
            itemHolder.status.setBackgroundResource(R.mipmap.icon_online);
        } else {
            itemHolder.status.setText(R.string.car_status_offline);
            itemHolder.status.setBackgroundResource(R.mipmap.icon_offline);
        }

        // The radius is inserted without a check, so 300 shows as 300 and a radius of 0 shows as 0
        // in the label.
        itemHolder.alarm.setText("原地设防（设防半径" + vehicleInfo.getSituradius() + "米）");
        // The edit icon is set on every bind, so a reused row never keeps a different icon.
        itemHolder.setting.setBackgroundResource(R.mipmap.icon_edit);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class CarListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private TextView plate;
        private TextView recvt;
        private TextView alarm;
        private Button status;
        private Button setting;
        private View rootView;

        public CarListHolder(View view) {
            super(view);
            plate = (TextView) view.findViewById(R.id.txt_plate);
            recvt = (TextView) view.findViewById(R.id.txt_recvt);
            alarm = (TextView) view.findViewById(R.id.txt_alarm);
            status = (Button) view.findViewById(R.id.icon_car_status);
            setting = (Button) view.findViewById(R.id.btn_setting);
            rootView = view.findViewById(R.id.car_view);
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
