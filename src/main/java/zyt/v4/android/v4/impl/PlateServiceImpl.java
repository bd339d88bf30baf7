/*
 * Forwards vehicle lookups and track replay requests to a PlateService client built by BaseApi,
 * returning each Observable of HttpResult unchanged. The methods share names with
 * VehicleServiceImpl but call the PlateService interface instead.
 */
package zyt.v4.android.v4.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.PlateService;

public class PlateServiceImpl implements PlateService {

    @Override
    public Observable<HttpResult> getVehicleInfo(@HeaderMap SortedMap<String, String> headerMap, @Query("vid") String vid) {
        // This lookup takes vid, while getVehicleData takes vehid; both are plain strings passed
        // straight through.
        return BaseApi.getInstance().build().create(PlateService.class).getVehicleInfo(headerMap, vid);
    }

    @Override
    public Observable<HttpResult> getVehicleData(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehid) {
        return BaseApi.getInstance().build().create(PlateService.class).getVehicleData(headerMap, vehid);
    }

    @Override
    public Observable<HttpResult> getVehicleReplayData(@HeaderMap SortedMap<String, String> headerMap, @Query("vid") String vid, @Query("start") String start, @Query("end") String end, @Query("gpsav") String gpsav, @Query("isstopover") String isstopover, @Query("searchtype") String searchtype, @Query("ignorelbs") String ignorelbs) {
        // Seven replay strings follow the header map in a fixed order; start and end are forwarded
        // as text, so their format must already suit the interface.
        return BaseApi.getInstance().build().create(PlateService.class).getVehicleReplayData(headerMap, vid, start, end, gpsav, isstopover, searchtype, ignorelbs);
    }
}
