package zyt.v4.android.v4;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

/**
 * 车辆监控相关接口
 *
 */

public interface MonitorService {

    /**
     * 视野范围内获取车辆列表信息
     * @param headers
     * @param loginname
     * @param vehcount 请求数量
     * @return
     */

    @GET("monitoring/GetAllVehicleAndPostion")
    Observable<HttpResult> getAllMonitorVehiclesWithLatlng(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname,
                                                           @Query("topleftlat") double topleftlat, @Query("topleftlng") double topleftlng, @Query("bottomrightlat") double bottomrightlat, @Query("bottomrightlng") double bottomrightlng, @Query("vehcount") String vehcount);

}
