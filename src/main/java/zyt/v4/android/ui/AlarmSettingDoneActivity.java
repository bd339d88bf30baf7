/*
 * Shows the vehicles that already have alarms set, as a paged list with pull-to-refresh, endless
 * scrolling and a vehicle search box. Every list request goes through AlarmApi.getAlarmedVehicle
 * with the shared handler. VehicleListHandler uses pageIndex to decide whether a response replaces
 * the list (page 1) or is appended to it. pageIndex is moved forward before a load-more request
 * and moved back when that page comes back empty or fails. Tapping a row or a search hit opens
 * VehicleInfoActivity for that vehicle id.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.SearchPojo;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.ui.adapter.AlarmSettingDoneAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.GroupApi;

/**
 * 已设置报警列表
 */
public class AlarmSettingDoneActivity extends BaseActivity implements
        View.OnClickListener,  AlarmSettingDoneAdapter.OnRecyclerViewListener{
    /**
     * Created in init before the first request. Every AlarmApi and GroupApi call in this class is
     * given this handler, so all responses arrive in its handleMessage.
     */
    private VehicleListHandler handler = null;
    private AlarmSettingDoneAdapter adapter;
    private LinearLayoutManager layoutManager = null;
    /**
     * Wraps adapter so the RecyclerView gets header and footer support; data changes are still
     * made on adapter itself.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    @ViewInject(id = R.id.txt_search)
    private EditText txtSearch;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.list_car)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;

    //页索引
    private static int pageIndex = 1;
    //查询类型
    private int onlineType = 0, orderbyPlate = 1,orderbyRect = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting_done);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after each return to the screen, so old listeners are cleared first.
        // Without this, every restart would add another listener, and one scroll to the end would
        // request several pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // The page number is advanced before the request, so the handler sees pageIndex >
                // 1 and appends. For example, from page 2 this asks for page 3, and an empty or
                // failed reply moves it back to 2.
                pageIndex += 1;
                refreshLayout.setRefreshing(true);
                //获取已设置报警的车辆列表
                AlarmApi.getAlarmedVehicle(AlarmSettingDoneActivity.this, handler, pageIndex, onlineType,orderbyPlate,orderbyRect);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack)) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        VehicleInfo vehicle = adapter.getItem(position);
        // Opens the vehicle's detail screen on tab index 3, whereas a search hit opens tab 0.
        // CLEAR_TOP reuses a VehicleInfoActivity already in the task by closing the activities
        // above it.
        Intent intent = new Intent(AlarmSettingDoneActivity.this, VehicleInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tabIndex", 3);
        intent.putExtra("vehicleId", vehicle.getVehicleId());
        startActivity(intent);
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
        txtTitle.setText(R.string.alarmsetting_done_title);
        // pageIndex is static, so it is shared by every instance of this activity. It and the
        // query settings are reset here so each new screen starts from page 1.
        pageIndex = 1;
        onlineType = 0;
        orderbyPlate = 1;
        orderbyRect = 1;

        //callback 事件
        handler = new VehicleListHandler(getApplicationContext(), this);
        //设置刷新控件的属性
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);
        //数据适配器
        adapter = new AlarmSettingDoneAdapter();
        recyclerView.setHasFixedSize(true);
        //setLayoutManager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //ItemAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //绑定事件监听器
        adapter.setOnRecyclerViewListener(this);
        //recyclerView绑定适配器
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        btnBack.setOnClickListener(this);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action with non-empty text starts a search. Returning false
                // leaves the event unconsumed, so the editor's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(!StringUtils.isNullOrEmpty(v.getText().toString())) {
                        GroupApi.searchVehicleData(AlarmSettingDoneActivity.this, handler, v.getText().toString());
                    }
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the handler replace the list instead of appending to it.
                pageIndex = 1;
                //获取已设置报警的车辆列表
                AlarmApi.getAlarmedVehicle(AlarmSettingDoneActivity.this, handler, pageIndex, onlineType,orderbyPlate,orderbyRect);
            }
        });

        //获取已设置报警的车辆列表
        AlarmApi.getAlarmedVehicle(AlarmSettingDoneActivity.this, handler, pageIndex, onlineType,orderbyPlate,orderbyRect);
        // The spinner is switched on by hand, because setRefreshing(true) does not fire onRefresh;
        // it only shows progress for the request just sent.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 网络请求响应处理
     */
    private class VehicleListHandler extends Handler {
        private Context context = null;
        private AppCompatActivity activity = null;

        public VehicleListHandler(Context context, AppCompatActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler is built in init from onCreate, so it runs on the main looper and can
            // touch adapter and refreshLayout directly.
            switch (msg.what) {
                //车辆列表获取成功
                case HandlerCode.GET_VEHICLE_LIST_SUCCESS:
                    Bundle bundle = (Bundle) msg.obj;
                    if(bundle != null) {
                        // The reply is expected as a Bundle whose "data" entry is a one-element
                        // list holding the vehicle list. Any other shape is ignored, and only the
                        // spinner is stopped.
                        ArrayList dataSet = bundle.getParcelableArrayList("data");
                        if(dataSet != null && dataSet.size() == 1){
                            List<VehicleInfo> vehicles = (List<VehicleInfo>) dataSet.get(0);
                            if(vehicles != null) {
                                if (vehicles.size() > 0) {
                                    // Page 1 replaces the adapter's data; later pages are appended
                                    // to it.
                                    if(pageIndex == 1) {
                                        adapter.bindData(vehicles);
                                    }else {
                                        adapter.addData(vehicles);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page still binds the empty list, so rows from
                                    // an earlier load are cleared.
                                    if(pageIndex == 1) {
                                        adapter.bindData(vehicles);
                                        adapter.notifyDataSetChanged();
                                        MsgHelper.showToast(context, "未获取到车辆列表信息");
                                    }else {
                                        MsgHelper.showToast(context, "未加载到更多的车辆列表信息");
                                        // Stepping back keeps the next scroll asking for the same
                                        // page. If page 4 is empty, pageIndex returns to 3 and the
                                        // next load-more asks for 4 again.
                                        pageIndex--;
                                    }
                                }
                            }
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                //车辆列表获取失败
                case HandlerCode.GET_VEHICLE_LIST_FAIL:
                    // Only load-more pages are rolled back; a failed first page or refresh leaves
                    // pageIndex at 1.
                    if(pageIndex > 1) {
                        pageIndex--;
                    }
                    MsgHelper.showToast(context, "获取车辆列表失败");
                    refreshLayout.setRefreshing(false);
                    break;
                //车辆搜索结果
                case HandlerCode.SEARCH_SUCCESS:
                    List<SearchPojo> vehicleList = (List<SearchPojo>) msg.obj;
                    // The search hits are shown through ViewUtils.showSearchResult, which is
                    // handed this same handler together with the list.
                    ViewUtils.showSearchResult(activity, this, vehicleList);
                    break;
                //跳转到车辆信息
                case HandlerCode.SEARCH_RESULT_ITEM:
                    String vid = (String) msg.obj;
                    Intent intent = new Intent(context, VehicleInfoActivity.class);
                    // context is the application context here, and starting an activity from a
                    // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("vehicleId", vid);
                    intent.putExtra("tabIndex", 0);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
