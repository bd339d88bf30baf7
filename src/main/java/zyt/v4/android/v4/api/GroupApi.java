package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.GroupInfo;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.SearchPojo;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.pojo.VehicleTotalStatus;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.GroupServiceImpl;

/**
 * 实时监控相关接口
 */

public class GroupApi {

    private static final String TAG = "GroupApi";

    /**
     * 获取车辆总览信息
     */
    public static void getVehicleStatus(final Context mContext, final Handler mHandler) {
        String currentUser = DataHelper.getInstance(mContext).getDataByKeyEx("currentUser");
        HashMap<String, String> map = new HashMap();
        map.put("loginname", currentUser);

        // The header list is built from the map, while the service takes currentUser directly.
        // Keep "loginname" in the map equal to the argument.
        Observable<HttpResult> observable = new GroupServiceImpl().getVehicleStatus(SecurityUtils.getHeaderList(mContext, map), currentUser);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(mContext, false) {
            @Override
            protected void _onNext(Object data) {
                VehicleTotalStatus statusTemp = new VehicleTotalStatus();
                try {
                    // Gson stores JSON numbers in a LinkedTreeMap as Double, so the counts are
                    // cast to Double. A non-number value throws, and the catch below handles it.
                    LinkedTreeMap<String, Object> vehicleTreeMap = (LinkedTreeMap) data;
                    statusTemp.setTotal(StringUtils.formatDoubleValueEx((Double) vehicleTreeMap.get("allcount")));
                    statusTemp.setOnline(StringUtils.formatDoubleValueEx((Double) vehicleTreeMap.get("onlinecount")));
                    statusTemp.setOffline(StringUtils.formatDoubleValueEx((Double) vehicleTreeMap.get("offlinecount")));
                    // The online rate is derived from the values already set above, so it must
                    // stay after setOnline and setTotal.
                    statusTemp.setOnlineLv(StringUtils.accuracy(statusTemp.getOnline(), statusTemp.getTotal(), 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partly filled result is thrown away. The receiver gets a fresh default
                    // object rather than a mix of parsed and missing fields.
                    statusTemp = new VehicleTotalStatus();
                }
                mHandler.obtainMessage(HandlerCode.GET_VEHICLE_STATUS_SUCCESS, statusTemp).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                mHandler.obtainMessage(HandlerCode.GET_VEHICLE_STATUS_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * 获取所有车辆分组
     */
    public static void getGroupListData(final Context mContext, final Handler mHandler, int pageIndex) {
        String currentUser = DataHelper.getInstance(mContext).getDataByKeyEx("currentUser");
        HashMap<String, String> map = new HashMap<>();
        map.put("loginname", currentUser);
        map.put("pagesize", ParamsUtils.getPageSize(mContext) + "");
        map.put("pageindex", pageIndex + "");
        map.put("offlinetime", ParamsUtils.getOfflineTime(mContext) + "");

        // Every request parameter goes into the map before getHeaderList is called. A key added
        // after this line would be sent without being part of the header list.
        Observable<HttpResult> groupListObserable = new GroupServiceImpl().getGroupList(SecurityUtils.getHeaderList(mContext, map), map);
        HttpHelper.getInstance().toSubscribe(groupListObserable, new ProgressSubscriber(mContext, false) {
            @Override
            protected void _onNext(Object data) {
                List<GroupInfo> groupList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(data.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        GroupInfo groupInfoTemp = new GroupInfo();
                        groupInfoTemp.setGroupId(StringUtils.formatStringValue(jsonData.getString("GroupID")));
                        groupInfoTemp.setGroupName(jsonData.getString("GroupName"));
                        // getDouble throws if a key is missing or not numeric. One bad entry
                        // empties the whole list, not just that row.
                        groupInfoTemp.setOnlineCount(StringUtils.formatDoubleValueEx(jsonData.getDouble("OnLineCount")));
                        groupInfoTemp.setTotalCount(StringUtils.formatDoubleValueEx(jsonData.getDouble("TotalCount")));
                        groupList.add(groupInfoTemp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    groupList = new ArrayList<>();
                }
                mHandler.obtainMessage(HandlerCode.GET_GROUP_INFO_SUCCESS, groupList).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                mHandler.obtainMessage(HandlerCode.GET_GROUP_INFO_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * Posts a Bundle with "data", a list whose only element is the page of VehicleInfo, and
     * "total", the server's total count. Both are empty or 0 if parsing fails.
     */
    public static void getVehicleListByGroup(final Context mContext, final Handler mHandler, String groupId,
                                             int pageIndex, int isOnline, int orderByPlate, int orderByRecvtime) {
        String currentUser = DataHelper.getInstance(mContext).getDataByKeyEx("currentUser");
        HashMap<String, String> map = new HashMap<>();
        map.put("loginname", currentUser);
        map.put("groupid", groupId);
        map.put("pagesize", ParamsUtils.getPageSize(mContext) + "");
        map.put("pageindex", pageIndex + "");
        map.put("isonline", isOnline + "");
        // The key is spelled "orderbypalte". Changing the spelling changes the parameter name that
        // is sent.
        map.put("orderbypalte", orderByPlate + "");
        map.put("orderbyrecvtime", orderByRecvtime + "");
        map.put("offlinetime", ParamsUtils.getOfflineTime(mContext) + "");

        Observable<HttpResult> vehicleListObservable = new GroupServiceImpl().getVehicleListByGroup(SecurityUtils.getHeaderList(mContext, map), map);
        HttpHelper.getInstance().toSubscribe(vehicleListObservable, new ProgressSubscriber(mContext, false) {
            @Override
            protected void _onNext(Object data) {
                Bundle bundle = new Bundle();
                List<VehicleInfo> vehicleList = new ArrayList<>();
                int totalCount = 0;
                try {
                    LinkedTreeMap<String, Object> objTemp = (LinkedTreeMap<String, Object>) data;
                    // A missing "totalcount" throws NullPointerException here, which discards the
                    // page and reports total 0. Gson numbers are Doubles, so toString gives text
                    // like "12.0", which passes through formatStringValue before the int
                    // conversion.
                    totalCount = StringUtils.toIntValue(StringUtils.formatStringValue(objTemp.get("totalcount").toString()));
                    List<LinkedTreeMap> dataTreeMap = (List<LinkedTreeMap>) objTemp.get("data");
                    for (LinkedTreeMap dataMap : dataTreeMap) {
                        VehicleInfo vehicleInfo = new VehicleInfo();
                        vehicleInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("VehID"))));
                        vehicleInfo.setVehiclePlate(StringUtils.toString(dataMap.get("VehPlate")));
                        vehicleInfo.setGroupName(StringUtils.toString(dataMap.get("VehGroupInfo")));
                        vehicleInfo.setRecvTime(StringUtils.toString(dataMap.get("RecveTime")));
                        vehicleInfo.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("IsOnLine")))));
                        vehicleInfo.setIsInTempGroup(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("IsInTempGroup")))));
                        vehicleList.add(vehicleInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    vehicleList = new ArrayList<>();
                    totalCount = 0;
                }

                // The page is wrapped as the single element of an outer list so it fits
                // putParcelableArrayList. Receivers read element 0 of "data".
                ArrayList paginationList = new ArrayList<>();
                paginationList.add(vehicleList);

                bundle.putParcelableArrayList("data", paginationList);
                bundle.putInt("total", totalCount);

                mHandler.obtainMessage(HandlerCode.GET_VEHICLE_LIST_SUCCESS, bundle).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                mHandler.obtainMessage(HandlerCode.GET_VEHICLE_LIST_FAIL, message).sendToTarget();
            }

        }, TAG, false, false);
    }

    /**
     * Posts SEARCH_SUCCESS with a list of SearchPojo. Any cast or read error yields an empty list
     * under the same success code.
     */
    public static void searchVehicleData(final Context mContext, final Handler mHandler, String condition) {
        String currentUser = DataHelper.getInstance(mContext).getDataByKeyEx("currentUser");
        HashMap<String, String> map = new HashMap<>();
        map.put("loginname", currentUser);
        map.put("condition", condition);

        // Only the header uses the map. Login name and condition are passed to the service as
        // separate arguments.
        Observable<HttpResult> observable = new GroupServiceImpl().searchVehicleData(SecurityUtils.getHeaderList(mContext, map), currentUser, condition);
        HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(mContext, false) {
            @Override
            protected void _onNext(Object data) {
                List<SearchPojo> searchDataList = new ArrayList<>();
                try {
                    List<LinkedTreeMap> searchDataTreeMnp = (List<LinkedTreeMap>) data;
                    for (LinkedTreeMap treeMap : searchDataTreeMnp) {
                        SearchPojo pojo = new SearchPojo();
                        pojo.setVehicleId(StringUtils.toString(treeMap.get("ID")));
                        pojo.setRemark(StringUtils.toString(treeMap.get("VehPlateGroup")));
                        searchDataList.add(pojo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    searchDataList = new ArrayList<>();
                }

                mHandler.obtainMessage(HandlerCode.SEARCH_SUCCESS, searchDataList).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                mHandler.obtainMessage(HandlerCode.SEARCH_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }

    /**
     * Uses the same GET_VEHICLE_LIST_SUCCESS and GET_VEHICLE_LIST_FAIL codes as
     * getVehicleListByGroup, so the handler cannot tell which call answered. This result also
     * fills the device number and MoveAndStopInfo.
     */
    public static void GetVehicleByPlateAndGroupID(final Context mContext, final Handler mHandler, String condition, String groupId,
                                                   int pageIndex, int isOnline, int orderByPlate, int orderByRecvtime) {
        String currentUser = DataHelper.getInstance(mContext).getDataByKeyEx("currentUser");
        HashMap<String, String> map = new HashMap<>();
        map.put("loginname", currentUser);
        map.put("condition", condition);
        map.put("groupid", groupId);
        map.put("pagesize", ParamsUtils.getPageSize(mContext) + "");
        map.put("pageindex", pageIndex + "");
        map.put("isonline", isOnline + "");
        map.put("orderbypalte", orderByPlate + "");
        map.put("orderbyrecvtime", orderByRecvtime + "");
        map.put("offlinetime", ParamsUtils.getOfflineTime(mContext) + "");

        Observable<HttpResult> observabe = new GroupServiceImpl().GetVehicleByPlateAndGroupID(SecurityUtils.getHeaderList(mContext, map), map);
        HttpHelper.getInstance().toSubscribe(observabe, new ProgressSubscriber(mContext, false) {
            @Override
            protected void _onNext(Object data) {
                Bundle bundle = new Bundle();
                List<VehicleInfo> vehicleList = new ArrayList<>();
                int totalCount = 0;
                try {
                    LinkedTreeMap<String, Object> objTemp = (LinkedTreeMap<String, Object>) data;
                    totalCount = StringUtils.toIntValue(StringUtils.formatStringValue(objTemp.get("totalcount").toString()));
                    List<LinkedTreeMap> dataTreeMap = (List<LinkedTreeMap>) objTemp.get("data");
                    for (LinkedTreeMap dataMap : dataTreeMap) {
                        VehicleInfo vehicleInfo = new VehicleInfo();
                        vehicleInfo.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("VehID"))));
                        vehicleInfo.setVehiclePlate(StringUtils.toString(dataMap.get("VehPlate")));
                        vehicleInfo.setDeviceNumber(StringUtils.toString(dataMap.get("EquNum")));
                        vehicleInfo.setGroupName(StringUtils.toString(dataMap.get("VehGroupInfo")));
                        vehicleInfo.setRecvTime(StringUtils.toString(dataMap.get("RecveTime")));
                        vehicleInfo.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("IsOnLine")))));
                        vehicleInfo.setIsInTempGroup(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(dataMap.get("IsInTempGroup")))));
                        vehicleInfo.setMoveAndStopInfo(StringUtils.toString(dataMap.get("MoveAndStopInfo")));
                        vehicleList.add(vehicleInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    vehicleList = new ArrayList<>();
                    totalCount = 0;
                }

                // Same Bundle layout as getVehicleListByGroup: "data" holds one inner list and
                // "total" holds the count.
                ArrayList paginationList = new ArrayList<>();
                paginationList.add(vehicleList);

                bundle.putParcelableArrayList("data", paginationList);
                bundle.putInt("total", totalCount);

                mHandler.obtainMessage(HandlerCode.GET_VEHICLE_LIST_SUCCESS, bundle).sendToTarget();
            }

            @Override
            protected void _onError(String message) {
                mHandler.obtainMessage(HandlerCode.GET_VEHICLE_LIST_FAIL, message).sendToTarget();
            }
        }, TAG, false, false);
    }
}
