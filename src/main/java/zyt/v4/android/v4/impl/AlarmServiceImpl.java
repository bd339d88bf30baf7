/*
 * Every method here forwards one alarm call to an AlarmService client object built by BaseApi, so
 * callers can hold this class as an AlarmService while the HTTP details stay on the interface.
 * Each method fetches BaseApi.getInstance(), calls build(), asks the result to create an
 * AlarmService, then passes its own arguments through unchanged and returns that Observable of
 * HttpResult as is. The class keeps no fields, so calls share nothing beyond what BaseApi itself
 * holds, and they may be made in any order.
 */
package zyt.v4.android.v4.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.AlarmService;

public class AlarmServiceImpl implements AlarmService{
    /**
     * Paging values arrive as strings and are not parsed, so a caller asking for page 2 of 20
     * sends "2" and "20" as text; an empty or non-numeric value reaches the client untouched
     * because there is no range check here.
     */
    @Override
    public Observable<HttpResult> getUndoAlarmData(@HeaderMap SortedMap<String, String> headerMap, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize) {
        // A client is obtained through build() on every call, and the parameter annotations
        // written on this class do not shape the request, because Retrofit's create reads the
        // annotations declared on the AlarmService interface.
        return BaseApi.getInstance().build().create(AlarmService.class).getUndoAlarmData(headerMap,pageindex,pagesize);
    }

    /**
     * Takes the same header map and paging pair as getUndoAlarmData and differs only in the
     * interface method it forwards to.
     */
    @Override
    public Observable<HttpResult> getDoneAlarmData(@HeaderMap SortedMap<String, String> headerMap, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize) {
        return BaseApi.getInstance().build().create(AlarmService.class).getDoneAlarmData(headerMap, pageindex, pagesize);
    }

    /**
     * The radius is forwarded as the caller's string; its numeric meaning is settled beyond this
     * class.
     */
    @Override
    public Observable<HttpResult> setAlarmInfo(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehid, @Query("situradius") String situradius) {
        return BaseApi.getInstance().build().create(AlarmService.class).setAlarmInfo(headerMap,vehid,situradius);
    }

    @Override
    public Observable<HttpResult> removeAlarmInfo(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehid) {
        return BaseApi.getInstance().build().create(AlarmService.class).removeAlarmInfo(headerMap,vehid);
    }

    @Override
    public Observable<HttpResult> getAlarmContent(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehid) {
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmContent(headerMap, vehid);
    }

    /**
     * Needs both the vehicle id and the alarm id, forwarded in that order, which must match the
     * parameter order of the interface method.
     */
    @Override
    public Observable<HttpResult> doAlarmInfo(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehid, @Query("alarmId") String alarmId) {
        return BaseApi.getInstance().build().create(AlarmService.class).doAlarmInfo(headerMap,vehid,alarmId);
    }

    /**
     * Eight filter and paging values follow the group id, all Strings passed by position, so
     * swapping two of them, say orderbypalte and orderbyrecvtime, still compiles but sends each
     * value under the other's name.
     */
    @Override
    public Observable<HttpResult> getAlarmVehicleByGroupId(@HeaderMap SortedMap<String, String> headerMap, @Query("groupid") String groupid, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize, @Query("isonline") String isonline, @Query("orderbypalte") String orderbypalte, @Query("orderbyrecvtime") String orderbyrecvtime, @Query("isset") String isset, @Query("offlinetime") String offlinetime) {
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmVehicleByGroupId(headerMap,groupid,pageindex,pagesize,isonline,orderbypalte,orderbyrecvtime,isset,offlinetime);
    }

    /**
     * Same eight trailing arguments as getAlarmVehicleByGroupId, keyed by login name instead of
     * group id.
     */
    @Override
    public Observable<HttpResult> getAlarmedVehicle(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize, @Query("isonline") String isonline, @Query("orderbypalte") String orderbypalte, @Query("orderbyrecvtime") String orderbyrecvtime, @Query("isset") String isset, @Query("offlinetime") String offlinetime) {
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmedVehicle(headerMap,loginname,pageindex,pagesize,isonline,orderbypalte,orderbyrecvtime,isset,offlinetime);
    }

    /**
     * querytime is passed on as text with no format check here, as it is in getAlarmInfoByLoginId.
     */
    @Override
    public Observable<HttpResult> getAlarmCountByLoginId(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("querytime") String querytime) {
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmCountByLoginId(headerMap,loginname,querytime);
    }

    @Override
    public Observable<HttpResult> getAlarmInfoByLoginId(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("alarmtypeid") String alarmtypeid, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize, @Query("querytime") String querytime) {
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmInfoByLoginId(headerMap,loginname,alarmtypeid,pageindex,pagesize,querytime);
    }

    /**
     * setAlarmNotice and getAlarmNotice take the same login name and vehicle id, so a notice state
     * written here is addressed the same way it is read back.
     */
    @Override
    public Observable<HttpResult> setAlarmNotice(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("vehid") String vehid, @Query("noticestate") String noticestate) {
        return BaseApi.getInstance().build().create(AlarmService.class).setAlarmNotice(headerMap,loginname,vehid,noticestate);
    }

    @Override
    public Observable<HttpResult> getAlarmNotice(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("vehid") String vehid) {
        return BaseApi.getInstance().build().create(AlarmService.class).getAlarmNotice(headerMap,loginname,vehid);
    }
}
