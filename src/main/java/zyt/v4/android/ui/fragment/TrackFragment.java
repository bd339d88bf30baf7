/*
 * Shows one vehicle on a Baidu map, follows it by polling, draws its trail, and offers device
 * location, driving route drawing, turn-by-turn navigation and a street-level view of the car's
 * spot. The path is: onCreate reads the vehicle id, onStart builds the map, handler and point list
 * once per view, and initData posts cached or fetched VehicleInfo to TrackHandler. The first
 * result places the marker through setStartPoint, which starts a Timer; each tick posts
 * TRACK_REFRESH, the handler requests new data, and GET_TRACK_DATA_SUCCESS moves the marker
 * through setNextPoint. The flags isMyLocate and isRoutePlan decide whether the camera follows the
 * car, and carPoint and myPoint feed route planning, navigation and the pano view. Fields marked
 * static are shared by every instance of this fragment.
 */
package zyt.v4.android.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.others.DemoGuideActivity;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.ui.PanoViewActivity;
import zyt.v4.android.utils.BitmapUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.VehicleApi;

/** 
* 车辆追踪
*/ 
public class TrackFragment extends Fragment {
	/**
	 * Activity captured in onCreate and used for intents, inflating layouts and the vehicle API
	 * calls.
	 */
	private Context ctx;
	private MapView mapView = null;
	
	private ImageView btnMyAddr = null;		//【我的位置】
	private ImageView btnCarAddr = null;	//【车辆位置】
	private ImageView btnRoute = null;		//【路径规划】
	private ImageView btnNavigate = null;	//【导航】
	private ImageView btnSwitch = null;		//【地图类型】
	private ImageView btnPano = null;		//【实景】
	
	private BaiduMap trackMap = null;
	private LocationClient mLocClient = null;
	/**
	 * True while device location updates are on; it stops the camera following the car and is
	 * required before planning a route.
	 */
	private boolean isMyLocate = false;
	/**
	 * Latest device fix from MyLocationListener, in bd09ll coordinates; it is the start point for
	 * route planning and navigation.
	 */
	private LatLng myPoint = null;

	/**
	 * True only while a drawn driving route is on the map; it makes the route button clear the
	 * route and stops auto-centering on the car.
	 */
	private boolean isRoutePlan = false;
	private RoutePlanSearch mSearch = null;
	private DrivingRouteOverlay drivingRouteOverlay = null;
	
	/**
	 * External storage root set by initDirs, or null when storage is not mounted; passed to the
	 * navigation engine init.
	 */
	private String mSDCardPath = null;
	/**
	 * Set only in the navigation initSuccess callback; navigateByBaidu returns early until it is
	 * true.
	 */
	private boolean hasInitSuccess = false;
	/**
	 * Makes the phone-state permission be requested at most once; on the next attempt navigation
	 * continues without it.
	 */
	private boolean hasRequestComAuth = false;
	
	// 基本权限管理
	private static final int authBaseRequestCode = 1;
	/**
	 * Checked before the navigation engine is initialised; its request code sends the permission
	 * result back to initNavigate.
	 */
	private static final String[] authBaseArr = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION };

	// 高级权限管理
	private static final int authComRequestCode = 2;
	/**
	 * Checked before navigation starts; its request code sends the permission result back to
	 * navigate.
	 */
	private static final String[] authComArr = { Manifest.permission.READ_PHONE_STATE };
	
	/**
	 * Start node of the last navigation request, kept so the route-plan handler can pass it to the
	 * guide activity.
	 */
	private BNRoutePlanNode mStartNode = null;
	/**
	 * Reset in onCreateView so that onStart runs map setup once for each new view rather than on
	 * every start.
	 */
	private boolean isLoadDone = false;
	/**
	 * Seeded from the saved zoom in onStart and updated after each finished map status change, so
	 * centering on the device keeps the user's zoom.
	 */
	private float currentZoomLevel = 0;
	
	//追踪车辆
	private GeoCoder geoCoder = null;
	private TrackHandler trackHandler = null;
	private Timer trackTimer = null; 
	private TrackTimerTask trackTask = null; 
	/**
	 * Static, so it is shared by all instances and keeps its last value when a new instance has no
	 * arguments.
	 */
	private static String vehicleId = null;
	private static BitmapDescriptor currentIcon = null;					//当前车辆图标
	/**
	 * Options of the car marker, rebuilt on each position update with the latest icon and
	 * VehicleInfo.
	 */
	private static OverlayOptions currentOverlayOption = null;		//定时更新点
	/**
	 * The car marker currently on the map; setNextPoint removes it before adding the replacement,
	 * so only one car marker shows.
	 */
	private Overlay currentOverlay = null;						//定时更新点
	/**
	 * Trail points in arrival order; each accepted position is appended and the whole list is
	 * drawn as a polyline.
	 */
	private static List<LatLng> carPointList = null;
	/**
	 * Latest car position; used by the car button, as route end point, as navigation destination
	 * and for the pano view.
	 */
	private static LatLng carPoint = null;
	private View showPopView = null;
	/**
	 * Latest VehicleInfo, shown in the info window whenever any marker handled by
	 * onMarkerClickListeners is tapped.
	 */
	private static VehicleInfo showPopVehicleInfo = null;
	private InfoWindow infoWindow = null;
	/**
	 * Held in a field so it can be reinstalled after a drawn route overlay has taken over marker
	 * clicks.
	 */
	private final OnMarkerClickListeners onMarkerClickListeners = new OnMarkerClickListeners();
	
	private MyLocationListener myLocationListener = new MyLocationListener();
	private MyRoutePlanListener routePlanListener = new MyRoutePlanListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		if (getArguments() != null) {
			// vehicleId is only overwritten when arguments exist; otherwise the static value from
			// an earlier instance remains.
			vehicleId = getArguments().getString("vehicleId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_track, container, false);
		mapView = (MapView) view.findViewById(R.id.mapview);
		btnSwitch = (ImageView) view.findViewById(R.id.btn_switch);
		btnMyAddr = (ImageView) view.findViewById(R.id.btn_my_addr);
		btnCarAddr = (ImageView) view.findViewById(R.id.btn_car_addr);
		btnRoute = (ImageView) view.findViewById(R.id.btn_route);
		btnNavigate = (ImageView) view.findViewById(R.id.btn_navigate);
		btnPano = (ImageView) view.findViewById(R.id.btn_pano);
		// A new view means a new MapView, so onStart must run the setup again.
		isLoadDone = false;
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Setup order matters: trackHandler and carPointList must exist before initData posts to
		// the handler and setStartPoint appends to the list.
		if (!isLoadDone) {
			isLoadDone = true;
			currentZoomLevel = ParamsUtils.getMapZoom(getContext());
			trackMap = mapView.getMap();
			trackHandler = new TrackHandler();
			// A fresh list per view, so the trail starts empty each time the view is built.
			carPointList = new ArrayList<LatLng>();
			initView();
			btnListener();
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location updates exist only if the my-location button was used, hence the null check.
		if (mLocClient != null) {
			mLocClient.stop();
			trackMap.setMyLocationEnabled(false);
			mLocClient.unRegisterLocationListener(myLocationListener);
		}
		// trackMap is nulled after the map is destroyed; late handler messages and location
		// callbacks check it and return instead of touching the map.
		mapView.onDestroy();
		mapView = null;
		trackMap = null;
		
		// Cancelling the timer stops further TRACK_REFRESH messages; the fields are nulled so
		// openSchedule would build new ones.
		if (trackTimer != null) {
			if (trackTask != null) {
				trackTask.cancel();
			}
			trackTimer.cancel();
		}

		trackTask = null;
		trackTimer = null;

		if (geoCoder != null) {
			geoCoder.destroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Closes a progress dialog left open, such as the one shown before handing off to the
		// navigation guide screen.
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * 创建实例
	 */
	public static TrackFragment newInstance(Context context , String vehicleId) {
		TrackFragment fragment = new TrackFragment();
		Bundle args = new Bundle();
		args.putString("vehicleId",vehicleId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A VehicleInfo cached under "vehicleTrackData" wins over the network; it is posted as
		// GET_VEHICLE_DATA_SUCCESS so both sources take the same handler path. With no cache and
		// an empty vehicle id nothing is loaded, so no marker and no timer appear.
		VehicleInfo info = (VehicleInfo) DataHelper.getInstance(getContext()).getEntityDataByKey("vehicleTrackData");
		if (info == null) {
			if (!StringUtils.isNullOrEmpty(vehicleId)) {
				// 获取车辆相关信息(追踪)
				VehicleApi.getVehicleData(getContext(), trackHandler, vehicleId);
			}
		} else {
			// 获取车辆相关信息
			Message msg = trackHandler.obtainMessage(HandlerCode.GET_VEHICLE_DATA_SUCCESS, info);
			msg.sendToTarget();												
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// 地图初始化完成回调
		BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Every map load resets the view to the normal map type.
				trackMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			}
		};

		// 地图点击事件回调接口
		BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng lngLat) {
				// Tapping empty map closes the vehicle info window.
				trackMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		};

		// 地图绘制完成回调接口
		BaiduMap.OnMapRenderCallback mapRenderCallback = new BaiduMap.OnMapRenderCallback() {
			@Override
			public void onMapRenderFinished() {
				
			}
		};

		// 地图状态改变相关接口
		BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
				
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Remembering the zoom here lets MyLocationListener recentre without resetting the
				// user's zoom.
				currentZoomLevel = mapStatus.zoom;
			}
		};

		trackMap.setOnMapLoadedCallback(mapLoadedCallback);
		trackMap.setOnMapClickListener(mapClickListener);
		trackMap.setOnMarkerClickListener(onMarkerClickListeners);
		trackMap.setOnMapRenderCallbadk(mapRenderCallback);
		trackMap.setOnMapStatusChangeListener(statusChangeListener);

		// The navigation engine is only set up when the storage folder it needs is available.
		if (initDirs()) {
			initNavigate();
		}
	}
	
	/**
	 * 按钮事件监听
	 */
	private void btnListener() {
		// 切换地图类型
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the normal and satellite map types.
				if (trackMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
					trackMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else {
					trackMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});

		// 我的位置
		btnMyAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When location is on, the client is stopped and its listener removed before the
				// flag and button image are reset.
				if (isMyLocate) {
					if (trackMap.isMyLocationEnabled()) {
						trackMap.setMyLocationEnabled(false);
						mLocClient.stop();
						mLocClient.unRegisterLocationListener(myLocationListener);
					}
					// 关闭定位
					myLocateClose();
				} else {
					DialogUtils.showProgressDialog(getContext());
					try {
						// A new LocationClient is built on every switch-on; bd09ll matches the
						// map's coordinate system and a 10000 ms scan span asks for a fix every 10
						// seconds.
						trackMap.setMyLocationEnabled(true);
						mLocClient = new LocationClient(getContext());
						mLocClient.registerLocationListener(myLocationListener);
						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true);
						option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
						option.setCoorType("bd09ll");
						// 设置定位间隔
						option.setScanSpan(10000);
						mLocClient.setLocOption(option);
						mLocClient.start();
						// 开启定位
						myLocateOpen();
					} catch (Exception e) {
						e.printStackTrace();
						// Rolls back a partial start so the flag, map layer and client agree that
						// location is off.
						try {
							if (trackMap.isMyLocationEnabled()) {
								trackMap.setMyLocationEnabled(false);
								mLocClient.stop();
								mLocClient.unRegisterLocationListener(myLocationListener);
								myLocateClose();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						MsgHelper.showToast(getContext(), "定位失败");
					}
				}
			}
		});

		// 车辆位置
		btnCarAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Centers on the car regardless of the location and route flags; carPoint is null
				// until the first vehicle data arrives.
				locationVehicleAddressByMe(trackMap, carPoint);
			}
		});

		// 路径规划
		btnRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing a route removes its overlay, restores the car marker click listener the
				// route overlay replaced, resets the route flag and stops location updates.
				if (isRoutePlan) {
					if (drivingRouteOverlay != null) {
						drivingRouteOverlay.removeFromMap();
					}
					trackMap.setOnMarkerClickListener(onMarkerClickListeners);
					routePlanFail();
					trackMap.setMyLocationEnabled(false);
					if (mLocClient != null && myLocationListener != null) {
						mLocClient.stop();
						mLocClient.unRegisterLocationListener(myLocationListener);
					}
				} else {
					// Planning needs both a device fix and a car position; the search object is
					// created once and reused with the same listener.
					if (isMyLocate && myPoint != null && carPoint != null) {
						DialogUtils.showProgressDialog(getContext());
						if (mSearch == null) {
							mSearch = RoutePlanSearch.newInstance();
							mSearch.setOnGetRoutePlanResultListener(routePlanListener);
						}
						startSearch(myPoint, carPoint);
					} else {
						MsgHelper.showToast(getContext(), "请先获取我的位置");
					}
				}
			}
		});

		// 导航
		btnNavigate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate();
			}
		});

		// 实景
		btnPano.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPano();
			}
		});
	}
	
	/**
	 * 开启路径规划
	 */
	private void startSearch(LatLng myPoint,LatLng carPoint) {
        // The search is asynchronous; the result arrives in
        // MyRoutePlanListener.onGetDrivingRouteResult.
        PlanNode stNode = PlanNode.withLocation(myPoint);		//我的位置
        PlanNode enNode = PlanNode.withLocation(carPoint);		//车辆位置
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
	}	
	
	/**
	 * 开启定位
	 */
	private void myLocateOpen() {
		// Flag and button image are kept in step so the image always shows whether location is on.
		isMyLocate = true;
		btnMyAddr.setBackgroundResource(R.mipmap.icon_my_addr_selected);
	}
	
	/**
	 * 关闭定位
	 */
	private void myLocateClose() {
		isMyLocate = false;
		btnMyAddr.setBackgroundResource(R.mipmap.icon_my_addr);
	}
	
	/**
	 * 路径规划成功 
	 */
	private void routePlanSuccess() {
		// Flag and button image are changed together here and in routePlanFail.
		isRoutePlan = true;
		btnRoute.setBackgroundResource(R.mipmap.icon_route_selected);
	}
	
	/**
	 * 路径规划失败 
	 */
	private void routePlanFail() {
		isRoutePlan = false;
		btnRoute.setBackgroundResource(R.mipmap.icon_route);
	}
	
	/**
	 * 初始化TTS播音引擎
	 */
	private void initTTS() {
		// 使用内置TTS
		BaiduNaviManagerFactory.getTTSManager().initTTS(getContext(), getSdcardDir(), "TrackNaviFolder", "YOUR_TTS_APP_ID");
		// The TTS state listener and handler only log playback events; they do not change fragment
		// state.
		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(new IBNTTSManager.IOnTTSPlayStateChangedListener() {

			@Override
			public void onPlayStart() {
				Log.e("BNSDKDemo", "ttsCallback.onPlayStart");
			}

			@Override
			public void onPlayEnd(String speechId) {
				Log.e("BNSDKDemo", "ttsCallback.onPlayEnd");
			}

			@Override
			public void onPlayError(int code, String message) {
				Log.e("BNSDKDemo", "ttsCallback.onPlayError");
			}
		});
		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what);
			}
		});
	}

	/**
	 * 初始化导航
	 */
	private void initNavigate() {
		initNavigateByBaidu();
	}
	
	/**
	 * 百度地图初始化导航
	 */
	private void initNavigateByBaidu() {
		// On Android 6.0 and later, missing base permissions are requested and init stops;
		// onRequestPermissionsResult calls initNavigate again once every one is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// android 6.0以上需要动态申请权限
			if (!hasBasePhoneAuth()) {
				requestPermissions(authBaseArr, authBaseRequestCode);
				return;
			}
		}
		// The engine uses the same storage root and folder name that initDirs prepared.
		BaiduNaviManagerFactory.getBaiduNaviManager().init(getActivity(), mSDCardPath, "TrackNaviFolder", new IBaiduNaviManager.INaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				String result;
				// Status 0 is logged as a successful key check; any other status is logged with
				// its message.
				if (0 == status) {
					result = "key校验成功!";
				} else {
					result = "key校验失败, " + msg;
				}
				Log.i("TrackFragment", "百度地图" + result);
			}

			@Override
			public void initStart() {
				Log.i("TrackFragment", "百度导航引擎初始化开始");
			}

			@Override
			public void initSuccess() {
				Log.i("TrackFragment", "百度导航引擎初始化成功");
				// Only after this does navigateByBaidu proceed, and TTS is set up here because it
				// needs the initialised engine.
				hasInitSuccess = true;
				initTTS();
			}

			@Override
			public void initFailed() {
				Log.i("TrackFragment", "百度导航引擎初始化失败");
			}
		});
	}

	/**
	 * 开启导航
	 */
	private void navigate() {
		navigateByBaidu();
	}
	
	/**
	 * 导航-Amap
	 */
	private void navigateByAmap() {
		
	}
	
	/**
	 * 导航-百度
	 */
	private void navigateByBaidu() {
		// Navigation is refused until the engine reported initSuccess.
		if (!hasInitSuccess) {
			Log.i("TrackFragment", "还未初始化！");
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 6.0以上系统，动态申请权限
			if (!hasCompletePhoneAuth()) {
				// The first call without phone-state permission requests it and returns; the
				// result handler calls navigate again, and that second call continues even if it
				// was denied.
				if (!hasRequestComAuth) {
					hasRequestComAuth = true;
					requestPermissions(authComArr, authComRequestCode);
					return;
				} else {
					Log.i("TrackFragment", "没有完备的权限");
				}
			}
		}
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		// Both the device fix and the car position are required; otherwise the user is asked to
		// get their location first.
		if (myPoint != null && carPoint != null) {
			try {
				sNode = new BNRoutePlanNode(myPoint.longitude, myPoint.latitude, "我的位置", null, 3);
				eNode = new BNRoutePlanNode(carPoint.longitude, carPoint.latitude, "车辆位置", null, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MsgHelper.showToast(getContext(), "请先获取我的位置");
			return;
		}
		if (sNode != null && eNode != null) {
			// Stored in a field because the guide activity is launched later from the route-plan
			// handler.
			mStartNode = sNode;
			List<BNRoutePlanNode> list = new ArrayList<>();
			list.add(sNode);
			list.add(eNode);
			DialogUtils.showProgressDialog(getContext());
			BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(
					list,
					1,
					null,
					new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							// The handler runs on the main looper; only the ready-to-navigate
							// message opens DemoGuideActivity, and the other messages are just
							// logged.
							switch (msg.what) {
								case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START:
									Log.i("TrackFragment", "算路开始");
									break;
								case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS:
									Log.i("TrackFragment", "算路成功");
									break;
								case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED:
									Log.i("TrackFragment", "算路失败");
									break;
								case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_TO_NAVI:
									Log.i("TrackFragment", "算路成功准备进入导航");
									Intent intent = new Intent(ctx, DemoGuideActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("routePlanNode", mStartNode);
									intent.putExtras(bundle);
									startActivity(intent);
									break;
							}
						}
					});
		}
	}
	
	/**
	 * 查看实景
	 */
	private void viewPano() {
		// The car position is passed through a BNRoutePlanNode and read back as lat and lng extras
		// for PanoViewActivity.
		BNRoutePlanNode eNode = null;
		if (carPoint != null) {
			try {
				eNode = new BNRoutePlanNode(carPoint.longitude, carPoint.latitude, "车辆位置", null, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MsgHelper.showToast(getContext(), "车辆定位信息无效");
			return;
		}
		if (eNode != null) {
			Intent intent = new Intent(ctx, PanoViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("lat", eNode.getLatitude());
			bundle.putDouble("lng", eNode.getLongitude());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			MsgHelper.showToast(getContext(), "车辆位置信息转换失败");
		}
	}

	/**
	 * 初始化文件目录
	 */
	private boolean initDirs() {
		// Returns false when storage is not mounted, so navigation init is skipped.
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// The folder name matches the one given to the navigation and TTS init calls.
		File f = new File(mSDCardPath, "TrackNaviFolder");
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取存储卡目录
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 判断基本权限
	 */
	private boolean hasBasePhoneAuth() {
		// Returns true only if every listed permission is granted to this package.
		PackageManager pm = getContext().getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断高级权限
	 */
	private boolean hasCompletePhoneAuth() {
		PackageManager pm = getContext().getPackageManager();
		for (String auth : authComArr) {
			if (pm.checkPermission(auth, getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denial of a base permission stops navigation setup; when all are granted init
		// is tried again.
		if (requestCode == authBaseRequestCode) {
			for (int ret : grantResults) {
				if (ret != PackageManager.PERMISSION_GRANTED) {
					Log.i("TrackFragment", "缺少导航基本的权限！");
					return;
				}
			}
			initNavigate();
		} else if (requestCode == authComRequestCode) {
			boolean allGranted = true;
			for (int ret : grantResults) {
				allGranted = allGranted && (ret == PackageManager.PERMISSION_GRANTED);
			}
			// navigate runs again whatever the result; hasRequestComAuth is already true, so it
			// will not request again.
			navigate();
		}
	}
	
	/**
	 * 设置车辆初始位置
	 */
	private void setStartPoint(VehicleInfo vi) {
		// Returns when the map is gone, such as after onDestroy.
		if (trackMap == null) {
			return;
		}
		//车辆信息相关-处理
		Map<String, Object> map = MapUtils.getVehicleStatus(ctx, vi);
		Bitmap trackIcon = (Bitmap) map.get("trackBitmap");
		BitmapUtils.addVehicleInfoBitmap(trackIcon);
		// A null icon means the device cannot be located: a toast is shown and neither marker nor
		// polling timer is created.
		if (trackIcon == null) {
			MsgHelper.showToast(ctx, "当前设备无法进行定位");
		} else {
			LatLng position = (LatLng) map.get("trackLnglat");
			// The raw position is converted to Baidu coordinates before it is stored or drawn.
			position = MapUtils.covertLatLngByBaidu(position);
			carPoint = position;
			carPointList.add(position);
			currentIcon = BitmapDescriptorFactory.fromBitmap(trackIcon);
			
			Bundle bundle = new Bundle();
			// The VehicleInfo travels with the marker as extra info.
			bundle.putSerializable("trackMapVehicleInfo", vi);
			
			currentOverlayOption = new MarkerOptions()
			.extraInfo(bundle)
			.position(carPoint)
			.animateType(MarkerOptions.MarkerAnimateType.none)
			.icon(currentIcon)
			.draggable(false);
			currentOverlay = trackMap.addOverlay(currentOverlayOption);
			
			// Polling starts only after the first marker exists, since setNextPoint removes
			// currentOverlay on each update.
			locationVehicleAddress(trackMap, carPoint);
			openSchedule();
		}
	}
	
	/**
	 * 设置车辆移动位置
	 */
	private void setNextPoint(VehicleInfo vi) {
		// Late or empty updates are ignored, including those after the map is destroyed.
		if (trackMap == null || vi == null) {
			return;
		}
		try {
			//车辆信息相关-处理
			Map<String, Object> map = MapUtils.getVehicleStatus(ctx, vi);
			
			//车辆行驶轨迹-处理
			Bitmap trackIcon = (Bitmap) map.get("trackBitmap");
			LatLng position = (LatLng) map.get("trackLnglat");
			position = MapUtils.covertLatLngByBaidu(position);
			// A zero latitude or longitude is treated as an invalid fix: the marker, trail and
			// carPoint stay as they were.
			if (position.latitude == 0 || position.longitude == 0) {
				return;
			}
			
			//车辆位置更新
			BitmapUtils.addVehicleInfoBitmap(trackIcon);
			carPointList.add(position);
			currentIcon = BitmapDescriptorFactory.fromBitmap(trackIcon);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("trackMapVehicleInfo", vi);
			
			// zIndex 9999 keeps the car marker drawn above the trail lines.
			currentOverlayOption = new MarkerOptions()
			.zIndex(9999)
			.extraInfo(bundle)
			.position(position)
			.animateType(MarkerOptions.MarkerAnimateType.none)
			.icon(currentIcon)
			.draggable(false);
			// The old marker is removed before the new one is added, so only one car marker is
			// visible.
			currentOverlay.remove();
			currentOverlay = trackMap.addOverlay(currentOverlayOption);
			
			//行驶轨迹线
			OverlayOptions polyLineOption = new PolylineOptions()
			.width(10)
			.color(0xAAFF0000)
			.points(carPointList);
			trackMap.addOverlay(polyLineOption);
			
			//设定车辆&地图位置
			carPoint = position;
			locationVehicleAddress(trackMap, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 同步车辆数据信息
	 */
	private void openSchedule() {
		// A java.util.Timer task cannot be scheduled twice, so an existing task is cancelled and
		// replaced with a new one.
		if (trackTimer == null) {
			trackTimer = new Timer();
		}
		if (trackTask == null) {
			trackTask = new TrackTimerTask();
		} else {
			trackTask.cancel();
			trackTask = new TrackTimerTask();
		}
        // First delay and period both come from the saved track refresh setting, in milliseconds.
        trackTimer.schedule(trackTask, ParamsUtils.getTrackRefresh(ctx), ParamsUtils.getTrackRefresh(ctx));
	}
	
	/**
	 * 追踪车辆位置
	 */
	private void locationVehicleAddress(BaiduMap map, LatLng position) {
		// The camera follows the car only when neither device location nor a drawn route is
		// active, so it does not pull the view away from them.
		if (!isRoutePlan && !isMyLocate) {
			MapUtils.setShowCenter(map, position);
		}
	}
	
	/**
	 * 定位车辆位置
	 */
	private static void locationVehicleAddressByMe(BaiduMap map, LatLng position) {
		MapUtils.setShowCenter(map, position);
	}

	/**
	 * 显示车辆信息窗口
	 */
	private void showVehicleInfoWindow(VehicleInfo vi, Marker marker) {
		// A null vi throws here; the marker click listener catches it.
		Log.i("TrackFragment", "最新上线时间……" + vi.getRecvTime());
		showPopView = LayoutInflater.from(ctx).inflate(R.layout.view_map_carinfo, null);
		TextView txt_plate = (TextView) showPopView.findViewById(R.id.txt_plate);
		TextView txt_recvtime = (TextView) showPopView.findViewById(R.id.txt_recvtime);
		TextView txt_gpstime = (TextView) showPopView.findViewById(R.id.txt_gpstime);
		TextView txt_groupname = (TextView) showPopView.findViewById(R.id.txt_groupname);
		TextView txt_carspeed = (TextView) showPopView.findViewById(R.id.txt_carspeed);
		TextView txt_carstatus = (TextView) showPopView.findViewById(R.id.txt_carstatus);
		TextView txt_remark = (TextView) showPopView.findViewById(R.id.txt_remark);
		final TextView txt_addr = (TextView) showPopView.findViewById(R.id.txt_caraddress);

		txt_plate.setText(vi.getVehiclePlate());
		txt_recvtime.setText(vi.getRecvTime());
		txt_gpstime.setText(vi.getGpsTime());
		txt_groupname.setText(vi.getGroupName());
		txt_carspeed.setText(vi.getSpeed() + " km/h");
		txt_carstatus.setText(vi.getVehicleStatus());
		txt_remark.setText(vi.getRemark());
		txt_addr.setText(R.string.loading_msg);
		
		// The window is placed 47 px above the tapped marker's position.
		infoWindow = new InfoWindow(showPopView, marker.getPosition(), -47);
		trackMap.showInfoWindow(infoWindow);
		
		// The address is looked up from the VehicleInfo position, converted to Baidu coordinates,
		// not from the marker.
		LatLng position = MapUtils.getLatLng(ctx, vi);
		position = MapUtils.covertLatLngByBaidu(position);
		// Any previous geocoder is destroyed first, so only the latest lookup can update a window.
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		geoCoder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					// On success the address replaces the loading text; on failure the loading
					// text stays.
					txt_addr.setText(result.getAddress());
				}
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		// Reverse geocoding searches within a 500 m radius.
		geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(position).newVersion(1).radius(500));
	}
	
	/**
	 * MarkerClick事件
	 */
	private class OnMarkerClickListeners implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.i("TrackFragment", "点击Marker信息……");
			try {
				// Shows the newest VehicleInfo, not the marker's own extra info.
				showVehicleInfoWindow(showPopVehicleInfo, marker);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};
	
	/**
	 * 定时触发追踪数据获取
	 */
	private class TrackTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				// run executes on the Timer thread; posting to trackHandler moves the refresh onto
				// the thread that created the handler in onStart.
				Message msg = trackHandler.obtainMessage(HandlerCode.TRACK_REFRESH);
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 车辆追踪消息
	 */
	private class TrackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// GET_VEHICLE_DATA_SUCCESS starts tracking; TRACK_REFRESH asks for new data;
				// GET_TRACK_DATA_SUCCESS moves the car.
				case HandlerCode.GET_VEHICLE_DATA_SUCCESS:
					VehicleInfo vehicleInfo = (VehicleInfo) msg.obj;
					showPopVehicleInfo = vehicleInfo;
					setStartPoint(vehicleInfo);
					break;
				case HandlerCode.TRACK_REFRESH:
					Log.i("TrackFragment", "获取实时追踪数据中……");
					// This handler is passed as the target for the reply.
					VehicleApi.getVehicleDataByTrack(ctx, this, vehicleId);
					break;
				case HandlerCode.GET_VEHICLE_DATA_FAIL:
					Log.i("TrackFragment", "获取车辆信息失败");
					break;
				case HandlerCode.GET_TRACK_DATA_SUCCESS:
					VehicleInfo nextInfo = (VehicleInfo) msg.obj;
					if (nextInfo != null) {
						Log.i("TrackFragment", "更新实时追踪数据中……");
						setNextPoint(nextInfo);
						// Updated after setNextPoint, so the info window shows the data of the
						// last update.
						showPopVehicleInfo = nextInfo;
					}
					break;
			}
		}
	};
	
	/**
	 * 地图定位回调
	 */
	private class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Callbacks after onDestroy find trackMap null and return.
			if (location == null || trackMap == null) {
				return;
			}
			try {
				// The direction is fixed at 100; accuracy comes from the fix radius.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude())
						.build();
				trackMap.setMyLocationData(locData);
				myPoint = new LatLng(location.getLatitude(), location.getLongitude());

				MapStatus.Builder builder = new MapStatus.Builder();
				// A zoom of 0 means none has been recorded yet, so the saved zoom setting is used
				// instead.
				if (currentZoomLevel == 0) {
					builder.target(myPoint).zoom(ParamsUtils.getMapZoom(getContext()));
				} else {
					builder.target(myPoint).zoom(currentZoomLevel);
				}
				
				trackMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the dialog opened by the my-location button, including after a failed update.
			DialogUtils.dismissProgressDialog();
		}
	}
	
	/**
	 * 规划路线回调
	 */
	private class MyRoutePlanListener implements OnGetRoutePlanResultListener {
		
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}
		
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}
		
		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
		}
		
		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult result) {
		}
		
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// The dialog opened by the route button is closed before any result check.
			DialogUtils.dismissProgressDialog();
			// Each error case resets the route flag and button and leaves the map unchanged.
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				Log.i("TrackFragment", "起终点或途经点地址有岐义");
				// 起终点或途经点地址岐义
				routePlanFail();
				return;
			} else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
				Log.i("TrackFragment", "地图权限鉴定未完成，再次尝试");
				routePlanFail();
				return;
			} else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.i("TrackFragment", "抱歉，路线规划未找到结果");
				routePlanFail();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				drivingRouteOverlay = new MyDrivingRouteOverlay(trackMap);
				// The route overlay takes over marker clicks; the route button restores the car
				// listener when the route is cleared.
				trackMap.setOnMarkerClickListener(drivingRouteOverlay);
				try {
					// Only the first route line returned is drawn, and the flag is set only after
					// it is added and zoomed to.
					drivingRouteOverlay.setData(result.getRouteLines().get(0));// 设置一条驾车路线方案
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					routePlanSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("TrackFragment", "路线规划异常");
					routePlanFail();
				}
			}
		}
		
		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {

		}
	}
	
	/**
	 * 重定义规划路线样式
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		MyDrivingRouteOverlay(BaiduMap map) {
			super(map);
		}
		
		@Override
		public int getLineColor() {
			// Route lines are drawn in blue.
			return Color.BLUE;
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// No start or terminal icon is given for the route.
			return null;
		}
		
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}
}
