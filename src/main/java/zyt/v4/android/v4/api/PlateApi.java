/*
 * Sends the vehicle requests for a user who logged in by plate. Each public method builds a
 * parameter map and turns it into a header map with SecurityUtils.getHeaderListByPlate. It then
 * gets an Observable from a new PlateServiceImpl and subscribes through HttpHelper with a
 * ProgressSubscriber. VehicleApi's static converters turn the response into the result, which is
 * posted to the caller's Handler under a success code, or a fallback value is posted if conversion
 * throws. A request error posts its message under a fail code.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import rx.Observable;

import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.pojo.VehicleReplayInfo;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.PlateServiceImpl;

/**
 * 车牌登录用户的车辆请求（与VehicleApi相同的返回，签名用SecurityUtils.getHeaderListByPlate）
 */
public class PlateApi {

    /**
     * Passed to toSubscribe with every request made here.
     */
    private static final String TAG = "PlateApi";

    /**
     * Fetches a vehicle's base information, signing the id under the key vid and also passing it
     * to the service call. If the conversion fails, the success code is still sent, but with an
     * empty VehicleInfo.
     */
    public static void getVehicleInfo(Context context, final Handler callBackHandler, final String vehicleId) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vid", vehicleId);
        // The vehicle id goes both into the map used for the headers and into the service call
        // below, so the two must stay in step.
        SortedMap<String, String> headerList = SecurityUtils.getHeaderListByPlate(context, paramsMap);

        Observable<HttpResult> observable = new PlateServiceImpl().getVehicleInfo(headerList, vehicleId);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                VehicleInfo vehicleInfo;
                try {
                    // The unchecked cast only checks that the body is a LinkedTreeMap. A body of
                    // any other shape throws ClassCastException and lands in the catch below.
                    vehicleInfo = VehicleApi.getVehicleBaseInfo((LinkedTreeMap<String, Object>) o);
                } catch (Exception e) {
                    e.printStackTrace();
                    vehicleInfo = new VehicleInfo();
                }
                callBackHandler.obtainMessage(HandlerCode.GET_VEHICLE_INFO_SUCCESS, vehicleInfo).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(HandlerCode.GET_VEHICLE_INFO_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * Makes the same service call as getVehicleTrackData, signed with vehid, but converts the
     * result with VehicleApi.getVehicleAddress and replies with REQUEST_VEHICLE_ADDRESS. A failed
     * conversion sends null as the message object, and a request error uses the generic FAIL code,
     * so handlers must expect a null object.
     */
    public static void getVehicleAddress(Context context, final Handler callBackHandler, final String vehicleId) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vehid", vehicleId);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderListByPlate(context, paramsMap);

        Observable<HttpResult> observable = new PlateServiceImpl().getVehicleData(headerList, vehicleId);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                VehicleInfo vehicleInfo;
                try {
                    vehicleInfo = VehicleApi.getVehicleAddress((LinkedTreeMap<String, Object>) o);
                } catch (Exception e) {
                    e.printStackTrace();
                    vehicleInfo = null;
                }
                callBackHandler.obtainMessage(HandlerCode.REQUEST_VEHICLE_ADDRESS, vehicleInfo).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * This method and getVehicleDataByTrack send the identical request. They differ only in which
     * pair of handler codes the reply carries.
     */
    public static void getVehicleData(Context context, final Handler callBackHandler, final String vehicleId) {
        getVehicleTrackData(context, callBackHandler, vehicleId, HandlerCode.GET_VEHICLE_DATA_SUCCESS, HandlerCode.GET_VEHICLE_DATA_FAIL);
    }

    public static void getVehicleDataByTrack(Context context, final Handler callBackHandler, final String vehicleId) {
        getVehicleTrackData(context, callBackHandler, vehicleId, HandlerCode.GET_TRACK_DATA_SUCCESS, HandlerCode.GET_TRACK_DATA_FAIL);
    }

    /**
     * 车辆当前位置与状态，成功、失败分别以successCode、failCode回调
     */
    private static void getVehicleTrackData(Context context, final Handler callBackHandler, final String vehicleId,
                                            final int successCode, final int failCode) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vehid", vehicleId);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderListByPlate(context, paramsMap);

        Observable<HttpResult> observable = new PlateServiceImpl().getVehicleData(headerList, vehicleId);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                VehicleInfo vehicleInfo;
                try {
                    // Converts the same response with VehicleApi.getVehicleInfo, unlike
                    // getVehicleAddress. An empty VehicleInfo replaces a failed conversion, and
                    // the successCode is still sent.
                    vehicleInfo = VehicleApi.getVehicleInfo((LinkedTreeMap<String, Object>) o);
                } catch (Exception e) {
                    e.printStackTrace();
                    vehicleInfo = new VehicleInfo();
                }
                callBackHandler.obtainMessage(successCode, vehicleInfo).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(failCode, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * Loads the track replay between startTime and endTime. The fixed values gpsav 0, isstopover 0
     * and searchtype 1 are put into the header map here and also passed positionally to the
     * service, so both places must change together.
     */
    public static void getVehicleReplayData(final Context context,
                                            final Handler callBackHandler,
                                            final String vehicleId,
                                            final String startTime,
                                            final String endTime,
                                            final String ignoreLbs) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vid", vehicleId);
        paramsMap.put("start", startTime);
        paramsMap.put("end", endTime);
        paramsMap.put("gpsav", "0");
        paramsMap.put("isstopover", "0");
        paramsMap.put("searchtype", "1");
        paramsMap.put("ignorelbs", ignoreLbs);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderListByPlate(context, paramsMap);

        Observable<HttpResult> observable = new PlateServiceImpl()
                .getVehicleReplayData(headerList, vehicleId, startTime, endTime, "0", "0", "1", ignoreLbs);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(context, false) {
            @Override
            protected void _onNext(Object o) {
                List<VehicleReplayInfo> replayDataList = new ArrayList<>();
                try {
                    // Each element of the list body is converted in order. If the list cast or any
                    // element fails, the partly filled list is dropped and an empty list is sent
                    // with the success code.
                    for (LinkedTreeMap<String, Object> item : (List<LinkedTreeMap<String, Object>>) o) {
                        replayDataList.add(VehicleApi.getVehicleReplayInfo(item));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    replayDataList = new ArrayList<>();
                }
                callBackHandler.obtainMessage(HandlerCode.GET_REPLAYDATA_SUCCESS, replayDataList).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                callBackHandler.obtainMessage(HandlerCode.GET_REPLAYDATA_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }
}
