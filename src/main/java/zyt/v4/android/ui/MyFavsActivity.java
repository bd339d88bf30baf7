/*
 * Shows the user's followed vehicles as markers on a Baidu map, and refreshes them on a timer.
 * onCreate injects the views and calls init, which wires the buttons and map listeners, shows a
 * progress dialog and asks FavApi for all followed vehicles with coordinates. Every reply arrives
 * on FavListHandler. On success the handler redraws the markers through loadFavsCarList, which
 * also starts a Timer whose ticks post FAVS_REFRESH back to the same handler, so each tick repeats
 * the request. The static isCenter flag is reset in init and cleared when a marker is tapped, so
 * later refreshes stop moving the camera; onDestroy cancels the timer.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.FavApi;

/**
 * 类名称：MyFavsActivity
 * 备注：我的关注列表（地图）
 */
public class MyFavsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, used only by the FAVS_REFRESH branch of the handler.
     */
    private final static String TAG = "MyFavsActivity";
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.btn_list)
    private ImageButton btnList;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;

    @ViewInject(id = R.id.mapview)
    private MapView mapView = null;
    private BaiduMap map = null;

    private Context context;
    private FavListHandler favHandler = null;
    private FavTimerTask favTask = null;
    private Timer favTimer = null;

    /**
     * Static, so it is shared by every instance of this activity. While true, loadFavsCarList
     * passes all converted positions to MapUtils.moveToCenter; a marker tap sets it false so timed
     * redraws keep the user's view.
     */
    private static boolean isCenter = true;
    /**
     * Static and replaced on every success or failure reply; it becomes an empty list whenever the
     * reply does not have the expected shape.
     */
    private static List<VehicleInfo> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favs);
        // Must run before init, because init reads the injected btnBack, btnList, txtTitle and
        // mapView fields.
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);

        // 初始化
        context = this;
        // context is assigned first because openSchedule, reached later from a reply, reads it for
        // the refresh interval.
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            finish();
        } else if (v.equals(btnList)) {
            Intent i = new Intent(MyFavsActivity.this, MyFavsListActivity.class);
            // With CLEAR_TOP, an existing list activity in the task is brought forward and the
            // activities above it are dropped, instead of a second copy being stacked.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mapView = null;
        map = null;

        // The task is cancelled before the timer; cancelling the timer stops further ticks.
        // Because map is set to null above, loadFavsCarList draws nothing and starts no timer for
        // any reply that arrives late.
        if (favTimer != null) {
            if (favTask != null) {
                favTask.cancel();
            }
            favTimer.cancel();
        }

        favTask = null;
        favTimer = null;

        // Removes the cached "favList" entry from DataHelper when the screen goes away.
        DataHelper.getInstance(MyFavsActivity.this).delDataByKey("favList");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView's onResume and onPause are forwarded from the activity lifecycle, as the
        // Baidu map view requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void init() {
        txtTitle.setText(R.string.myfavs_title);
        // Reset on each creation because the static flag may still be false from an earlier
        // instance.
        isCenter = true;
        // Created on the main thread, so the no-argument Handler constructor binds it to the main
        // looper and replies are handled on the UI thread.
        favHandler = new FavListHandler(this);
        btnBack.setOnClickListener(this);
        btnList.setOnClickListener(this);

        // 地图初始化
        map = mapView.getMap();
        // Listeners are installed before the data request, so markers added by the first reply
        // respond to taps at once.
        initMap();

        // Dismissed by the handler in both its success and its failure branch.
        DialogUtils.showProgressDialog(this);
        FavApi.getAllFavsVehiclesWithLatlng(this, favHandler);
    }

    /**
     * 初始化地图控件
     */
    private void initMap() {
        BaiduMap.OnMapLoadedCallback onLoad = new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        };

        //地图marker点击监听事件
        BaiduMap.OnMarkerClickListener markerClick = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Bundle bundle = marker.getExtraInfo();
                // Markers whose extra bundle carries no "vehicleFavData" fall through to return
                // false, leaving the tap to the map's default handling.
                VehicleInfo data = (VehicleInfo) bundle.getSerializable("vehicleFavData");

                if (data != null) {
                    LatLng ll = marker.getPosition();
                    MapUtils.setShowCenter(map, ll);

                    View infoContent = ViewUtils.getVehicleInfoByFavs(MyFavsActivity.this, data);
                    Button btnTrack = (Button) infoContent.findViewById(R.id.btn_track);
                    Button btnReplay = (Button) infoContent.findViewById(R.id.btn_replay);
                    Button btnSetting = (Button) infoContent.findViewById(R.id.btn_setting);

                    // The three popup buttons open VehicleInfoActivity on tab 1, 2 or 3; tapping a
                    // row in the list screen uses tab 0.
                    btnTrack.setOnClickListener(new PopBtnListenerByFavs(MyFavsActivity.this, 1, data.getVehicleId()));
                    btnReplay.setOnClickListener(new PopBtnListenerByFavs(MyFavsActivity.this, 2, data.getVehicleId()));
                    btnSetting.setOnClickListener(new PopBtnListenerByFavs(MyFavsActivity.this, 3, data.getVehicleId()));

                    //将marker所在的经纬度的信息转化成屏幕上的坐标
                    final Point p = map.getProjection().toScreenLocation(ll);
                    p.y -= 50;
                    LatLng llInfo = marker.getPosition();
                    //创建InfoWindow
                    InfoWindow mInfoWindow = new InfoWindow(infoContent, llInfo, -47);

                    // 移除原先的信息窗口
                    map.hideInfoWindow();

                    //显示InfoWindow
                    map.showInfoWindow(mInfoWindow);

                    isCenter = false;

                    return true;
                }

                return false;
            }
        };

        BaiduMap.OnMapClickListener mapClick = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the popup; POI taps return false, so they are not
                // consumed.
                map.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        };

        map.setOnMapLoadedCallback(onLoad);
        map.setOnMarkerClickListener(markerClick);
        map.setOnMapClickListener(mapClick);
    }

    /**
     * 设置车辆状态数据
     *
     * @param context  上下文对象
     * @param dataList 车辆列表
     */
    private void loadFavsCarList(Context context, List<VehicleInfo> dataList) {
        // Three cases: a non-empty list with a live map is redrawn; a null or empty list with a
        // live map is cleared but keeps the timer; a null map does nothing and starts no timer.
        if (dataList != null && dataList.size() > 0 && map != null) {
            // Clearing removes all earlier markers and any open popup, so every refresh rebuilds
            // the map from the current list.
            map.clear();

            List<LatLng> llList = new ArrayList<>();

            VehicleInfo pojo;

            for (int i = 0; i < dataList.size(); i++) {
                pojo = dataList.get(i);

                // The position from MapUtils.getLatLng is run through covertLatLngByBaidu, and
                // only these converted points are collected for centring; markerToMapByVehicle
                // receives the raw VehicleInfo.
                LatLng baiduLatlng = MapUtils.getLatLng(context, pojo);
                baiduLatlng = MapUtils.covertLatLngByBaidu(baiduLatlng);

                llList.add(baiduLatlng);

                MapUtils.markerToMapByVehicle(map, pojo, context);
            }

            if (isCenter) {
                MapUtils.moveToCenter(map, llList);
            }

            // 开启定时任务
            openSchedule();
        } else if (map != null) {
            map.clear();
            openSchedule();
        }
    }

    /**
     * 开启数据计划
     */
    private void openSchedule() {
        // Runs after every reply that reaches loadFavsCarList, but the null checks mean only the
        // first call creates and schedules the timer. Later calls do nothing. Delay and period are
        // both ParamsUtils.getFavsRefresh(context) in milliseconds: a value of 30000 gives a first
        // refresh 30 s after the first reply, then one every 30 s. If the first request fails,
        // nothing starts the timer.
        if (favTask == null) {
            favTask = new FavTimerTask();
        }

        if (favTimer == null) {
            favTimer = new Timer();
            favTimer.schedule(favTask, ParamsUtils.getFavsRefresh(context), ParamsUtils.getFavsRefresh(context));
        }
    }

    /**
     * 自定义定时器
     */
    private class FavTimerTask extends TimerTask {
        @Override
        public void run() {
            // run executes on the Timer's own thread and only posts a message, so the network call
            // and the map work happen on the handler's thread. Catching here also keeps an
            // exception from ending the Timer thread.
            try {
                // 通知Handler定时刷新
                favHandler.obtainMessage(HandlerCode.FAVS_REFRESH).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
                // The reply is expected to be a Bundle whose "data" list holds exactly one
                // element, the vehicle list itself. Any other shape becomes an empty list, which
                // clears the map.
                case HandlerCode.GET_ALL_FAVSDATAS_SUCCESS:
                    Bundle bundle = (Bundle) msg.obj;

                    if (bundle != null) {
                        ArrayList<Parcelable> dataObj = bundle.getParcelableArrayList("data");

                        if (dataObj != null && dataObj.size() == 1) {
                            dataList = (List<VehicleInfo>) dataObj.get(0);
                        } else {
                            dataList = new ArrayList<VehicleInfo>();
                        }

                    } else {
                        dataList = new ArrayList<VehicleInfo>();
                    }

                    // 加载数据信息
                    loadFavsCarList(context, dataList);

                    DialogUtils.dismissProgressDialog();

                    break;
                // On failure the list is emptied but the map is left as drawn, and no timer is
                // started here.
                case HandlerCode.FAVSDATA_FAIL:
                    dataList = new ArrayList<VehicleInfo>();
                    DialogUtils.dismissProgressDialog();
                    break;
                // Passing this handler sends the fresh reply back to the success branch above. No
                // progress dialog is shown for timed refreshes.
                case HandlerCode.FAVS_REFRESH:
                    Log.i(TAG, "刷新我的关注数据中……");

                    // 刷新数据
                    FavApi.getAllFavsVehiclesWithLatlng(context, this);

                    break;
            }
        }
    }

    /**
     * 关注列表页面点击事件监听器
     */
    private class PopBtnListenerByFavs implements View.OnClickListener {
        private Context context = null;
        private int index = 1;
        private String vehicleId = null;

        /**
         * 弹出框按钮点击事件构造函数
         *
         * @param c    上下文对象
         * @param i    按钮索引
         * @param vcId 车辆ID
         */
        public PopBtnListenerByFavs(Context c, int i, String vcId) {
            context = c;
            index = i;
            vehicleId = vcId;
        }

        /**
         * Opens VehicleInfoActivity for the stored vehicle, on the stored tab index; any exception
         * is printed rather than thrown.
         */
        @Override
        public void onClick(View v) {
            try {
                Intent i = new Intent(context, VehicleInfoActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("vehicleId", vehicleId);
                i.putExtra("tabIndex", index);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
