/*
 * Shows four fixed alarm categories with their counts, and opens the alarm record list for the
 * tapped category. initData builds the four entries with count 0. init then attaches the adapter
 * and asks AlarmApi for the counts. Pull-to-refresh asks again. The inner handler looks up each
 * count by its AlarmType key, writes it into the matching fixed slot and rebinds the adapter.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.others.AlarmType;
import zyt.v4.android.pojo.AlarmInfo;
import zyt.v4.android.ui.adapter.AlarmInfoAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.view.RecycleViewDivider;

/**
 * 报警监控信息类型Activity
 */
public class AlarmInfoTypeActivity
        extends BaseActivity
        implements View.OnClickListener, AlarmInfoAdapter.OnRecyclerViewListener {
    private final static String TAG = "AlarmInfoTypeActivity";

    @ViewInject(id = R.id.list_alarminfo)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;// 返回按钮
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;// 标题

    private LinearLayoutManager layoutManager = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private AlarmInfoAdapter alarmInfoAdapter = null;
    private AlarmInfoHandler alarmInfoHandler = null;

    /**
     * The order set by initData matters: slots 0 to 3 hold Type3, Type9, Type14 and Type18. The
     * handler writes counts by these fixed indexes.
     */
    private List<AlarmInfo> alarmDatas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alarm_info);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        this.init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        AlarmInfo ai = alarmInfoAdapter.getItem(position);
        Intent intent = new Intent(this, AlarmInfoListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The entry's id is sent as "alarmId", which AlarmInfoListActivity reads as the alarm type
        // for its requests.
        intent.putExtra("alarmId", ai.getId());
        this.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化
     */
    private void init() {
        this.txtTitle.setText(R.string.alarminfo_title);
        // Must run before the adapter is created below, because the adapter is built from
        // alarmDatas.
        this.initData();

        this.alarmInfoHandler = new AlarmInfoHandler(this);

        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));

        this.layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(this.layoutManager);
        alarmInfoAdapter = new AlarmInfoAdapter(alarmDatas);
        alarmInfoAdapter.setOnRecyclerViewListener(this);
        this.mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(alarmInfoAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        this.btnBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends the same request as the first load, with the same true flag, so a refresh
                // simply reloads all four counts.
                AlarmApi.getAlarmCountByLoginId(AlarmInfoTypeActivity.this, alarmInfoHandler, true);
            }
        });
        AlarmApi.getAlarmCountByLoginId(this, alarmInfoHandler, true);
        refreshLayout.setRefreshing(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        alarmDatas = new ArrayList<AlarmInfo>();
        // Each entry starts with a count of 0, and that count is shown until a successful response
        // comes in.
        alarmDatas.add(0, new AlarmInfo(AlarmType.Type3, R.mipmap.icon_alarm_type3, "停车报警", 0));
        alarmDatas.add(1, new AlarmInfo(AlarmType.Type9, R.mipmap.icon_alarm_type9, "外部断电报警", 0));
        alarmDatas.add(2, new AlarmInfo(AlarmType.Type14, R.mipmap.icon_alarm_type14, "离省报警", 0));
        alarmDatas.add(3, new AlarmInfo(AlarmType.Type18, R.mipmap.icon_alarm_type18, "光感报警", 0));
    }

    /**
     * 报警数量数据的消息处理
     */
    private class AlarmInfoHandler extends Handler {
        private Context context = null;

        public AlarmInfoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.FAIL:
                    // On failure the previous counts stay on screen; only the spinner is stopped.
                    MsgHelper.showToast(this.context, "获取报警监控信息失败");
                    refreshLayout.setRefreshing(false);
                    break;

                case HandlerCode.GET_ALARMINFO_COUNT_SUCCESS:
                    // The map's keys are AlarmType constants and its values are cast to Integer.
                    // If a key is missing, that category keeps its previous count. A null or empty
                    // map skips the rebind entirely, so the list stays as it was.
                    Map countMap = (Map) msg.obj;//各类型的报警数量
                    if (countMap != null && countMap.size() > 0) {
                        if (countMap.containsKey(AlarmType.Type3)) {
                            // The entry is changed in place through setCount, so the adapter,
                            // which was built from this same list, sees the new count.
                            AlarmInfo info = alarmDatas.get(0);
                            info.setCount((Integer) countMap.get(AlarmType.Type3));
                            alarmDatas.set(0, info);
                        }
                        if (countMap.containsKey(AlarmType.Type9)) {
                            AlarmInfo info = alarmDatas.get(1);
                            info.setCount((Integer) countMap.get(AlarmType.Type9));
                            alarmDatas.set(1, info);
                        }
                        if (countMap.containsKey(AlarmType.Type14)) {
                            AlarmInfo info = alarmDatas.get(2);
                            info.setCount((Integer) countMap.get(AlarmType.Type14));
                            alarmDatas.set(2, info);
                        }
                        if (countMap.containsKey(AlarmType.Type18)) {
                            AlarmInfo info = alarmDatas.get(3);
                            info.setCount((Integer) countMap.get(AlarmType.Type18));
                            alarmDatas.set(3, info);
                        }

                        // Rebinding the whole list and calling notifyDataSetChanged redraws all
                        // four rows. The categories never change, only their counts do.
                        alarmInfoAdapter.bindData(alarmDatas);
                        alarmInfoAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                    }
                    // Runs after every success message, including ones whose map is empty or null,
                    // so the spinner always stops.
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    }
}
