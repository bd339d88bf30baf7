/*
 * Declares vehicle lookups for a plate-based login, taking the same shape as the matching calls in
 * VehicleService but using separate paths with no prefix.
 */
package zyt.v4.android.v4;

import java.util.SortedMap;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

public interface PlateService {

    @GET("GetVehicleInoByPlateLogin")
    Observable<HttpResult> getVehicleInfo(@HeaderMap SortedMap<String, String>headers, @Query("vid")String vid);

    /**
     * The Java parameter is named vid, but it is sent as the query parameter vehid.
     */
    @GET("GetTrackDataAndVehicleIDByPlateLogin")
    Observable<HttpResult> getVehicleData(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vid);

    /**
     * Takes the same seven query parameters as getVehicleReplayData in VehicleService.
     */
    @GET("GetReplayDataByPlateLogin")
    Observable<HttpResult>getVehicleReplayData(@HeaderMap SortedMap<String, String>headers,
                                               @Query("vid")String vid, @Query("start") String start, @Query("end") String end,
                                               @Query("gpsav") String gpsav,@Query("isstopover") String stayOver,
                                               @Query("searchtype") String searchtype,@Query("ignorelbs")      String ignorelbs);
}
