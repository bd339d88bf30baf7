/*
 * Forwards vehicle detail, replay and update calls to a VehicleService client built by BaseApi,
 * passing arguments unchanged and returning the client's Observable of HttpResult. Several method
 * names match PlateServiceImpl, but these calls go through the VehicleService interface. No state
 * is kept, so an update followed by getVehicleData makes two separate requests in the order the
 * caller subscribes to them.
 */
package zyt.v4.android.v4.impl;

import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.VehicleService;

public class VehicleServiceImpl implements VehicleService {
    @Override
    public Observable<HttpResult> getVehicleInfo(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("vehid") String vehid) {
        // Unlike the PlateService lookup, this one also needs the login name along with the
        // vehicle id.
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleInfo(headerMap,loginname,vehid);
    }

    @Override
    public Observable<HttpResult> getVehicleData(@HeaderMap SortedMap<String, String> headerMap,@Query("vehid")  String vehid) {
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleData(headerMap,vehid);
    }

    @Override
    public Observable<HttpResult> getVehicleReplayData(@HeaderMap SortedMap<String, String> headerMap, @Query("vid") String vid , @Query("start") String start, @Query("end") String end, @Query("gpsav") String gpsav, @Query("isstopover") String isstopover, @Query("searchtype") String searchtype, @Query("ignorelbs") String ignorelbs) {
        // Same seven replay arguments as the PlateService version, in the same positional order.
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleReplayData(headerMap, vid, start, end, gpsav, isstopover, searchtype, ignorelbs);
    }

    @Override
    public Observable<HttpResult> getVehicleReplayBaseData(@HeaderMap SortedMap<String, String> headerMap, @Query("vid") String vid, @Query("start") String start, @Query("end") String end, @Query("gpsav") String gpsav, @Query("isstopover") String isstopover) {
        // The base replay call drops searchtype and ignorelbs and keeps the first five replay
        // arguments, so a caller switching between the two must trim those two values.
        return BaseApi.getInstance().build().create(VehicleService.class).getVehicleReplayBaseData(headerMap, vid, start, end, gpsav, isstopover);
    }

    @Override
    public Observable<HttpResult> updateVehicleData(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("vehid") String vehid, @Query("vehplate") String vehplate, @Query("vehvin") String vehvin, @Query("vehtype") String vehtype, @Query("drivername") String drivername, @Query("driverphone") String driverphone, @Query("driverphone2") String driverphone2, @Query("vehcolorid") String vehcolorid) {
        // Nine strings follow the header map and all go by position, so a driver phone placed in
        // the wrong slot still compiles yet updates a different field.
        return BaseApi.getInstance().build().create(VehicleService.class).updateVehicleData(headerMap, loginname, vehid, vehplate, vehvin, vehtype, drivername, driverphone, driverphone2, vehcolorid);
    }
}
