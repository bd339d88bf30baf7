/*
 * Shows unhandled alarms as an expandable RecyclerView list, each row giving an AlarmInfoPojo's
 * plate, two times and alarm content. A flag list kept index for index with the alarm list records
 * whether each row's two detail layouts are visible. Rows start collapsed, and a tap on a row
 * expands it and remembers that. The remove button asks for confirmation in a MaterialDialog, then
 * shows a progress dialog and sends the handle request through AlarmApi, with the reply going to
 * the constructor's Handler. The detail button opens VehicleInfoActivity for the alarm's vehicle.
 */
package zyt.v4.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.pojo.AlarmInfoPojo;
import zyt.v4.android.ui.VehicleInfoActivity;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.FlagType;
import zyt.v4.android.v4.api.AlarmApi;

public class UndoAlarmsListAdapter extends RecyclerView.Adapter {

    private List<AlarmInfoPojo> list = null;
    /**
     * Holds Open or Close for each alarm at the same index, so the expanded state survives holder
     * recycling.
     */
    private List<FlagType> flagList = null;
    private Context context = null;
    private Handler handler = null;

    /**
     * Both lists start empty, so before data arrives getItemCount is 0 and the flag lookups stay
     * aligned with the rows.
     */
    public UndoAlarmsListAdapter(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        list = new ArrayList<>();
        flagList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object and resets every flag to Close, so a fresh bind collapses all
     * rows. For example, three alarms give three Close flags.
     */
    public void bindData(List<AlarmInfoPojo> alarmInfoList) {
        this.list = alarmInfoList;
        flagList = new ArrayList<>();
        for(AlarmInfoPojo alarmInfo : alarmInfoList) {
            flagList.add(FlagType.Close);
        }
    }

    /**
     * Appends the alarms and an equal number of Close flags, keeping both lists the same length.
     * Rows that were already expanded keep their Open flag.
     */
    public void addData(List<AlarmInfoPojo> alarmInfoList) {
        this.list.addAll(alarmInfoList);
        for(AlarmInfoPojo alarmInfo : alarmInfoList) {
            flagList.add(FlagType.Close);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_undo_alarm_list, parent, false) ;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return new CarListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CarListHolder holder = (CarListHolder)viewHolder;
        final AlarmInfoPojo carInfo = this.list.get(position);
        holder.plate.setText(carInfo.getVehiclePlate());
        holder.start.setText(carInfo.getCreateTime());
        holder.end.setText(carInfo.getAlarmTime());
        holder.content.setText(carInfo.getAlarmContent());

        // The stored state is applied on every bind because a recycled holder may still show
        // another row's visibility.
        if(flagList.get(position) == FlagType.Open) {
            openLayout(holder);
        } else {
            closeLayout(holder);
        }

        // This listener only expands the row, and it writes Open at the position this bind
        // received. Only bindData sets the flags back to Close.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLayout(holder);
                flagList.set(position,FlagType.Open);
            }
        });

        // 移除
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only after the user confirms. Cancelling just closes the
                // dialog.
                new MaterialDialog.Builder(context)
                        .content(R.string.myalarm_doalarm_confirm)
                        .positiveText(R.string.btn_enter)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {

                                // The confirmation is closed before the progress dialog appears,
                                // so the two are not stacked. After that the request carries both
                                // the vehicle id and the alarm id.
                                dialog.dismiss();

                                // 显示dialog
                                DialogUtils.showProgressDialog(context);

                                // 发送请求
                                AlarmApi.doAlarmInfo(context,handler,carInfo.getVehicleId(),
                                        carInfo.getAlarmId());
                            }
                        })
                        .negativeText(R.string.btn_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                // Cancelling only dismisses the dialog; no request is made and the
                                // row is unchanged.
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // 查看详情
        holder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the Context given to the adapter.
                Intent intent = new Intent(context,VehicleInfoActivity.class);
                // If VehicleInfoActivity is already in the task, CLEAR_TOP closes the activities
                // above it and returns to that instance instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("vehicleId",carInfo.getVehicleId());
                // The extras are keyed "vehicleId" and "tabIndex", and the receiving activity has
                // to read the same key names.
                intent.putExtra("tabIndex",0);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one alarm row's views. layout1 and layout2 are shown or hidden together to expand or
     * collapse the row.
     */
    private class CarListHolder extends RecyclerView.ViewHolder {

        private TextView plate;// 车牌号
        private TextView start;
        private TextView end;
        private TextView content;// 故障内容
        private LinearLayout layout1;
        private LinearLayout layout2;
        private Button btnRemove;// 移除
        private Button btnDetail;// 详情
        private View rootView;

        public CarListHolder(View view) {
            super(view);
            plate = (TextView)view.findViewById(R.id.txt_plate);
            start = (TextView)view.findViewById(R.id.txt_start);
            end = (TextView)view.findViewById(R.id.txt_end);
            content = (TextView)view.findViewById(R.id.txt_content);
            layout1 = (LinearLayout)view.findViewById(R.id.layout1);
            layout2 = (LinearLayout)view.findViewById(R.id.layout2);
            btnRemove = (Button)view.findViewById(R.id.btn_remove);
            btnDetail = (Button)view.findViewById(R.id.btn_detail);
            // rootView's click listener is attached in onBindViewHolder rather than here, because
            // it needs the position of each bind.
            rootView = view.findViewById(R.id.car_view);
        }
    }

    /**
     * Makes both detail layouts visible. closeLayout does the reverse with GONE, which also
     * removes the space they take up.
     */
    private void openLayout(CarListHolder holder) {
        holder.layout1.setVisibility(View.VISIBLE);
        holder.layout2.setVisibility(View.VISIBLE);
    }

    private void closeLayout(CarListHolder holder) {
        holder.layout1.setVisibility(View.GONE);
        holder.layout2.setVisibility(View.GONE);
    }
}
