/*
 * Forwards group and vehicle-list queries to a GroupService client built through BaseApi, passing
 * the header map and arguments through unchanged. Three methods take their parameters as a single
 * HashMap and two take named query strings, so callers must assemble the map themselves for the
 * map-based calls.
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
import zyt.v4.android.v4.GroupService;

public class GroupServiceImpl implements GroupService {
    @Override
    public Observable<HttpResult> getVehicleStatus(@HeaderMap SortedMap<String, String> headerMap,@Query("loginname") String loginName) {
        return BaseApi.getInstance().build().create(GroupService.class).getVehicleStatus(headerMap,loginName);
    }

    @Override
    public Observable<HttpResult> getGroupList(@HeaderMap SortedMap<String, String> headerMap,@FieldMap HashMap<String,String> map) {
        // The map is passed as is; getVehicleListByGroup and GetVehicleByPlateAndGroupID follow
        // the same pattern, so any missing key surfaces only in the server's reply.
        return BaseApi.getInstance().build().create(GroupService.class).getGroupList(headerMap,map);
    }

    @Override
    public Observable<HttpResult> getVehicleListByGroup(@HeaderMap SortedMap<String, String> headerMap,@FieldMap HashMap<String,String> map) {
        return BaseApi.getInstance().build().create(GroupService.class).getVehicleListByGroup(headerMap,map);
    }

    /**
     * The free-text condition is forwarded without trimming or escaping; the client handles
     * encoding.
     */
    @Override
    public Observable<HttpResult> searchVehicleData(@HeaderMap SortedMap<String, String> headerMap, @Query("loginname") String loginname, @Query("condition") String condition) {
        return BaseApi.getInstance().build().create(GroupService.class).searchVehicleData(headerMap,loginname,condition);
    }

    @Override
    public Observable<HttpResult> GetVehicleByPlateAndGroupID(@HeaderMap SortedMap<String, String> headerMap, @FieldMap HashMap<String, String> map) {
        return BaseApi.getInstance().build().create(GroupService.class).GetVehicleByPlateAndGroupID(headerMap,map);
    }
}
