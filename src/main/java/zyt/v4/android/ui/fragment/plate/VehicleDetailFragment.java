/*
 * Shows one vehicle's basic details and its resolved street address. On the first onStart after a
 * view is created, it reads a cached VehicleInfo. If none is cached, it requests one through
 * PlateApi behind a progress dialog. Results come back to an inner Handler, which fills the
 * TextViews, caches the info and then asks for the address. The vehicle's position is converted to
 * Baidu coordinates and reverse-geocoded with a GeoCoder kept in a field, which onDestroy
 * releases.
 */
package zyt.v4.android.ui.fragment.plate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.PlateApi;

public class VehicleDetailFragment extends Fragment {

    private TextView txtPlate;
    private TextView txtCartype;
    private TextView txtVehicleId;
    private TextView txtGroup;
    private TextView txtGprsnum;
    private TextView txtRecvTime;
    private TextView txtAddress;
    private TextView txtRemark;

    /**
     * Both fields are static, so every instance of this fragment shares them. Each onCreate with
     * arguments overwrites vehicleId for all instances.
     */
    private static String vehicleId;
    private static VehicleInfo vehicle;
    private GeoCoder geoCoder;
    /**
     * Built in initView from onStart, so it is null until the first load. Every PlateApi call here
     * passes it as the callback.
     */
    private VehicleInfoHandler handler = null;

    // 只加载一次，切换时不重复加载
    private boolean isLoadDone = false;

    public VehicleDetailFragment() {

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
        View view = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);
        txtPlate = (TextView) view.findViewById(R.id.txt_plate);
        txtCartype = (TextView) view.findViewById(R.id.txt_cartype);
        txtVehicleId = (TextView) view.findViewById(R.id.txt_vehicleid);
        txtGroup = (TextView) view.findViewById(R.id.txt_group);
        txtGprsnum = (TextView) view.findViewById(R.id.txt_gprsnum);
        txtRecvTime = (TextView) view.findViewById(R.id.txt_recvtime);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        txtRemark = (TextView) view.findViewById(R.id.txt_remark);
        // A recreated view gets fresh TextViews, so the flag is reset and the next onStart loads
        // data into them again.
        isLoadDone = false;
        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        // The flag makes the load run once per created view, not on every return to the started
        // state.
        if (!isLoadDone) {
            isLoadDone = true;

            // This must run before the PlateApi calls below, because they take the handler it
            // creates.
            initView();
            if (!StringUtils.isNullOrEmpty(vehicleId)) {

                // 先从缓存中获取车辆的基本信息
                vehicle = (VehicleInfo) DataHelper
                        .getInstance(getContext())
                        .getEntityDataByKey(
                                "vehicleBaseInfo");
                // The cache key is fixed and does not include vehicleId. On a miss the full info
                // is fetched with a blocking dialog, and GET_VEHICLE_INFO_SUCCESS later caches it
                // and requests the address.
                if (vehicle == null) {
                    DialogUtils.showProgressDialog(getContext());
                    PlateApi.getVehicleInfo(getContext(), handler, vehicleId);
                } else {
                    // On a cache hit the static fields show at once, and only the address is
                    // requested.
                    loadVehicleData();
                    PlateApi.getVehicleAddress(getContext(),
                            handler, vehicleId);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放反地址编码
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        // Only asks the VM to collect garbage; no collection is guaranteed.
        System.gc();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The id travels in the arguments Bundle, so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static VehicleDetailFragment newInstance(String vehicleId) {
        VehicleDetailFragment fragment = new VehicleDetailFragment();
        Bundle args = new Bundle();
        args.putString("vehicleId", vehicleId);
        fragment.setArguments(args);

        return fragment;
    }

    private void initView() {
        handler = new VehicleInfoHandler(getContext());
    }

    /**
     * Does nothing while vehicle is null. The address field is not set here; the handler fills it
     * once the geocode finishes.
     */
    private void loadVehicleData() {
        if (vehicle != null) {
            txtPlate.setText(vehicle.getVehiclePlate());
            txtCartype.setText(vehicle.getVehicleType());
            txtVehicleId.setText(vehicle.getVehicleId());
            txtGroup.setText(vehicle.getGroupName());
            txtGprsnum.setText(vehicle.getDeviceNumber());
            txtRecvTime.setText(vehicle.getRecvTime());
            txtRemark.setText(vehicle.getRemark());
        }
    }

    // 回调方法
    private class VehicleInfoHandler extends Handler {
        private Context context = null;

        public VehicleInfoHandler(Context context) {
            this.context = context;
        }

        /**
         * The handler is created in onStart on the main thread, so these cases run there and can
         * touch the views directly.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The order is: show the data, save it to the cache, chain the address request
                // through this same handler, then close the dialog opened in onStart.
                case HandlerCode.GET_VEHICLE_INFO_SUCCESS: {
                    // 获取车辆信息成功
                    vehicle = (VehicleInfo) msg.obj;
                    loadVehicleData();
                    DataHelper.getInstance(context).saveData("vehicleBaseInfo", vehicle);
                    PlateApi.getVehicleAddress(context, this, vehicleId);
                    DialogUtils.dismissProgressDialog();
                }
                break;
                // 按车辆位置解析地址
                case HandlerCode.REQUEST_VEHICLE_ADDRESS: {
                    // 获取车辆地址成功
                    vehicle = (VehicleInfo) msg.obj;
                    // The static vehicle is replaced by the object carried in the address reply. A
                    // null reply leaves the address text unchanged.
                    if (vehicle != null) {
                        // 百度定位，把GPS数据转换为百度数据
                        LatLng orgPoint = MapUtils.getLatLng(context, vehicle);
                        Log.e("orgPoint======>", orgPoint.toString());
                        LatLng point = MapUtils.covertLatLngByBaidu(orgPoint);
                        // A converted point of exactly (0, 0) is treated as a failed conversion,
                        // so no geocode is started.
                        if (point.latitude == 0 && point.longitude == 0) {
                            // 获取车辆地址失败
                            txtAddress.setText("位置解析失败");
                        } else {
                            Log.e("latlng======>", point.toString());
                            // 获取当前地址
                            geoCoder = MapUtils.getAddressByPoint(geoCoder, point, this);
                        }
                    }
                }
                break;
                case HandlerCode.GET_VEHICLE_INFO_FAIL: {
                    // 获取车辆信息失败
                    DialogUtils.dismissProgressDialog();
                    // An empty VehicleInfo replaces null but is not saved. A later load therefore
                    // misses the cache and asks the server again.
                    vehicle = new VehicleInfo();
                    MsgHelper.showToast(context, "获取车辆基本信息失败");
                }
                break;
                case HandlerCode.GET_ADDRESS_BY_POINT_SUCCESS: {
                    // 获取地址成功
                    String address = (String) msg.obj;
                    // A null or empty address leaves whatever text the field already shows.
                    if (!StringUtils.isNullOrEmpty(address)) {
                        txtAddress.setText(address);
                    }
                }
                break;
                case HandlerCode.GET_ADDRESS_BY_POINT_FAIL: {
                    //获取地址失败
                    MsgHelper.showToast(context, "没有找到对应地址信息");
                }
                break;
                default:
                    break;
            }
        }
    }
}
