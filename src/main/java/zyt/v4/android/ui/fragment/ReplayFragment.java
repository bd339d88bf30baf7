/*
 * Shows a vehicle's recorded track on a Baidu map and plays it back point by point. A dialog
 * collects a time range and posts it to GetReplayDataHandler, which passes it to VehicleApi; on
 * success it keeps only records with usable converted coordinates, builds point, marker and data
 * lists at matching indexes, draws the track with start and end markers, and sizes the seek bar to
 * the point count. The play button starts a background thread over replay, which walks the lists
 * from currentReplayIndex, moves a car marker, posts per-point text to the main-thread handler and
 * sleeps by the chosen speed; clearing playFlag through stopPlayThread ends it. Speed and
 * time-range choices are kept in ZYTApplication fields, and map setup and listeners run once per
 * created view from onStart.
 */
package zyt.v4.android.ui.fragment;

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
import zyt.v4.android.v4.api.VehicleApi;

/**
 * 历史轨迹
 */
public class ReplayFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of this fragment; each onCreate with
     * arguments overwrites it, and the data request reads it when it calls VehicleApi.
     */
    private static String vehicleId;

    private MapView mapView = null;

    private ImageView btnReplay = null;         //播放暂停按钮
    private ImageView btnSwitch = null;         //切换地图
    private ImageView btnTime = null;           //历史轨迹时间段
    private ImageView btnCar = null;            //小车本地位置显示
    /**
     * When true, the replay thread recentres the map on each car position it draws.
     */
    private boolean carLocal = false;           //小车本地位置标志

    private ImageView btnClose = null;          //关闭方法
    private TextView txtClose = null;           //关闭方法按钮上的字
    private ImageView btnOpen = null;           //打开方法
    private LinearLayout layoutDetail = null;   //里程、速度等信息

    private TextView txtInfo = null;                 //动态显示字符串
    /**
     * Its progress doubles as the replay index: a user drag sets currentReplayIndex, while the
     * replay thread's own setProgress calls arrive with fromUser false.
     */
    private SeekBar seekBar = null;                  //通过点集总数量动态设置长度

    private RadioButton rbtnFast = null;        //快速重放
    private RadioButton rbtnNormal = null;      //普速重放
    private RadioButton rbtnSlow = null;        //慢速重放

    private BaiduMap replayMap;
    /**
     * After a successful load, index i in newPoints, newPointItems and newPointDatas describes the
     * same record; newPointDatas can keep leftover entries past the point count, so the replay
     * loop bounds itself by newPointItems.size().
     */
    private List<LatLng> newPoints = null;                 //新增点集----用来绘制，要求百度点类型
    private List<MarkerOptions> newPointItems = null;      //新增点集合
    private List<VehicleReplayInfo> newPointDatas = null;  //新增点数据集合

    /**
     * Both handlers are built in init, which runs from onStart on the main thread, so their
     * messages are handled on the main thread; the replay thread reaches the UI through them.
     */
    private ReplayHandler replayHandler;
    private GetReplayDataHandler getReplayDataHandler = null;
    private final String TAG = "ReplayFragment";

    // 参数
    private Button btnStartDate = null, btnStartTime = null;
    private Button btnEndDate = null, btnEndTime = null;
    private SeekBarListener seekBarListener = null;

    // 播放
    private Thread playThread = null;
    /**
     * Volatile because the replay thread reads it on every step while the main thread clears it;
     * once it is false the remaining loop steps skip their work.
     */
    private volatile boolean playFlag = false;
    /**
     * Makes onStart run map setup and listener registration once per created view; onCreateView
     * resets it so a new view gets set up again.
     */
    private boolean isLoadDone = false;
    /**
     * Static and shared like vehicleId. Holds the last point the replay thread drew, or a dragged
     * position; the next play starts from it, so a paused replay resumes on the point it stopped
     * at.
     */
    private static int currentReplayIndex = 0;
    /**
     * The single car overlay on the map; each step removes it before adding the next, so only one
     * car shows at a time.
     */
    private Marker currentMarker = null;
    private MarkerOptions currentMarkerOptions = null;

    public ReplayFragment() {
    }

    /**
     * The vehicle id travels in the arguments bundle, so it is still there when the fragment is
     * re-created and onCreate reads it back.
     */
    public static ReplayFragment newInstance(Context mContext, String vehicleId) {
        ReplayFragment fragment = new ReplayFragment();
        Bundle args = new Bundle();
        args.putString("vehicleId", vehicleId);
        fragment.setArguments(args);
        return fragment;
    }


    //region 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vehicleId = getArguments().getString("vehicleId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replay, container, false);

        mapView = (MapView) view.findViewById(R.id.mapview);

        btnSwitch = (ImageView) view.findViewById(R.id.btn_switch);                   // 地图切换按钮
        btnReplay = (ImageView) view.findViewById(R.id.btn_replay);                   // 播放暂停按钮
        btnTime = (ImageView) view.findViewById(R.id.btn_time);                       // 历史轨迹时间段
        btnCar = (ImageView) view.findViewById(R.id.btn_car);                         // 小车本地位置显示
        btnClose = (ImageView) view.findViewById(R.id.func_close);                    // 关闭方法
        txtClose = (TextView) view.findViewById(R.id.txt_close);                      // 关闭方法按钮上的字
        btnOpen = (ImageView) view.findViewById(R.id.func_open);                      // 打开方法
        layoutDetail = (LinearLayout) view.findViewById(R.id.detail_layout);          // 里程、速度等信息

        rbtnFast = (RadioButton) view.findViewById(R.id.rbtn_fast);                   // 快速重放
        rbtnNormal = (RadioButton) view.findViewById(R.id.rbtn_normal);               // 普速重放
        rbtnSlow = (RadioButton) view.findViewById(R.id.rbtn_slow);                   // 慢速重放

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);                          // 回放进度
        txtInfo = (TextView) view.findViewById(R.id.txt_replay_info);                 // 动态消息提示

        isLoadDone = false;                                                           // 新视图需重新初始化
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setup needs mapView and the views found in onCreateView, so it waits until here; later
        // onStart calls for the same view skip it.
        if (!isLoadDone) {
            isLoadDone = true;
            replayMap = mapView.getMap();
            init();                      // 其余控件或者资源初始化
            mapListener();               // 监听器初始化
            btnListener();               // 按钮初始化
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed with the fragment; replayMap is nulled too, which clearMapData
        // checks for.
        mapView.onDestroy();
        mapView = null;
        replayMap = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive the fragment's resume and pause so it can resume and pause its own
        // rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    //endregion


    //region 基础信息
    private void init() {
        // Fresh lists for each new view; the data handler fills them, and clearMapData empties the
        // point and marker lists before each reload.
        newPoints = new ArrayList<LatLng>();
        newPointItems = new ArrayList<MarkerOptions>();
        newPointDatas = new ArrayList<VehicleReplayInfo>();

        getReplayDataHandler = new GetReplayDataHandler();
        replayHandler = new ReplayHandler();

        layoutDetail.setVisibility(View.GONE);
        btnClose.setVisibility(View.VISIBLE);
        // The tag is read back as an int by the play button to tell stopped from playing, while
        // playFlag tells the thread whether to keep working.
        btnReplay.setTag(0);                                          // 0 停止 1 播放
        playFlag = false;
        carLocal = false;                                             // 小车位置跟图
        rbtnFast.setChecked(true);
        rbtnNormal.setChecked(false);
        rbtnSlow.setChecked(false);
        // The speed code lives on the application object, where the replay thread reads it on
        // every step; 0 matches the fast button checked above.
        ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 0;
        seekBarListener = new SeekBarListener();
        seekBar.setOnSeekBarChangeListener(seekBarListener);        // 滚动条改变选择回放点
    }

    /**
     * Removes every overlay, which takes out the track, the start and end markers and the car, and
     * empties the point and marker lists so a new load starts blank; newPointDatas is left alone
     * because the caller replaces it.
     */
    private void clearMapData() {
        if (newPoints != null && newPoints.size() > 0) {
            newPoints.clear();
        }

        if (newPointItems != null) {
            newPointItems.clear();
        }

        if (replayMap != null) {
            replayMap.clear();
        }
    }

    @SuppressWarnings("deprecation")
    private void initMap() {
        replayMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);                 // 普通地图
    }

    private void showReplayTimeDialog() {
        // Passing the data handler lets the dialog's confirm button post the request straight to
        // it.
        getReplayTimeView(getContext(), getReplayDataHandler);
    }
    //endregion


    //region 监听
    private void mapListener() {
        // 地图加载完成回调接口
        BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The map type is only set once the map reports it has loaded.
                initMap();  // 显示地图
            }
        };

        // 覆盖物单击事件监听接口
        BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker clicks, map clicks, POI clicks and render completion are registered with
                // empty bodies.
                return false;
            }
        };

        // 地图点击监听事件接口
        BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        };

        // 渲染回调接口
        BaiduMap.OnMapRenderCallback mapRenderCallback = new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
            }
        };

        replayMap.setOnMapLoadedCallback(mapLoadedCallback);
        replayMap.setOnMarkerClickListener(markerClickListener);
        replayMap.setOnMapClickListener(mapClickListener);
        replayMap.setOnMapRenderCallbadk(mapRenderCallback);
    }

    private void btnListener() {
        // 地图切换
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between normal and satellite; any other current type goes back to
                // normal.
                if (replayMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                    replayMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    replayMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
            }
        });

        // 车辆回放
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded points the button only resets to stopped and prompts for a time
                // range.
                if (newPoints == null || newPoints.size() == 0) {
                    MsgHelper.showToast(getContext(), "请先选择时间");
                    btnReplay.setTag(0);
                    playFlag = false;
                    return;
                }

                // Tag 0 means stopped, so a new thread starts from currentReplayIndex; otherwise
                // stopPlayThread waits for the thread to finish and stopReplay marks stopped and
                // restores the play icon. The thread's own finally also calls stopReplay, so the
                // stop message can arrive twice and sets the same icon both times.
                if ((int) (btnReplay.getTag()) == 0) {
                    btnReplay.setBackgroundResource(R.mipmap.icon_replay_pause);
                    btnReplay.setTag(1);
                    playFlag = true;
                    // Each start creates a new Thread over the same replay Runnable; because run
                    // is synchronized on that Runnable, a second thread would wait until the first
                    // one returns.
                    playThread = new Thread(replay);
                    if (!playThread.isAlive()) {
                        playThread.start();
                    }
                } else {
                    stopPlayThread();
                    stopReplay();
                }
            }
        });

        // 选择参数
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplayTimeDialog();
            }
        });

        // 小车本地位置显示
        btnCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips map following for the replay and swaps the icon to show the new
                // state.
                if (carLocal) {
                    btnCar.setBackgroundResource(R.mipmap.icon_car_addr);
                    carLocal = false;
                } else {
                    btnCar.setBackgroundResource(R.mipmap.icon_car_addr_selected);
                    carLocal = true;
                }
            }
        });

        // 显示方法
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button reveals the detail panel and hides itself and its label; btnOpen
                // below reverses exactly that.
                btnClose.setVisibility(View.GONE);
                txtClose.setVisibility(View.GONE);
                layoutDetail.setVisibility(View.VISIBLE);
            }
        });

        // 隐藏方法
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDetail.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                txtClose.setVisibility(View.VISIBLE);
            }
        });

        // 快速重放
        rbtnFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio buttons are handled by hand: each click checks one, unchecks the other
                // two and writes its speed code, 0 fast, 1 normal, 2 slow, for the replay thread
                // to read.
                rbtnFast.setChecked(true);
                rbtnNormal.setChecked(false);
                rbtnSlow.setChecked(false);
                ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 0;
            }
        });

        // 普通重放
        rbtnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnFast.setChecked(false);
                rbtnNormal.setChecked(true);
                rbtnSlow.setChecked(false);
                ZYTApplication.getInstance().REPLAY_SPEED_TYPE = 1;
            }
        });

        // 慢速重放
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
    //endregion


    //region 方法
    // 呈现轨迹
    private void setMapPoints(List<LatLng> newPoints) {
        // An empty or null list draws nothing. A polyline needs at least two points, so a single
        // point gets only markers, with start and end on the same spot.
        if (newPoints != null && newPoints.size() > 0) {
            if (newPoints.size() > 1) {
                // 绘制折线
                PolylineOptions polylineOption = new PolylineOptions();
                polylineOption.width(8);
                // Fully opaque ARGB colour for the track line.
                polylineOption.color(0xFF1694FF);
                polylineOption.points(newPoints);
                polylineOption.keepScale(true);
                replayMap.addOverlay(polylineOption);
            }

            // 标记点
            MapUtils.markerToMap(replayMap, newPoints.get(0), R.mipmap.icon_map_start);
            MapUtils.markerToMap(replayMap, newPoints.get(newPoints.size() - 1), R.mipmap.icon_map_end);

            // 显示中心
            if (newPoints.size() == 1) {
                // One point is centred with the single-point helper; longer tracks hand the whole
                // list and the map view to the list helper.
                MapUtils.setShowCenterByOnPoint(getContext(), replayMap, newPoints.get(0));
            } else {
                MapUtils.setShowCenter(mapView, replayMap, newPoints);
            }
        }
    }

    /**
     * Marks the button stopped and posts REPLAY_STOP so the icon change runs on the main thread,
     * which lets the replay thread call this too.
     */
    private void stopReplay() {
        btnReplay.setTag(0);
        replayHandler.sendEmptyMessage(HandlerCode.REPLAY_STOP);
    }

    // 停止回放线程：唤醒休眠中的线程并等它走完，它的收尾不会落在下一次播放或新数据上
    private void stopPlayThread() {
        // join blocks the caller, the main thread from a click or the data handler, until run
        // returns: the interrupted step finishes drawing and the skipped steps only refresh the
        // view.
        playFlag = false;
        if (playThread != null) {
            playThread.interrupt();
            try {
                playThread.join();
            } catch (InterruptedException ex) {
                // If the waiting thread is itself interrupted, the trace is printed and the method
                // returns without waiting further.
                ex.printStackTrace();
            }
        }
    }

    // 字符串类型参数
    private void getReplayTimeView(final Context context, final Handler handler) {
        // 弹出框
        final MaterialDialog dialogSelect = new MaterialDialog.Builder(context)
                .title(R.string.replay_time_title)
                .customView(R.layout.view_replay_time, true)
                .positiveText(R.string.btn_enter)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();

        // 获取弹出框元素
        MDButton btnEnter = dialogSelect.getActionButton(DialogAction.POSITIVE);
        final RadioButton rbtnToday = (RadioButton) dialogSelect.getCustomView().findViewById(R.id.rbtn_today);
        final RadioButton rbtnProvDay = (RadioButton) dialogSelect.getCustomView().findViewById(R.id.rbtn_provday);
        final RadioButton rbtnCustDay = (RadioButton) dialogSelect.getCustomView().findViewById(R.id.rbtn_custday);

        btnStartDate = (Button) dialogSelect.getCustomView().findViewById(R.id.start_date);
        btnStartTime = (Button) dialogSelect.getCustomView().findViewById(R.id.start_time);
        btnEndDate = (Button) dialogSelect.getCustomView().findViewById(R.id.end_date);
        btnEndTime = (Button) dialogSelect.getCustomView().findViewById(R.id.end_time);
        final com.rey.material.widget.CheckBox chkIngLbs = (com.rey.material.widget.CheckBox) dialogSelect.getCustomView().findViewById(R.id.chk_inglbs);

        // 弹出框初始化
        rbtnToday.setChecked(true);
        // Defaults show today's full day, which matches type 0, and the type field is reset to 0
        // each time the dialog opens.
        String date = DateUtils.getCurrentDate();
        btnStartDate.setText(date);
        btnStartTime.setText("00:00:00");
        btnEndDate.setText(date);
        btnEndTime.setText("23:59:59");
        rbtnProvDay.setChecked(false);
        rbtnCustDay.setChecked(false);

        ZYTApplication.getInstance().REPLAY_TIME_TYPE = 0;

        // 单选监听器
        rbtnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnToday.setChecked(true);
                rbtnProvDay.setChecked(false);
                rbtnCustDay.setChecked(false);
                ZYTApplication.getInstance().REPLAY_TIME_TYPE = 0;
            }
        });
        rbtnProvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnToday.setChecked(false);
                rbtnProvDay.setChecked(true);
                rbtnCustDay.setChecked(false);
                ZYTApplication.getInstance().REPLAY_TIME_TYPE = 1;
            }
        });
        rbtnCustDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtnToday.setChecked(false);
                rbtnProvDay.setChecked(false);
                rbtnCustDay.setChecked(true);
                ZYTApplication.getInstance().REPLAY_TIME_TYPE = 2;
            }
        });

        // 日期控件
        btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickers open only for the custom range, type 2; for types 0 and 1 the confirm
                // button ignores these buttons.
                if (ZYTApplication.getInstance().REPLAY_TIME_TYPE == 2) {
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                    // The show tag, "SD" here, becomes the dialog's tag, which CustomerDTListener
                    // reads back to pick the button to fill; the cast needs the context to be a
                    // FragmentActivity.
                    datePickerDialog.show(((FragmentActivity) context).getFragmentManager(), "SD");
                }
            }
        });
        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZYTApplication.getInstance().REPLAY_TIME_TYPE == 2) {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);
                    timePickerDialog.show(((FragmentActivity) context).getFragmentManager(), "ST");
                }
            }
        });
        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZYTApplication.getInstance().REPLAY_TIME_TYPE == 2) {
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(((FragmentActivity) context).getFragmentManager(), "ED");
                }
            }
        });

        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZYTApplication.getInstance().REPLAY_TIME_TYPE == 2) {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(dtListener,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);
                    timePickerDialog.show(((FragmentActivity) context).getFragmentManager(), "ET");
                }
            }
        });

        // 提交按钮
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range comes from the type: 0 gives today from 00:00:00 to 23:59:59, 1 the
                // same span for getCustomerDate(-1), and 2 joins each date and time button as
                // "date time". Any other type yields null, a toast, and the dialog stays open.
                int type = ZYTApplication.getInstance().REPLAY_TIME_TYPE;
                ReplayParamsInfo paramsInfo = new ReplayParamsInfo();
                if (type == 0) {
                    String date = DateUtils.getCurrentDate();
                    paramsInfo.setStart(date + " 00:00:00");    // 当天全部
                    paramsInfo.setEnd(date + " 23:59:59");
                } else if (type == 1) {
                    String date = DateUtils.getCustomerDate(-1);
                    paramsInfo.setStart(date + " 00:00:00");    // 昨天全部
                    paramsInfo.setEnd(date + " 23:59:59");
                } else if (type == 2) {
                    String startTime = btnStartDate.getText() + " " + btnStartTime.getText();
                    String endTime = btnEndDate.getText() + " " + btnEndTime.getText();
                    if (!StringUtils.isNullOrEmpty(startTime) && !StringUtils.isNullOrEmpty(endTime)) {
                        paramsInfo.setStart(startTime);
                        paramsInfo.setEnd(endTime);
                    } else {
                        paramsInfo = null;
                    }
                } else {
                    paramsInfo = null;
                }

                if (paramsInfo == null) {
                    MsgHelper.showToast(context, "参数异常");
                } else {
                    // The checkbox value is copied only on confirm; the dialog then closes, a
                    // progress dialog opens and the params reach the handler as
                    // REQUEST_REPLAYDATA.
                    paramsInfo.setIgnorelbs(chkIngLbs.isChecked());
                    dialogSelect.dismiss();
                    DialogUtils.showProgressDialogByStep(context);
                    handler.obtainMessage(HandlerCode.REQUEST_REPLAYDATA, paramsInfo).sendToTarget();
                }
            }
        });

        // 显示界面
        dialogSelect.show();
    }

    /**
     * Resets the play position to the first point along with the bar. Max equals the point count,
     * so 100 points give max 100 while the replay sets progress 0 through 99.
     */
    private void setSeekBarValue(int max) {
        currentReplayIndex = 0;
        seekBar.setProgress(0);
        seekBar.setMax(max);
    }
    //endregion


    //region 回调
    // 滚动条改变消息回调
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * A drag during playback is overwritten, since the running loop writes its own i back
         * after each step; the dragged index takes effect on the next start.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.setProgress(progress);
            if (fromUser) {
                currentReplayIndex = progress;                  // 从拖到的点开始播放
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
    }

    // 轨迹回放
    private Runnable replay = new Runnable() {
        // Synchronized on the Runnable, so one thread runs it at a time. While playFlag holds,
        // each step sets progress, posts the point's text to getReplayDataHandler, sleeps,
        // replaces the car marker, recentres if following is on and records i. Once playFlag
        // clears the loop still counts to the end. Finally, reaching the last point resets the
        // position to 0 and removes the car so the next press starts over; either way stopReplay
        // restores the play icon.
        @Override
        public synchronized void run() {
            try {
                for (int i = currentReplayIndex; i < newPointItems.size(); i++) {
                    if (playFlag) {
                        // 进度
                        seekBar.setProgress(i);
                        // 当前点信息
                        VehicleReplayInfo replayInfo = newPointDatas.get(i);
                        getReplayDataHandler.obtainMessage(HandlerCode.REPLAY_INFO, replayInfo).sendToTarget();
                        // 休眠
                        try {
                            // The speed code is read fresh each step, so changing speed during
                            // playback applies from the next point.
                            Thread.sleep(MapUtils.getReplaySpeed(ZYTApplication.getInstance().REPLAY_SPEED_TYPE));
                        } catch (InterruptedException ex) {
                            // 暂停或换数据时被唤醒：不再等，画完这一步
                        }
                        // 小车
                        currentMarkerOptions = newPointItems.get(i);
                        // The previous car is removed before the new one is added, so only one car
                        // is on the map.
                        if (currentMarker != null) {
                            currentMarker.remove();
                        }
                        currentMarker = (Marker) replayMap.addOverlay(currentMarkerOptions);
                        // 地图跟随
                        if (carLocal) {
                            MapUtils.setShowCenter(replayMap, currentMarkerOptions.getPosition());
                        }

                        //记录播放点位置
                        currentReplayIndex = i;
                    }
                    // Runs for every index, including those skipped after playFlag clears.
                    mapView.refreshDrawableState();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                playFlag = false;
                // With 50 points, a run that draws index 49 resets to 0; a pause after drawing
                // index 20 keeps 20, so the next start draws point 20 again first.
                if (currentReplayIndex == newPointItems.size() - 1) {
                    currentReplayIndex = 0;
                    currentMarker.remove();
                    btnReplay.setTag(0);
                }
                stopReplay();
            }
        }
    };

    // 日期回调
    private CustomerDTListener dtListener = new CustomerDTListener();

    /**
     * One listener serves all four pickers; it tells them apart by the tag given at show time and
     * writes zero-padded text into the matching button.
     */
    private class CustomerDTListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
        @Override   // 选择日期回调
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear counts from zero, hence the +1; month 2 and day 5 become "03" and "05",
            // giving year-03-05.
            String m = String.valueOf(monthOfYear + 1);
            String d = String.valueOf(dayOfMonth);
            String date = year + "-" + (m.length() == 1 ? "0" + m : m) + "-" + (d.length() == 1 ? "0" + d : d);
            if (view.getTag().equals("SD")) {
                btnStartDate.setText(date);
            } else if (view.getTag().equals("ED")) {
                btnEndDate.setText(date);
            }
        }

        @Override   // 选择时间回调
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int seconds) {
            String h = String.valueOf(hourOfDay);
            String m = String.valueOf(minute);
            // Seconds from the picker are dropped: start times get ":00" and end times ":59", so
            // hour 9 and minute 5 give "09:05:00" as a start or "09:05:59" as an end.
            String time = (h.length() == 1 ? "0" + h : h) + ":" + (m.length() == 1 ? "0" + m : m);
            if (view.getTag().equals("ST")) {
                btnStartTime.setText(time + ":00");
            } else if (view.getTag().equals("ET")) {
                btnEndTime.setText(time + ":59");
            }
        }
    }
    //endregion


    //region Handler
    /*

    handler 功能：
    百分比提示框内容显示，播放跟踪标志

     */
    private class ReplayHandler extends Handler {
        public ReplayHandler() {
        }

        /**
         * Progress messages set the progress dialog's step text; REPLAY_STOP swaps back to the
         * play icon. Other codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.REPLAY_PROGRESS_UPDATE: {
                    DialogUtils.setProgressStep(((String) msg.obj));
                }
                break;
                case HandlerCode.REPLAY_STOP: {
                    btnReplay.setBackgroundResource(R.mipmap.icon_replay_play);
                }
                break;
            }
        }
    }

    /**
     * Main-thread handler for the load cycle: REQUEST_REPLAYDATA from the dialog starts the
     * VehicleApi call with this handler, SUCCESS and FAIL handle a loaded list, and REPLAY_INFO
     * comes from the replay thread for each drawn point.
     */
    private class GetReplayDataHandler extends Handler {
        public GetReplayDataHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 展现轨迹
                case HandlerCode.GET_REPLAYDATA_SUCCESS: {
                    try {
                        stopPlayThread();                                   // 换数据前停下正在进行的回放
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_car);
                        // The delivered list is used as is and compacted in place by the loop
                        // below.
                        newPointDatas = (List<VehicleReplayInfo>) msg.obj;//原始数据
                        clearMapData();
                        LatLng latlng;
                        int imageType = 0;
                        try {
                            // Records without a position, or whose converted longitude or latitude
                            // is 0, are skipped; each kept record adds a point, a marker whose
                            // image type comes from its direct value, and a data entry at the same
                            // index.
                            for (int i = 0; i < newPointDatas.size(); i++) {
                                latlng = MapUtils.getLatLng(newPointDatas.get(i));
                                if (latlng != null) {
                                    latlng = MapUtils.covertLatLngByBaidu(latlng);
                                    if (latlng.longitude != 0 && latlng.latitude != 0) {
                                        imageType = StringUtils.toIntValue(newPointDatas.get(i).getDirect());
                                        newPoints.add(latlng);
                                        newPointItems.add(MapUtils.getReplayMarkerOption(latlng, descriptor, imageType));
                                        // The write index newPoints.size() - 1 never passes i, so
                                        // only already-read records are overwritten; records 0, 1,
                                        // 2 with record 1 skipped put record 2 at index 1. Entries
                                        // past the point count stay as they were.
                                        newPointDatas.set(newPoints.size() - 1, newPointDatas.get(i));   // 数据与点同序：跳过的记录不占位置

                                        // Each progress text is i over the total record count,
                                        // posted with a 1000 ms delay, so updates reach the dialog
                                        // after the loop, in order.
                                        String percent = StringUtils.getPercent(i, newPointDatas.size());
                                        Message progressMsg = new Message();
                                        progressMsg.what = HandlerCode.REPLAY_PROGRESS_UPDATE;
                                        progressMsg.obj = percent;
                                        replayHandler.sendMessageDelayed(progressMsg, 1000);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            System.gc();
                        }

                        // 滚动条设置长度
                        setSeekBarValue(newPoints.size());

                        // 显示轨迹
                        setMapPoints(newPoints);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The progress dialog closes 2 s after handling, whether the load completed or
                    // threw.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissProgressDialog();
                        }
                    }, 2000);
                }
                break;

                //直接更新信息
                case HandlerCode.GET_REPLAYDATA_FAIL: {
                    // On failure the data list is emptied after 2 s, while points, markers and the
                    // drawn track from an earlier load remain.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismissProgressDialog();
                            newPointDatas.clear();
                        }
                    }, 2000);
                }
                break;

                // 获取轨迹数据
                case HandlerCode.REQUEST_REPLAYDATA: {
                    ReplayParamsInfo paramsInfo = (ReplayParamsInfo) msg.obj;
                    // A checked ignore box sends "0", otherwise "1".
                    String flag = paramsInfo.getIgnorelbs() ? "0" : "1";
                    VehicleApi.getVehicleReplayData(getContext(), this, vehicleId, paramsInfo.getStart(), paramsInfo.getEnd(), flag);
                }
                break;

                case HandlerCode.REPLAY_INFO: {
                    VehicleReplayInfo replayInfo = ((VehicleReplayInfo) msg.obj);
                    // Shows the point's speed and receive time below the map as the car moves.
                    txtInfo.setText("速度：" + replayInfo.getSpeed() + " km/h" + "  " + replayInfo.getRecvTime());
                }
                break;
            }
        }
    }
    //endregion
}
