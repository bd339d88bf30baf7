package zyt.v4.android.v4;

import java.util.HashMap;
import java.util.SortedMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

/**
 * 用户相关接口
 *
 */

public interface UserService {

    /**
     * 登录
     *
     * @param headers 信息头
     * @param params  表单参数
     * @return
     */
    @FormUrlEncoded
    @POST("security/security/mobile/login")
    Observable<HttpResult> newLogin(@HeaderMap SortedMap<String, String> headers, @FieldMap HashMap<String, String> params);

    /**
     * 新登陆接口
     * @param headers 信息头
     * @param username 用户名
     * @param password 密码
     * @param companyNum 公司号码
     * @return
     */
    @FormUrlEncoded
    @POST("security/security/mobile/login")
    Observable<HttpResult> newLoginV4(@HeaderMap SortedMap<String, String> headers, @Field("username") String username, @Field("password")String password,@Field("companyNum") String companyNum);

    /**
     * 登录操作
     *
     * @param headers 信息头
     * @param loginname 用户名
     * @param deviceToken 设备号
     * @param devicetype 设备类型
     * @return
     */
    @GET("LoginAuthToken")
    Observable<HttpResult> login(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname, @Query("devicetoken") String deviceToken, @Query("devicetype") int devicetype);

    /**
     * 车牌号登陆
     *
     * @param headers
     * @param vehplate 车牌号
     * @return
     */
    @GET("PlateLoginAuth")
    Observable<HttpResult> loginByPlate(@HeaderMap SortedMap<String, String> headers, @Query("vehplate") String vehplate);

    /**
     * 获取用户报警信息数量
     *
     * @param headers
     * @param loginname
     * @return
     */
    @GET("alarm/GetAlarmingVehicleCount")
    Observable<HttpResult> getUndoAlarmCount(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname);
}
