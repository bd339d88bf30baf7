/*
 * Shows vehicles on a map and keeps their markers in step with the visible area. Each time a pan
 * or zoom finishes, the map status listener stores the new center and projection and calls
 * requestMonitorData. That call asks MonitorApi for vehicles inside the screen rectangle, and the
 * reply comes back to MonitorListHandler, which redraws the markers through loadMonitorList.
 * Tapping a marker opens a popup whose three buttons open VehicleInfoActivity on a chosen tab. A
 * location client moves the map to the device position once, on the first fix. The static fields
 * are shared by every instance, so init resets isCenter.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.MonitorApi;

/**
 * 实时监控
 */
public class RealTimeMonitorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RealTimeMonitorActivity";
    @ViewInject(id = R.id.mapview)
    private MapView mapView;
    /**
     * Target of the map after the last finished pan or zoom; loadMonitorList moves back to it
     * while isCenter is true.
     */
    private static LatLng centerPoint;
    /**
     * True until a marker is tapped, and then false so that refreshes keep the open popup instead
     * of recentering.
     */
    private static boolean isCenter = true;
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.btn_list)
    private ImageButton btnList;
    @ViewInject(id = R.id.btn_switch)
    private ImageView btnSwitch;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    private Context context = null;
    // 标识是否第一次定位
    private boolean isFirstLocation = true;
    private LocationClient locationClient = null;  // 百度地图定位客户端
    private BaiduMap map = null;
    /**
     * Screen metrics filled in onCreate; requestMonitorData uses them to find the bottom-right
     * corner of the visible map.
     */
    private static DisplayMetrics dm = null;
    /**
     * Set only when a map status change finishes, and must be set before requestMonitorData runs
     * because both corner lookups read it.
     */
    private Projection projection = null;
    /**
     * Vehicles from the latest reply; a failed or malformed reply replaces it with an empty list.
     */
    private static List<VehicleInfo> dataList = null;
    private MonitorListHandler monitorHandler = null;
    /**
     * Popup that is open now, kept so loadMonitorList can show it again after redrawing markers; a
     * tap on empty map clears it.
     */
    private InfoWindow infoWindow = null;
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime_monitor);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        context = RealTimeMonitorActivity.this;
        // Metrics are captured before init so they are ready before the first data request.
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            this.finish();
        } else if (v.equals(btnList)) {
            Intent intent = new Intent(this, VehicleGroupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(btnSwitch)) {
            // Toggles between normal and satellite; any type other than normal goes back to
            // normal.
            int currentType = map.getMapType();
            if (currentType == BaiduMap.MAP_TYPE_NORMAL) {
                map.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            } else {
                map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The location client stops before the map is released; map is then null, which the guards
        // in loadMonitorList check for.
        locationClient.stop();
        map.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        map = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is given the activity lifecycle calls, as the map SDK requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void init() {
        txtTitle.setText(R.string.monitor_title);
        isCenter = true;
        // The handler is created before the map listeners are set, because the status listener
        // sends its requests to it.
        monitorHandler = new MonitorListHandler(this);
        btnBack.setOnClickListener(this);
        btnList.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        map = mapView.getMap();
        // Fixed starting zoom, used until the first location fix moves the map.
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
        initMap();
    }

    private void initMap() {
        BaiduMap.OnMapLoadedCallback loadedCallback = new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        };
        BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers carrying a VehicleInfo under "vehicleMonitorData" get a popup; the
                // others return false so the map handles them as usual.
                Bundle bundle = marker.getExtraInfo();
                VehicleInfo info = (VehicleInfo) bundle.getSerializable("vehicleMonitorData");
                if (info != null) {
                    LatLng llInfo = marker.getPosition();
                    MapUtils.setShowCenter(map, llInfo);
                    View popView = ViewUtils.getVehicleInfoByMonitor(RealTimeMonitorActivity.this, info);
                    Button btnTrack = (Button) popView.findViewById(R.id.btn_track);
                    Button btnReplay = (Button) popView.findViewById(R.id.btn_replay);
                    Button btnSetting = (Button) popView.findViewById(R.id.btn_setting);
                    // Tab indexes 1, 2 and 3 go to the track, replay and setting buttons; each
                    // listener keeps its own vehicle id.
                    btnTrack.setOnClickListener(new PopBtnListenerByMonitor(RealTimeMonitorActivity.this, 1, info.getVehicleId()));
                    btnReplay.setOnClickListener(new PopBtnListenerByMonitor(RealTimeMonitorActivity.this, 2, info.getVehicleId()));
                    btnSetting.setOnClickListener(new PopBtnListenerByMonitor(RealTimeMonitorActivity.this, 3, info.getVehicleId()));
                    Projection projection = map.getProjection();
                    Point point = projection.toScreenLocation(llInfo);
                    int bottomOffset = -47;
                    point.y -= 50;
                    // Anchors the popup at the marker position with a fixed vertical offset.
                    InfoWindow window = new InfoWindow(popView, marker.getPosition(), bottomOffset);
                    // Hides any earlier popup first, so only one is open at a time.
                    map.hideInfoWindow();
                    map.showInfoWindow(window);
                    infoWindow = window;
                    isCenter = false;
                    return true;
                }
                return false;
            }
        };
        BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Forgetting the popup here stops loadMonitorList from showing it again on the
                // next refresh.
                map.hideInfoWindow();
                infoWindow = null;
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled.
                return false;
            }
        };
        BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Every finished pan or zoom stores the new center and projection and then fetches
                // vehicles for the new visible area.
                centerPoint = mapStatus.target;
                projection = map.getProjection();
                requestMonitorData(context);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        };
        map.setOnMapLoadedCallback(loadedCallback);
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnMapClickListener(mapClickListener);
        map.setOnMapStatusChangeListener(mapStatusChangeListener);
        map.setMyLocationEnabled(true);
        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Asks for coordinates in the GCJ-02 system.
        option.setCoorType("gcj02");
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Only the first fix moves the map; later fixes are ignored, so they never pull
                // the view away from where the user panned.
                if (isFirstLocation) {
                    isFirstLocation = false;
                    map.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                }
            }
        });
        locationClient.start();
    }

    /**
     * Turns the screen corners into coordinates: the top-left from the projection alone and the
     * bottom-right from the projection plus the display size. The four values bound the query, and
     * the reply goes to monitorHandler as a message.
     */
    private void requestMonitorData(Context context) {
        LatLng ptLT = MapUtils.getLeftTopPoints(projection);
        LatLng ptRB = MapUtils.getRightBottomPoints(dm, projection);
        MonitorApi.getAllMonitorVehiclesWithLatlng(context, monitorHandler, ptLT.latitude, ptLT.longitude, ptRB.latitude, ptRB.longitude);
    }

    private void loadMonitorList(final Context context, final List<VehicleInfo> dataList) {
        // With a non-empty list the map is cleared and one marker is drawn per vehicle; an empty
        // or null list only clears the map; if map is null because the activity was destroyed,
        // nothing happens.
        if (dataList != null && dataList.size() > 0 && map != null) {
            map.clear();
            VehicleInfo tmpInfo = null;
            List<LatLng> pointList = new ArrayList<LatLng>();
            for (int i = 0; i < dataList.size(); i++) {
                tmpInfo = dataList.get(i);
                LatLng tmpLatLng = MapUtils.getLatLng(context, tmpInfo);
                tmpLatLng = MapUtils.covertLatLngByBaidu(tmpLatLng);
                pointList.add(tmpLatLng);
                MapUtils.markerToMapByVehicleByMonitor(map, tmpInfo, context);
            }
            // After the redraw the map either recenters on the last stored center or reopens the
            // popup the user picked.
            if (isCenter) {
                MapUtils.moveToLocation(map, centerPoint);
            } else if (infoWindow != null) {
                map.showInfoWindow(infoWindow);
            }
            System.gc();
        } else if (map != null) {
            map.clear();
        }
    }

    /**
     * Created in init on the main thread, so handleMessage runs on the UI thread and can change
     * the map directly.
     */
    private class MonitorListHandler extends Handler {
        private Context context = null;

        public MonitorListHandler(Context context) {
            this.context = context;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.GET_MONITOR_DATAS_SUCCESS:
                    Bundle bundle = (Bundle) msg.obj;
                    ArrayList list = null;
                    if (bundle != null) {
                        list = bundle.getParcelableArrayList("data");
                        // The "data" list must hold exactly one element, which is the vehicle list
                        // itself. Any other size, or a missing bundle, gives an empty list, so the
                        // map is cleared.
                        if (list != null && list.size() == 1) {
                            dataList = (List<VehicleInfo>) list.get(0);
                        } else {
                            dataList = new ArrayList<VehicleInfo>();
                        }
                    } else {
                        dataList = new ArrayList<VehicleInfo>();
                    }
                    loadMonitorList(context, dataList);
                    DialogUtils.dismissProgressDialog();
                    break;
                case HandlerCode.MONITORDATA_FAIL:
                    // A failure resets the data but leaves the markers already drawn on the map.
                    dataList = new ArrayList<VehicleInfo>();
                    DialogUtils.dismissProgressDialog();
                    break;
                case HandlerCode.MONITOR_REFRESH:
                    Log.i(TAG, "刷新实时监控数据中……");
                    // Requests the same area again, using the projection stored at the last
                    // finished map change.
                    requestMonitorData(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity beyond the context passed in. It opens
     * VehicleInfoActivity with the vehicle id and the tab index to show.
     */
    private static class PopBtnListenerByMonitor implements View.OnClickListener {
        private Context context = null;
        private int index = 1;
        private String vehicleId = null;

        public PopBtnListenerByMonitor(Context context, final int tabIndex, final String vehicleId) {
            this.context = context;
            this.index = tabIndex;
            this.vehicleId = vehicleId;
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(context, VehicleInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("vehicleId", vehicleId);
                intent.putExtra("tabIndex", index);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
