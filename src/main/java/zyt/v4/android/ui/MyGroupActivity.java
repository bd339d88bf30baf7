/*
 * Shows a paged list of vehicle groups, an online/offline summary ring and a vehicle search box.
 * init wires the views and sends two GroupApi requests: fleet status, and page 1 of the group
 * list. Scrolling to the end and swipe-to-refresh send further list requests. Every result comes
 * back as a Message to MyGroupHandler, which updates the adapter, the counters and the refresh
 * spinner on the main thread. The static pageIndex links requesters and handler: callers set it
 * before requesting, and the handler reads it to choose replace or append and rolls it back when a
 * later page is empty or fails.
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

import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.GroupInfo;
import zyt.v4.android.pojo.VehicleTotalStatus;
import zyt.v4.android.ui.adapter.MyGroupAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.GroupApi;
import zyt.v4.android.view.CircleProgressView;
import zyt.v4.android.view.RecycleViewDivider;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener, MyGroupAdapter.OnRecyclerViewListener {

    @ViewInject(id = R.id.btn_back) private ImageButton btnBack;
    @ViewInject(id = R.id.txt_title) private TextView txtTitle;

    @ViewInject(id = R.id.apsv) private CircleProgressView circleProgressView;
    @ViewInject(id = R.id.txt_online) private TextView txtOnline;
    @ViewInject(id = R.id.txt_offline) private TextView txtOffline;

    @ViewInject(id = R.id.txt_search) private EditText txtSearch;

    @ViewInject(id = R.id.swipe_refresh_widget) private SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.list_group) private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager = null;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private MyGroupAdapter groupAdapter = null;
    /**
     * One-based number of the last list page requested. It is static, so every instance of this
     * activity shares it and it outlives them; init resets it to 1 for that reason.
     */
    private static int pageIndex = 1;

    /**
     * Built in init and passed to every GroupApi call, so all replies land in handleMessage.
     */
    private MyGroupHandler groupHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        AnnotateHelper.injectViews(this);

        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //    滚动到底部时加载下一页
        recyclerView.clearOnScrollListeners();
        // onStart runs again whenever the activity returns to the foreground, so the old listeners
        // are cleared just before this one is added; otherwise each return would stack another
        // loader and fire duplicate page requests.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                // The index is advanced before the request is sent. If that page fails or comes
                // back empty, the handler steps it back; for example 3 becomes 4, then returns to
                // 3, so the next scroll asks for page 4 again.
                pageIndex += 1;
                refreshLayout.setRefreshing(true);

                GroupApi.getGroupListData(MyGroupActivity.this, groupHandler, pageIndex);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only btnBack is registered with this listener, so this is the only branch.
        if (v.equals(btnBack)) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        GroupInfo item = groupAdapter.getItem(position);

        Intent intent = new Intent(MyGroupActivity.this, VehicleListActivity.class);
        // CLEAR_TOP brings an existing VehicleListActivity in the task to the front and closes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("groupid", item.getGroupId());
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


    private void init() {
        txtTitle.setText(R.string.group_title);

        pageIndex = 1;

        // The application context is used for toasts and for starting activities. The activity
        // itself is kept for the search result view.
        groupHandler = new MyGroupHandler(getApplicationContext(), this);

        circleProgressView.setMainText("0");
        circleProgressView.setProgress(0);

        // The helper returns the layout, and the field is reassigned to that return value.
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);

        groupAdapter = new MyGroupAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(MyGroupActivity.this,
                LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));

        layoutManager = new LinearLayoutManager(MyGroupActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        groupAdapter.setOnRecyclerViewListener(this);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(groupAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        btnBack.setOnClickListener(this);

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                // Only the IME search action is handled; blank text sends no request. Returning
                // false leaves the event unconsumed, so the editor still does its default
                // handling.
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (!StringUtils.isNullOrEmpty(textView.getText().toString())) {
                            GroupApi.searchVehicleData(MyGroupActivity.this, groupHandler, textView.getText().toString());
                        }
                        break;
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the handler replace the list with the new first page
                // instead of appending to it.
                pageIndex = 1;
                GroupApi.getGroupListData(MyGroupActivity.this, groupHandler, pageIndex);
            }
        });


        // Both requests run independently and may answer in either order. Each has its own message
        // code, so the order does not matter.
        GroupApi.getVehicleStatus(this, groupHandler);

        GroupApi.getGroupListData(this, groupHandler, pageIndex);
        // The spinner stays on until the handler gets GET_GROUP_INFO_SUCCESS or
        // GET_GROUP_INFO_FAIL.
        refreshLayout.setRefreshing(true);
    }


    /**
     * This is an inner class, not static, so it reaches the outer views, the adapter and the
     * static pageIndex directly.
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
                case HandlerCode.SEARCH_SUCCESS:   //  搜索车辆结果
                    List vehicleInfos = (List) msg.obj;
                    // This handler is passed along with the activity and the raw result list.
                    ViewUtils.showSearchResult(activity, this, vehicleInfos);
                    break;

                case HandlerCode.GET_GROUP_INFO_SUCCESS:     //  分组列表获取成功

                    List<GroupInfo> groupInfos = (List<GroupInfo>) msg.obj;

                    // A null list leaves the adapter untouched, but the spinner below is still
                    // cleared.
                    if (groupInfos != null) {
                        if (groupInfos.size() > 0) {
                            // A non-empty page 1 replaces the data; any later page is appended.
                            // For example, pages 1 then 2 of ten groups each give twenty rows.
                            if (pageIndex == 1) {
                                groupAdapter.bindData(groupInfos);
                            } else {
                                groupAdapter.addData(groupInfos);
                            }

                            groupAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the list. An empty later page keeps the
                            // rows already shown and undoes the increment from onLoadNextPage.
                            if (pageIndex == 1) {
                                groupAdapter.bindData(groupInfos);
                                groupAdapter.notifyDataSetChanged();
                                MsgHelper.showToast(context, "未获取到分组列表信息");
                            } else {
                                MsgHelper.showToast(context, "未加载到更多的分组列表信息");
                                pageIndex -= 1;
                            }
                        }
                    }

                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.GET_GROUP_INFO_FAIL:     //  分组列表获取失败
                    MsgHelper.showToast(context, "获取分组列表信息失败");
                    // Only pages after the first are rolled back, so pageIndex never drops below
                    // 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    refreshLayout.setRefreshing(false);
                    break;

                case HandlerCode.SEARCH_RESULT_ITEM:    //  打开车辆详情
                    String vid = (String) msg.obj;

                    Intent recallIntent = new Intent(context, VehicleInfoActivity.class);
                    // NEW_TASK is needed because context is the application context, not an
                    // activity.
                    recallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    recallIntent.putExtra("vehicleId", vid);
                    recallIntent.putExtra("tabIndex", 0);
                    context.startActivity(recallIntent);
                    break;
                case HandlerCode.GET_VEHICLE_STATUS_SUCCESS:     //  车辆总体在线状态
                    // A wrong type or a null status in msg.obj throws inside this block; the
                    // exception is only printed, and the counters keep their previous values.
                    try {
                        VehicleTotalStatus vehicleTotalStatus = (VehicleTotalStatus) msg.obj;

                        txtOnline.setText((new StringBuilder("在线 ").append(vehicleTotalStatus.getOnline()).toString()));
                        txtOffline.setText((new StringBuilder("离线 ").append(vehicleTotalStatus.getOffline()).toString()));

                        circleProgressView.setMainText(String.valueOf(vehicleTotalStatus.getTotal()));
                        // onlineLv goes through StringUtils.toIntValue before it becomes the
                        // ring's progress value.
                        circleProgressView.setProgress(StringUtils.toIntValue(vehicleTotalStatus.getOnlineLv()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
