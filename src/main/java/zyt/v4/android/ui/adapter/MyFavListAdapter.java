/*
 * Shows the user's favourite vehicles as a RecyclerView list, one row per VehicleInfo, with plate,
 * group, receive time, an online or offline badge and a heart ShineButton. bindData replaces the
 * backing list and addData appends to it, and onBindViewHolder and getItemCount read that same
 * list by position. Every bound row shows its heart filled, and clearing the heart asks FavApi to
 * remove that vehicle, with the result delivered to the Handler given at construction. Taps
 * elsewhere on a row go through the holder to the registered OnRecyclerViewListener, together with
 * the row's position.
 */
package zyt.v4.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.CheckType;
import zyt.v4.android.v4.api.FavApi;

public class MyFavListAdapter extends RecyclerView.Adapter {

    /**
     * Receives row taps. It stays null until setOnRecyclerViewListener is called, and taps are
     * dropped until then.
     */
    private OnRecyclerViewListener onRecyclerViewListener = null;
    private List<VehicleInfo> list = null;
    /**
     * Runs parallel to list, holding one CheckType per vehicle at the same index. It is filled in
     * the same order as list.
     */
    private List<CheckType> typeList = null;
    private Context context = null;
    /**
     * Passed to FavApi so the result of a removal request reaches the screen that built this
     * adapter.
     */
    private Handler handler = null;

    public MyFavListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, so later addData calls add into that same list. The
     * CheckType list is rebuilt from scratch: getIsInTempGroup values 0 and 2 give UnCheck and
     * Checked. Nothing here tells the RecyclerView to redraw; the caller has to call a notify
     * method.
     */
    public void bindData(List<VehicleInfo> vehicleInfoList) {
        this.list = vehicleInfoList;
        typeList = new ArrayList<>();
        for(VehicleInfo vehicleInfo : vehicleInfoList) {
            if(vehicleInfo.getIsInTempGroup() == 0) {
                typeList.add(CheckType.UnCheck);
            } else {
                typeList.add(CheckType.Checked);
            }
        }
    }

    /**
     * Appends to the current list and extends typeList in step, so both lists keep the same length
     * and index order.
     */
    public void addData(List<VehicleInfo> vehicleInfoList) {
        this.list.addAll(vehicleInfoList);
        for(VehicleInfo vehicleInfo : vehicleInfoList) {
            if(vehicleInfo.getIsInTempGroup() == 0) {
                typeList.add(CheckType.UnCheck);
            } else {
                typeList.add(CheckType.Checked);
            }
        }
    }

    /**
     * As with List.get, a position outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public VehicleInfo getItem(int position) {
        return this.list.get(position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vehicle_list, parent, false) ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return new VehicleListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VehicleListHolder vehicleHolder = (VehicleListHolder)holder;
        // Stored in the holder so its click handler reports the position this reused holder was
        // last bound to.
        vehicleHolder.position = position;
        final VehicleInfo car = this.list.get(position);
        vehicleHolder.plate.setText(car.getVehiclePlate());
        vehicleHolder.group.setText(car.getGroupName());
        vehicleHolder.recvt.setText(car.getRecvTime());
        vehicleHolder.favs.setTag(car);
        if (car.getIsOnline() == 1) {
            vehicleHolder.status.setText(R.string.car_status_online);
            vehicleHolder.status.setBackgroundResource(R.mipmap.icon_online);
        } else {
            vehicleHolder.status.setText(R.string.car_status_offline);
            vehicleHolder.status.setBackgroundResource(R.mipmap.icon_offline);
        }

        // The heart is set filled on every bind, because each row in this list is a favourite. No
        // per-row checked state is read.
        vehicleHolder.favs.setChecked(true);

        // A new listener replaces the one left from the holder's previous row, so the captured car
        // is the vehicle now shown.
        vehicleHolder.favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a heart that reads unchecked at click time sends a removal request. A click
                // that leaves it checked sends nothing.
                if(!((ShineButton)view).isChecked()) {
                    FavApi.removeVehicleFromFavs(context,handler,car.getVehicleId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches one row's views and forwards taps on the row's root view to the adapter's listener.
     */
    private class VehicleListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;
        private TextView plate;// 车牌号
        private TextView group;// 车组
        private TextView recvt;// 更新时间
        private Button status;// 车辆状态
        private ShineButton favs;// 收藏
        private View rootView;

        public VehicleListHolder(View view) {
            super(view);
            plate = (TextView)view.findViewById(R.id.txt_plate);
            group = (TextView)view.findViewById(R.id.txt_group);
            recvt = (TextView)view.findViewById(R.id.txt_recvt);
            status = (Button)view.findViewById(R.id.icon_car_status);
            favs = (ShineButton) view.findViewById(R.id.btn_fav);
            rootView = view.findViewById(R.id.car_view);
            rootView.setOnClickListener(this);

            // fav view config
            favs.setBtnColor(Color.GRAY);
            // The button styling is applied once per holder because it is the same for every row.
            favs.setBtnFillColor(Color.RED);
            favs.setShapeResource(R.raw.heart);
        }

        @Override
        public void onClick(View view) {
            // The null check keeps the list usable before a listener is registered.
            if(onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }
    }

    /**
     * The hosting screen implements this to react to a row tap. The position it receives can be
     * passed to getItem.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
