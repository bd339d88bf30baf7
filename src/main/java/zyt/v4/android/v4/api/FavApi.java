/*
 * Handles the vehicle favourites operations: listing, listing with coordinates, adding, removing,
 * checking, clearing and searching by plate. Each static method puts its request values into a
 * HashMap so SecurityUtils.getHeaderList can build headers from them, calls FavServiceImpl with
 * the same values, and subscribes through the HttpHelper singleton with a ProgressSubscriber. The
 * three list methods turn the map payload into VehicleInfo objects and post a Bundle holding the
 * list and the total under GET_ALL_FAVSDATAS_SUCCESS. The other methods post a single result,
 * index or flag. Failures post the error text under FAVSDATA_FAIL, except getFavsContentById,
 * which uses FAIL.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.FavServiceImpl;

/**
 * Description:收藏相关操作
 */
public class FavApi {

	/**
	 * Passed as the tag argument to toSubscribe for every request this class makes.
	 */
	private static final String TAG = "FavApi";

	/**
	 * 获取所有收藏的车辆
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 */
	public static void getAllFavsVehicles(Context act, final Handler callBackHandler) {

		// Only one page is requested, page 1 with size 200, and no further pages are fetched
		// afterwards.
		HashMap<String, String> params = new HashMap<>();
		params.put("pagesize", 200 + "");
		params.put("pageindex", 1 + "");
		// The offline time comes from ParamsUtils and is turned into a string by concatenation, as
		// the map holds only strings.
		params.put("offlinetime", ParamsUtils.getOfflineTime(act) + "");

		// The same map both builds the headers and is sent as the request parameters, so the two
		// always carry the same values.
		Observable<HttpResult> observable = new FavServiceImpl().getAllFavsVehicles(SecurityUtils.getHeaderList(act, params), params);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {

			@Override
			protected void _onNext(Object data) {
				Bundle bundle = new Bundle();
				// These defaults, 0 and an empty list, are what gets posted if parsing fails.
				int total = 0;
				List<VehicleInfo> vehicleInfos = new ArrayList<>();
				try {
					LinkedTreeMap lmap = (LinkedTreeMap) data;
					// Calling .toString() directly means a missing totalcount key throws
					// NullPointerException, which empties the whole result through the catch.
					total = StringUtils.toIntValue(StringUtils.formatStringValue(lmap.get("totalcount").toString()));

					// An unchecked cast; a missing "data" entry makes the loop below throw, which
					// is also caught.
					List<LinkedTreeMap> ordersList = (List<LinkedTreeMap>) lmap.get("data");
					VehicleInfo info;
					for (LinkedTreeMap item : ordersList) {
						info = new VehicleInfo();
						info.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(item.get("VehID"))));
						info.setVehiclePlate(StringUtils.toString(item.get("VehPlate")));
						info.setGroupName(StringUtils.toString(item.get("VehGroupInfo")));
						info.setRecvTime(StringUtils.toString(item.get("RecveTime")));
						info.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("IsOnLine")))));
						vehicleInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					vehicleInfos = new ArrayList<>();
					total = 0;
				}

				// The vehicle list is stored as the only element of an outer list under "data", so
				// a receiver takes element 0 and casts it back to List<VehicleInfo>.
				ArrayList m = new ArrayList<>();
				m.add(vehicleInfos);
				bundle.putParcelableArrayList("data", m);
				bundle.putInt("total", total);

				// Success is posted even after a parse failure, carrying the empty list and total
				// 0.
				callBackHandler.obtainMessage(HandlerCode.GET_ALL_FAVSDATAS_SUCCESS, bundle).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 获取所有收藏的车辆带经纬度信息
	 *
	 * @param act             当前 activity
	 * @param callBackHandler 回调
	 */
	public static void getAllFavsVehiclesWithLatlng(Context act, final Handler callBackHandler) {
		// The login name comes from local storage under "currentUser".
		String loginName = DataHelper.getInstance(act).getDataByKeyEx("currentUser");
		// Worked out once so the header map and the service call carry the same offline time.
		String offlineTime = ParamsUtils.getOfflineTime(act) + "";
		HashMap<String, String> params = new HashMap<>();
		params.put("loginname", loginName);
		params.put("offlinetime", offlineTime);

		// Unlike getAllFavsVehicles, the map builds only the headers; loginName and offlineTime
		// are passed as separate arguments.
		Observable<HttpResult> observable = new FavServiceImpl().getAllFavsVehiclesWithLatlng(SecurityUtils.getHeaderList(act, params), loginName, offlineTime);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {

			@Override
			protected void _onNext(Object data) {

				Bundle bundle = new Bundle();
				int total = 0;
				List<VehicleInfo> vehicleInfos = new ArrayList<>();
				try {
					LinkedTreeMap lmap = (LinkedTreeMap) data;
					total = StringUtils.toIntValue(StringUtils.formatStringValue(lmap.get("totalcount").toString()));

					List<LinkedTreeMap> ordersList = (List<LinkedTreeMap>) lmap.get("data");
					VehicleInfo info;
					for (LinkedTreeMap item : ordersList) {
						info = new VehicleInfo();
						//	[VehID]					int  车辆编号
						//	[VehPlate]				nvarchar(50)	车牌号码
						//	[VehGroupInfo]			nvarchar(255)	车辆所属组信息(不包含当前登录帐户)
						//	[RecveTime]				datetime	最后一次接收数据包的时间
						//	[Direct]				int	方向
						//	[GpsAv]					int	定位类型(获取车辆最后一次有效的定位包的类型) 1-表示GPS 2-表示LBS 0-表示未定位(未联网) 9-默认（历史轨迹返回）
						//	[LbsAv]					int	基站定位（仅在GpsAv=2时返回有效值）
						//	[Lng]					float	最后一次定位包的经度
						//	[Lat]					float	最后一次定位包的纬度
						//	[Lng2]					float	gps定位定位包的经度(和Lng参数相同)
						//	[Lat2]					float	p定位定位包的纬度(和Lat参数相同)
						//	[IsOnline]				int	是否在线（保留）	（1：在线，0：离线）
						info.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(item.get("VehID"))));
						info.setVehiclePlate(StringUtils.toString(item.get("VehPlate")));
						info.setGroupName(StringUtils.toString(item.get("VehGroupInfo")));
						info.setRecvTime(StringUtils.toString(item.get("RecveTime")));
						// Direct is kept as a formatted string, while GpsAv and LbsAv are
						// converted to ints.
						info.setDirect(StringUtils.formatStringValue(StringUtils.toString(item.get("Direct"))));
						info.setGpsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("GpsAv")))));
						info.setLbsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("LbsAv")))));
						// formatDoubleValue is given the raw map value, not a string. The first
						// and second coordinate pairs go into separate fields.
						info.setLng1(StringUtils.formatDoubleValue(item.get("Lng")));
						info.setLat1(StringUtils.formatDoubleValue(item.get("Lat")));
						info.setLng2(StringUtils.formatDoubleValue(item.get("Lng2")));
						info.setLat2(StringUtils.formatDoubleValue(item.get("Lat2")));
						info.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("IsOnLine")))));

						vehicleInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					vehicleInfos = new ArrayList<>();
					total = 0;
				}

				ArrayList m = new ArrayList<>();
				m.add(vehicleInfos);
				bundle.putParcelableArrayList("data", m);
				bundle.putInt("total", total);

				// This uses the same what code as the plain list, so the Bundle looks the same
				// apart from the extra position fields.
				callBackHandler.obtainMessage(HandlerCode.GET_ALL_FAVSDATAS_SUCCESS, bundle).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 添加车辆到收藏
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 * @param vehicleId       车辆ID
	 */
	public static void addVehicleToFavs(Context act, final Handler callBackHandler, String vehicleId) {

		HashMap<String, String> params = new HashMap<>();
		// "vehid" feeds only the headers; vehicleId also goes to the service call as its own
		// argument.
		params.put("vehid", vehicleId);

		Observable<HttpResult> observable = new FavServiceImpl().addVehicleToFavs(SecurityUtils.getHeaderList(act, params), vehicleId);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
			@Override
			protected void _onNext(Object resultT) {
				// The raw server result is passed on as obj.
				callBackHandler.obtainMessage(HandlerCode.ADD_VEHICLE_TO_FAV, resultT).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 删除收藏中的车辆
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 * @param vehicleId       车辆ID
	 */
	public static void removeVehicleFromFavs(Context act, final Handler callBackHandler, String vehicleId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("vehid", vehicleId);

		Observable<HttpResult> observable = new FavServiceImpl().removeVehicleFromFavs(SecurityUtils.getHeaderList(act, params), vehicleId);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
			@Override
			protected void _onNext(Object resultT) {
				// This overload posts the server result; the overload that takes an index posts
				// the index instead.
				callBackHandler.obtainMessage(HandlerCode.REMOVE_VEHICLE_FROM_FAV, resultT).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 删除收藏中的车辆
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 * @param vehicleId       车辆ID
	 * @param index           删除的position
	 */
	public static void removeVehicleFromFavs(Context act, final Handler callBackHandler, String vehicleId, final int index) {
		HashMap<String, String> params = new HashMap<>();
		params.put("vehid", vehicleId);

		Observable<HttpResult> observable = new FavServiceImpl().removeVehicleFromFavs(SecurityUtils.getHeaderList(act, params), vehicleId);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
			@Override
			protected void _onNext(Object resultT) {
				// Here obj is the caller's index as an Integer, not the server result, although
				// both overloads share REMOVE_VEHICLE_FROM_FAV. The Handler can use it to find the
				// removed row.
				callBackHandler.obtainMessage(HandlerCode.REMOVE_VEHICLE_FROM_FAV, Integer.valueOf(index)).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 根据车辆编号获取收藏信息
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 * @param vehicleId       车辆ID
	 */
	public static void getFavsContentById(Context act, final Handler callBackHandler, String vehicleId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("vehid", vehicleId);

		Observable<HttpResult> observable = new FavServiceImpl().getFavsContentById(SecurityUtils.getHeaderList(act, params), vehicleId);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
			@Override
			protected void _onNext(Object data) {
				// This stays 0 if the conversion below throws.
				int res = 0;
				try {
					// parseBoolean gives true only for the text "true" in any letter case, so
					// "TRUE" yields 1, while "1", "yes" or null yield 0.
					res = Boolean.parseBoolean(StringUtils.toString(data)) ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The flag is posted as Integer 1 or 0 under GET_FAVS_CONTENT.
				callBackHandler.obtainMessage(HandlerCode.GET_FAVS_CONTENT, Integer.valueOf(res)).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				// Failure here uses FAIL, not FAVSDATA_FAIL as in the other methods of this class.
				callBackHandler.obtainMessage(HandlerCode.FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 清空所有收藏
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 */
	public static void clearAllFavs(Context act, final Handler callBackHandler) {
		// The login name from "currentUser" identifies whose favourites are cleared.
		String loginName = DataHelper.getInstance(act).getDataByKeyEx("currentUser");

		HashMap<String, String> params = new HashMap<>();
		params.put("loginname", loginName);

		Observable<HttpResult> observable = new FavServiceImpl().clearAllFavs(SecurityUtils.getHeaderList(act, params), loginName);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {
			@Override
			protected void _onNext(Object resultT) {
				// The raw server result is passed on under CLEARALL_FAVS.
				callBackHandler.obtainMessage(HandlerCode.CLEARALL_FAVS, resultT).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}

	/**
	 * 在收藏中根据车牌号码查找车辆（模糊查询）
	 *
	 * @param act             当前activity
	 * @param callBackHandler 回调
	 * @param vehicePlate     模糊搜索车辆车牌
	 */
	public static void searchVehicleByFavs(Context act, final Handler callBackHandler, String vehicePlate) {
		String loginName = DataHelper.getInstance(act).getDataByKeyEx("currentUser");

		HashMap<String, String> params = new HashMap<>();
		params.put("loginname", loginName);
		// The plate text is sent as given; the header map and the call both carry it.
		params.put("vehplate", vehicePlate);

		Observable<HttpResult> observable = new FavServiceImpl().searchVehicleByFavs(SecurityUtils.getHeaderList(act, params), loginName, vehicePlate);
		HttpHelper.getInstance().toSubscribe(observable, new ProgressSubscriber(act, false) {

			@Override
			protected void _onNext(Object data) {

				Bundle bundle = new Bundle();
				int total = 0;
				List<VehicleInfo> vehicleInfos = new ArrayList<>();
				try {
					LinkedTreeMap lmap = (LinkedTreeMap) data;
					// A missing totalcount key throws here, the same way as in the other list
					// methods.
					total = StringUtils.toIntValue(StringUtils.formatStringValue(lmap.get("totalcount").toString()));

					List<LinkedTreeMap> ordersList = (List<LinkedTreeMap>) lmap.get("data");
					VehicleInfo info;
					for (LinkedTreeMap item : ordersList) {
						info = new VehicleInfo();
						info.setVehicleId(StringUtils.formatStringValue(StringUtils.toString(item.get("VehID"))));
						info.setVehiclePlate(StringUtils.toString(item.get("VehPlate")));
						info.setGroupName(StringUtils.toString(item.get("VehGroupInfo")));
						info.setRecvTime(StringUtils.toString(item.get("RecveTime")));
						// Unlike getAllFavsVehiclesWithLatlng, Direct is not read here, so search
						// results leave it unset.
						info.setGpsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("GpsAv")))));
						info.setLbsAv(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("LbsAv")))));
						info.setLng1(StringUtils.formatDoubleValue(item.get("Lng")));
						info.setLat1(StringUtils.formatDoubleValue(item.get("Lat")));
						info.setLng2(StringUtils.formatDoubleValue(item.get("Lng2")));
						info.setLat2(StringUtils.formatDoubleValue(item.get("Lat2")));
						info.setIsOnline(StringUtils.toIntValue(StringUtils.formatStringValue(StringUtils.toString(item.get("IsOnLine")))));

						vehicleInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					vehicleInfos = new ArrayList<>();
					total = 0;
				}

				ArrayList m = new ArrayList<>();
				m.add(vehicleInfos);
				bundle.putParcelableArrayList("data", m);
				bundle.putInt("total", total);

				// Search results use the same what code and Bundle layout as the full lists, so
				// the same Handler code can show them.
				callBackHandler.obtainMessage(HandlerCode.GET_ALL_FAVSDATAS_SUCCESS, bundle).sendToTarget();
			}

			@Override
			protected void _onError(String message) {
				callBackHandler.obtainMessage(HandlerCode.FAVSDATA_FAIL, message).sendToTarget();
			}
		}, TAG, false, false);
	}


}
