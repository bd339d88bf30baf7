/*
 * Shows one vehicle's basic details and its street address, with the vehicle id taken from the
 * fragment arguments. When the view starts for the first time, it shows a cached VehicleInfo at
 * once and only asks for the position. With no cache, it fetches the full info first, saves it,
 * and then asks for the position. The position is turned into Baidu coordinates and
 * reverse-geocoded, and the resulting address fills its text view. The views, the vehicle, the
 * handler and the geocoder are all static, so every instance shares them, and the static handler
 * writes into whichever views were bound most recently.
 */
package zyt.v4.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import zyt.v4.android.v4.api.VehicleApi;

public class VehicleDetailFragment extends Fragment {
    private static TextView txtPlate, txtCartype, txtVehicleId,
            txtGroup, txtGprsnum, txtRecvTime, txtAddress, txtRemark;

    private static String vehicleId;
    private static VehicleInfo vehicle = null;
    public static VehicleInfoHandler handler = null;
    private static GeoCoder geoCoder = null;

    /**
     * Reset in onCreateView, so the load runs once per created view rather than on every onStart.
     */
    private boolean isLoadDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vehicleId = getArguments().getString("vehicleId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_vehicle_detail, container, false);

        txtPlate        = rootView.findViewById(R.id.txt_plate);
        txtCartype      = rootView.findViewById(R.id.txt_cartype);
        txtVehicleId    = rootView.findViewById(R.id.txt_vehicleid);
        txtGroup        = rootView.findViewById(R.id.txt_group);
        txtGprsnum      = rootView.findViewById(R.id.txt_gprsnum);
        txtRecvTime     = rootView.findViewById(R.id.txt_recvtime);
        txtAddress      = rootView.findViewById(R.id.txt_address);
        txtRemark       = rootView.findViewById(R.id.txt_remark);
        isLoadDone = false;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.isLoadDone) {
            this.isLoadDone = true;
            // Has to come first, because the requests below are handed the handler that this
            // creates.
            initView();

            if (!StringUtils.isNullOrEmpty(vehicleId)) {
                // 从缓存中提取基本信息
                vehicle = (VehicleInfo)DataHelper.getInstance(getContext()).getEntityDataByKey("vehicleBaseInfo");
                if (vehicle == null) {
                    DialogUtils.showProgressDialog(getContext());
                    VehicleApi.getVehicleInfo(getContext(), handler, vehicleId);
                } else {
                    loadVehicleData();
                    // With cached details, no progress dialog is shown; only the position request
                    // goes out, and its answer arrives as REQUEST_VEHICLE_ADDRESS.
                    VehicleApi.getVehicleAddress(getContext(), handler, vehicleId);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (geoCoder != null) {
            // The geocoder is created lazily in the handler, so it can still be null here; it is
            // cleared after destroy so a later lookup gets a new one.
            geoCoder.destroy();
            geoCoder = null;
        }
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static VehicleDetailFragment newInstance(String vehicleId) {
        VehicleDetailFragment fragment = new VehicleDetailFragment();
        Bundle args = new Bundle();
        // Read back in onCreate; without this argument, onStart skips every request.
        args.putString("vehicleId", vehicleId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        handler = new VehicleInfoHandler(getContext());
    }

    /**
     * 显示车辆基本信息
     */
    private static void loadVehicleData() {
        // Null-checked because the success message may carry no object; the address view is left
        // out here and is set only by the geocode result.
        if (vehicle != null) {
            txtPlate.setText(vehicle.getVehiclePlate());
            txtCartype.setText(vehicle.getVehicleType());
            txtVehicleId.setText(vehicle.getVehicleId());
            txtGroup.setText(vehicle.getGroupName());
            txtGprsnum.setText(vehicle.getDeviceNumber() + " (" + vehicle.getDeviceTypeName() + ")");
            txtRecvTime.setText(vehicle.getRecvTime());
            txtRemark.setText(vehicle.getRemark());
        }
    }

    /**
     * 回显车辆信息Handler
     */
    public static class VehicleInfoHandler extends Handler {

        private Context context = null;

        public VehicleInfoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取车辆基本信息失败
                case HandlerCode.GET_VEHICLE_INFO_FAIL :
                    DialogUtils.dismissProgressDialog();
                    // Replaced with an empty VehicleInfo that is never shown, so the fields keep
                    // whatever text they had before.
                    vehicle = new VehicleInfo();
                    MsgHelper.showToast(context, "获取车辆基本信息失败");
                    break;
                // 获取车辆基本信息成功
                case HandlerCode.GET_VEHICLE_INFO_SUCCESS :
                    vehicle = (VehicleInfo)msg.obj;
                    // Details are shown before they are cached and before the address request, so
                    // the user sees them without waiting for the position.
                    loadVehicleData();

                    // 保存数据到缓存
                    DataHelper.getInstance(context).saveData("vehicleBaseInfo", vehicle);

                    // 读取地址信息
                    VehicleApi.getVehicleAddress(context, handler, vehicleId);
                    // The dialog is closed only after the address request has been sent, and it
                    // does not wait for that request's answer.
                    DialogUtils.dismissProgressDialog();
                    break;
                // 获取车辆位置成功
                case HandlerCode.REQUEST_VEHICLE_ADDRESS :
                    // The position reply replaces the stored vehicle object with the one it
                    // carries.
                    vehicle = (VehicleInfo)msg.obj;
                    if (vehicle != null) {
                        LatLng point = MapUtils.covertLatLngByBaidu(
                                MapUtils.getLatLng(context, vehicle));

                        // 地址反查
                        geoCoder = MapUtils.getAddressByPoint(geoCoder, point, this);
                    }
                    break;
                // 地址查询失败
                case HandlerCode.GET_ADDRESS_BY_POINT_FAIL :
                    MsgHelper.showToast(context, "没有找到对应地址信息");
                    break;
                // 地址查询成功
                case HandlerCode.GET_ADDRESS_BY_POINT_SUCCESS :
                    String locationAddress = (String)msg.obj;
                    // An empty or null address leaves the address view as it was.
                    if (!StringUtils.isNullOrEmpty(locationAddress)) {
                        txtAddress.setText(locationAddress);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
