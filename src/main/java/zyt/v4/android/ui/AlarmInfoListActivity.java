/*
 * Shows a paged list of alarm records for one alarm type and opens the vehicle screen for a tapped
 * record. The alarm type comes from the launching intent. pageIndex, alarmType and isCurrentMonth
 * are shared by four request paths: the first load in init, pull-to-refresh, endless scrolling and
 * the two popup filter items. Each path sets or advances pageIndex and then calls
 * AlarmApi.getAlarmInfoByLoginId with this activity's handler. The handler replaces the list for
 * page 1 and appends for later pages. It steps pageIndex back when a request fails or a later page
 * comes back empty.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.rey.material.widget.RadioButton;

import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.AlarmInfoPojo;
import zyt.v4.android.ui.adapter.AlarmInfoListAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;

/**
 * 报警监控信息列表Activity
 */
public class AlarmInfoListActivity extends BaseActivity implements View.OnClickListener, AlarmInfoListAdapter.OnRecyclerViewListener {

    @ViewInject(id = R.id.list_car)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;// 返回按钮
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;// 标题
    @ViewInject(id = R.id.btn_more)
    private ImageButton btnMore;// 更多按钮
    @ViewInject(id = R.id.relativeLayout)
    private RelativeLayout topBar;// 顶部标题栏

    private LinearLayoutManager layoutManager = null;
    private AlarmInfoListAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * Static, so every instance of this activity shares one page counter. init resets it to 1 each
     * time an instance is created.
     */
    private static int pageIndex = 1;// 页码
    /**
     * Holds the "alarmId" intent extra and is sent with every request. It defaults to 0 when the
     * extra is missing.
     */
    private int alarmType = 0;//报警类型

    private AlarmInfoListHandler handler = null;
    private PopupWindow popWnd = null;
    /**
     * Chooses between the popup's two filter options and is passed unchanged to every request. It
     * stays true until the popup switches it.
     */
    private boolean isCurrentMonth = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_alarminfo_list);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        this.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity comes back to the front. Clearing first keeps
        // listeners from piling up, because each extra listener would bump pageIndex again and
        // send a duplicate request.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // The page is advanced before the request is sent. If the request fails or returns
                // nothing, the handler steps it back, so the next scroll asks for the same page
                // again.
                pageIndex++;
                refreshLayout.setRefreshing(true);
                AlarmApi.getAlarmInfoByLoginId(AlarmInfoListActivity.this, handler, pageIndex, alarmType, isCurrentMonth);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            this.finish();
        } else if (v.equals(btnMore)) {
            View popView = LayoutInflater.from(AlarmInfoListActivity.this).inflate(R.layout.view_alarminfo_more, null);
            popWnd = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWnd.setContentView(popView);
            popWnd.setFocusable(true);
            popWnd.setBackgroundDrawable(new PaintDrawable());
            // These calls replace the MATCH_PARENT width given to the constructor, so the popup
            // only takes the size of its content.
            popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            final RadioButton btnCurrent = (RadioButton) popView.findViewById(R.id.btn_current);
            final RadioButton btnAll = (RadioButton) popView.findViewById(R.id.btn_all);
            LinearLayout currentItem = (LinearLayout) popView.findViewById(R.id.item_current);
            LinearLayout allItem = (LinearLayout) popView.findViewById(R.id.item_all);

            // The popup is rebuilt on every tap of the more button, so its radio buttons must be
            // set from the stored filter each time.
            if (isCurrentMonth) {
                btnCurrent.setChecked(true);
                btnAll.setChecked(false);
            } else {
                btnCurrent.setChecked(false);
                btnAll.setChecked(true);
            }
            currentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnCurrent.setChecked(true);
                    btnAll.setChecked(false);
                    isCurrentMonth = true;
                    // Switching the filter starts over at page 1, so the handler calls bindData
                    // and replaces the old rows instead of appending to them.
                    pageIndex = 1;
                    refreshLayout.setRefreshing(true);
                    AlarmApi.getAlarmInfoByLoginId(AlarmInfoListActivity.this, handler, pageIndex, alarmType, isCurrentMonth);
                    //隐藏PopWindow
                    if (popWnd.isShowing()) {
                        popWnd.dismiss();
                    }
                }
            });

            allItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnCurrent.setChecked(false);
                    btnAll.setChecked(true);
                    isCurrentMonth = false;
                    pageIndex = 1;
                    refreshLayout.setRefreshing(true);
                    AlarmApi.getAlarmInfoByLoginId(AlarmInfoListActivity.this, handler, pageIndex, alarmType, isCurrentMonth);
                    //隐藏PopWindow
                    if (popWnd.isShowing()) {
                        popWnd.dismiss();
                    }
                }
            });

            // Drops the popup below the title bar, aligned to its end edge.
            popWnd.showAsDropDown(topBar, 0, 0, Gravity.TOP | Gravity.END);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Removes the stored "tabIndex" entry, then sends tabIndex 0 in the intent, so the vehicle
        // screen receives the intent's value.
        DataHelper.getInstance(this).delDataByKey("tabIndex");//清除数据
        AlarmInfoPojo alarmInfo = adapter.getItem(position);
        Intent intent = new Intent(this, VehicleInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("vehicleId", alarmInfo.getVehicleId());
        intent.putExtra("tabIndex", 0);
        this.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化
     */
    private void init() {
        this.txtTitle.setText(R.string.alarminfolist_title);
        // Needed because pageIndex is static and may still hold a higher page from an earlier
        // instance.
        pageIndex = 1;//默认当前页码为1
        isCurrentMonth = true;
        this.alarmType = this.getIntent().getIntExtra("alarmId", 0);
        handler = new AlarmInfoListHandler(this);

        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);

        this.adapter = new AlarmInfoListAdapter();
        recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnRecyclerViewListener(this);
        // The item adapter is wrapped, and the wrapper, not the item adapter, is what gets
        // attached to the RecyclerView.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        this.btnBack.setOnClickListener(this);
        this.btnMore.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the other paths, this one does not call setRefreshing(true), because the
                // swipe gesture already shows the spinner.
                pageIndex = 1;
                AlarmApi.getAlarmInfoByLoginId(AlarmInfoListActivity.this, handler, pageIndex, alarmType, isCurrentMonth);
            }
        });
        AlarmApi.getAlarmInfoByLoginId(this, this.handler, pageIndex, this.alarmType, this.isCurrentMonth);
        refreshLayout.setRefreshing(true);
    }

    /**
     * 报警列表数据的消息处理
     */
    private class AlarmInfoListHandler extends Handler {
        private Context context = null;

        public AlarmInfoListHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.FAIL:
                    // Undoes the increment made by endless scrolling and never goes below 1. For
                    // example, if page 3 fails, pageIndex drops back to 2 and the next scroll
                    // requests page 3 again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    refreshLayout.setRefreshing(false);
                    break;

                case HandlerCode.GET_ALARMINFO_DATAS_SUCCESS:
                    // msg.obj is expected to hold the page's records. If it is null, only the
                    // spinner is stopped and the list keeps its rows.
                    List<AlarmInfoPojo> pojos = (List<AlarmInfoPojo>) msg.obj;
                    if (pojos != null) {

                        if (pojos.size() > 0) {
                            if (pageIndex == 1) {
                                adapter.bindData(pojos);
                            } else {
                                adapter.addData(pojos);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            // An empty first page clears the list by binding the empty list. An
                            // empty later page means there is no more data, so the counter is
                            // rolled back.
                            if (pageIndex == 1) {
                                adapter.bindData(pojos);
                                adapter.notifyDataSetChanged();
                                MsgHelper.showToast(this.context, "未获取到报警监控列表信息");
                            } else {
                                MsgHelper.showToast(this.context, "未加载到更多的报警监控列表信息");
                                pageIndex--;
                            }
                        }
                    }
                    // Reached on every success path, including a null payload, so the spinner
                    // always stops after a success message.
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    }
}
