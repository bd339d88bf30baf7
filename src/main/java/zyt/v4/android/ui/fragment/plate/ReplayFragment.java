/*
 * Replays a vehicle's recorded track on a Baidu map inside a Fragment. The time-range dialog posts
 * a request message to GetReplayDataHandler, which calls PlateApi with itself as the target; on
 * success it turns the records into map points and marker options, draws the route and sizes the
 * seek bar. The play button starts a background thread that steps a car marker through the points,
 * sleeping between steps and posting speed and time text back through the handlers. The thread,
 * the seek bar and the buttons share the play flag, the static current index and the speed and
 * time type values stored on the application singleton. Setup in onStart must run after
 * onCreateView has bound the views, and a playing thread is always stopped before new data
 * replaces the lists.
 */
package zyt.v4.android.ui.fragment.plate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RadioButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.ReplayParamsInfo;
import zyt.v4.android.pojo.VehicleReplayInfo;
import zyt.v4.android.utils.DateUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.PlateApi;

/**
 * 轨迹回放Fragment
 */
public class ReplayFragment extends Fragment {
    private final String TAG = ReplayFragment.class.getSimpleName();

    /**
     * Static, so every instance of this class shares it; each onCreate overwrites it with its own
     * argument, and it is the ID sent with the replay data request.
     */
    private static String vehicleId;                            // 车辆ID

    /**
     * Both handlers are created in init, which runs from onStart on the main thread, so their
     * messages are handled there.
     */
    private ReplayHandler replayHandler;                        // 异步消息处理
    private GetReplayDataHandler getReplayDataHandler;          // 获取数据异步消息处理

    private MapView mapView;                                    // 地图控件
    private BaiduMap replayMap;                                 // 百度地图
    /**
     * After a load these three lists are kept index-aligned: slot k of each describes the same
     * stop, and playback bounds itself by newPointItems.
     */
    private List<LatLng> newPoints;                             // 经纬度点集合
    private List<MarkerOptions> newPointItems;                  // Marker参数点集合
    private List<VehicleReplayInfo> newPointDatas;              // 数据集合

    private ImageView btnTime, btnCar, btnClose, btnOpen;       // 功能按钮
    private TextView txtClose;                                  // 关闭方法按钮上的字
    private ImageView btnReplay;                                // 回放按钮
    /**
     * Read by the play thread on every step; when true the camera follows the car marker.
     */
    private boolean carLocal;                                   // 车辆是否定位
    private LinearLayout layoutDetail;                          // 详细功能
    private RadioButton rbtnFast, rbtnNormal, rbtnSlow;         // 回放速度单选按钮组

    private TextView txtInfo;                                   // 回放信息提示
    private SeekBar seekBar;                                    // 回放进度条
    private SeekBarListener seekBarListener;                    // 回放进度条监听器

    private Thread playThread;                                  // 回放线程
    /**
     * Volatile because the main thread writes it and the play thread reads it in its loop; once
     * false, the loop stops drawing.
     */
    private volatile boolean playFlag;                          // 回放标识

    /**
     * Limits the setup in onStart to once per created view.
     */
    private boolean isLoadDone;                                 // 已加载完毕
    /**
     * Static, so it outlives a pause and the fragment instance; playback starts from it, and it
     * returns to 0 when new data loads or playback reaches the last point.
     */
    private static int currentReplayIndex;                      // 当前播放位置

    /**
     * The last added car marker is kept so it can be removed before the next one is added, leaving
     * one car icon on the map.
     */
    private Marker currentMarker;                               // 当前标识
    private MarkerOptions currentMarkerOptions;                 // 当前标识参数

    /**
     * 创建实例
     *
     * @param ctx       上下文
     * @param vehicleId 车辆ID
     */
    public static ReplayFragment newInstance(Context ctx, String vehicleId) {
        // The ID travels in the arguments Bundle so onCreate can read it back, including after the
        // fragment is recreated.
        ReplayFragment fragment = new ReplayFragment();
        Bundle args = new Bundle();
        args.putString("vehicleId", vehicleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化
     */
    public ReplayFragment() {
        // Required empty public constructor
    }

    /**
     * Fragment创建
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the static vehicleId keeps whatever value an earlier instance set.
        if (getArguments() != null) {
            vehicleId = getArguments().getString("vehicleId");
        }
    }

    /**
     * 绑定Fragment布局视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replay, container, false);
        mapView = view.findViewById(R.id.mapview);
        btnReplay = view.findViewById(R.id.btn_replay);
        btnTime = view.findViewById(R.id.btn_time);
        btnCar = view.findViewById(R.id.btn_car);
        btnClose = view.findViewById(R.id.func_close);
        txtClose = view.findViewById(R.id.txt_close);
        btnOpen = view.findViewById(R.id.func_open);
        layoutDetail = view.findViewById(R.id.detail_layout);
        rbtnFast = view.findViewById(R.id.rbtn_fast);
        rbtnNormal = view.findViewById(R.id.rbtn_normal);
        rbtnSlow = view.findViewById(R.id.rbtn_slow);
        seekBar = view.findViewById(R.id.seekBar);
        txtInfo = view.findViewById(R.id.txt_replay_info);
        // A new view needs new lists, handlers and listeners, so the flag is cleared for the next
        // onStart to rebuild them.
        isLoadDone = false;                         // 新视图需重新初始化
        return view;
    }

    /**
     * Fragment已开始
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground; without this guard the lists would be
        // reset and a loaded track lost each time.
        if (!isLoadDone) {
            isLoadDone = true;
            replayMap = mapView.getMap();           // 获取百度地图实例引用
            init();                                 // 初始化
            mapListener();                          // 监听地图事件
            btnListener();                          // 监听按钮事件
        }
    }

    /**
     * Fragment已销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView gets the fragment's lifecycle calls forwarded; after destroy, the view and
        // map references are dropped.
        mapView.onDestroy();
        mapView = null;
        replayMap = null;
    }

    /**
     * Fragment已唤醒
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Fragment已暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 初始化
     */
    private void init() {
        // Starts from empty lists, a play button tag of 0 (idle), a cleared play flag and speed
        // type 0 (fast); the speed type is stored on the application singleton, where the play
        // thread reads it.
        newPoints= new ArrayList<>();
        newPointItems= new ArrayList<>();
        newPointDatas = new ArrayList<>();
        getReplayDataHandler = new GetReplayDataHandler();
        replayHandler= new ReplayHandler();
        layoutDetail.setVisibility(View.GONE);
        btnClose.setVisibility(View.VISIBLE);
        // 初始化回放图标状态,播放和暂停
        btnReplay.setTag(0);
        playFlag= false;
        rbtnFast.setChecked(true);
        rbtnNormal.setChecked(false);
        rbtnSlow.setChecked(false);
        ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 0;
        seekBarListener= new SeekBarListener();
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * 清空数据
     */
    private void clearMapData() {
        // Empties the point and marker lists and clears every map overlay: route, start and end
        // markers and car marker. newPointDatas is left alone because the caller has just replaced
        // it.
        if ((newPoints != null) && (newPoints.size() > 0)) {
            newPoints.clear();
        }
        if ((newPointItems != null) && (newPointItems.size() > 0)) {
            newPointItems.clear();
        }
        if (replayMap != null) {
            replayMap.clear();
        }
    }

    /**
     * 初始化百度地图参数
     */
    private void initMap() {
        // Called from the map-loaded callback set in mapListener.
        replayMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);         // 普通地图
    }

    /**
     * 弹出时间选择对话框
     */
    private void showReplayTimeDialog() {
        getReplayTimeView(getContext(), getReplayDataHandler);
    }

    /**
     * 监听百度地图事件
     */
    private void mapListener() {
        // Only the load callback does work; the marker and POI callbacks return false so the event
        // is not consumed, and the click and render callbacks are empty.
        BaiduMap.OnMapLoadedCallback mapLoadedCallback= new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initMap();
            }
        };

        BaiduMap.OnMarkerClickListener markerClickListener= new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        };

        BaiduMap.OnMapClickListener mapClickListener= new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        };

        BaiduMap.OnMapRenderCallback renderCallback= new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {

            }
        };

        replayMap.setOnMapLoadedCallback(mapLoadedCallback);
        replayMap.setOnMarkerClickListener(markerClickListener);
        replayMap.setOnMapClickListener(mapClickListener);
        replayMap.setOnMapRenderCallbadk(renderCallback);
    }

    /**
     * 监听按钮事件
     */
    private void btnListener() {
        // The tag holds the play state: 0 idle or paused, 1 playing.
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no points nothing can play, so the tag and flag go back to idle and the
                // next tap starts from a clean state.
                if ((newPoints == null) || (newPoints.size() == 0)) {
                    MsgHelper.showToast(getContext(), "播放失败，无轨迹数据");
                    btnReplay.setTag(0);
                    playFlag= false;
                    return;
                }
                // Starting makes a new thread each time, which begins at currentReplayIndex, so a
                // paused replay resumes where it stopped.
                if ((Integer) btnReplay.getTag() == 0) {
                    btnReplay.setBackgroundResource(R.mipmap.icon_replay_pause);
                    btnReplay.setTag(1);
                    playFlag= true;
                    playThread= new Thread(replay);
                    if (!playThread.isAlive()) {
                        playThread.start();
                    }
                } else {
                    // Pausing blocks the main thread until the play thread exits, then resets the
                    // tag and icon; the index is kept for resuming.
                    stopPlayThread();
                    stopReplay();
                }
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplayTimeDialog();
            }
        });

        btnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles whether the play thread re-centres the map on each new marker position.
                if (carLocal) {
                    btnCar.setBackgroundResource(R.mipmap.icon_car_addr);
                    carLocal = false;
                } else {
                    btnCar.setBackgroundResource(R.mipmap.icon_car_addr_selected);
                    carLocal = true;
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the detail panel and hides the button and its label; btnOpen reverses
                // this.
                btnClose.setVisibility(View.GONE);
                txtClose.setVisibility(View.GONE);
                layoutDetail.setVisibility(View.VISIBLE);
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDetail.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                txtClose.setVisibility(View.VISIBLE);
            }
        });

        rbtnFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three speed buttons are kept exclusive by hand. The play thread reads the
                // type before every sleep, so a change applies from the next step.
                rbtnFast.setChecked(true);
                rbtnNormal.setChecked(false);
                rbtnSlow.setChecked(false);
                ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 0;
            }
        });

        rbtnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnFast.setChecked(false);
                rbtnNormal.setChecked(true);
                rbtnSlow.setChecked(false);
                ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 1;
            }
        });

        rbtnSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnFast.setChecked(false);
                rbtnNormal.setChecked(false);
                rbtnSlow.setChecked(true);
                ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 2;
            }
        });
    }

    /**
     * 设置地图轨迹点
     *
     * @param points 轨迹点集合
     */
    private void setMapPoints(List<LatLng> points) {
        // A null or empty list draws nothing.
        if ((points != null) && (points.size() > 0)) {
            // A polyline needs at least two points; it is drawn 8 pixels wide with an opaque
            // colour and keeps its width when the map zooms.
            if (points.size() > 1) {
                PolylineOptions polylineOptions= new PolylineOptions();
                polylineOptions.width(8);
                polylineOptions.color(0xff1694ff);
                polylineOptions.points(points);
                polylineOptions.keepScale(true);
                replayMap.addOverlay(polylineOptions);
            }
            // 设置地图起点和终点
            MapUtils.markerToMap(replayMap, points.get(0), R.mipmap.icon_map_start);                                // 起点
            // With a single point the start and end markers sit on the same spot.
            MapUtils.markerToMap(replayMap, points.get(points.size() - 1), R.mipmap.icon_map_end);                  // 终点
            // 设置地图中心点
            if (points.size() == 1) {
                // One point is centred directly; otherwise MapUtils fits the view to all points.
                MapUtils.setShowCenterByOnPoint(getContext(), replayMap, points.get(0));
            } else {
                MapUtils.setShowCenter(mapView, replayMap, points);
            }
        }
    }

    /**
     * 停止播放
     */
    private void stopReplay() {
        // The icon change goes through a message because this is also called from the play
        // thread's finally block, and the handler runs on the main thread.
        btnReplay.setTag(0);
        replayHandler.sendEmptyMessage(HandlerCode.REPLAY_STOP);
    }

    /**
     * 停止回放线程：唤醒休眠中的线程并等它走完，它的收尾不会落在下一次播放或新数据上
     */
    private void stopPlayThread() {
        // The flag is cleared first so the loop draws nothing more, the interrupt cuts a running
        // sleep short, and join waits until the thread's finally block has run, so its index
        // rewind and stop message come before new data or the next start. An interrupted join is
        // only logged.
        playFlag = false;
        if (playThread != null) {
            playThread.interrupt();
            try {
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放线程
     */
    private Runnable replay = new Runnable() {
        // Walks newPointItems from currentReplayIndex: each step moves the progress bar, posts the
        // record's info, sleeps for the chosen speed, swaps the car marker and records the index.
        // Synchronized on this Runnable, so two threads running it take turns.
        @Override
        public synchronized void run() {
            try {
                for (int i= currentReplayIndex; i < newPointItems.size(); i++) {
                    // Once the flag is false, the remaining iterations skip drawing and only
                    // refresh the view, so the loop runs out quickly.
                    if (playFlag) {
                        seekBar.setProgress(i);
                        VehicleReplayInfo replayInfo= newPointDatas.get(i);
                        // The text view is updated through the handler so the change runs on the
                        // main thread.
                        getReplayDataHandler.obtainMessage(HandlerCode.REPLAY_INFO, replayInfo).sendToTarget();
                        try {
                            // When woken by an interrupt, the current step is still drawn and its
                            // index saved, so a later resume starts by redrawing this same point.
                            Thread.sleep(MapUtils.getReplaySpeed(ZYTApplication.getInstance().REPLAY_SPEED_TYPE));
                        } catch (InterruptedException e) {
                            // 暂停或换数据时被唤醒：不再等，画完这一步
                        }
                        currentMarkerOptions = newPointItems.get(i);
                        // The old marker is removed before the new one is added, so one car icon
                        // stays on the map.
                        if (currentMarker == null) {
                            currentMarker= (Marker) replayMap.addOverlay(currentMarkerOptions);
                        } else {
                            currentMarker.remove();
                            currentMarker= (Marker) replayMap.addOverlay(currentMarkerOptions);
                        }
                        if (carLocal) {
                            MapUtils.setShowCenter(replayMap, currentMarkerOptions.getPosition());
                        }
                        // The index is saved only after the marker is drawn, so it always names
                        // the last point shown.
                        currentReplayIndex= i;
                    }
                    mapView.refreshDrawableState();
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // Runs after a finished walk, a pause or an exception alike.
                playFlag= false;
                // Only a walk that drew the last point rewinds: with 5 points the last index is 4,
                // equal to size - 1, so the index returns to 0, the car is removed and the tag
                // goes back to idle; a pause at index 2 keeps 2.
                if (currentReplayIndex == newPointItems.size() - 1) {
                    currentReplayIndex= 0;
                    currentMarker.remove();
                    btnReplay.setTag(0);
                }
                // Runs on every exit so the play icon is restored.
                stopReplay();
            }
        }
    };

    /**
     * 获取轨迹选择日期对话框
     *
     * @param ctx       上下文
     * @param handler   异步消息
     */
    private void getReplayTimeView(Context ctx, Handler handler) {
        MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title(R.string.replay_time_title)
                .customView(R.layout.view_replay_time, true)
                .positiveText(R.string.btn_enter)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        // The positive button gets its own click listener, so the dialog closes only through the
        // dismiss call on valid input.
        MDButton btnEnter= dialog.getActionButton(DialogAction.POSITIVE);
        final RadioButton rbtnToday = (RadioButton) dialog.getCustomView().findViewById(R.id.rbtn_today);
        final RadioButton rbtnProvDay = (RadioButton) dialog.getCustomView().findViewById(R.id.rbtn_provday);
        final RadioButton rbtnCustDay = (RadioButton) dialog.getCustomView().findViewById(R.id.rbtn_custday);
        // Held in fields because CustomerDTListener writes the picked values into these buttons.
        btnStartDate = (Button) dialog.getCustomView().findViewById(R.id.start_date);
        btnStartTime = (Button) dialog.getCustomView().findViewById(R.id.start_time);
        btnEndDate = (Button) dialog.getCustomView().findViewById(R.id.end_date);
        btnEndTime = (Button) dialog.getCustomView().findViewById(R.id.end_time);
        CheckBox chk_lbs= (CheckBox) dialog.getCustomView().findViewById(R.id.chk_inglbs);

        // 设置初始值
        rbtnToday.setChecked(true);
        // Each opening resets the dialog to a full-day range for today and time type 0, whatever
        // was picked before.
        String today= DateUtils.getCurrentDate();
        btnStartDate.setText(today);
        btnStartTime.setText("00:00:00");
        btnEndDate.setText(today);
        btnEndTime.setText("23:59:59");
        rbtnProvDay.setChecked(false);
        rbtnCustDay.setChecked(false);
        ZYTApplication.getInstance().REPLAY_TIME_TYPE = 0;

        // The three range buttons are kept exclusive by hand; the type is stored app-wide and read
        // by the picker buttons and the enter button.
        rbtnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnToday.setChecked(true);
                rbtnProvDay.setChecked(false);
                rbtnCustDay.setChecked(false);
                // 今天
                ZYTApplication.getInstance().REPLAY_TIME_TYPE = 0;
            }
        });

        rbtnProvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnToday.setChecked(false);
                rbtnProvDay.setChecked(true);
                rbtnCustDay.setChecked(false);
                // 昨天
                ZYTApplication.getInstance().REPLAY_TIME_TYPE = 1;
            }
        });

        rbtnCustDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnToday.setChecked(false);
                rbtnProvDay.setChecked(false);
                rbtnCustDay.setChecked(true);
                // 自定义
                ZYTApplication.getInstance().REPLAY_TIME_TYPE = 2;
            }
        });

        btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickers open only in custom mode (type 2) and start at the current date. The
                // show tag "SD" is what the listener uses to send the result to the start date
                // button.
                int customerType= ZYTApplication.getInstance().REPLAY_TIME_TYPE;
                if (customerType == 2) {
                    Calendar calendar= Calendar.getInstance();
                    DatePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE))
                            .show(((FragmentActivity)ctx).getFragmentManager(), "SD");
                }
            }
        });

        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int customerType= ZYTApplication.getInstance().REPLAY_TIME_TYPE;
                if (customerType == 2) {
                    Calendar calendar= Calendar.getInstance();
                    // The time picker opens at the current hour and minute; the tag "ST" routes
                    // its result to the start time button.
                    TimePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            false)
                            .show(((FragmentActivity)ctx).getFragmentManager(), "ST");
                }
            }
        });

        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int customerType= ZYTApplication.getInstance().REPLAY_TIME_TYPE;
                if (customerType == 2) {
                    Calendar calendar= Calendar.getInstance();
                    // Same as the start date picker, but tagged "ED" so the result goes to the end
                    // date button.
                    DatePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE))
                            .show(((FragmentActivity)ctx).getFragmentManager(), "ED");
                }
            }
        });

        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int customerType= ZYTApplication.getInstance().REPLAY_TIME_TYPE;
                if (customerType == 2) {
                    Calendar calendar= Calendar.getInstance();
                    // Tagged "ET" so the picked time goes to the end time button.
                    TimePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            false)
                            .show(((FragmentActivity)ctx).getFragmentManager(), "ET");
                }
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the range from the type. Today and yesterday each give a full day from
                // 00:00:00 to 23:59:59, yesterday coming from getCustomerDate(-1). Custom joins
                // each date button's text and time button's text with a space. Any other type
                // leaves the params null.
                int timeType= ZYTApplication.getInstance().REPLAY_TIME_TYPE;
                ReplayParamsInfo paramsInfo= new ReplayParamsInfo();
                if (timeType == 0) {            // 今天
                    String today= DateUtils.getCurrentDate();
                    paramsInfo.setStart(today + " 00:00:00");
                    paramsInfo.setEnd(today + " 23:59:59");
                } else if (timeType == 1) {     // 昨天
                    String prevDay= DateUtils.getCustomerDate(-1);
                    paramsInfo.setStart(prevDay + " 00:00:00");
                    paramsInfo.setEnd(prevDay + " 23:59:59");
                } else if (timeType == 2) {     // 自定义
                    String startTime= btnStartDate.getText() + " " + btnStartTime.getText();
                    String endTime= btnEndDate.getText() + " " + btnEndTime.getText();
                    if (!StringUtils.isNullOrEmpty(startTime) && !StringUtils.isNullOrEmpty(endTime)) {
                        paramsInfo.setStart(startTime);
                        paramsInfo.setEnd(endTime);
                    } else {
                        paramsInfo= null;
                    }
                } else {
                    paramsInfo = null;
                }
                // Invalid params only show a toast and the dialog stays open.
                if (paramsInfo == null) {
                    MsgHelper.showToast(ctx, "参数异常");
                } else {
                    // 设置是否忽略LBS
                    paramsInfo.setIgnorelbs(chk_lbs.isChecked());
                    // Closes the dialog and shows the step progress dialog before posting the
                    // request, so the progress dialog is on screen before the data arrives.
                    dialog.dismiss();
                    DialogUtils.showProgressDialogByStep(ctx);
                    handler.obtainMessage(HandlerCode.REQUEST_REPLAYDATA, paramsInfo).sendToTarget();
                }
            }
        });

        dialog.show();
    }

    // 日期选择事件监听器
    private CustomerDTListener dtListener = new CustomerDTListener();
    /**
     * Set again each time the dialog opens, so picker results always go to the newest dialog's
     * buttons.
     */
    private Button btnStartDate, btnStartTime, btnEndDate, btnEndTime;

    /**
     * 自定义日期选择监听
     */
    private class CustomerDTListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
        /**
         * monthOfYear is zero-based, hence the +1. Both parts are padded to two digits:
         * monthOfYear 2 and dayOfMonth 7 give "03" and "07".
         */
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            String month = String.valueOf(monthOfYear + 1);
            String day = String.valueOf(dayOfMonth);
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            String date= year + "-" + month + "-" + day;
            // The tag passed to show() tells whether the start or the end date was being picked.
            if (view.getTag().equals("SD")) {
                btnStartDate.setText(date);
            } else if (view.getTag().equals("ED")) {
                btnEndDate.setText(date);
            }
        }

        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
            String hour = String.valueOf(hourOfDay);
            String min = String.valueOf(minute);
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            String time= hour + ":" + min;
            if (view.getTag().equals("ST")) {
                btnStartTime.setText(time + ":00");
            } else if (view.getTag().equals("ET")) {
                btnEndTime.setText(time + ":59");
            }
        }
    }

    /**
     * 获取轨迹点数据异步消息处理
     */
    private class GetReplayDataHandler extends Handler {
        /**
         * Handles the request, success and failure of the data load on the main thread, plus the
         * per-step info text from the play thread.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.GET_REPLAYDATA_SUCCESS:
                    try {
                        // The old thread must be finished before the lists it reads are replaced
                        // and cleared.
                        stopPlayThread();       // 换数据前停下正在进行的回放
                        // One bitmap descriptor is shared by all the markers built below.
                        BitmapDescriptor icon= BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_car);
                        newPointDatas = (List<VehicleReplayInfo>) msg.obj;
                        clearMapData();         // 清空数据
                        try {
                            for (int i = 0; i < newPointDatas.size(); i++) {
                                // 地理经纬度转换
                                LatLng point = MapUtils.getLatLng(newPointDatas.get(i));
                                // Records with no position are skipped, and so are points whose
                                // converted longitude or latitude is 0.0.
                                if (point != null) {
                                    // 百度经纬度转换
                                    LatLng baiduPoint = MapUtils.covertLatLngByBaidu(point);
                                    if (baiduPoint.longitude != 0.0 && baiduPoint.latitude != 0.0) {
                                        int direct= StringUtils.toIntValue(newPointDatas.get(i).getDirect());
                                        // The set call below writes record i into slot
                                        // newPoints.size() - 1, which is never past i, so kept
                                        // records move forward in order: if record 1 is skipped,
                                        // record 2 lands in slot 1. Slots after the last kept
                                        // point keep old records, but playback stops at
                                        // newPointItems.size().
                                        newPoints.add(baiduPoint);
                                        // marker设置
                                        newPointItems.add(MapUtils.getReplayMarkerOption(baiduPoint, icon, direct));
                                        // 数据与点同序：跳过的记录不占位置
                                        newPointDatas.set(newPoints.size() - 1, newPointDatas.get(i));
                                        // 进度条赋值
                                        String percent= StringUtils.getPercent(i, newPointDatas.size());
                                        // The percent comes from index i over the full record
                                        // count; each update is delayed by one second, so the
                                        // progress steps reach the dialog after the loop, in the
                                        // order they were sent.
                                        Message message= new Message();
                                        message.what= HandlerCode.REPLAY_PROGRESS_UPDATE;
                                        message.obj= percent;
                                        replayHandler.sendMessageDelayed(message, 1000);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after the conversion loop whether or not it threw.
                            System.gc();
                        }
                        // 设置进度条
                        setSeekBarValue(newPoints.size());
                        // 处理点
                        setMapPoints(newPoints);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is closed two seconds later through a Handler on the
                    // main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭对话框
                            DialogUtils.dismissProgressDialog();
                        }
                    }, 2000);
                    break;
                case HandlerCode.GET_REPLAYDATA_FAIL:
                    // On failure the progress dialog is closed two seconds later and the records
                    // are cleared; the points and route from an earlier load stay on the map.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭对话框
                            DialogUtils.dismissProgressDialog();
                            // 清空数据
                            newPointDatas.clear();
                        }
                    }, 2000);
                    break;
                case HandlerCode.REQUEST_REPLAYDATA:
                    // The API gets "0" when LBS is to be ignored and "1" otherwise, and this
                    // handler is passed as its target.
                    ReplayParamsInfo paramsInfo= (ReplayParamsInfo) msg.obj;
                    String lbs = paramsInfo.getIgnorelbs() ? "0" : "1";
                    PlateApi.getVehicleReplayData(getContext(), this, vehicleId, paramsInfo.getStart(), paramsInfo.getEnd(), lbs);
                    break;
                case HandlerCode.REPLAY_INFO: {
                        // Shows the current step's speed and receive time.
                        VehicleReplayInfo replayInfo= (VehicleReplayInfo) msg.obj;
                        txtInfo.setText("速度：" + replayInfo.getSpeed() + " km/h  " + replayInfo.getRecvTime());
                    }
                    break;
            }
        }
    }

    /**
     * 设置进度条
     *
     * @param value
     */
    private void setSeekBarValue(int value) {
        // A new track plays from its first point; max is the point count, while playback sets
        // progress from 0 to count - 1.
        currentReplayIndex= 0;
        seekBar.setProgress(0);
        seekBar.setMax(value);
    }

    /**
     * 进度条事件监听
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.setProgress(progress);
            if (fromUser) {
                currentReplayIndex = progress;      // 从拖到的点开始播放
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * 回放异步消息处理
     */
    private class ReplayHandler extends Handler {
        /**
         * Runs on the main thread: it passes progress text to the progress dialog and restores the
         * play icon when playback stops.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.REPLAY_PROGRESS_UPDATE:
                    String text= (String) msg.obj;
                    // The text is the percent string built during point conversion.
                    DialogUtils.setProgressStep(text);
                    break;
                case HandlerCode.REPLAY_STOP:
                    // 停止回放
                    btnReplay.setBackgroundResource(R.mipmap.icon_replay_play);
                    break;
            }
        }
    }
}
