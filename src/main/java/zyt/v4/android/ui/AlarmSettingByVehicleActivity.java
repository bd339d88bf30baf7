/*
 * Shows a paged, pull-to-refresh list of one group's vehicles for alarm settings, with the same
 * vehicle search box as the group screen. The group id arrives as the "groupid" extra and is
 * passed, with fixed filter and sort values, to every AlarmApi.getAlarmVehicleByGroupId call.
 * Replies reach the inner VehicleListHandler as Messages. A success carries a Bundle whose "data"
 * list wraps the page of VehicleInfo; page 1 replaces the rows and later pages are appended. The
 * static pageIndex is raised by the endless-scroll listener and lowered again when a later page is
 * empty or fails.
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
import zyt.v4.android.ui.adapter.AlarmSettingVehicleListAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.GroupApi;

/**
 * 报警设置-车辆页面
 */
public class AlarmSettingByVehicleActivity extends BaseActivity implements View.OnClickListener, AlarmSettingVehicleListAdapter.OnRecyclerViewListener {

    /**
     * Injected views are filled by AnnotateHelper.injectViews in onCreate and stay null until
     * then, so init must run after it.
     */
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.txt_search)
    private EditText txtSearch;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout = null;
    @ViewInject(id = R.id.list_car)
    private RecyclerView recyclerView = null;

    /**
     * Static, so it outlives each instance; init resets it to 1 because a previous visit may have
     * left it at a higher page.
     */
    private static int pageIndex = 1;
    private VehicleListHandler handler = null;
    private AlarmSettingVehicleListAdapter adapter = null;

    private LinearLayoutManager layoutManager = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private String groupId = null;
    /**
     * Filter and sort arguments are sent unchanged with every vehicle request; init resets them to
     * these same values.
     */
    private int onlineType = 0;
    private int orderbyPlate = 1;
    private int orderbyRect = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting_vehicle);

        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears first because onStart runs on every return to the screen; otherwise listeners
        // would pile up and one scroll would request several pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View currentPage) {
                super.onLoadNextPage(currentPage);
                // Raised before the request and lowered by the handler on an empty or failed page,
                // e.g. 2 becomes 3, and a failure returns it to 2.
                pageIndex += 1;
                refreshLayout.setRefreshing(true);
                // Uses the same groupId and arguments as the first load, so appended pages
                // continue the same list.
                AlarmApi.getAlarmVehicleByGroupId(AlarmSettingByVehicleActivity.this, handler, groupId, pageIndex, onlineType, orderbyPlate, orderbyRect,0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The adapter row at this position supplies the vehicle id for the details screen.
        VehicleInfo vi = adapter.getItem(position);
        Intent intent = new Intent(this, VehicleInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens the vehicle details on tab 3, while a search hit in the handler opens tab 0.
        intent.putExtra("tabIndex", 3);
        intent.putExtra("vehicleId", vi.getVehicleId());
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

    private void init() {
        txtTitle.setText(R.string.alarmsetting_car_title);
        // getStringExtra returns null when the extra is absent, and the value is passed to
        // AlarmApi as it is.
        groupId = getIntent().getStringExtra("groupid");
        // Reset here because these fields keep values from any earlier instance or scroll.
        pageIndex = 1;
        onlineType = 0;
        orderbyPlate = 1;
        orderbyRect = 1;
        // The handler keeps the application context for toasts and for starting activities, and
        // keeps this activity for showing search results.
        handler = new VehicleListHandler(getApplicationContext(), this);
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);
        //初始化列表
        adapter = new AlarmSettingVehicleListAdapter();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnRecyclerViewListener(this);
        // The RecyclerView holds the header/footer wrapper, while bindData, addData and
        // notifyDataSetChanged go to the inner adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //初始化事件
        btnBack.setOnClickListener(this);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only on the keyboard's search action with non-empty text; returning
                // false lets default handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isNullOrEmpty(v.getText().toString())) {
                    GroupApi.searchVehicleData(AlarmSettingByVehicleActivity.this, handler, v.getText().toString());
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the handler replace the rows instead of appending to them.
                pageIndex = 1;
                AlarmApi.getAlarmVehicleByGroupId(AlarmSettingByVehicleActivity.this, handler, groupId, pageIndex, onlineType, orderbyPlate, orderbyRect, 0);
            }
        });
        // First load of page 1; the handler stops the spinner on both success and failure.
        AlarmApi.getAlarmVehicleByGroupId(this, handler, groupId, pageIndex, onlineType, orderbyPlate, orderbyRect,0);
        refreshLayout.setRefreshing(true);
    }

    private class VehicleListHandler extends Handler {
        private Context context = null;
        private AppCompatActivity activity = null;

        public VehicleListHandler(Context context, AppCompatActivity activity){
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.GET_VEHICLE_LIST_SUCCESS:
                    // A success carries a Bundle rather than the list itself.
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        ArrayList arrayList = bundle.getParcelableArrayList("data");
                        // Only a "data" list with exactly one element is used, and that element is
                        // the page's List<VehicleInfo>; any other shape changes nothing, but the
                        // spinner is still stopped.
                        if (arrayList != null && arrayList.size() == 1) {
                            @SuppressWarnings("unchecked")
                            List<VehicleInfo> result = (List<VehicleInfo>) arrayList.get(0);
                            if (result != null) {
                                if (result.size() > 0) {
                                    if (pageIndex == 1) {
                                        adapter.bindData(result);
                                    } else {
                                        adapter.addData(result);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page is still bound so that stale rows are
                                    // cleared before the toast.
                                    if (pageIndex == 1) {
                                        adapter.bindData(result);
                                        adapter.notifyDataSetChanged();
                                        MsgHelper.showToast(context, "未获取到车辆列表信息");
                                    } else {
                                        MsgHelper.showToast(context, "未加载到更多的车辆列表信息");
                                        // Undoes the scroll listener's increment so the next
                                        // scroll asks for this page again.
                                        pageIndex--;
                                    }
                                }
                            }
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.GET_VEHICLE_LIST_FAIL:
                    // Only later pages roll back, so pageIndex never drops below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    MsgHelper.showToast(context, "获取车辆列表失败");
                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.SEARCH_RESULT_ITEM:
                    String vid = (String) msg.obj;
                    Intent intent = new Intent(context, VehicleInfoActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("vehicleId", vid);
                    intent.putExtra("tabIndex", 0);
                    context.startActivity(intent);
                    break;
                case HandlerCode.SEARCH_SUCCESS:
                    @SuppressWarnings("unchecked")
                    List<SearchPojo> vehiclelist = (List<SearchPojo>) msg.obj;
                    // The search results from searchVehicleData are shown through ViewUtils, which
                    // receives this activity and this handler.
                    ViewUtils.showSearchResult(activity, this, vehiclelist);
                    break;
            }
        }

    }
}
