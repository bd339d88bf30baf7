/*
 * Shows one vehicle's details in three tabs held by a view pager and switched from a bottom
 * navigation bar, for the vehicle id passed in the launching intent. onCreate clears cached
 * vehicle data in DataHelper, binds the annotated views and builds the tabs, and onResume then
 * restores the selected tab from the value stored under "tabIndex". A tab change updates the title
 * and moves the pager without animation. onDestroy frees the vehicle bitmaps and removes the
 * stored tab index and cached data. The back button asks for confirmation and then logs out rather
 * than simply closing the screen.
 */
package zyt.v4.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.ui.adapter.VehicleInfoByPlateViewPagerAdapter;
import zyt.v4.android.utils.BitmapUtils;

/**
 * 通过车牌查找车辆信息
 */
public class VehicleInfoByPlateActivity extends BaseActivity implements View.OnClickListener {
    //界面控件
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.btn_tab)
    private AHBottomNavigation bottomNavigationView;
    @ViewInject(id = R.id.view_pager)
    private AHBottomNavigationViewPager viewPager;

    //变量
    private VehicleInfoByPlateViewPagerAdapter adapter;
    /**
     * Fragment the adapter reports as current; it is set in initBottomNavigationView and, if still
     * null then, on the first tab selection.
     */
    private Fragment currentFragment = null;

    /**
     * Read from the "vehicleId" intent extra in init and handed to the pager adapter; it is null
     * when the launching intent has no such extra.
     */
    private String vehicleId = null;    //车辆ID
    /**
     * Starts at 1, but onResume replaces it with the stored value and the tab listener updates it;
     * the listener does not write it back to DataHelper.
     */
    private int tabIndex = 1;           //选项卡的位置(0-车辆信息 1-车辆定位 2-轨迹回放)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info_by_plate);

        // Must follow setContentView so the annotated fields can be bound, and must precede init,
        // which uses those fields at once.
        AnnotateHelper.injectViews(this);//加入注释,为了使用注释关联控件

        ZYTApplication.getInstance().addActivity(this);

        //每次进入清空这些数据
        DataHelper.getInstance(this).delDataByKey("vehicleBaseInfo");
        // Together with the line above, this ensures no base info or track data cached during an
        // earlier visit is still present when this screen starts.
        DataHelper.getInstance(this).delDataByKey("vehicleTrackData");

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the shared vehicle bitmaps, then removes the stored tab index and cached data, so
        // the next visit starts from an empty cache.
        BitmapUtils.recycleVehicleInfoBitmap();

        DataHelper.getInstance(this).delDataByKey("tabIndex");
        DataHelper.getInstance(this).delDataByKey("vehicleBaseInfo");
        DataHelper.getInstance(this).delDataByKey("vehicleTrackData");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {//返回按钮
            // Back is not a plain finish: the dialog shows the logout message, and only the
            // positive button calls the inherited logout, while the negative one only closes the
            // dialog.
            new MaterialDialog.Builder(this)
                    .content(R.string.msg_logout)
                    .positiveText(R.string.btn_enter)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            logout(VehicleInfoByPlateActivity.this);
                        }
                    }).negativeText(R.string.btn_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any exception while reading or applying the stored tab is only printed, and the bar
        // keeps the tab it already shows.
        try {
            //获取选项卡的位置(0-车辆信息 1-车辆定位 2-轨迹回放)
            tabIndex = DataHelper.getInstance(this).getIntDataByKey("tabIndex");

            //设置当前tab
            if (bottomNavigationView != null) {
                // Selects the stored position, for example 0 for the vehicle-information tab,
                // following the index list on the field.
                bottomNavigationView.setCurrentItem(tabIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        txtTitle.setText(R.string.car_detail_title);

        vehicleId = getIntent().getStringExtra("vehicleId");

        //初始化bottomNavigationView
        initBottomNavigationView();

        //设置监听
        btnBack.setOnClickListener(this);
    }

    /**
     * 初始化 bottomNavigationView
     */
    private void initBottomNavigationView() {
        // 创建选项
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.car_detail_title, R.mipmap.icon_cardetail_unselect, R.color.tab_cardetail_color);
        // Items are added in this order so they take positions 0, 1 and 2, which the tab
        // listener's switch and tabIndex rely on.
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.car_detail_track, R.mipmap.icon_track_unselect, R.color.tab_track_color);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.car_detail_replay, R.mipmap.icon_replay_unselect, R.color.tab_replay_color);

        // 添加选项
        bottomNavigationView.addItem(item1);
        bottomNavigationView.addItem(item2);
        bottomNavigationView.addItem(item3);

        // Change colors
        bottomNavigationView.setAccentColor(Color.parseColor("#2476E3")); //active color
        bottomNavigationView.setInactiveColor(Color.parseColor("#747474"));//inactive color

        // Force to tint the drawable
        bottomNavigationView.setForceTint(true);

        // Display color under navigation bar
        bottomNavigationView.setBehaviorTranslationEnabled(true);
        bottomNavigationView.setTranslucentNavigationEnabled(true);

        // Manage titles
        bottomNavigationView.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);//全部显示

        //将Fragment与viewPager进行绑定
        viewPager.setOffscreenPageLimit(3);
        // A limit of 3 covers the other two pages from any position, so all three tab fragments
        // stay alive once created instead of being rebuilt on each switch.
        adapter = new VehicleInfoByPlateViewPagerAdapter(this, getSupportFragmentManager(), vehicleId);
        viewPager.setAdapter(adapter);
        currentFragment = adapter.getCurrentFragment();

        //设置底部选项卡监听
        bottomNavigationView.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                //获取当前的Fragment
                if (currentFragment == null) {
                    currentFragment = adapter.getCurrentFragment();
                }

                // A position outside 0-2 leaves the title and tabIndex unchanged but still moves
                // the pager.
                switch (position) {
                    case 0:
                        txtTitle.setText(R.string.car_detail_title);
                        tabIndex = 0;
                        break;
                    case 1:
                        txtTitle.setText(R.string.car_detail_track);
                        tabIndex = 1;
                        break;
                    case 2:
                        txtTitle.setText(R.string.car_detail_replay);
                        tabIndex = 2;
                        break;
                }
                // Passing false turns off the page scroll animation, so the switch is immediate.
                viewPager.setCurrentItem(position, false);

                // Returning true tells the navigation bar to accept the selection.
                return true;
            }
        });
    }
}
