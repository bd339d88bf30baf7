/*
 * Lists the user's followed vehicles in a RecyclerView with pull-to-refresh, keyboard search and a
 * clear-all action. init wires the buttons, adapter, search box and refresh listener, then
 * requests the full list. Every FavApi call here, and the adapter that is given the same handler,
 * replies to FavListHandler. Its success branch rebinds the adapter and stops the spinner;
 * clear-all and remove-from-favourites replies trigger a full reload. The map button only finishes
 * this screen, returning to whatever activity lies below it.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.ui.adapter.MyFavListAdapter;
import zyt.v4.android.utils.ColorUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.FavApi;

/**
 * 类名称：MyFavsListActivity
 * 备注：我的关注列表
 */
public class MyFavsListActivity extends BaseActivity implements View.OnClickListener, MyFavListAdapter.OnRecyclerViewListener {
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.btn_map)
    private ImageButton btnMap;
    @ViewInject(id = R.id.btn_clear_all)
    private LinearLayout btnClearAll;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.txt_search)
    private EditText txtSearch;

    @ViewInject(id = R.id.swipe_refresh_widget)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(id = R.id.list_car)
    private RecyclerView recyclerView;
    /**
     * Built with favHandler, so actions inside the list can post messages such as
     * REMOVE_VEHICLE_FROM_FAV to the same handler.
     */
    private MyFavListAdapter adapter;
    // Handler
    private FavListHandler favHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favs_list);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);

        //初始化
        init();
    }

    @Override
    public void onClick(View v) {
        // Back and map both just finish, since this screen is opened on top of the map screen with
        // CLEAR_TOP.
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnMap)) {
            finish();
        } else if (v.equals(btnClearAll)) {
            // Only the positive button calls FavApi.clearAllFavs. The progress dialog shown there
            // stays up until the reload triggered by CLEARALL_FAVS succeeds and its branch
            // dismisses it.
            new MaterialDialog.Builder(this)
                    .content(R.string.msg_clear_all_favs)
                    .positiveText(R.string.btn_enter)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            DialogUtils.showProgressDialog(MyFavsListActivity.this);
                            FavApi.clearAllFavs(MyFavsListActivity.this, favHandler);
                        }
                    })
                    .negativeText(R.string.btn_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tab index 0 here, while the map popup buttons use 1 to 3.
        VehicleInfo vo = adapter.getItem(position);

        Intent vI = new Intent(MyFavsListActivity.this, VehicleInfoActivity.class);
        vI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        vI.putExtra("vehicleId", vo.getVehicleId());
        vI.putExtra("tabIndex", 0);
        startActivity(vI);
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
     * 初始化数据
     */
    private void init() {
        txtTitle.setText(R.string.myfavs_title);
        this.favHandler = new FavListHandler(this);

        btnBack.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);

        // The returned layout replaces the field, so later calls act on whatever
        // setRefreshLayoutColor returns.
        refreshLayout = ColorUtils.setRefreshLayoutColor(refreshLayout);

        // list view
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyFavListAdapter(this, this.favHandler);
        adapter.setOnRecyclerViewListener(this);
        recyclerView.setAdapter(adapter);

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action acts. For text "abc" it calls
                // searchVehicleByFavs with "abc"; for blank text it reloads every followed
                // vehicle. Returning false leaves the editor's default handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // 发送查询请求
                    if (!StringUtils.isNullOrEmpty(view.getText().toString())) {
                        FavApi.searchVehicleByFavs(MyFavsListActivity.this, favHandler, view.getText().toString());
                    } else {
                        FavApi.getAllFavsVehicles(MyFavsListActivity.this, favHandler);
                    }
                    refreshLayout.setRefreshing(true);
                }

                return false;
            }
        });

        // A swipe shows the spinner itself; the handler's success or failure branch stops it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FavApi.getAllFavsVehicles(MyFavsListActivity.this, favHandler);
            }
        });

        // The initial load is not swipe-triggered, so the spinner is switched on by hand.
        FavApi.getAllFavsVehicles(this, favHandler);
        refreshLayout.setRefreshing(true);
    }

    /**
     * 当前界面Handler处理类
     */
    private class FavListHandler extends Handler {
        private Context context = null;

        public FavListHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Same one-element bundle shape as on the map screen. If the shape differs or the
                // list is null, the adapter keeps its old rows, but the dialog and spinner are
                // still cleared.
                case HandlerCode.GET_ALL_FAVSDATAS_SUCCESS:
                    Bundle bundle = (Bundle) msg.obj;

                    if (bundle != null) {
                        ArrayList<Parcelable> dataObj = bundle.getParcelableArrayList("data");
                        if (dataObj != null && dataObj.size() == 1) {
                            List<VehicleInfo> dataList = (List<VehicleInfo>) dataObj.get(0);

                            if (dataList != null) {
                                // The new list is bound and announced, then the adapter is set on
                                // the RecyclerView again.
                                adapter.bindData(dataList);
                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }

                    DialogUtils.dismissProgressDialog();

                    refreshLayout.setRefreshing(false);
                    break;
                // On failure only the spinner stops; the rows already shown stay as they were.
                case HandlerCode.FAVSDATA_FAIL:
                    refreshLayout.setRefreshing(false);
                    break;
                // Clear-all and single removal both reload the whole list through this handler, so
                // the result lands in the success branch above.
                case HandlerCode.CLEARALL_FAVS:
                    FavApi.getAllFavsVehicles(context, this);
                    refreshLayout.setRefreshing(true);
                    break;
                case HandlerCode.REMOVE_VEHICLE_FROM_FAV:
                    FavApi.getAllFavsVehicles(context, this);
                    refreshLayout.setRefreshing(true);
                    break;
            }
        }
    }
}
