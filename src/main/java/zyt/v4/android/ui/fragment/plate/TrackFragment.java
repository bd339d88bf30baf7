/*
 * Shows one vehicle's live position on a map, polls for fresh positions on a timer, and draws the
 * trail it leaves; it can also show the user's own location, plan a driving route to the vehicle
 * and hand off to turn-by-turn navigation. onCreate takes the vehicle id; the first onStart per
 * view wires the map and buttons, then initData loads the vehicle either from the DataHelper cache
 * or through PlateApi, with replies going through TrackHandler. The first position places the
 * marker and starts a Timer. Each tick posts a message to TrackHandler, which asks PlateApi again,
 * and each reply moves the marker. The flags isMyLocate and isRoutePlan decide whether a vehicle
 * update may recenter the map.
 */
package zyt.v4.android.ui.fragment.plate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.baidu.mapapi.map.MapStatusUpdate;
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
import zyt.v4.android.utils.BitmapUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.v4.api.PlateApi;

/**
 * The vehicle state fields below marked static (carPoint, carPointList, vehicleId,
 * showPopVehicleInfo, icon and options) are shared by every instance of the class, so a second
 * TrackFragment overwrites what the first one shows.
 */
public class TrackFragment extends Fragment{
	private static final String TAG = "TrackFragment";

	/**
	 * Set to the hosting activity in onCreate; the handler callbacks, marker building and info
	 * window inflation use it instead of calling getContext again.
	 */
	private Context ctx;

	private MapView mapView = null;

	private ImageView btnMyAddr = null;	
	private ImageView btnCarAddr = null;
	private ImageView btnRoute = null;
	private ImageView btnNavigate = null;
	private ImageView btnSwitch = null;	

	private LocationClient mLocClient = null;	
	private BaiduMap trackMap = null;

	/**
	 * Both are created lazily by openSchedule and cancelled in onDestroy; one Timer is reused, but
	 * a task can be scheduled only once, so the task is replaced on each schedule.
	 */
	private TrackTimerTask trackTask = null;
	private Timer trackTimer = null;

	private static BitmapDescriptor currentIcon = null;
	private static OverlayOptions currentOverlayOption = null;
	/**
	 * The single vehicle marker on the map. setNextPoint removes it before adding the replacement,
	 * so it must already exist, which setStartPoint guarantees before it starts the timer.
	 */
	private Overlay currentOverlay = null;

	/**
	 * Latest own position from MyLocationListener, in bd09ll coordinates; the route and navigation
	 * buttons refuse to run while it is null.
	 */
	private LatLng myPoint = null;
	/**
	 * Latest vehicle position after covertLatLngByBaidu, used as the route end, navigation end and
	 * the target of the car button.
	 */
	private static LatLng carPoint = null;

	/**
	 * Every accepted vehicle position in arrival order; setNextPoint draws the trail polyline from
	 * the whole list. It is replaced with an empty list on each first onStart of a view.
	 */
	private static List<LatLng> carPointList = null;

	private RoutePlanSearch mSearch = null;
	private MyRoutePlanListener routePlanListener = new MyRoutePlanListener();
	/**
	 * Kept so the route button can remove it; while a route is shown it also acts as the map's
	 * marker click listener.
	 */
	private DrivingRouteOverlay drivingRouteOverlay = null;
	private GeoCoder geoCoder = null;

	/**
	 * Storage root filled in by initDirs; navigation init is skipped when it is null, and the
	 * navigation manager is given this path.
	 */
	private String mSDCardPath = null;
	/**
	 * The two permission groups: the base group gates navigation engine init, the phone-state
	 * group is checked before starting navigation. The request codes let
	 * onRequestPermissionsResult tell the two requests apart.
	 */
	private static final String[] authBaseArr = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.ACCESS_FINE_LOCATION"};
	private static final String[] authComArr = {"android.permission.READ_PHONE_STATE"};
	private static final int authBaseRequestCode = 1;
	private static final int authComRequestCode = 2;

	/**
	 * Becomes true only in the navigation engine's initSuccess callback; navigateByBaidu does
	 * nothing until then.
	 */
	private boolean hasInitSuccess = false;
	/**
	 * Makes the phone-state permission request happen once; on the next attempt navigation goes
	 * ahead without it and only logs.
	 */
	private boolean hasRequestComAuth = false;
	/**
	 * Start node of the last navigation request, read later by the route plan handler when it
	 * opens the guide activity.
	 */
	private BNRoutePlanNode mStartNode = null;

	/**
	 * Cleared in onCreateView and set in onStart, so the map setup runs once per created view, not
	 * on every start.
	 */
	private boolean isLoadDone = false;			
	/**
	 * Zoom used when the camera follows the user's location; seeded from stored settings and
	 * overwritten each time a map gesture or animation finishes. Zero means fall back to the
	 * stored value.
	 */
	private float currentZoomLevel = 0;

	private View showPopView = null;
	/**
	 * Vehicle data shown by the info window, updated on every received position; marker clicks
	 * read it instead of the marker's own extras.
	 */
	private static VehicleInfo showPopVehicleInfo = null;
	private InfoWindow infoWindow = null;
	private final OnMarkerClickListeners onMarkerClickListeners = new OnMarkerClickListeners();

	private static String vehicleId = null;
	private MyLocationListener myLocationListener = new MyLocationListener();
	/**
	 * isMyLocate tracks the own-location toggle, isRoutePlan whether a driving route is drawn;
	 * both change only through the open, close, success and fail helpers that also swap the button
	 * icons.
	 */
	private boolean isMyLocate = false, isRoutePlan = false;
	private TrackHandler trackHandler = null;

	/**
	 * Reads the vehicle id written by newInstance; with no arguments the static id from an earlier
	 * instance stays in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		if (getArguments() != null) {
			vehicleId = getArguments().getString("vehicleId");
		}
	}

	/**
	 * Only finds the views; map access, listeners and data loading wait for onStart so they run
	 * once per view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_track,
				container, false);
		mapView = (MapView) view.findViewById(R.id.mapview);    		
		btnSwitch = (ImageView) view.findViewById(R.id.btn_switch);
		btnMyAddr = (ImageView) view.findViewById(R.id.btn_my_addr);		
		btnCarAddr = (ImageView) view.findViewById(R.id.btn_car_addr);
		btnRoute = (ImageView) view.findViewById(R.id.btn_route);
		btnNavigate = (ImageView) view.findViewById(R.id.btn_navigate);		
		isLoadDone = false;

		return view;
	}

	/**
	 * The guard keeps a restart after onStop from creating a second handler, clearing the trail or
	 * loading the vehicle again.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (!isLoadDone) {				
			isLoadDone = true;
			currentZoomLevel = ParamsUtils.getMapZoom(this.getContext());
			trackMap = mapView.getMap();
			trackHandler = new TrackHandler();
			carPointList = new ArrayList<LatLng>();
			initView();
			btnListener();
			// initData comes after initView so the marker click and status listeners are in place
			// before the first marker appears.
			initData();
		}
	}

	/**
	 * Location is stopped while trackMap is still set, because setMyLocationEnabled needs it. Once
	 * trackMap is null, setStartPoint and setNextPoint ignore any reply that still arrives.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
			trackMap.setMyLocationEnabled(false);
			mLocClient.unRegisterLocationListener(myLocationListener);    			
		}
		mapView.onDestroy();
		mapView = null;
		trackMap = null;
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

	/**
	 * The map view must receive the lifecycle calls; the dismiss also clears a progress dialog
	 * left open by a location or route request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * The id travels in the arguments bundle so onCreate can read it back, also after the
	 * framework recreates the fragment.
	 */
	public static TrackFragment newInstance(Context ctx, String vehicleId) {		
		TrackFragment fragment = new TrackFragment();
		Bundle args = new Bundle();
		args.putString("vehicleId", vehicleId);
		fragment.setArguments(args);
		return fragment;	
	}

	/**
	 * A cached entry under "vehicleTrackData" wins and is posted straight to the handler as the
	 * first position; otherwise the API is asked with the handler as reply target. With no cache
	 * and an empty id nothing loads and the timer never starts.
	 */
	private void initData(){
		VehicleInfo vehicleInfo = (VehicleInfo) DataHelper.getInstance(getContext()).getEntityDataByKey("vehicleTrackData");

		if (vehicleInfo == null) {
			if (!StringUtils.isNullOrEmpty(vehicleId)) {				
				PlateApi.getVehicleData(this.getContext(), trackHandler, vehicleId); 
			}
		}else{
			trackHandler.obtainMessage(TrackHandler.GET_VEHICLE_DATA_BY_TRACK, vehicleInfo).sendToTarget();
		}
	}

	/**
	 * Registers the map callbacks, then prepares navigation only when a storage directory is
	 * available.
	 */
	private void initView(){
		BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				trackMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

			}
		};
		BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on empty map closes any open vehicle info window.
				trackMap.hideInfoWindow();
			}
		};
		BaiduMap.OnMapRenderCallback mapRenderCallback = new BaiduMap.OnMapRenderCallback() {

			@Override
			public void onMapRenderFinished() {    				
			}
		};
		BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {     			
				// Remembering the zoom here lets location updates animate to the user's point
				// without undoing the user's own zoom.
				currentZoomLevel = status.zoom;
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		};

		trackMap.setOnMapLoadedCallback(mapLoadedCallback);    		
		trackMap.setOnMapClickListener(mapClickListener);
		trackMap.setOnMarkerClickListener(onMarkerClickListeners);
		trackMap.setOnMapRenderCallbadk(mapRenderCallback);
		trackMap.setOnMapStatusChangeListener(mapStatusChangeListener);

		//初始化导航 
		if (initDirs()) {
			initNavigate();
		}

	}

	/**
	 * Wires the five map buttons; the location and route buttons act as toggles driven by
	 * isMyLocate and isRoutePlan.
	 */
	private void btnListener(){
		btnSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any type other than normal, satellite included, switches back to normal.
				if (trackMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
					trackMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				}else{
					trackMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});

		btnMyAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning off stops and unregisters the client only if the location layer is still
				// on, then resets the icon and flag.
				if (isMyLocate) {                        
					if(trackMap.isMyLocationEnabled()){
						trackMap.setMyLocationEnabled(false);
						mLocClient.stop();    					
						mLocClient.unRegisterLocationListener(myLocationListener);
					}
					myLocateClose();
				}else{
					// The dialog is dismissed by the first location fix in MyLocationListener, or
					// by onResume.
					DialogUtils.showProgressDialog(getContext());
					try {
						trackMap.setMyLocationEnabled(true);
						// A new client is built on every switch-on; the scan span of 10000 asks
						// for a fix every 10 seconds, and bd09ll matches the coordinates the map
						// expects.
						mLocClient = new LocationClient(getContext());
						mLocClient.registerLocationListener(myLocationListener);
						LocationClientOption option = new LocationClientOption();
						option.setOpenGps(true);   
						option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);   
						option.setCoorType("bd09ll");   
						option.setScanSpan(10000);   
						mLocClient.setLocOption(option);
						mLocClient.start();    					
						myLocateOpen();
					} catch (Exception e) {
						e.printStackTrace();
						try {	    					
							if(trackMap.isMyLocationEnabled()){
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
		btnCarAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike locationVehicleAddress this recenters on the vehicle even while own
				// location or a route is shown.
				locationVehicleAddressByMe(trackMap, carPoint);    
			}
		});


		btnRoute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning the route off removes the drawn route, gives marker clicks back to the
				// vehicle info listener and also stops location updates.
				if (isRoutePlan) {
					if(drivingRouteOverlay != null){
						drivingRouteOverlay.removeFromMap();
					}
					trackMap.setOnMarkerClickListener(onMarkerClickListeners);
					routePlanFail();
					trackMap.setMyLocationEnabled(false);    				
					if(mLocClient != null && myLocationListener != null){
						mLocClient.stop();
						mLocClient.unRegisterLocationListener(myLocationListener);
					}
				}else{
					// Planning needs the own-location toggle on and both points known; the search
					// object is created once and reused, and its result arrives in
					// MyRoutePlanListener.
					if (isMyLocate && myPoint != null && carPoint != null) {
						DialogUtils.showProgressDialog(getContext());
						if (mSearch == null) {
							mSearch = RoutePlanSearch.newInstance();    					
							mSearch.setOnGetRoutePlanResultListener(routePlanListener); 
						}
						startSearch(myPoint, carPoint);
					}else{
						MsgHelper.showToast(getContext(), "请先获取我的位置");
					}    			    				
				}
			}
		});
		btnNavigate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigate();    			
			}
		});
	}

	/**
	 * Starts an asynchronous driving search between the two points; mSearch must already exist and
	 * have its listener set.
	 */
	private void startSearch(LatLng start, LatLng end){
		PlanNode planStartNode = PlanNode.withLocation(start);
		PlanNode planEndNode = PlanNode.withLocation(end);
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(planStartNode).to(planEndNode));
	}

	private void myLocateOpen(){    	
		isMyLocate = true;
		btnMyAddr.setBackgroundResource(R.mipmap.icon_my_addr_selected);
	}

	private void myLocateClose(){    	
		isMyLocate = false;
		btnMyAddr.setBackgroundResource(R.mipmap.icon_my_addr);
	}

	private void routePlanSuccess(){    		
		isRoutePlan = true;
		btnRoute.setBackgroundResource(R.mipmap.icon_route_selected);
	}

	private void routePlanFail(){    		
		isRoutePlan = false;
		btnRoute.setBackgroundResource(R.mipmap.icon_route);
	}

	/**
	 * Runs only after the navigation engine reports initSuccess; both callbacks just log, and the
	 * handler is bound to the main looper so its messages arrive on the UI thread.
	 */
	private void initTTS() {
		BaiduNaviManagerFactory.getTTSManager().initTTS(
				getContext(),
				getSdcardDir(),
				"SampleAppFolder",
				"YOUR_TTS_APP_ID");    		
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

		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what);
			}
		});
	}

	private void initNavigate(){
		initNavigateByBaidu();
	}

	/**
	 * On Android 6 and later, missing base permissions trigger a request and an early return;
	 * onRequestPermissionsResult calls initNavigate again once all of them are granted.
	 */
	private void initNavigateByBaidu(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (hasBasePhoneAuth()) {    				
			}else{
				requestPermissions(authBaseArr, authBaseRequestCode);
				return;
			}    			
		}    		

		BaiduNaviManagerFactory.getBaiduNaviManager().init(getActivity(), 
				mSDCardPath, "SampleAppFolder", new IBaiduNaviManager.INaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						String result = "";
						// The callback treats status 0 as a passed key check and anything else as
						// a failure carrying msg.
						if (0 == status) {
							result = "key校验成功!";
						} else {
							result = "key校验失败, " + msg;
						}
						Log.i("TrackFragment", "百度地图" + result);
					}

					@Override
					public void initSuccess() {
						Log.i("TrackFragment", "百度导航引擎初始化成功");
						hasInitSuccess = true;
						initTTS();
					}

					@Override
					public void initStart() {
						Log.i("TrackFragment", "百度导航引擎初始化开始");
					}

					@Override
					public void initFailed() {
						Log.i("TrackFragment", "百度导航引擎初始化失败");
					}
				});
	}

	private void navigate(){
		navigateByBaidu();
	}

	/**
	 * Navigation needs an initialized engine, permissions handled, and both own and vehicle
	 * positions.
	 */
	private void navigateByBaidu(){
		if (!hasInitSuccess) {
			Log.i("TrackFragment", "还未初始化！");
			return;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (hasCompletePhoneAuth()) {    				
			}else{
				// On the first miss the phone-state permission is requested and this returns; the
				// result callback calls navigate again, and with hasRequestComAuth now set this
				// branch only logs and goes on.
				if(!hasRequestComAuth){
					hasRequestComAuth = true;
					requestPermissions(authComArr, authComRequestCode);
					return;
				}else{
					Log.i("TrackFragment", "没有完备的权限");
				}    			
			}
		}

		if (myPoint == null || carPoint == null) {
			MsgHelper.showToast(this.getContext(), "请先获取我的位置");
			return;    			
		}

		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		try {
			// The node constructor takes longitude before latitude, the reverse of LatLng.
			sNode = new BNRoutePlanNode(myPoint.longitude, myPoint.latitude, "我的位置", null, 3);
			eNode = new BNRoutePlanNode(carPoint.longitude, carPoint.latitude, "车辆位置", null, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}    		

		// Both nodes must exist; if construction threw, nothing is planned and no dialog is shown.
		if (sNode != null && eNode != null) {
			mStartNode = sNode;
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			DialogUtils.showProgressDialog(this.getContext());
			// Route planning reports progress through this main-looper handler; only the
			// ready-to-navigate message opens DemoGuideActivity, passing the stored start node.
			BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(
					list, 
					1, 
					null, 
					new Handler(Looper.getMainLooper()){
						@Override
						public void handleMessage(Message msg) {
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
								bundle.putSerializable(
										"routePlanNode", 
										mStartNode);
								intent.putExtras(bundle);
								startActivity(intent);
								break;
							default:
								break;
							}
						}
					});
		}

	}

	private void navigateByAmap(){

	}

	/**
	 * Returns false when external storage is not mounted or creating the folder throws; the folder
	 * name matches the one given to the navigation and TTS init calls.
	 */
	private boolean initDirs(){
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}    		

		File f = new File(mSDCardPath, "SampleAppFolder");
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
	 * Returns the external storage root only when its state is mounted, otherwise null.
	 */
	private String getSdcardDir(){
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();        		
		}
		return null;
	}

	/**
	 * All-or-nothing check: the first permission in the group that is not granted makes it return
	 * false.
	 */
	private boolean hasBasePhoneAuth(){
		PackageManager pm = this.getContext().getPackageManager();
		for (String auth: authBaseArr) {
			if (pm.checkPermission(auth, this.getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {				
				return false;
			}
		}
		return true;
	}

	private boolean hasCompletePhoneAuth(){
		PackageManager pm = this.getContext().getPackageManager();
		for (String auth: authComArr) {
			if (pm.checkPermission(auth, this.getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {				
				return false;
			}
		}
		return true;
	}

	/**
	 * Base request: any denied entry stops with a log, otherwise init is retried; with an empty
	 * result array the loop passes and initNavigate checks the permissions itself. Phone-state
	 * request: the results are not inspected and navigate runs again either way.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == authBaseRequestCode) {
			for (int ret: grantResults) {
				if (ret == PackageManager.PERMISSION_GRANTED) {    					
				}else{
					Log.i("TrackFragment", "缺少导航基本的权限！");
					return;
				}
			}
			initNavigate();
		}else if (requestCode == authComRequestCode) {
			for (int ret: grantResults) {
				if (ret == PackageManager.PERMISSION_GRANTED) {    					
				}
			}
			navigate();
		}		
	}

	/**
	 * MapUtils.getVehicleStatus supplies the marker bitmap and raw position; a null bitmap means
	 * the device cannot be shown, so no marker is added and polling never starts.
	 */
	private void setStartPoint(final VehicleInfo vehicleInfo){    	
		if(trackMap == null){    		
		}else{    			    			
			Map<String, Object> vsMap = MapUtils.getVehicleStatus(ctx, vehicleInfo);
			Bitmap trackBitmap = (Bitmap) vsMap.get("trackBitmap");
			BitmapUtils.addVehicleInfoBitmap(trackBitmap);    			
			if (trackBitmap == null) {
				MsgHelper.showToast(ctx, "当前设备无法进行定位");    				    				
			}else{
				carPoint = (LatLng) vsMap.get("trackLnglat");    				
				// The position is converted before it is stored, so the marker, trail, route and
				// navigation all use the converted point.
				carPoint = MapUtils.covertLatLngByBaidu(carPoint);
				carPointList.add(carPoint);        		
				currentIcon = BitmapDescriptorFactory.fromBitmap(trackBitmap);   	   			

				Bundle extraInfo = new Bundle();
				// The vehicle data rides along in the marker's extras under "trackMapVehicleInfo".
				extraInfo.putSerializable("trackMapVehicleInfo", vehicleInfo);
				OverlayOptions option = new MarkerOptions().extraInfo(extraInfo).position(carPoint).animateType(MarkerOptions.MarkerAnimateType.none).icon(currentIcon).draggable(false);    			    			
				currentOverlayOption = option;
				currentOverlay = trackMap.addOverlay(option);
				locationVehicleAddress(trackMap, carPoint);     				
				// The timer starts only after currentOverlay is set, which setNextPoint relies on.
				openSchedule();
			}    			
		}
	}

	/**
	 * Called for each polled position; any exception is caught and logged, so a bad update leaves
	 * the previous marker in place.
	 */
	private void setNextPoint(final VehicleInfo vehicleInfo){
		if(trackMap == null || vehicleInfo == null){    		
		}else{
			try {    				
				Map<String, Object> vsMap = MapUtils.getVehicleStatus(ctx, vehicleInfo);
				Bitmap trackBitmap = (Bitmap) vsMap.get("trackBitmap");
				LatLng currentCarPoint = (LatLng) vsMap.get("trackLnglat");    				
				currentCarPoint = MapUtils.covertLatLngByBaidu(currentCarPoint);
				// A converted point with zero latitude or longitude is dropped: no trail point,
				// marker and carPoint stay as they were.
				if (currentCarPoint.latitude == 0 || currentCarPoint.longitude == 0) {    					
				}else{    					
					BitmapUtils.addVehicleInfoBitmap(trackBitmap);
					carPointList.add(currentCarPoint);         			    			
					currentIcon = BitmapDescriptorFactory.fromBitmap(trackBitmap);    				

					Bundle extraInfo = new Bundle();
					extraInfo.putSerializable("trackMapVehicleInfo", vehicleInfo);
					// The replacement marker uses zIndex 9999, keeping it above the trail polyline
					// added just after.
					OverlayOptions option = new MarkerOptions().zIndex(9999).extraInfo(extraInfo).position(currentCarPoint).animateType(MarkerOptions.MarkerAnimateType.none).icon(currentIcon).draggable(false);
					currentOverlayOption = option;
					currentOverlay.remove();    				
					currentOverlay = trackMap.addOverlay(option);
					// The polyline is built from the whole list each time, so it covers every
					// accepted point from the first position onward.
					PolylineOptions traceOption = new PolylineOptions().width(10).color(0xAAFF0000).points(carPointList);     
					trackMap.addOverlay(traceOption);
					carPoint = currentCarPoint;
					locationVehicleAddress(trackMap, currentCarPoint);
				}
			} catch (Exception e) {    				
				e.printStackTrace();
			}             			
		}            
	}

	/**
	 * Delay and period both come from ParamsUtils.getTrackRefresh in milliseconds: with 10000 the
	 * first poll happens 10 seconds after the start marker and then every 10 seconds.
	 */
	private void openSchedule(){
		if (trackTimer == null) {
			trackTimer = new Timer();
		}
		if (trackTask == null) {
			trackTask = new TrackTimerTask(); 
		}else{
			// A TimerTask cannot be scheduled twice, so an existing one is cancelled and replaced
			// before scheduling.
			trackTask.cancel();
			trackTask = new TrackTimerTask();
		}
		trackTimer.schedule(trackTask, ParamsUtils.getTrackRefresh(ctx), ParamsUtils.getTrackRefresh(ctx));
	}

	/**
	 * Follows the vehicle only when no route is drawn and own location is off, so automatic
	 * updates don't pull the view away from what the user is looking at.
	 */
	private void locationVehicleAddress(BaiduMap trackMap, LatLng carPoint){
		if (isRoutePlan) {    			
		}else{
			if (isMyLocate) {    				
				
			}else{
				MapUtils.setShowCenter(trackMap, carPoint);
			}
		}
	}

	private static void locationVehicleAddressByMe(BaiduMap trackMap, LatLng carPoint){
		MapUtils.setShowCenter(trackMap, carPoint);  
	}

	/**
	 * Created in onStart on the main thread, so all map and view work from API replies and timer
	 * ticks runs there.
	 */
	private class TrackHandler extends Handler{
		public static final int GET_VEHICLE_DATA_FAIL = 19;
		public static final int GET_VEHICLE_DATA_BY_TRACK = 18;
		public static final int GET_VEHICLE_DATA_BY_TRACK_NEXT = 22;

		/**
		 * Posted by TrackTimerTask on every tick.
		 */
		public static final int GET_VEHICLE_DATA_BY_TRACK_SCHEDULE = 170;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VEHICLE_DATA_FAIL:
				Log.i(TAG, "获取车辆信息失败");
				break;
			case GET_VEHICLE_DATA_BY_TRACK:
				VehicleInfo vehicleInfo = (VehicleInfo) msg.obj;
				// Stored before the marker is placed, so a click on the first marker already has
				// data.
				showPopVehicleInfo = vehicleInfo;    				
				setStartPoint(vehicleInfo);
				break;
			case GET_VEHICLE_DATA_BY_TRACK_NEXT:
				VehicleInfo nextInfo = (VehicleInfo) msg.obj;
				if (nextInfo != null) {
					Log.i(TAG, "更新实时追踪数据中……");
					setNextPoint(nextInfo);
					showPopVehicleInfo = nextInfo;       					
				}    				
				break;
			case GET_VEHICLE_DATA_BY_TRACK_SCHEDULE:
				Log.i(TAG, "获取实时追踪数据中……");
				// The handler passes itself as the reply target of the polling request.
				PlateApi.getVehicleDataByTrack(ctx, this, vehicleId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message and leaves the network
	 * call and map work to TrackHandler.
	 */
	private class TrackTimerTask extends TimerTask{

		@Override
		public void run() {
			try {
				trackHandler.obtainMessage(TrackHandler.GET_VEHICLE_DATA_BY_TRACK_SCHEDULE).sendToTarget(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class OnMarkerClickListeners implements BaiduMap.OnMarkerClickListener{

		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.i(TAG, "点击Marker信息……");
			try {    				
				showVehicleInfoWindow(showPopVehicleInfo, marker);			
			} catch (Exception e) {
				e.printStackTrace();
			}    			
			return false;
		}    		
	}

	/**
	 * Inflates a fresh popup each time and shows it at once with the address line set to the
	 * loading text; the address is filled in later by reverse geocoding.
	 */
	private void showVehicleInfoWindow(VehicleInfo vehicleInfo, Marker marker){
		Log.i(TAG, "最新上线时间……" + vehicleInfo.getRecvTime());

		LayoutInflater inflater = LayoutInflater.from(ctx);
		showPopView = inflater.inflate(R.layout.view_map_carinfo, null);
		TextView txtPlate = (TextView) showPopView.findViewById(R.id.txt_plate);
		TextView txtRecvTime  = (TextView) showPopView.findViewById(R.id.txt_recvtime);
		TextView txtGpsTime  = (TextView) showPopView.findViewById(R.id.txt_gpstime);
		TextView txtGroupName = (TextView) showPopView.findViewById(R.id.txt_groupname);
		TextView txtCarSpeed  = (TextView) showPopView.findViewById(R.id.txt_carspeed);
		TextView txtCarStatus  = (TextView) showPopView.findViewById(R.id.txt_carstatus);
		TextView txtRemark  = (TextView) showPopView.findViewById(R.id.txt_remark);
		final TextView txtAddress  = (TextView) showPopView.findViewById(R.id.txt_caraddress);

		txtPlate.setText(vehicleInfo.getVehiclePlate());
		txtRecvTime.setText(vehicleInfo.getRecvTime());
		txtGpsTime.setText(vehicleInfo.getGpsTime());
		txtGroupName.setText(vehicleInfo.getGroupName());
		txtCarSpeed.setText(vehicleInfo.getSpeed() + " km/h");
		txtCarStatus.setText(vehicleInfo.getVehicleStatus());
		txtRemark.setText(vehicleInfo.getRemark());
		txtAddress.setText(R.string.loading_msg);
		infoWindow = new InfoWindow(showPopView, marker.getPosition(), -47);

		trackMap.showInfoWindow(infoWindow);

		// The position is read again from the vehicle data and converted the same way
		// setStartPoint converts it.
		LatLng latLng = MapUtils.getLatLng(ctx, vehicleInfo);
		LatLng baiduLatLng = MapUtils.covertLatLngByBaidu(latLng);

		//逆地理位置
		if (geoCoder != null) {
			// The previous geocoder is destroyed first, so only the newest request can write into
			// the newest popup.
			geoCoder.destroy();
		}
		geoCoder = GeoCoder.newInstance();
		OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						// Only a result with no error replaces the loading text; a failed lookup
						// leaves it showing.
						txtAddress.setText(result.getAddress());
					}	               	
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					}
				}
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		// The reverse lookup is asynchronous and searches within radius 500 of the converted
		// point.
		geoCoder.reverseGeoCode((new ReverseGeoCodeOption())
				.location(baiduLatLng)
				.newVersion(1).radius(500));  
	}

	/**
	 * Each fix updates the location dot and myPoint and animates the camera to it, about every 10
	 * seconds while the toggle is on; null fixes, or fixes after the map is released, are ignored.
	 */
	private class MyLocationListener extends BDAbstractLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location == null || trackMap == null){    			
			}else{    				
				try {
					// The direction is fixed at 100 instead of taken from the fix.
					MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude()).longitude(location.getLongitude());
					MyLocationData locationData = builder.build();
					trackMap.setMyLocationData(locationData);
					myPoint = new LatLng(location.getLatitude(), location.getLongitude());  

					MapStatus.Builder mBuilder = new MapStatus.Builder();
					if (currentZoomLevel == 0) {    					
						mBuilder.target(myPoint).zoom(ParamsUtils.getMapZoom(getContext()));
					}else{
						mBuilder.target(myPoint).zoom(currentZoomLevel);
					}    				
					MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(mBuilder.build());
					trackMap.animateMapStatus(mapUpdate);   				
				} catch (Exception e) {  					
					e.printStackTrace();
				}    				
				// Dismissed on every non-null fix, which ends the dialog shown when the toggle was
				// switched on.
				DialogUtils.dismissProgressDialog();
			}
		}

	}

	/**
	 * Only driving results are handled; the other route types are requested nowhere in this class,
	 * so their callbacks stay empty.
	 */
	private class MyRoutePlanListener implements OnGetRoutePlanResultListener{

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// The errors are tested in order, and the last branch is reached only with NO_ERROR,
			// where the first route line is drawn.
			DialogUtils.dismissProgressDialog();
			if(result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
				Log.i(TAG, "起终点或途经点地址有岐义");
				routePlanFail();
			}else if(result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED){
				Log.i(TAG, "地图权限鉴定未完成，再次尝试");
				routePlanFail();
			}else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.i(TAG, "抱歉，路线规划未找到结果");
				routePlanFail();
			}    				
			else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				drivingRouteOverlay = new MyDrivingRouteOverlay(trackMap);
				// While the route is shown, marker clicks go to the route overlay instead of the
				// vehicle info listener; the route button switches them back.
				trackMap.setOnMarkerClickListener(drivingRouteOverlay);    					
				try {
					// An empty route list throws here and ends in the fail state, just like any
					// other exception while drawing.
					drivingRouteOverlay.setData(result.getRouteLines().get(0));
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					routePlanSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "路线规划异常");
					routePlanFail();
				}
			}    			
		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult result) {
		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

	}

	/**
	 * Route overlay that returns null for both end markers and supplies its own line color.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay{

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {    		
			return null;
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {    		
			return null;
		}

		@Override
		public int getLineColor() {
			return 0xff0000ff;
		}
	}
}
