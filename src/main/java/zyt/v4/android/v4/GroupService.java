package zyt.v4.android.v4;

import java.util.HashMap;
import java.util.SortedMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import zyt.v4.android.pojo.HttpResult;

/**
 * 组，车辆搜索相关接口
 *
 */

public interface GroupService {

    /**
     * 获取Group信息
     *
     * @param headers 请求头
     * @param params   表单参数
     * @return
     */
    @FormUrlEncoded
    @POST("base/GetGroupAndOnline")
    Observable<HttpResult> getGroupList(@HeaderMap SortedMap<String, String> headers, @FieldMap HashMap<String, String> params);

    /**
     * 获取车辆列表
     *
     * @param headers 请求头
     * @param params 表单参数
     * @return
     */
    @FormUrlEncoded
    @POST("GetVehicleByGroupID")
    Observable<HttpResult> getVehicleListByGroup(@HeaderMap SortedMap<String, String> headers, @FieldMap HashMap<String, String> params);

    /**
     * 获取所有车辆当前状态
     *
     * @param headers 请求头
     * @param loginname 用户登录账户
     * @return
     */
    @GET("monitoring/GetAllVehicleInfo")
    Observable<HttpResult> getVehicleStatus(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname);

    /**
     * 通过车辆搜索自动搜索
     *
     * @param headers 请求头
     * @param loginname
     * @param condition
     * @return
     */
    @GET("base/AutoSeacrhByManyCondition")
    Observable<HttpResult> searchVehicleData(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname, @Query("condition") String condition);

    /**
     * 按车牌号和组ID搜索车辆
     *
     * @param headers 请求头
     * @param params 表单参数
     * @return
     */

    @FormUrlEncoded
    @POST("base/GetVehicleByPlateAndGroupID")
    Observable<HttpResult> GetVehicleByPlateAndGroupID(@HeaderMap SortedMap<String, String> headers, @FieldMap HashMap<String, String> params);
}
