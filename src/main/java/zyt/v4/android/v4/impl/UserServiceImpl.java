/*
 * Forwards login and account calls to a UserService client built by BaseApi, returning the
 * client's Observable of HttpResult. Login comes in several forms, by name with device details, by
 * a field map, by name, password and company number, and by vehicle plate, and the class just
 * routes each to the matching interface method.
 */
package zyt.v4.android.v4.impl;

import java.util.HashMap;
import java.util.SortedMap;

import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.UserService;

public class UserServiceImpl implements UserService {
    @Override
    public Observable<HttpResult> login(@HeaderMap SortedMap<String, String> headerMap, String loginname, String deviceToken, int devicetype) {
        // devicetype is the only int argument in this class; it and the unannotated strings are
        // forwarded in declared order.
        return BaseApi.getInstance().build().create(UserService.class).login(headerMap,loginname,deviceToken,devicetype);
    }

    @Override
    public Observable<HttpResult> newLogin(@HeaderMap SortedMap<String, String> headerMap,HashMap<String,String> map) {
        return BaseApi.getInstance().build().create(UserService.class).newLogin(headerMap, map);
    }

    @Override
    public Observable<HttpResult> newLoginV4(SortedMap<String, String> headerMap,String loginname, String password, String companyNum) {
        // The password arrives as a plain string and is passed on unchanged, with no hashing or
        // encoding done here.
        return BaseApi.getInstance().build().create(UserService.class).newLoginV4(headerMap,loginname,password,companyNum);
    }

    @Override
    public Observable<HttpResult> loginByPlate(@HeaderMap SortedMap<String, String> headerMap,@Query("vehplate") String vehplate) {
        return BaseApi.getInstance().build().create(UserService.class).loginByPlate(headerMap,vehplate);
    }

    @Override
    public Observable<HttpResult> getUndoAlarmCount(@HeaderMap SortedMap<String, String> headerMap,@Query("loginname") String loginname) {
        // The undo alarm count is read through UserService, not AlarmService, keyed by login name.
        return BaseApi.getInstance().build().create(UserService.class).getUndoAlarmCount(headerMap, loginname);
    }
}
