/*
 * Forwards a map-area vehicle query to a MonitorService client built by BaseApi, sending the
 * top-left and bottom-right corners of a rectangle as doubles.
 */
package zyt.v4.android.v4.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.MonitorService;

public class MonitorServiceImpl implements MonitorService {
    @Override
    public Observable<HttpResult> getAllMonitorVehiclesWithLatlng(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("topleftlat") double topleftlat, @Query("topleftlng") double topleftlng, @Query("bottomrightlat") double bottomrightlat, @Query("bottomrightlng") double bottomrightlng, @Query("vehcount") String vehcount) {
        // Corner coordinates keep their order: top-left latitude, top-left longitude, bottom-right
        // latitude, bottom-right longitude; vehcount travels as a string.
        return BaseApi.getInstance().build().create(MonitorService.class).getAllMonitorVehiclesWithLatlng(headerMap, loginname, topleftlat, topleftlng, bottomrightlat, bottomrightlng, vehcount);
    }
}
