/*
 * Forwards app-level calls for request URL lookup, version check and password change to an
 * AppService client built by BaseApi, returning the client's Observable unchanged.
 */
package zyt.v4.android.v4.impl;

import java.util.SortedMap;

import retrofit2.http.Field;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.base.BaseApi;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.v4.AppService;

public class AppServiceImpl implements AppService{
    @Override
    public Observable<HttpResult> getRequestUrl(@Query("appname") String appname) {
        // Unlike the other two methods this builds from BaseApi.getInstanceByInit() instead of
        // getInstance(), and it sends no header map; checkVersion also takes no header map.
        return BaseApi.getInstanceByInit().build().create(AppService.class).getRequestUrl(appname);
    }

    @Override
    public Observable<HttpResult> checkVersion(@Query("appname") String appname, @Query("fromtype") String fromtype, @Query("imei") String imei) {
        return BaseApi.getInstance().build().create(AppService.class).checkVersion(appname, fromtype, imei);
    }

    @Override
    public Observable<HttpResult> changePwd(@HeaderMap SortedMap<String, String> headerMap, @Field("loginname") String loginname, @Field("oldpwd") String oldpwd, @Field("newpwd") String newpwd) {
        return BaseApi.getInstance().build().create(AppService.class).changePwd(headerMap, loginname, oldpwd, newpwd);
    }
}
