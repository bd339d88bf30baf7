/*
 * Declares per-vehicle HTTP calls through Retrofit: basic info, latest position, replay points,
 * replay base data and a settings update. Each one is a GET that sends the sorted header map as
 * headers and its other arguments as string query parameters, except the lat/lng-free double-free
 * signatures here which are all strings. The result is an Observable of HttpResult that runs on
 * subscribe. Paths with base/ or monitoring/ resolve under those segments of the base URL, while
 * GetPointBaseData and SetVehicleInfoByVehID resolve directly under it. updateVehicleData sends
 * every field as a query parameter, and Retrofit leaves a null one out of the URL.
 */
package zyt.v4.android.v4;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

/**
 * The two replay calls share vid, start, end, gpsav and isstopover. The base-data call omits
 * searchtype and ignorelbs.
 */
public interface VehicleService {

    /**
     * 获取车辆对象的基本信息
     */
    @GET("base/GetVehicleInoByVehID")
    Observable<HttpResult> getVehicleInfo(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginName, @Query("vehid") String vehid);

    /**
     * 获取车辆最新位置
     *
     * @param headers 请求头
     * @param vehid
     * @return
     */
    @GET("monitoring/GetTrackDataAndVehicleID")
    Observable<HttpResult> getVehicleData(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid);

    /**
     * 获取车辆回放数据
     *
     * @param headers 请求头
     * @return
     */
    @GET("monitoring/GetReplayData")
    Observable<HttpResult> getVehicleReplayData(@HeaderMap SortedMap<String, String> headers, @Query("vid") String vid,
                                                @Query("start") String start, @Query("end") String end, @Query("gpsav") String gpsav, @Query("isstopover") String stayOver,
                                                @Query("searchtype") String searchtype, @Query("ignorelbs") String ignorelbs);

    /**
     * 车辆轨迹回放基础信息
     *
     * @param headers
     * @return
     */
    @GET("GetPointBaseData")
    Observable<HttpResult> getVehicleReplayBaseData(@HeaderMap SortedMap<String, String> headers, @Query("vid") String vid,
                                                    @Query("start") String start, @Query("end") String end,
                                                    @Query("gpsav") String gpsav, @Query("isstopover") String stayOver);
    /**
     * 单一车辆要素设置
     *
     * @param headers 请求头
     * @return
     */
    @GET("SetVehicleInfoByVehID")
    Observable<HttpResult> updateVehicleData(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname,
                                             @Query("vehid") String vehid, @Query("vehplate") String vehplate,
                                             @Query("vehvin") String vehvin, @Query("vehtype") String vehtype, @Query("drivername") String drivername,
                                             @Query("driverphone") String driverphone, @Query("driverphone2") String driverphone2, @Query("vehcolorid") String vehcolorid
    );

}
