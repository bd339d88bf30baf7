/*
 * Per-vehicle settings screen with three switches, for alarm, alarm notice and favourite, plus a
 * device debug entry. On the first start after each view is created, init clears the switches,
 * sends three load requests for the vehicle and attaches the click listeners.
 * VehicleSettingHandler receives the replies as Messages and sets each switch from the returned
 * value. Toggling a switch sends the matching AlarmApi or FavApi request with the same handler, so
 * replies keep the switches in line with the server.
 */
package zyt.v4.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.rey.material.widget.Switch;

import zyt.v4.android.R;
import zyt.v4.android.base.Constants;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.ui.DeviceDebugActivity;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AlarmApi;
import zyt.v4.android.v4.api.FavApi;

public class SettingFragment extends Fragment {
    private String vehicleId = null;
    /**
     * Static, so the last alarm content loaded by any instance is shared; the handler writes it.
     */
    private static String defaultValue = "100";
    private LinearLayout alarmYdsf = null;
    private LinearLayout alarmNotice = null;
    private LinearLayout deviceDebug = null;
    private Switch btnYdsf, btnNotice, btnFavs;
    private VehicleSettingHandler handler = null;
    /**
     * Reset in onCreateView and set in onStart, so init runs once per created view.
     */
    private boolean isLoadDone = false;

    public SettingFragment() {
    }

    private class VehicleSettingHandler extends Handler {
        private Context context = null;

        public VehicleSettingHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // alarm content loaded
                case HandlerCode.GET_ALARM_CONTENT:
                    String content = (String) msg.obj;
                    // "0" means off; any other content turns the switch on and is kept, for
                    // example "500" gives checked and defaultValue "500".
                    if (content.equals("0")) {
                        defaultValue = "0";
                        btnYdsf.setChecked(false);
                    } else {
                        defaultValue = content;
                        btnYdsf.setChecked(true);
                    }
                    break;
                // vehicle added to the favourites
                case HandlerCode.ADD_VEHICLE_TO_FAV:
                    // The switch follows the boolean in the reply, not the user's tap.
                    if ((boolean) msg.obj) {
                        btnFavs.setChecked(true);
                    } else {
                        btnFavs.setChecked(false);
                    }
                    break;
                // alarm notice state
                case HandlerCode.SET_ALARMNOTICE_SUCCESS:
                    if ((boolean) msg.obj) {
                        btnNotice.setChecked(true);
                    } else {
                        btnNotice.setChecked(false);
                    }
                    break;
                case HandlerCode.GET_ALARMNOTICE_SUCCESS:
                    if ((boolean) msg.obj) {
                        btnNotice.setChecked(true);
                    } else {
                        btnNotice.setChecked(false);
                    }
                    break;
                // favourite state loaded
                case HandlerCode.GET_FAVS_CONTENT:
                    // A count of 0 unchecks the switch, and any other value, such as 1, checks it.
                    if ((int) msg.obj == 0) {
                        btnFavs.setChecked(false);
                    } else {
                        btnFavs.setChecked(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vehicleId = getArguments().getString("vehicleId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        alarmYdsf = (LinearLayout) view.findViewById(R.id.layout_alarm_ydsf);
        alarmNotice = (LinearLayout) view.findViewById(R.id.layout_alarm_notice);
        deviceDebug = (LinearLayout) view.findViewById(R.id.btn_device_debug);
        btnYdsf = (Switch) view.findViewById(R.id.btn_alarm_ydsf);
        btnNotice = (Switch) view.findViewById(R.id.btn_alarm_notice);
        btnFavs = (Switch) view.findViewById(R.id.btn_favs);
        // a new view needs its listeners and loaded state again
        isLoadDone = false;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart repeats whenever the screen returns; the flag stops listeners and loads from
        // being redone until a new view exists.
        if (!isLoadDone) {
            isLoadDone = true;
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Puts vehicleId in the arguments; without arguments vehicleId stays null for every request.
     */
    public static SettingFragment newInstance(String vehicleId) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString("vehicleId", vehicleId);
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        handler = new VehicleSettingHandler(getContext());
        alarmYdsf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row resends the alarm setting with "500" only while the switch is
                // on; with it off the tap does nothing.
                if (btnYdsf.isChecked()) {
                    AlarmApi.setAlarmInfo(getContext(), handler, vehicleId, "500");
                }
            }
        });

        alarmNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnNotice.isChecked()) {
                    // The row tap resends "0" only while notice is on, the same value the switch
                    // sends when checked.
                    AlarmApi.setAlarmNotice(getContext(), handler, vehicleId, "0");
                }
            }
        });

        deviceDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String requestDeviceDebug = Constants.getDeviceDebugUrl(getContext());
                // The two marker values from Constants each give an error toast; any other value
                // is treated as the URL and handed to DeviceDebugActivity.
                if (requestDeviceDebug.equals("code1")) {
                    MsgHelper.showToast(getContext(), R.string.msg_error_no_vehicle_data);
                } else if (requestDeviceDebug.equals("code2")) {
                    MsgHelper.showToast(getContext(), R.string.msg_error_no_userinfo_data);
                } else {
                    Intent intent = new Intent(getContext(), DeviceDebugActivity.class);
                    intent.putExtra("requestDeviceDebugUrl", Constants.getDeviceDebugUrl(getContext()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Cleared first so no stale state shows before the three replies arrive.
        btnYdsf.setChecked(false);
        btnNotice.setChecked(false);
        btnFavs.setChecked(false);

        // Three independent requests; each reply updates one switch through the handler.
        AlarmApi.getAlarmContent(getContext(), handler, vehicleId);
        AlarmApi.getAlarmNotice(getContext(), handler, vehicleId);
        FavApi.getFavsContentById(getContext(), handler, vehicleId);

        btnYdsf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked removes the alarm info; checked sets it with "500".
                if (!btnYdsf.isChecked()) {
                    AlarmApi.removeAlarmInfo(getContext(), handler, vehicleId);
                } else {
                    AlarmApi.setAlarmInfo(getContext(), handler, vehicleId, "500");
                }
            }
        });

        btnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is the inverse of the switch: unchecked sends "1" and checked sends
                // "0".
                if (!btnNotice.isChecked()) {
                    AlarmApi.setAlarmNotice(getContext(), handler, vehicleId, "1");
                } else {
                    AlarmApi.setAlarmNotice(getContext(), handler, vehicleId, "0");
                }
            }
        });

        btnFavs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked adds the vehicle to favourites and unchecked removes it; the reply's
                // boolean then sets the switch.
                if (btnFavs.isChecked()) {
                    FavApi.addVehicleToFavs(getContext(), handler, vehicleId);
                } else {
                    FavApi.removeVehicleFromFavs(getContext(), handler, vehicleId);
                }
            }
        });
    }
}
