/*
 * Paged list of monitoring groups with pull-to-refresh, endless scrolling and a vehicle search
 * box. init builds the RecyclerView with a header/footer wrapper around MyGroupAdapter and
 * requests page 1. Pull-to-refresh requests page 1 again, and the scroll listener added in onStart
 * raises pageIndex and requests the next page. MyGroupHandler gets every reply: it replaces the
 * rows for page 1, appends rows for later pages, and steps pageIndex back when a later page is
 * empty or fails. Tapping a group opens VehicleListActivity, and a search that yields one vehicle
 * opens VehicleInfoActivity on tab 0.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.GroupInfo;
import zyt.v4.android.ui.adapter.MyGroupAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.GroupApi;
import zyt.v4.android.view.RecycleViewDivider;

/**
 * 监控分组列表 Activity
 */
public class VehicleGroupActivity extends BaseActivity implements View.OnClickListener, MyGroupAdapter.OnRecyclerViewListener {

    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack = null;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle = null;
    @ViewInject(id = R.id.txt_search)
    private EditText txtSearch = null;
    @ViewInject(id = R.id.list_group)
    private RecyclerView recyclerView = null;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout = null;

    /**
     * Holds the rows; the RecyclerView itself gets the header/footer wrapper built around it in
     * init.
     */
    private MyGroupAdapter groupAdapter;
    private MyGroupHandler groupHandler = null;
    /**
     * Static, so every instance of this screen shares it; init and refresh set it to 1. The
     * handler reads it to choose between replacing and appending. Example: with page 3 shown,
     * scrolling sets it to 4; an empty reply sets it back to 3.
     */
    private static int pageIndex = 1;
    private LinearLayoutManager layoutManager = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_vehicle_group);
        //注解框架实体化
        AnnotateHelper.injectViews(this);
        //加入退出队列
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBack)) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes groupAdapter, and the group's id is passed under "groupid".
        GroupInfo groupInfo = groupAdapter.getItem(position);
        Intent intent = new Intent(this, VehicleListActivity.class);
        // CLEAR_TOP closes any screens above an existing VehicleListActivity in the back stack
        // instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupid", groupInfo.getGroupId());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clearing first stops each return to onStart from adding another listener that would also
        // load pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // The page number is raised before the request; the handler lowers it again on an
                // empty or failed reply.
                pageIndex++;
                refreshLayout.setRefreshing(true);
                GroupApi.getGroupListData(VehicleGroupActivity.this, groupHandler, pageIndex);
            }
        });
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
     * 初始化相关数据信息
     */
    private void init() {
        txtTitle.setText(R.string.monitor_group_title);

        // The handler gets the application context for toasts and for starting activities, and
        // this activity for showing search results.
        groupHandler = new MyGroupHandler(this.getApplicationContext(), this);

        // The layout returned by ColorUtils replaces the field.
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        groupAdapter = new MyGroupAdapter();
        groupAdapter.setOnRecyclerViewListener(this);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(groupAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        btnBack.setOnClickListener(this);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // A search runs only for the IME search action with non-empty text; returning
                // false leaves the event unconsumed.
                if (i == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isNullOrEmpty(textView.getText().toString())) {
                    GroupApi.searchVehicleData(VehicleGroupActivity.this, groupHandler, textView.getText().toString());
                }

                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the handler replace the list rather than append to it.
                pageIndex = 1;
                GroupApi.getGroupListData(VehicleGroupActivity.this, groupHandler, pageIndex);
            }
        });

        // Reset here because the static value may still hold the page reached on an earlier visit.
        pageIndex = 1;
        GroupApi.getGroupListData(this, groupHandler, pageIndex);
        refreshLayout.setRefreshing(true);
    }

    /**
     * 获取分组列表Handler
     */
    private class MyGroupHandler extends Handler {

        private Context context = null;
        private AppCompatActivity activity = null;

        public MyGroupHandler(Context context, AppCompatActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.GET_GROUP_INFO_SUCCESS://获取分组列表成功
                    // An unchecked cast of the reply. A null list changes neither the rows nor
                    // pageIndex, but the refresh indicator is still stopped below.
                    List<GroupInfo> groupInfoList = (List<GroupInfo>) msg.obj;
                    if (groupInfoList != null) {
                        if (groupInfoList.size() > 0) {
                            if (pageIndex == 1) {
                                groupAdapter.bindData(groupInfoList);
                            } else {
                                groupAdapter.addData(groupInfoList);
                            }
                            groupAdapter.notifyDataSetChanged();
                        } else {
                            if (pageIndex == 1) {
                                // Binding the empty first page clears rows left from an earlier
                                // load.
                                groupAdapter.bindData(groupInfoList);
                                groupAdapter.notifyDataSetChanged();
                                MsgHelper.showToast(context, "未获取到分组列表信息");
                            } else {
                                MsgHelper.showToast(context, "未加载到更多的分组列表信息");
                                // Undoing the increment makes the next scroll ask for the same
                                // page again.
                                pageIndex--;
                            }
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.SEARCH_SUCCESS://查询到车辆
                    List datas = (List) msg.obj;
                    // This handler is passed in as the target for follow-up messages from the
                    // result view.
                    ViewUtils.showSearchResult(activity, this, datas);
                    break;
                case HandlerCode.SEARCH_RESULT_ITEM://获取到一辆车
                    String vehicleId = (String) msg.obj;
                    Intent intent = new Intent(context, VehicleInfoActivity.class);
                    // NEW_TASK is required because context is the application context, not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("vehicleId", vehicleId);
                    // Tab 0 is the detail tab; VehicleInfoActivity reads this extra in onStart.
                    intent.putExtra("tabIndex", 0);
                    context.startActivity(intent);
                    break;
                case HandlerCode.GET_GROUP_INFO_FAIL://获取分组列表失败
                    MsgHelper.showToast(context, "获取分组列表失败");
                    // The page is stepped back only above 1, so a failed first load keeps it at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    }
}
