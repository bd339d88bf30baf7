/*
 * Wraps the vehicle endpoints of a remote service in static calls that report back through an
 * Android Handler. Each public method builds a parameter map and turns it into a sorted header
 * list with SecurityUtils. It then asks a fresh VehicleServiceImpl for an Observable<HttpResult>
 * and hands it to HttpHelper with a ProgressSubscriber. The subscriber's _onNext casts the payload
 * to the Gson map or list-of-maps shape it expects, converts it into VehicleInfo or
 * VehicleReplayInfo with the package-private parsers at the bottom, and posts the result with a
 * success code. _onError posts the message string with a failure code, and calls share no state
 * beyond the stored current user read from DataHelper.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.pojo.VehicleReplayInfo;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.DateUtils;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.VehicleServiceImpl;

/**
 * Holds only static members, so callers never create an instance; each request builds its own
 * service object and subscriber.
 */
public class VehicleApi {

    /**
     * Passed to HttpHelper.toSubscribe by every request in this class, so all of them share one
     * tag.
     */
    private static final String TAG = "VehicleApi";

    /**
     * Fetches the profile of one vehicle (plate, device, SIM, driver, installation) and posts it
     * as a VehicleInfo with GET_VEHICLE_INFO_SUCCESS, or the error text with
     * GET_VEHICLE_INFO_FAIL. Unlike the live-data lookups it also sends the current login name.
     */
    public static void getVehicleInfo(Context context,
                                      final Handler callBackHandler,
                                      final String vehicleId) {

        // The login name is read from the locally stored key currentUser and goes into both the
        // header parameters and the service call, so both carry the same value.
        String mCurrentUser = DataHelper.getInstance(context).getDataByKeyEx("currentUser");

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("loginname", mCurrentUser);
        paramsMap.put("vehid", vehicleId);
        // The header list is computed from the same values that are passed to the service below; a
        // request argument added to the service call but not to paramsMap would leave the two out
        // of step.
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        Observable<HttpResult> observable = vehicleService.getVehicleInfo(headerList, mCurrentUser, vehicleId);
        // The outcome is reported only through callBackHandler messages; this method itself
        // returns nothing.
        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false) {
                    @Override
                    protected void _onNext(Object o) {
                        VehicleInfo vehicleInfo;
                        try {
                            // A payload that is not a map makes this cast throw, and the catch
                            // then substitutes an empty VehicleInfo, so the receiver still gets
                            // the success code, with blank fields, rather than the fail code.
                            LinkedTreeMap<String, Object> mResultMap = (LinkedTreeMap<String, Object>) o;
                            // getVehicleBaseInfo catches its own parsing exceptions and never
                            // returns null, so the surrounding catch effectively covers only the
                            // cast.
                            vehicleInfo = getVehicleBaseInfo(mResultMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty object rather than null, so receivers of
                            // GET_VEHICLE_INFO_SUCCESS always get a non-null VehicleInfo.
                            vehicleInfo = new VehicleInfo();
                        }
                        // obtainMessage stores vehicleInfo in Message.obj under the given what
                        // code, and sendToTarget queues it on the handler's thread, where the
                        // receiver tells outcomes apart by that code.
                        callBackHandler.obtainMessage(HandlerCode.GET_VEHICLE_INFO_SUCCESS, vehicleInfo).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message) {
                        // Failures carry only the message string supplied by ProgressSubscriber,
                        // not an exception object.
                        callBackHandler.obtainMessage(HandlerCode.GET_VEHICLE_INFO_FAIL, message).sendToTarget();
                    }
                },
                TAG,
                false,
                false
        );
    }

    /**
     * Uses the same getVehicleData endpoint as the live lookups but keeps only the id, the two
     * availability flags and the two coordinate pairs. Its codes differ from the other calls:
     * success posts REQUEST_VEHICLE_ADDRESS and failure posts the generic FAIL.
     */
    public static void getVehicleAddress(Context context, final Handler callBackHandler, final String vehicleId){

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vehid", vehicleId);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        Observable<HttpResult> observable = vehicleService.getVehicleData(headerList, vehicleId);

        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false)
                {
                    @Override
                    protected void _onNext(Object o) {
                        VehicleInfo vehicleInfo;
                        try {
                            LinkedTreeMap<String, Object> mResultMap = (LinkedTreeMap<String, Object>)o;
                            // Resolves to the static one-argument parser below, not to this
                            // method, because the argument is a map rather than Context, Handler
                            // and String.
                            vehicleInfo = getVehicleAddress(mResultMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Here the fallback is null, and the map parser also returns null on a
                            // parsing error, so a REQUEST_VEHICLE_ADDRESS message may carry a null
                            // obj.
                            vehicleInfo = null;
                        }
                        callBackHandler.obtainMessage(HandlerCode.REQUEST_VEHICLE_ADDRESS, vehicleInfo).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Requests the live state of one vehicle and parses it with the full map parser (position,
     * speed, heading, online and stop flags, times), posting GET_VEHICLE_DATA_SUCCESS or
     * GET_VEHICLE_DATA_FAIL.
     */
    public static void getVehicleData(Context context,
                                      final Handler callBackHandler,
                                      final String vehicleId){

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vehid", vehicleId);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        Observable<HttpResult> observable = vehicleService.getVehicleData(headerList, vehicleId);
        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false) {
                    @Override
                    protected void _onNext(Object o) {
                        VehicleInfo vehicleInfo;
                        try {
                            LinkedTreeMap<String, Object> mResultMap = (LinkedTreeMap<String, Object>)o;
                            // Overload resolution picks the static map parser, since the argument
                            // is a LinkedTreeMap; the three-argument getVehicleInfo above is a
                            // different method.
                            vehicleInfo = getVehicleInfo(mResultMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            vehicleInfo = new VehicleInfo();
                        }
                        callBackHandler.obtainMessage(HandlerCode.GET_VEHICLE_DATA_SUCCESS, vehicleInfo).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(HandlerCode.GET_VEHICLE_DATA_FAIL, message).sendToTarget();;
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Performs the same request and parsing as getVehicleData. Only the codes differ
     * (GET_TRACK_DATA_SUCCESS and GET_TRACK_DATA_FAIL), so one handler can receive both and still
     * tell a track refresh from an ordinary lookup.
     */
    public static void getVehicleDataByTrack(Context context,
                                             final Handler callBackHandler,
                                             final String vehicleId){

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vehid", vehicleId);
        SortedMap<String, String> headerList = SecurityUtils
                .getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        Observable<HttpResult> observable = vehicleService.getVehicleData(headerList, vehicleId);
        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false)
                {
                    @Override
                    protected void _onNext(Object o) {
                        VehicleInfo vehicleInfo;
                        try {
                            LinkedTreeMap<String, Object> mResultMap = (LinkedTreeMap<String, Object>)o;
                            vehicleInfo = getVehicleInfo(mResultMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            vehicleInfo = new VehicleInfo();
                        }
                        callBackHandler.obtainMessage(HandlerCode.GET_TRACK_DATA_SUCCESS, vehicleInfo).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message) {
                        callBackHandler.obtainMessage(HandlerCode.GET_TRACK_DATA_FAIL, message).sendToTarget();;
                    }
                },
                TAG,
                false,
                false
                );
    }

    /**
     * Requests the track points of a vehicle between two times.
     * @param context
     * @param callBackHandler
     * @param vehicleId
     * @param startTime
     * @param endTime
     * @param ignoreLbs
     */
    public static void getVehicleReplayData(final Context context,
                                            final Handler callBackHandler,
                                            final String vehicleId,
                                            final String startTime,
                                            final String endTime,
                                            final String ignoreLbs) {

        // The replay queries use the keys vid, start and end, not vehid as in the single-vehicle
        // calls.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vid", vehicleId);
        paramsMap.put("start", startTime);
        paramsMap.put("end", endTime);
        // The fixed values for gpsav, isstopover and searchtype are repeated as the literals "0",
        // "0", "1" in the service call below; they must stay equal, because the header list is
        // built from this map.
        paramsMap.put("gpsav", "0");
        paramsMap.put("isstopover", "0");
        paramsMap.put("searchtype", "1");
        // ignoreLbs is passed through unchanged, both here and as the last service argument.
        paramsMap.put("ignorelbs", ignoreLbs);
        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        Observable<HttpResult> observable = vehicleService
                .getVehicleReplayData(headerList, vehicleId, startTime, endTime, "0", "0", "1", ignoreLbs);

        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false)
                {
                    @Override
                    protected void _onNext(Object o)
                    {
                        // Starts empty, so an empty response still produces a success message
                        // carrying an empty list.
                        List<VehicleReplayInfo> replayDataList = new ArrayList<>();
                        try{
                            // The payload is expected to be a list of maps; any other shape throws
                            // here, and the outer catch sends an empty list instead.
                            ArrayList<LinkedTreeMap<String, Object>> mResultsList = (ArrayList<LinkedTreeMap<String, Object>>)o;
                            int size = mResultsList.size();
                            if( size > 0 )
                            {
                                // If any element is not a map, the cast in this loop throws and
                                // the outer catch discards everything collected so far, so a wrong
                                // element type empties the whole result.
                                for( LinkedTreeMap<String, Object> item : mResultsList )
                                {
                                    // getVehicleReplayInfo never returns null, so an item it
                                    // cannot read becomes a blank entry instead of being skipped.
                                    // For example, three points with a malformed middle one give a
                                    // list of three, in server order, whose second entry is blank.
                                    VehicleReplayInfo vehicleReplayInfo = getVehicleReplayInfo(item);
                                    try{
                                        replayDataList.add(vehicleReplayInfo);
                                    } catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                            replayDataList = new ArrayList<>();
                        }
                        // The list is posted even after a parsing failure, so
                        // GET_REPLAYDATA_SUCCESS by itself does not promise any points.
                        callBackHandler.obtainMessage(HandlerCode.GET_REPLAYDATA_SUCCESS, replayDataList).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message)
                    {
                        callBackHandler.obtainMessage(HandlerCode.GET_REPLAYDATA_FAIL, message).sendToTarget();;
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Sends the replay query without searchtype and ignorelbs, and posts the raw payload unparsed
     * under the same GET_REPLAYDATA_SUCCESS and GET_REPLAYDATA_FAIL codes as getVehicleReplayData.
     * A handler receiving both therefore cannot assume obj is a List<VehicleReplayInfo>.
     */
    public static void getVehicleReplayBaseData(final Context context,
                                                final Handler callBackHandler,
                                                final String vehicleId,
                                                final String startTime,
                                                final String endTime)
    {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vid", vehicleId);
        paramsMap.put("start", startTime);
        paramsMap.put("end", endTime);
        paramsMap.put("gpsav", "0");
        // These two literals match the two trailing "0" arguments of the service call below, which
        // keeps the header list consistent with the request.
        paramsMap.put("isstopover", "0");

        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        Observable<HttpResult> observable = vehicleService
                .getVehicleReplayBaseData(headerList, vehicleId, startTime, endTime, "0", "0");

        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false)
                {
                    @Override
                    protected void _onNext(Object o)
                    {
                        // o is forwarded exactly as the subscriber produced it, so its type
                        // depends on the response, not on this class.
                        callBackHandler.obtainMessage(HandlerCode.GET_REPLAYDATA_SUCCESS, o).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message)
                    {
                        callBackHandler.obtainMessage(HandlerCode.GET_REPLAYDATA_FAIL, message).sendToTarget();;
                    }
                },
                TAG,
                false,
                false);
    }

    /**
     * Sends edited vehicle and driver fields for one vehicle under the current login name, posting
     * the raw payload with SUCCESS or the message with FAIL. Every argument goes into paramsMap
     * unchanged, nulls included, and is passed to the service in the same order as this parameter
     * list.
     */
    public static void updateVehicleData( final Context context,
                                          final Handler callBackHandler,
                                          String vehicleId,
                                          String vehiclePlate,
                                          String vehicleVin,
                                          String vehicleType,
                                          String driverName,
                                          String driverPhone1,
                                          String driverPhone2,
                                          String vehicleColorId){

        String mCurrentUser = DataHelper.getInstance(context).getDataByKeyEx("currentUser");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("loginname", mCurrentUser);
        paramsMap.put("vehid", vehicleId);
        paramsMap.put("vehplate", vehiclePlate);
        paramsMap.put("vehvin", vehicleVin);
        paramsMap.put("vehtype", vehicleType);
        paramsMap.put("drivername", driverName);
        // driverPhone1 is sent under the key driverphone, with no digit, while the second number
        // uses driverphone2.
        paramsMap.put("driverphone", driverPhone1);
        paramsMap.put("driverphone2", driverPhone2);
        paramsMap.put("vehcolorid", vehicleColorId);

        SortedMap<String, String> headerList = SecurityUtils.getHeaderList(context, paramsMap);

        VehicleServiceImpl vehicleService = new VehicleServiceImpl();
        // The service takes these as positional strings, so the compiler would not catch two of
        // them being swapped; the order must mirror the parameter list.
        Observable<HttpResult> observable = vehicleService
                .updateVehicleData(headerList,
                                   mCurrentUser,
                                   vehicleId,
                                   vehiclePlate,
                                   vehicleVin,
                                   vehicleType,
                                   driverName,
                                   driverPhone1,
                                   driverPhone2,
                                   vehicleColorId);
        HttpHelper.getInstance().toSubscribe(
                observable,
                new ProgressSubscriber(context, false)
                {
                    @Override
                    protected void _onNext(Object o)
                    {
                        callBackHandler.obtainMessage(HandlerCode.SUCCESS, o).sendToTarget();
                    }

                    @Override
                    protected void _onError(String message)
                    {
                        callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
                    }
                },
                TAG,
                false,
                false
                );
    }

    /**
     * Copies profile fields from a response map into a new VehicleInfo. Keys are exact and
     * case-sensitive, and a missing key makes get() return null, which is handed to
     * StringUtils.toString. Any exception discards the fields set so far and returns a blank
     * VehicleInfo, never null.
     */
    static VehicleInfo getVehicleBaseInfo(LinkedTreeMap<String, Object> vehicleItemMap) {
        VehicleInfo mVehicleInfo;
        try{
            mVehicleInfo = new VehicleInfo();

            // Only the id and the device type name pass through formatStringValue after toString;
            // the other text fields are stored as toString returns them.
            mVehicleInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("VehID"))));
            mVehicleInfo.setVehiclePlate(StringUtils.toString(vehicleItemMap.get("VehPlate")));
            mVehicleInfo.setGroupName(StringUtils.toString(vehicleItemMap.get("VehGroupInfo")));
            mVehicleInfo.setRemark(StringUtils.toString(vehicleItemMap.get("VehRemark")));
            mVehicleInfo.setDeviceType(StringUtils.toString(vehicleItemMap.get("EquType")));
            mVehicleInfo.setDeviceTypeName(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("EquipmentType"))));
            Log.e("========>", mVehicleInfo.getDeviceTypeName());
            mVehicleInfo.setDeviceNumber(StringUtils.toString(vehicleItemMap.get("EquNum")));
            mVehicleInfo.setSimNumber(StringUtils.toString(vehicleItemMap.get("SimNum")));

            mVehicleInfo.setVehicleVin(StringUtils.toString(vehicleItemMap.get("VehVin")));
            mVehicleInfo.setVehicleType(StringUtils.toString(vehicleItemMap.get("VehType")));
            mVehicleInfo.setVehicleColor(StringUtils.toString(vehicleItemMap.get("VehColorName")));

            mVehicleInfo.setDriverName(StringUtils.toString(vehicleItemMap.get("DriverName")));
            mVehicleInfo.setDriverPhone1(StringUtils.toString(vehicleItemMap.get("DriverPhone")));
            mVehicleInfo.setDriverPhone2(StringUtils.toString(vehicleItemMap.get("DriverPhone2")));

            mVehicleInfo.setInstallerName(StringUtils.toString(vehicleItemMap.get("InstallerName")));
            mVehicleInfo.setInstallPosition(StringUtils.toString(vehicleItemMap.get("InstallPosition")));
            // Both timestamps go through DateUtils.formatDate, and the receive time is looked up
            // under the exact key RecveTime.
            mVehicleInfo.setInstallTime(DateUtils.formatDate(StringUtils.toString(vehicleItemMap.get("InstallTime"))));
            mVehicleInfo.setInstallType(StringUtils.toString(vehicleItemMap.get("InstallType")));
            mVehicleInfo.setRecvTime(DateUtils.formatDate(StringUtils.toString(vehicleItemMap.get("RecveTime"))));

        } catch (Exception e){
            e.printStackTrace();
            mVehicleInfo = new VehicleInfo();
        }
        return mVehicleInfo;
    }

    /**
     * Reads only the id, the GPS and LBS availability flags and two coordinate pairs. Flags pass
     * through toString, formatStringValue and toIntValue in that order, while coordinates go from
     * the raw map value straight to formatDoubleValue. Unlike the other parsers it returns null on
     * failure.
     */
    static VehicleInfo getVehicleAddress(LinkedTreeMap<String, Object> vehicleItemMap)
    {
        VehicleInfo mVehicleInfo;
        try{
            mVehicleInfo = new VehicleInfo();

            mVehicleInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("VehID"))));
            mVehicleInfo.setGpsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("GpsAv")))));
            mVehicleInfo.setLbsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("LbsAv")))));
            mVehicleInfo.setLng1(StringUtils.formatDoubleValue(vehicleItemMap.get("Lng")));
            mVehicleInfo.setLat1(StringUtils.formatDoubleValue(vehicleItemMap.get("Lat")));
            mVehicleInfo.setLng2(StringUtils.formatDoubleValue(vehicleItemMap.get("Lng2")));
            mVehicleInfo.setLat2(StringUtils.formatDoubleValue(vehicleItemMap.get("Lat2")));
        } catch (Exception e){
            e.printStackTrace();
            mVehicleInfo = null;
        }
        return mVehicleInfo;
    }

    /**
     * Builds a fuller VehicleInfo than the address parser, adding plate, group, remark, speed,
     * direction, state, the online, overstop and IPCode flags, three timestamps, the stop
     * description and a distance. It reads none of the device, SIM or driver fields, and on any
     * exception it returns a blank VehicleInfo, never null.
     */
    static VehicleInfo getVehicleInfo(LinkedTreeMap<String, Object> vehicleItemMap)
    {
        VehicleInfo mVehicleInfo;
        try{
            mVehicleInfo = new VehicleInfo();

            mVehicleInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("VehID"))));
            mVehicleInfo.setVehiclePlate(StringUtils.toString(vehicleItemMap.get("VehPlate")));
            mVehicleInfo.setGroupName(StringUtils.toString(vehicleItemMap.get("VehGroupInfo")));
            mVehicleInfo.setRemark(StringUtils.toString(vehicleItemMap.get("VehRemark")));
            // Speed (key Veo) and direction stay strings after formatStringValue; only the flag
            // fields are converted to int.
            mVehicleInfo.setSpeed(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("Veo"))));
            mVehicleInfo.setDirect(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("Direct"))));
            mVehicleInfo.setVehicleStatus(StringUtils.toString(vehicleItemMap.get("VehState")));
            mVehicleInfo.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("IsOnLine")))));
            mVehicleInfo.setIsOverStop(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("IsOverStop")))));
            mVehicleInfo.setIpcode(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("IPCode")))));
            mVehicleInfo.setRecvTime(DateUtils.formatDate(StringUtils.toString(vehicleItemMap.get("RecveTime"))));
            mVehicleInfo.setGpsTime(DateUtils.formatDate(StringUtils.toString(vehicleItemMap.get("GpsTime"))));
            mVehicleInfo.setLastRunTime(DateUtils.formatDate(StringUtils.toString(vehicleItemMap.get("LastRunTime"))));
            mVehicleInfo.setOverStopDesc(StringUtils.toString(vehicleItemMap.get("OverStopDescribe")));
            mVehicleInfo.setGpsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("GpsAv")))));
            mVehicleInfo.setLbsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(vehicleItemMap.get("LbsAv")))));
            mVehicleInfo.setLng1(StringUtils.formatDoubleValue(vehicleItemMap.get("Lng")));
            mVehicleInfo.setLat1(StringUtils.formatDoubleValue(vehicleItemMap.get("Lat")));
            mVehicleInfo.setLng2(StringUtils.formatDoubleValue(vehicleItemMap.get("Lng2")));
            mVehicleInfo.setLat2(StringUtils.formatDoubleValue(vehicleItemMap.get("Lat2")));
            // The distance comes from GpsLbsDistance here, whereas getVehicleReplayInfo reads
            // Totaldistance, so the two distance fields hold different server values.
            mVehicleInfo.setDistance(StringUtils.formatDoubleValue(vehicleItemMap.get("GpsLbsDistance")));

        } catch (Exception e){
            e.printStackTrace();
            mVehicleInfo = new VehicleInfo();
        }

        return mVehicleInfo;
    }

    /**
     * Turns one track-point map into a VehicleReplayInfo with id, speed, direction, state, receive
     * and GPS times, availability flags, both coordinate pairs and total distance. On any
     * exception it returns a blank object rather than null, which keeps getVehicleReplayData's
     * list one-to-one with the response.
     */
    static VehicleReplayInfo getVehicleReplayInfo(LinkedTreeMap<String, Object> replayItemMap)
    {
        VehicleReplayInfo mVehicleReplayInfo;
        try{
            mVehicleReplayInfo = new VehicleReplayInfo();

            mVehicleReplayInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(replayItemMap.get("VehID"))));
            mVehicleReplayInfo.setSpeed(StringUtils.formatStringValue(StringUtils.toString(replayItemMap.get("Veo"))));
            mVehicleReplayInfo.setDirect(StringUtils.formatStringValue(StringUtils.toString(replayItemMap.get("Direct"))));
            mVehicleReplayInfo.setVehicleStatus(StringUtils.toString(replayItemMap.get("VehState")));
            mVehicleReplayInfo.setRecvTime(DateUtils.formatDate(StringUtils.toString(replayItemMap.get("RecveTime"))));
            mVehicleReplayInfo.setGpsTime(DateUtils.formatDate(StringUtils.toString(replayItemMap.get("GpsTime"))));
            mVehicleReplayInfo.setGpsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(replayItemMap.get("GpsAv")))));
            mVehicleReplayInfo.setLbsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(replayItemMap.get("LbsAv")))));
            mVehicleReplayInfo.setLng1(StringUtils.formatDoubleValue(replayItemMap.get("Lng")));
            mVehicleReplayInfo.setLat1(StringUtils.formatDoubleValue(replayItemMap.get("Lat")));
            mVehicleReplayInfo.setLng2(StringUtils.formatDoubleValue(replayItemMap.get("Lng2")));
            mVehicleReplayInfo.setLat2(StringUtils.formatDoubleValue(replayItemMap.get("Lat2")));
            // The lookup key is Totaldistance with a lowercase d; map lookups are exact, so a
            // differently cased key would not match.
            mVehicleReplayInfo.setDistance(StringUtils.formatDoubleValue(replayItemMap.get("Totaldistance")));

        } catch (Exception e){
            e.printStackTrace();
            mVehicleReplayInfo = new VehicleReplayInfo();
        }

        return mVehicleReplayInfo;
    }
}
