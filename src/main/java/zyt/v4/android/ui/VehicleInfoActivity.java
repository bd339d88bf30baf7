/*
 * Vehicle detail screen with four bottom tabs (detail, track, replay, settings), each paired with
 * a ViewPager page from VehicleInfoViewPagerAdapter. The cached "vehicleBaseInfo" and
 * "vehicleTrackData" entries are cleared on create and on destroy. The selected tab is chosen in
 * onStart from the intent, then possibly replaced in onResume by the value saved in onPause. The
 * tab listener keeps the title, the More button and tabIndex in step. The More popup can reload
 * vehicle data into VehicleDetailFragment's handler and, if roles allow, open
 * UpdateVehicleActivity.
 */
package zyt.v4.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.RolesHelper;
import zyt.v4.android.ui.adapter.VehicleInfoViewPagerAdapter;
import zyt.v4.android.ui.fragment.VehicleDetailFragment;
import zyt.v4.android.utils.BitmapUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.v4.api.VehicleApi;

/**
 * 车辆详情页面
 */
public class VehicleInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack = null;
    @ViewInject(id = R.id.btn_more)
    private ImageButton btnMore = null;
    @ViewInject(id = R.id.txt_more)
    private TextView txtMore = null;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle = null;
    @ViewInject(id = R.id.btn_tab)
    private AHBottomNavigation bottomNavigationView = null;
    @ViewInject(id = R.id.view_pager)
    private AHBottomNavigationViewPager viewPager = null;
    @ViewInject(id = R.id.relativeLayout)
    private RelativeLayout topBar = null;

    /**
     * Built in initBottomNavigationView from vehicleId; it supplies the pages the tabs switch
     * between.
     */
    private VehicleInfoViewPagerAdapter adapter = null;
    private Fragment currentFragment = null;
    /**
     * Taken from the "vehicleId" extra in init and used both by the pager adapter and by the
     * refresh request.
     */
    private String vehicleId = null;
    /**
     * Written by the tab listener and saved to DataHelper in onPause.
     */
    private int tabIndex = 1;//tab标签索引 从左至右 依次为0、1、2、3
    /**
     * Rebuilt on every click of More.
     */
    private PopupWindow popWnd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        //注解框架实体化
        AnnotateHelper.injectViews(this);
        //加入退出队列
        ZYTApplication.getInstance().addActivity(this);
        //删除相关数据
        DataHelper.getInstance(this).delDataByKey("vehicleBaseInfo");
        // While this cache is empty, UpdateVehicleActivity has no vehicle data and refuses to send
        // an update.
        DataHelper.getInstance(this).delDataByKey("vehicleTrackData");
        //初始化相关数据
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The default of 1 opens the track tab when the caller passes no extra;
        // VehicleGroupActivity passes 0.
        tabIndex = getIntent().getIntExtra("tabIndex", 1);
        if (bottomNavigationView != null) {
            bottomNavigationView.setCurrentItem(tabIndex);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBack)) {
            finish();
        } else if (view.equals(btnMore)) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_vehicleinfo_more, null);
            // The popup is focusable, and a background drawable is set so touches outside it can
            // dismiss it.
            popWnd = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWnd.setContentView(contentView);
            popWnd.setFocusable(true);
            popWnd.setBackgroundDrawable(new PaintDrawable());
            // These calls replace the MATCH_PARENT width passed to the constructor, so the popup
            // wraps its content.
            popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout refreshView = (LinearLayout) contentView.findViewById(R.id.item_refresh);
            LinearLayout updateView = (LinearLayout) contentView.findViewById(R.id.item_update);

            // GONE hides the update entry and removes the space it takes when the role check
            // fails.
            boolean isAllowUpdate = RolesHelper.checkIsAllowUpdateVehicleData(this);
            if (isAllowUpdate) {
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }

            //刷新
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DialogUtils.showProgressDialog(VehicleInfoActivity.this);
                        // The reply goes to the static handler of VehicleDetailFragment.
                        // Exceptions are only printed, and the popup is still dismissed after
                        // them.
                        VehicleApi.getVehicleInfo(VehicleInfoActivity.this, VehicleDetailFragment.handler, vehicleId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (popWnd.isShowing()) {
                        popWnd.dismiss();
                    }
                }
            });
            //更新
            updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VehicleInfoActivity.this, UpdateVehicleActivity.class);
                    // CLEAR_TOP reuses an UpdateVehicleActivity already in the back stack instead
                    // of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    if (popWnd.isShowing()) {
                        popWnd.dismiss();
                    }
                }
            });
            // The popup drops below the top bar, aligned by the given gravity.
            popWnd.showAsDropDown(topBar, 0, 0, Gravity.TOP | Gravity.END);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycleVehicleInfoBitmap();
        // onPause saved the tab before this runs, so deleting it here keeps a later instance from
        // starting on this one's tab.
        DataHelper.getInstance(this).delDataByKey("tabIndex");
        DataHelper.getInstance(this).delDataByKey("vehicleBaseInfo");
        DataHelper.getInstance(this).delDataByKey("vehicleTrackData");
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // onResume runs after onStart, so a saved tab replaces the intent's value when the
            // read succeeds; failures are printed and the intent's value stays. Example: opened
            // with 0, switched to tab 2, then back from the update screen, onStart sets 0 and this
            // restores 2.
            tabIndex = DataHelper.getInstance(this).getIntDataByKey("tabIndex");
            if (bottomNavigationView != null) {
                bottomNavigationView.setCurrentItem(tabIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause so that onResume can restore the tab.
        DataHelper.getInstance(this).saveData("tabIndex", tabIndex);
    }

    /**
     * 初始化相关数据信息
     */
    private void init() {
        txtTitle.setText(R.string.car_detail_title);
        // This must be read before initBottomNavigationView, which hands it to the pager adapter.
        vehicleId = getIntent().getStringExtra("vehicleId");
        initBottomNavigationView();

        btnBack.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    /**
     * 初始化页脚TAB
     */
    private void initBottomNavigationView() {
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.car_detail_title, R.mipmap.icon_cardetail_unselect, R.color.tab_cardetail_color);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.car_detail_track, R.mipmap.icon_track_unselect, R.color.tab_track_color);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.car_detail_replay, R.mipmap.icon_replay_unselect, R.color.tab_replay_color);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.car_detail_setting, R.mipmap.icon_setting_unselect, R.color.tab_setting_color);
        //add items
        bottomNavigationView.addItem(item1);
        bottomNavigationView.addItem(item2);
        bottomNavigationView.addItem(item3);
        bottomNavigationView.addItem(item4);
        //set properties
        bottomNavigationView.setAccentColor(Color.parseColor("#2476E3"));
        bottomNavigationView.setInactiveColor(Color.parseColor("#747474"));
        bottomNavigationView.setForceTint(true);
        bottomNavigationView.setBehaviorTranslationEnabled(true);
        bottomNavigationView.setTranslucentNavigationEnabled(true);
        //manage titles
        bottomNavigationView.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // A limit of 3 keeps all four pages alive while one is shown.
        viewPager.setOffscreenPageLimit(3);
        adapter = new VehicleInfoViewPagerAdapter(this, getSupportFragmentManager(), vehicleId);
        viewPager.setAdapter(adapter);
        currentFragment = adapter.getCurrentFragment();
        bottomNavigationView.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int pos, boolean wasSelected) {
                // Filled lazily, because the adapter may have no current page yet when init runs.
                if (currentFragment == null) {
                    currentFragment = adapter.getCurrentFragment();
                }
                switch (pos) {
                    case 0:
                        txtTitle.setText(R.string.car_detail_title);
                        btnMore.setVisibility(View.VISIBLE);
                        tabIndex = 0;
                        break;
                    case 1:
                        txtTitle.setText(R.string.car_detail_track);
                        btnMore.setVisibility(View.INVISIBLE);
                        tabIndex = 1;
                        break;
                    case 2:
                        txtTitle.setText(R.string.car_detail_replay);
                        btnMore.setVisibility(View.INVISIBLE);
                        tabIndex = 2;
                        break;
                    case 3:
                        txtTitle.setText(R.string.car_detail_setting);
                        btnMore.setVisibility(View.INVISIBLE);
                        tabIndex = 3;
                        break;
                }
                // The text label follows the button, so both are shown only on tab 0.
                txtMore.setVisibility(btnMore.getVisibility());
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(pos, false);

                // Returning true accepts the tab selection.
                return true;
            }
        });
    }
}
