/*
 * Declares the alarm and alarm-vehicle HTTP calls as a Retrofit interface. Each method returns an
 * RxJava Observable of HttpResult, which makes the request only when something subscribes. Every
 * entry in the sorted header map is sent as a request header. Every other argument becomes a query
 * parameter, and Retrofit leaves a null one out of the URL. Paths are resolved against the base
 * URL of the Retrofit instance. Most start with alarm/ and two with monitoring/, while
 * SetAlarmNotice has no prefix and so resolves directly under the base URL.
 */
package zyt.v4.android.v4;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

/**
 * Retrofit builds the implementation at runtime. Page index and page size are passed as strings
 * and sent as text exactly as given.
 */
public interface AlarmService {

    /**
     * 获取报警信息总数
     * @param headers
     * @param loginname -- 当前用户登录名
     * @param querytime -- 上次查询时间
     * @return
     */
    @GET("alarm/GetAlarmCountByLoginId")
    Observable<HttpResult> getAlarmCountByLoginId(@HeaderMap SortedMap<String, String> headers,
                                                  @Query("loginname") String loginname,
                                                  @Query("querytime") String querytime);

    /**
     * Paged companion to getAlarmCountByLoginId. It sends the same loginname and querytime, and
     * adds alarmtypeid, pageindex and pagesize. For example, pageindex "2" with pagesize "20" is
     * sent as pageindex=2&pagesize=20.
     */
    @GET("alarm/GetAlarmInfoByLoginId")
    Observable<HttpResult> getAlarmInfoByLoginId(@HeaderMap SortedMap<String, String> headers,
                                                 @Query("loginname") String loginname,
                                                 @Query("alarmtypeid") String alarmtypeid,
                                                 @Query("pageindex") String pageindex,
                                                 @Query("pagesize") String pagesize,
                                                 @Query("querytime") String querytime);
    /**
     * 获取车辆报警信息
     * @param headers
     * @param vehid -- 车辆ID
     * @return
     */
    @GET("alarm/GetVehicleAlarmByVehId")
    Observable<HttpResult> getAlarmContent(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid);

    /**
     * 设置报警
     * @param headers
     * @param vehid -- 车辆ID，situradius -- 定位半径
     * @return
     */
    @GET("alarm/SetAlarmByVehicleID")
    Observable<HttpResult> setAlarmInfo(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid, @Query("situradius") String situradius);

    /**
     * 解除报警
     * @param headers
     * @param vehid -- 车辆ID
     * @return
     */
    @GET("alarm/DeleteAlarmByVehicleID")
    Observable<HttpResult> removeAlarmInfo(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid);

    /**
     * 处理车辆
     * @param headers
     * @param vehid -- 车辆ID,alarmid -- 报警id
     * @return
     */
    @GET("alarm/DealWithAlarm")
    Observable<HttpResult> doAlarmInfo(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid,@Query("alarmId") String alarmid);

    /**
     * 获取已处理报警列表
     * @param headers
     * @param pageindex
     * @param pagesize
     * @return
     */
    @GET("alarm/GetDealWithAlready")
    Observable<HttpResult> getDoneAlarmData(@HeaderMap SortedMap<String, String> headers, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize);

    /**
     * Mirror of getDoneAlarmData, taking the same two paging parameters but calling the
     * GetDealWithNot path instead.
     */
    @GET("alarm/GetDealWithNot")
    Observable<HttpResult> getUndoAlarmData(@HeaderMap SortedMap<String, String> headers, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize);

    /**
     * 获取报警车辆列表，无需传登录id
     * @param headers
     * @return
     */
    @GET("monitoring/GetVehicleAndAlarmInfoByGruopID")
    Observable<HttpResult> getAlarmVehicleByGroupId(@HeaderMap SortedMap<String, String> headers, @Query("groupid") String groupid, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize, @Query("isonline") String isonline,@Query("orderbypalte") String orderByPalte,@Query("orderbyrecvtime") String orderByRecvTime,@Query("isset") String isSet,@Query("offlinetime") String offlineTime);

    /**
     * 根据当前用户Id获取报警车辆列表，需传登录id
     * @param headers
     * @return
     */
    @GET("monitoring/GetVehicleAndAlarmInfo")
    Observable<HttpResult> getAlarmedVehicle(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname, @Query("pageindex") String pageindex, @Query("pagesize") String pagesize, @Query("isonline") String isonline,@Query("orderbypalte") String orderByPalte,@Query("orderbyrecvtime") String orderByRecvTime,@Query("isset") String isSet,@Query("offlinetime") String offlineTime);

    /**
     * 获取报警记录开关状态
     * @param headers
     * @param loginName -- 登录名
     * @param vehid -- 车辆ID
     * @return
     */
    @GET("alarm/GetAlarmNotice")
    Observable<HttpResult> getAlarmNotice(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginName,
                                          @Query("vehid") String vehid);

    /**
     * 设置报警记录开关状态
     * @param headers
     * @param loginName -- 登录名
     * @param vehid -- 车辆ID
     * @param noticestate -- 开关参数
     * @return
     */
    @GET("SetAlarmNotice")
    Observable<HttpResult> setAlarmNotice(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginName,
                                          @Query("vehid") String vehid,@Query("noticestate") String noticestate);



}
