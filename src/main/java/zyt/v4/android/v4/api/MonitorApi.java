/*
 * Asks the server for the vehicles a user monitors inside a map rectangle and reports the outcome
 * to a Handler. The login name and corner coordinates go both into a parameter map, which
 * SecurityUtils turns into request headers, and directly into the service call. HttpHelper
 * subscribes a progress subscriber to the resulting Observable. On success the Gson tree reply is
 * turned into VehicleInfo objects plus a total count and posted in a Bundle. On error only a
 * message string is posted.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.MonitorServiceImpl;

/**
 * 实时监控相关接口
 */

public class MonitorApi {

    /**
     * Passed to toSubscribe as the request tag.
     */
    private static final String TAG = "MonitorApi";

    /**
     * 区域获取监控车辆
     *
     * @param bottomRightLat 右下角纬度
     * @param topLeftLng     左上角经度
     * @param topLeftLat     左上角纬度
     * @param bottomRightLng 右下角经度
     */
    public static void getAllMonitorVehiclesWithLatlng(final Context mContext, final Handler mHandler,
                                                       double bottomRightLat, double topLeftLng, double topLeftLat, double bottomRightLng) {
        // The stored current user is sent both in the header map and as the login name argument.
        String currentUser = DataHelper.getInstance(mContext).getDataByKeyEx("currentUser");
        HashMap<String, String> map = new HashMap();
        map.put("loginname", currentUser);
        map.put("topleftlat", StringUtils.toString(topLeftLat));
        map.put("topleftlng", StringUtils.toString(topLeftLng));
        map.put("bottomrightlat", StringUtils.toString(bottomRightLat));
        map.put("bottomrightlng", StringUtils.toString(bottomRightLng));
        map.put("vehcount", "10");

        // Corner arguments follow the order top-left lat, top-left lng, bottom-right lat,
        // bottom-right lng, which differs from this method's parameter order.
        Observable<HttpResult> observable = new MonitorServiceImpl().getAllMonitorVehiclesWithLatlng(SecurityUtils.getHeaderList(mContext, map), currentUser, topLeftLat, topLeftLng, bottomRightLat, bottomRightLng, "10");
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(mContext, false) {
            @Override
            protected void _onNext(Object data) {
                Bundle bundle = new Bundle();
                List<VehicleInfo> vehicleList = new ArrayList<>();
                int total = 0;
                try {
                    // Gson parses untyped JSON objects into LinkedTreeMap, so the reply is cast
                    // here; a missing "totalcount" or "data" key, or a wrong type, throws and is
                    // caught below.
                    LinkedTreeMap<String, Object> objTemp = (LinkedTreeMap<String, Object>) data;
                    total = StringUtils.toIntValue(StringUtils.formatStringValue(objTemp.get("totalcount").toString()));
                    List<LinkedTreeMap> dataTreeMap = (List<LinkedTreeMap>) objTemp.get("data");
                    for (LinkedTreeMap dataMap : dataTreeMap) {
                        VehicleInfo vehicleInfo = new VehicleInfo();
                        vehicleInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("VehID"))));
                        vehicleInfo.setVehiclePlate(StringUtils.toString(dataMap.get("VehPlate")));
                        vehicleInfo.setGroupName(StringUtils.toString(dataMap.get("VehGroupInfo")));
                        vehicleInfo.setRecvTime(StringUtils.toString(dataMap.get("RecveTime")));
                        vehicleInfo.setDirect(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("Direct"))));
                        vehicleInfo.setGpsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("GpsAv")))));
                        vehicleInfo.setLbsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("LbsAv")))));
                        vehicleInfo.setLng1(StringUtils.formatDoubleValue(dataMap.get("Lng")));
                        vehicleInfo.setLat1(StringUtils.formatDoubleValue(dataMap.get("Lat")));
                        vehicleInfo.setLng2(StringUtils.formatDoubleValue(dataMap.get("Lng2")));
                        vehicleInfo.setLat2(StringUtils.formatDoubleValue(dataMap.get("Lat2")));
                        vehicleInfo.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("IsOnLine")))));
                        vehicleList.add(vehicleInfo);
                    }
                } catch (Exception e) {
                    // Any failure discards vehicles already parsed, so if the third entry fails,
                    // the first two are dropped as well and total is reset to 0.
                    e.printStackTrace();
                    vehicleList = new ArrayList<>();
                    total = 0;
                }

                // The vehicle list goes in as the single element of an outer list, so the receiver
                // reads element 0 of "data".
                ArrayList paginationList = new ArrayList<>();
                paginationList.add(vehicleList);

                bundle.putParcelableArrayList("data", paginationList);
                bundle.putInt("total", total);

                // Parse failures also reach this success code, carrying an empty list and total 0.
                mHandler.obtainMessage(HandlerCode.GET_MONITOR_DATAS_SUCCESS, bundle).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                mHandler.obtainMessage(HandlerCode.MONITORDATA_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }
}
