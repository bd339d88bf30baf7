/*
 * Wraps the favourites calls of a FavService client that BaseApi builds per call, covering
 * listing, adding, removing, looking up, clearing and searching favourite vehicles. Each method
 * forwards its header map and arguments untouched and returns the resulting Observable of
 * HttpResult. Nothing is cached between calls, so a list fetched after addVehicleToFavs comes from
 * a fresh request.
 */
package zyt.v4.android.v4.impl;

import java.util.HashMap;
import java.util.SortedMap;

import retrofit2.http.FieldMap;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.FavService;

public class FavServiceImpl implements FavService {
    /**
     * The whole HashMap of fields is handed over as one object; which keys it must contain is
     * decided by the caller and the interface, and this method adds or checks none.
     */
    @Override
    public Observable<HttpResult> getAllFavsVehicles(@HeaderMap SortedMap<String, String> headerMap, @FieldMap HashMap<String, String> map) {
        return BaseApi.getInstance().build().create(FavService.class).getAllFavsVehicles(headerMap, map);
    }

    /**
     * offlinetime is forwarded as a string next to the login name, with no parsing here.
     */
    @Override
    public Observable<HttpResult> getAllFavsVehiclesWithLatlng(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("offlinetime") String offlinetime) {
        return BaseApi.getInstance().build().create(FavService.class).getAllFavsVehiclesWithLatlng(headerMap, loginname, offlinetime);
    }

    /**
     * addVehicleToFavs, removeVehicleFromFavs and getFavsContentById identify the vehicle only by
     * vehid, so the same id string works across all three.
     */
    @Override
    public Observable<HttpResult> addVehicleToFavs(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehId) {
        return BaseApi.getInstance().build().create(FavService.class).addVehicleToFavs(headerMap, vehId);
    }

    @Override
    public Observable<HttpResult> removeVehicleFromFavs(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehId) {
        return BaseApi.getInstance().build().create(FavService.class).removeVehicleFromFavs(headerMap, vehId);
    }

    @Override
    public Observable<HttpResult> getFavsContentById(@HeaderMap SortedMap<String, String> headerMap, @Query("vehid") String vehId) {
        return BaseApi.getInstance().build().create(FavService.class).getFavsContentById(headerMap, vehId);
    }

    /**
     * Clears by login name, not by vehicle, so one call covers every favourite of that user as the
     * server defines it.
     */
    @Override
    public Observable<HttpResult> clearAllFavs(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname) {
        return BaseApi.getInstance().build().create(FavService.class).clearAllFavs(headerMap, loginname);
    }

    @Override
    public Observable<HttpResult> searchVehicleByFavs(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("vehplate") String vehplate) {
        return BaseApi.getInstance().build().create(FavService.class).searchVehicleByFavs(headerMap, loginname, vehplate);
    }
}
