/*
 * Shows a paged, pull-to-refresh list of groups for alarm settings, plus a vehicle search box.
 * GroupApi requests are answered as Messages to the inner MyGroupHandler. When page 1 arrives it
 * replaces the adapter's rows, and later pages are appended. The static pageIndex is shared by the
 * initial load, the refresh listener, the endless-scroll listener and the handler: it is raised
 * before a next-page request and lowered again when that page comes back empty or fails. Tapping a
 * group opens AlarmSettingByVehicleActivity for that group, and a search hit opens
 * VehicleInfoActivity.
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
import zyt.v4.android.pojo.SearchPojo;
import zyt.v4.android.ui.adapter.MyGroupAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.GroupApi;
import zyt.v4.android.view.RecycleViewDivider;

/**
 * 报警设置-分组页面
 */
public class AlarmSettingByGroupActivity extends BaseActivity implements View.OnClickListener, MyGroupAdapter.OnRecyclerViewListener {

    /**
     * Injected views are filled by AnnotateHelper.injectViews in onCreate, so they are null until
     * then and init must not run earlier.
     */
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.btn_list)
    private ImageButton btnList;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.txt_search)
    private EditText txtSearch;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout = null;
    @ViewInject(id = R.id.list_group)
    private RecyclerView recyclerView = null;

    private MyGroupHandler groupHandler = null;
    /**
     * Static, so one page counter serves every instance of this activity; 1 means the next success
     * replaces the list, a higher value means it appends.
     */
    private static int pageIndex = 1;
    private MyGroupAdapter groupAdapter = null;
    private LinearLayoutManager layoutManager = null;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting_group);
        // Runs after setContentView so the ids resolve in the inflated layout, and before init,
        // which uses every injected view.
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnList)) {
            Intent i = new Intent(this, AlarmSettingDoneActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities
            // above it are closed rather than another copy being stacked on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(i);
        }
    }

    @Override
    public void onItemClick(int position) {
        GroupInfo groupInfo = groupAdapter.getItem(position);
        Intent intent = new Intent(this, AlarmSettingByVehicleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // AlarmSettingByVehicleActivity reads this "groupid" extra in its init to choose which
        // group's vehicles to load.
        intent.putExtra("groupid", groupInfo.getGroupId());
        this.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears first because onStart runs on every return to the screen; without it each return
        // would add another listener, and one scroll would request several pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View currentPage) {
                super.onLoadNextPage(currentPage);
                // Raised before the request; the handler lowers it again if the page is empty or
                // fails, e.g. 3 becomes 4, and an empty reply returns it to 3.
                pageIndex += 1;
                refreshLayout.setRefreshing(true);
                GroupApi.getGroupListData(AlarmSettingByGroupActivity.this, groupHandler, pageIndex);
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

    private void init() {
        txtTitle.setText(R.string.alarmsetting_group_title);
        // The handler keeps the application context for toasts and for starting activities, and
        // keeps this activity for showing search results.
        groupHandler = new MyGroupHandler(getApplicationContext(), this);
        // The returned layout is stored back into the field, so later calls use the object
        // ColorUtils gives back.
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, R.drawable.divider_mileage));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new MyGroupAdapter();
        groupAdapter.setOnRecyclerViewListener(this);
        // The RecyclerView holds the header/footer wrapper from the same library as the endless
        // scroll listener, while data changes go to groupAdapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(groupAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        btnBack.setOnClickListener(this);
        btnList.setOnClickListener(this);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only on the keyboard's search action with non-empty text; returning
                // false leaves the event unconsumed so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isNullOrEmpty(v.getText().toString())) {
                    GroupApi.searchVehicleData(AlarmSettingByGroupActivity.this, groupHandler, v.getText().toString());
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the handler replace the list rather than append to it.
                pageIndex = 1;
                GroupApi.getGroupListData(AlarmSettingByGroupActivity.this, groupHandler, pageIndex);
            }
        });
        // Initial load of page 1; the handler turns the spinner off on both success and failure.
        pageIndex = 1;
        GroupApi.getGroupListData(this, groupHandler, pageIndex);
        refreshLayout.setRefreshing(true);
    }

    private class MyGroupHandler extends Handler {
        private Context context = null;
        private AppCompatActivity activity = null;

        @SuppressWarnings("unused")
        public MyGroupHandler(Context context, AppCompatActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.GET_GROUP_INFO_SUCCESS:
                    List<GroupInfo> result = (List<GroupInfo>) msg.obj;
                    // A null list leaves the rows untouched, but the spinner below is still
                    // stopped.
                    if (result != null) {
                        if (result.size() > 0) {
                            if (pageIndex == 1) {
                                groupAdapter.bindData(result);
                            } else {
                                groupAdapter.addData(result);
                            }
                            groupAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page is still bound so that old rows are cleared
                            // before the toast.
                            if (pageIndex == 1) {
                                groupAdapter.bindData(result);
                                groupAdapter.notifyDataSetChanged();
                                MsgHelper.showToast(context, "未获取到分组列表信息");
                            } else {
                                MsgHelper.showToast(context, "未加载到更多的分组列表信息");
                                // Undoes the increment made by the scroll listener, so the next
                                // scroll asks for this same page again.
                                pageIndex--;
                            }
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.GET_GROUP_INFO_FAIL:
                    // Only later pages roll back; a failed first load or refresh keeps pageIndex
                    // at 1, never 0.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    MsgHelper.showToast(context, "获取分组列表失败");
                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.SEARCH_RESULT_ITEM:
                    String vid = (String) msg.obj;
                    Intent intent = new Intent(context, VehicleInfoActivity.class);
                    // NEW_TASK is needed because context is the application context, not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("vehicleId", vid);
                    intent.putExtra("tabIndex", 0);
                    context.startActivity(intent);
                    break;
                // The vehicle list from searchVehicleData is shown through ViewUtils, which is
                // given both the activity and this handler.
                case HandlerCode.SEARCH_SUCCESS:
                    List<SearchPojo> vehiclelist = (List<SearchPojo>) msg.obj;
                    ViewUtils.showSearchResult(activity, this, vehiclelist);
                    break;
            }
        }
    }
}
