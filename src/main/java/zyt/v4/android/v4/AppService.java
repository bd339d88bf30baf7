package zyt.v4.android.v4;

import java.util.SortedMap;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

/**
 * App相关接口
 *
 */

public interface AppService {

    /**
     * 请求服务器URL地址
     *
     * @param appname -- APP唯一标识
     * @return
     */
    @GET("App/GetAppServiceUrl")
    Observable<HttpResult> getRequestUrl(@Query("appName") String appname);

    /**
     * 获取版本信息
     *
     * @param appname
     * @param fromtype
     * @param imei
     * @return
     */

    @GET("GetAPIVersion")
    Observable<HttpResult> checkVersion(@Query("appname") String appname, @Query("fromtype") String fromtype, @Query("imei") String imei);

    /**
     * 修改用户登录密码
     *
     * @param headers
     * @param loginname -- 登录账号
     * @param oldpwd -- 旧密码
     * @param newpwd -- 新密码
     * @return
     */
    @FormUrlEncoded
    @POST("ChangePassWord")
    Observable<HttpResult> changePwd(@HeaderMap SortedMap<String, String> headers, @Field("loginname") String loginname, @Field("oldpwd") String oldpwd, @Field("newpwd") String newpwd);
}
