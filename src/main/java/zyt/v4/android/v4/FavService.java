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
 * 收藏相关接口
 *
 */

public interface FavService {

    /**
     * 清空用户收藏数据
     * @param headers
     * @param loginname
     * @return
     */
    @GET("analysis/ClearAllTempGroupByLoginID")
    Observable<HttpResult> clearAllFavs(@HeaderMap SortedMap<String,String> headers,@Query("loginname") String loginname);

    /**
     *  通过收藏页过滤搜索车辆
     * @param headers
     * @param loginname
     * @param vehplate
     * @return
     */
    @GET("analysis/SearchTempVehicleByPlate")
    Observable<HttpResult> searchVehicleByFavs(@HeaderMap SortedMap<String, String> headers,
                                         @Query("loginname") String loginname,@Query("vehplate") String vehplate);

    /**
     * 获取所有收藏车辆
     * @param headers
     * @param params 表单参数
     * @return
     */
    @FormUrlEncoded
    @POST("analysis/GetAllTempGroupVehicle")
    Observable<HttpResult> getAllFavsVehicles(@HeaderMap SortedMap<String, String> headers,@FieldMap HashMap<String, String> params);

    /**
     * 获取所有收藏车辆及位置，不带分页
     * @param headers
     * @param loginname  登录名
     * @param offlineTime 离线界限
     * @return
     */
    @GET("analysis/GetAllTempGroupVehicleAndPostion")
    Observable<HttpResult> getAllFavsVehiclesWithLatlng(@HeaderMap SortedMap<String, String> headers, @Query("loginname") String loginname, @Query("offlinetime") String offlineTime);

    /**
     * 将车辆添加到收藏
     * @param headers
     * @param vehid
     * @return
     */
    @GET("analysis/AddInTempGroup")
    Observable<HttpResult> addVehicleToFavs(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid);

    /**
     * 车辆从收藏列表移除
     * @param headers
     * @param vehid
     * @return
     */
    @GET("analysis/DeleteInTempGroup")
    Observable<HttpResult> removeVehicleFromFavs(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid);

    /**
     * 获取车辆收藏信息
     * @param headers
     * @param vehid
     * @return
     */
    @GET("analysis/IsInTempGroup")
    Observable<HttpResult> getFavsContentById(@HeaderMap SortedMap<String, String> headers, @Query("vehid") String vehid);

}
