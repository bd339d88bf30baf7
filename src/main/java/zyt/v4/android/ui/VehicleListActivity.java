/*
 * Lists the vehicles of one group, whose id comes from the "groupid" intent extra, in a paged
 * RecyclerView that reloads on pull-to-refresh and loads the next page when scrolled to the end.
 * Every query goes through GroupApi.GetVehicleByPlateAndGroupID with the current plate filter,
 * page number, online filter and two sort keys. Each reply comes back to VehicleListHandler, which
 * replaces the list for page 1 and appends for later pages. A plate search from the keyboard, a
 * refresh and a confirmed advanced-search dialog all restart at page 1, and the dialog also sets
 * the filter and sort keys used by every later request. Tapping a row opens VehicleInfoActivity
 * for that vehicle on tab 0.
 */
package zyt.v4.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.ui.adapter.VehicleListAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.GroupApi;

/**
 * 车辆列表页
 */
public class VehicleListActivity extends BaseActivity implements View.OnClickListener, VehicleListAdapter.OnRecyclerViewListener {
    //界面控件
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.txt_search)
    private EditText txtSearch;
    @ViewInject(id = R.id.btn_adv_search)
    private Button btnAdvSearch;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.list_car)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;

    //变量
    private VehicleListAdapter adapter;
    /**
     * Static, so every instance of this activity shares it, and init must reset it to 1 on
     * creation. A next-page request increments it, and the handler decrements it again when that
     * page fails or comes back empty, so a later scroll retries the same page.
     */
    private static int pageIndex = 1;
    private LinearLayoutManager layoutManager = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private String groupId = null;
    /**
     * Plate filter reused by next-page requests; a refresh or an advanced search resets it to an
     * empty string.
     */
    private String searchPlate = "";
    private VehicleListHandler handler = null;
    /**
     * Online filter taken from the dialog's status choice: 0 all, 1 online, 2 offline, going by
     * the dialog's button ids.
     */
    private int onlineType = 0;
    /**
     * Sort keys: the key not chosen in the dialog is set to 2 and the chosen key gets the sort
     * direction, so the defaults 2 and 1 match sort 1 applied to the rect key.
     */
    private int orderbyPlate = 2;
    private int orderbyRect = 1;

    //高级搜索
    private int advSearchSort = 1;
    private int advSearchType = 0;
    private int advSearchStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);

        AnnotateHelper.injectViews(this);//加入注释,为了使用注释关联控件

        ZYTApplication.getInstance().addActivity(this);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //滑动加载更多监听
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);

                //分页获取车辆列表
                pageIndex += 1;
                refreshLayout.setRefreshing(true);
                GroupApi.GetVehicleByPlateAndGroupID(VehicleListActivity.this, handler, searchPlate, groupId, pageIndex, onlineType, orderbyPlate, orderbyRect);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {//返回按钮
            finish();
        } else if (v.equals(btnAdvSearch)) {
            showAdvSearchView();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Removes the stored tab index so no value left by an earlier detail screen remains; the
        // tab is passed instead as the extra 0.
        DataHelper.getInstance(this).delDataByKey("tabIndex");

        //获取当前车辆信息
        VehicleInfo vehicleInfo = adapter.getItem(position);
        //跳转页面
        Intent intent = new Intent(this, VehicleInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//FLAG_ACTIVITY_CLEAR_TOP如果某个Activity在当前的Task中，则其上面的Activity都被结束
        intent.putExtra("vehicleId", vehicleInfo.getVehicleId());
        intent.putExtra("tabIndex", 0);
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
        //设置标题
        txtTitle.setText(R.string.carlist_title);

        //获取组ID
        groupId = getIntent().getStringExtra("groupid");

        //初始化变量
        pageIndex = 1;
        // The filter and sort keys return to their defaults every time the screen is created,
        // whatever an earlier instance chose.
        onlineType = 0;
        orderbyPlate = 2;
        orderbyRect = 1;
        // The handler is created here on the UI thread, so replies run on that thread's looper,
        // and it must exist before any request below is sent.
        handler = new VehicleListHandler(this);

        //设置刷新时显示的颜色
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);

        adapter = new VehicleListAdapter(handler, this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置Item增加、移除动画
        adapter.setOnRecyclerViewListener(this);

        // The row adapter is wrapped, and only the wrapper is set on the RecyclerView; data
        // changes still go through the inner adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        //设置监听
        btnBack.setOnClickListener(this);
        btnAdvSearch.setOnClickListener(this);
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //按车牌查询
                    pageIndex = 1;
                    // The typed plate is kept so that later next-page requests use the same
                    // filter.
                    searchPlate = v.getText().toString();
                    GroupApi.GetVehicleByPlateAndGroupID(VehicleListActivity.this, handler, searchPlate, groupId, pageIndex, onlineType, orderbyPlate, orderbyRect);
                }

                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //从第一页重新获取车辆列表
                pageIndex = 1;
                // A refresh drops any plate filter but keeps the online filter and sort keys from
                // the dialog.
                searchPlate = "";
                GroupApi.GetVehicleByPlateAndGroupID(VehicleListActivity.this, handler, "", groupId, pageIndex, onlineType, orderbyPlate, orderbyRect);
            }
        });

        //获取车辆列表
        GroupApi.GetVehicleByPlateAndGroupID(this, handler, "", groupId, pageIndex, onlineType, orderbyPlate, orderbyRect);
        // The spinner is shown after the first request, and the handler hides it on both success
        // and failure.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 显示高级搜索对话框
     */
    private void showAdvSearchView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_advance_search, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        LinearLayout vsAll = (LinearLayout) view.findViewById(R.id.btn_all);
        LinearLayout vsOnline = (LinearLayout) view.findViewById(R.id.btn_online);
        LinearLayout vsOffline = (LinearLayout) view.findViewById(R.id.btn_offline);
        LinearLayout vsDown = (LinearLayout) view.findViewById(R.id.btn_down);
        LinearLayout vsUp = (LinearLayout) view.findViewById(R.id.btn_up);
        LinearLayout voRect = (LinearLayout) view.findViewById(R.id.btn_rect);
        LinearLayout voPlate = (LinearLayout) view.findViewById(R.id.btn_plate);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        // Status is re-read from the applied onlineType each time the dialog opens, while sort and
        // type show the last picks made in the dialog, even if that dialog was cancelled.
        advSearchStatus = setAdvSearchStatus(vsAll, vsOnline, vsOffline, onlineType);
        setAdvSearchSort(vsDown, vsUp, advSearchSort);
        setAdvSearchOther(voRect, voPlate, advSearchType);

        // Each option click re-highlights its group and stores the returned value; nothing reaches
        // the request fields until OK.
        vsAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchStatus = setAdvSearchStatus(vsAll, vsOnline, vsOffline, 0);
            }
        });
        vsOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchStatus = setAdvSearchStatus(vsAll, vsOnline, vsOffline, 1);
            }
        });
        vsOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchStatus = setAdvSearchStatus(vsAll, vsOnline, vsOffline, 2);
            }
        });
        vsDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchSort = setAdvSearchSort(vsDown, vsUp, 1);
            }
        });
        vsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchSort = setAdvSearchSort(vsDown, vsUp, 0);
            }
        });
        voRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchType = setAdvSearchOther(voRect, voPlate, 0);
            }
        });
        voPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advSearchType = setAdvSearchOther(voRect, voPlate, 1);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储数据
                onlineType = advSearchStatus;
                // Example: type 1 (plate) with sort 0 (up) sets orderbyPlate 0 and orderbyRect 2,
                // while type 0 with sort 1 restores the defaults 2 and 1.
                if (advSearchType == 0) {
                    orderbyPlate = 2;
                    orderbyRect = advSearchSort;
                } else {
                    orderbyPlate = advSearchSort;
                    orderbyRect = 2;
                }

                //隐藏框
                dialog.dismiss();

                //根据排序、分组获取数据
                pageIndex = 1;
                // The new ordering applies from page 1 with no plate filter, although the text in
                // the search box is left as it is.
                searchPlate = "";
                GroupApi.GetVehicleByPlateAndGroupID(VehicleListActivity.this, handler, "", groupId, pageIndex, onlineType, orderbyPlate, orderbyRect);
                refreshLayout.setRefreshing(true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 设置高级搜索状态
     */
    private int setAdvSearchStatus(LinearLayout vsAll, LinearLayout vsOnline, LinearLayout vsOffline, int advState) {
        // Highlights exactly one of the three status options and returns the value it applied; any
        // value outside 0-2 shows and returns 0, meaning all.
        if (advState == 0) {
            vsAll.setBackgroundResource(R.drawable.textview_button_selected);
            vsOnline.setBackgroundResource(R.drawable.textview_button_unselected);
            vsOffline.setBackgroundResource(R.drawable.textview_button_unselected);
        } else if (advState == 1) {
            vsAll.setBackgroundResource(R.drawable.textview_button_unselected);
            vsOnline.setBackgroundResource(R.drawable.textview_button_selected);
            vsOffline.setBackgroundResource(R.drawable.textview_button_unselected);
        } else if (advState == 2) {
            vsAll.setBackgroundResource(R.drawable.textview_button_unselected);
            vsOnline.setBackgroundResource(R.drawable.textview_button_unselected);
            vsOffline.setBackgroundResource(R.drawable.textview_button_selected);
        } else {
            vsAll.setBackgroundResource(R.drawable.textview_button_selected);
            vsOnline.setBackgroundResource(R.drawable.textview_button_unselected);
            vsOffline.setBackgroundResource(R.drawable.textview_button_unselected);
            advState = 0;
        }

        return advState;
    }

    /**
     * 设置高级搜索排序
     */
    private int setAdvSearchSort(LinearLayout vsDown, LinearLayout vsUp, int advSort) {
        // Any value other than 0 (up) or 1 (down) is shown and returned as 1.
        if (advSort == 0) {
            vsDown.setBackgroundResource(R.drawable.textview_button_unselected);
            vsUp.setBackgroundResource(R.drawable.textview_button_selected);
        } else if (advSort == 1) {
            vsDown.setBackgroundResource(R.drawable.textview_button_selected);
            vsUp.setBackgroundResource(R.drawable.textview_button_unselected);
        } else {
            vsDown.setBackgroundResource(R.drawable.textview_button_selected);
            vsUp.setBackgroundResource(R.drawable.textview_button_unselected);
            advSort = 1;
        }

        return advSort;
    }

    /**
     * 设置高级搜索排序方式
     */
    private int setAdvSearchOther(LinearLayout voRect, LinearLayout voPlate, int advType) {
        // Any value other than 0 (rect) or 1 (plate) is shown and returned as 0.
        if (advType == 0) {
            voRect.setBackgroundResource(R.drawable.textview_button_selected);
            voPlate.setBackgroundResource(R.drawable.textview_button_unselected);
        } else if (advType == 1) {
            voRect.setBackgroundResource(R.drawable.textview_button_unselected);
            voPlate.setBackgroundResource(R.drawable.textview_button_selected);
        } else {
            voRect.setBackgroundResource(R.drawable.textview_button_selected);
            voPlate.setBackgroundResource(R.drawable.textview_button_unselected);
            advType = 0;
        }

        return advType;
    }

    /**
     * 创建车辆列表消息处理器
     */
    private class VehicleListHandler extends Handler {
        /**
         * Used only for toasts; as an inner class, the handler also reaches the activity's
         * adapter, refresh layout and pageIndex directly.
         */
        private Context context = null;

        public VehicleListHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply's bundle must hold a "data" list with exactly one element, which is
                // itself the vehicle list; any other shape is ignored apart from stopping the
                // spinner.
                case HandlerCode.GET_VEHICLE_LIST_SUCCESS://获取车辆列表成功
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        ArrayList arrayList = bundle.getParcelableArrayList("data");
                        if (arrayList != null && arrayList.size() == 1) {
                            List<VehicleInfo> vehicleInfoList = (List<VehicleInfo>) arrayList.get(0);
                            if (vehicleInfoList != null) {
                                if (vehicleInfoList.size() > 0) {
                                    // Page 1 replaces the rows and later pages append; pageIndex
                                    // is read when the reply is handled, not when the request was
                                    // sent.
                                    if (pageIndex == 1) {
                                        adapter.bindData(vehicleInfoList);
                                    } else {
                                        adapter.addData(vehicleInfoList);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page still binds the empty list so that
                                    // earlier rows disappear; an empty later page keeps the rows
                                    // and steps pageIndex back so the next scroll asks for that
                                    // page again.
                                    if (pageIndex == 1) {
                                        adapter.bindData(vehicleInfoList);
                                        adapter.notifyDataSetChanged();
                                        MsgHelper.showToast(context, "未获取到车辆列表信息");
                                    } else {
                                        MsgHelper.showToast(context, "未加载到更多的车辆列表信息");
                                        pageIndex -= 1;
                                    }
                                }
                            }
                        }
                    }
                    // Reached for every success reply, including empty or malformed ones.
                    refreshLayout.setRefreshing(false);
                    break;
                case HandlerCode.GET_VEHICLE_LIST_FAIL://获取车辆列表失败
                    MsgHelper.showToast(context, "获取车辆列表失败");
                    // Only pages after the first are rolled back, so this never takes pageIndex
                    // below 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    }
}
