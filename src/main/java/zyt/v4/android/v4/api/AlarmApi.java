/*
 * Wraps each alarm-related server call as a static method that puts its arguments into a string
 * map, turns that map into headers with SecurityUtils.getHeaderList, gets an Observable from a new
 * AlarmServiceImpl, and hands it to HttpHelper with a ProgressSubscriber. No method returns data;
 * each subscriber posts a Message to the given Handler, with a success code and payload from
 * _onNext or a failure code and the server message from _onError. List replies are read from Gson
 * LinkedTreeMap structures, and a parse exception becomes an empty result rather than a failure
 * message.
 */
package zyt.v4.android.v4.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.HttpHelper;
import zyt.v4.android.others.AlarmType;
import zyt.v4.android.pojo.AlarmInfoPojo;
import zyt.v4.android.pojo.HttpResult;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.subscriber.progress.ProgressSubscriber;
import zyt.v4.android.utils.DateUtils;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.SecurityUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.impl.AlarmServiceImpl;

/**
 * Holds only static methods and no instance state; every call builds its own AlarmServiceImpl, so
 * calls do not share anything and may run in any order.
 */
public class AlarmApi {

	/**
	 * Passed as the tag argument of every toSubscribe call in this class, together with the same
	 * two false flags.
	 */
	private static final String TAG = "AlarmApi";

	/**
	 * Requests one page of undone alarms and answers with GET_ALARM_DATA_SUCCESS carrying a Bundle
	 * with "data" and "total", or GET_ALARM_DATA_FAIL carrying the server message.
	 */
	public static void getUndoAlarmData(Context ct, Handler h, int pageIndex) {
		// The page number becomes text by concatenation, e.g. 2 becomes "2"; the same string goes
		// into the header map and into the service call.
		String v_pageindex = pageIndex + "";
		String v_pagesize = ParamsUtils.getPageSize(ct) + "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageindex", v_pageindex);
		params.put("pagesize", v_pagesize);

		AlarmServiceImpl service = new AlarmServiceImpl();

		// The headers are built from the same values that are passed positionally here, so a
		// parameter added to one must also be added to the other.
		Observable<HttpResult> o = service.getUndoAlarmData(SecurityUtils.getHeaderList(ct, params),
				v_pageindex, v_pagesize);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct, false) {
							@Override
							protected void _onNext(Object t) {
								// Parsing expects t to be a map with a "totalcount" entry and a
								// "data" list; a missing totalcount makes toString throw
								// NullPointerException, which the catch below turns into an empty
								// page.
								int totalcount = 0;
								List<AlarmInfoPojo> infoList = new ArrayList<AlarmInfoPojo>();
								try {
									LinkedTreeMap m = (LinkedTreeMap) t;
									// Gson's untyped parsing gives JSON numbers as Double, so
									// toString yields text such as "25.0", which goes through
									// formatStringValue before toIntValue.
									totalcount = StringUtils.toIntValue(StringUtils.formatStringValue(m.get("totalcount").toString()));
									List<LinkedTreeMap> data = (List<LinkedTreeMap>) m.get("data");
									// A missing or null "data" entry makes this loop throw, which
									// also ends in the empty-page path.
									for (LinkedTreeMap item : data) {
										String v_alarmId = StringUtils.toString(item.get("alarmId"));
										// VehID may arrive as a number too, so it gets the same
										// formatStringValue step, while the other fields are taken
										// as plain text with StringUtils.toString.
										String v_vehicleId = StringUtils.formatStringValue(
												StringUtils.toString(item.get("VehID")));
										String v_vehiclePlate = StringUtils.toString(item.get("VehPlate"));
										String v_createTime = StringUtils.toString(item.get("CreateTime"));
										String v_alarmTime = StringUtils.toString(item.get("AlarmTime"));
										String v_alarmDescribe = StringUtils.toString(item.get("AlarmDescribe"));

										AlarmInfoPojo pojo = new AlarmInfoPojo();
										pojo.setAlarmId(v_alarmId);
										pojo.setVehicleId(v_vehicleId);
										pojo.setVehiclePlate(v_vehiclePlate);
										pojo.setCreateTime(v_createTime);
										pojo.setAlarmTime(v_alarmTime);
										pojo.setAlarmContent(v_alarmDescribe);

										infoList.add(pojo);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									infoList = new ArrayList<AlarmInfoPojo>();
									totalcount = 0;
								}
								// The page list is stored as the only element of an outer raw
								// ArrayList under "data", so a receiver takes element 0 of that
								// list to reach the AlarmInfoPojo list.
								ArrayList data = new ArrayList();
								data.add(infoList);

								Bundle b = new Bundle();
								b.putParcelableArrayList("data", data);
								b.putInt("total", totalcount);
								// The Bundle travels as Message.obj rather than through setData,
								// so receivers read it from msg.obj.
								h.obtainMessage(HandlerCode.GET_ALARM_DATA_SUCCESS, b).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								// The failure message is posted as a String in obj under a code
								// separate from the success code.
								h.obtainMessage(HandlerCode.GET_ALARM_DATA_FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Mirrors getUndoAlarmData in parameters, parsing and Handler codes but calls getDoneAlarmData
	 * and reads no alarmId field, so a receiver sharing both codes tells the two lists apart only
	 * by which call it made.
	 */
	public static void getDoneAlarmData(Context ct, Handler h, int pageIndex) {
		String v_pageindex = pageIndex + "";
		String v_pagesize = ParamsUtils.getPageSize(ct) + "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageindex", v_pageindex);
		params.put("pagesize", v_pagesize);

		AlarmServiceImpl service = new AlarmServiceImpl();

		// Header map and positional arguments again carry the same pageindex and pagesize strings.
		Observable<HttpResult> o = service.getDoneAlarmData(SecurityUtils.getHeaderList(ct, params), v_pageindex, v_pagesize);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								int totalcount = 0;
								List<AlarmInfoPojo> infoList = new ArrayList<AlarmInfoPojo>();
								try {
									LinkedTreeMap m = (LinkedTreeMap) t;
									// Same numeric-text handling as the undone list: a Double
									// total such as 12.0 goes through formatStringValue and
									// toIntValue.
									totalcount = StringUtils.toIntValue(StringUtils.formatStringValue(m.get("totalcount")
											.toString()));
									List<LinkedTreeMap> data = (List<LinkedTreeMap>) m.get("data");
									for (LinkedTreeMap item : data) {
										String v_vehicleId = StringUtils.formatStringValue(
												StringUtils.toString(item.get("VehID")));
										String v_vehiclePlate = StringUtils.toString(item.get("VehPlate"));
										String v_createTime = StringUtils.toString(item.get("CreateTime"));
										String v_alarmTime = StringUtils.toString(item.get("AlarmTime"));
										String v_alarmDescribe = StringUtils.toString(item.get("AlarmDescribe"));

										AlarmInfoPojo pojo = new AlarmInfoPojo();
										pojo.setVehicleId(v_vehicleId);
										pojo.setVehiclePlate(v_vehiclePlate);
										pojo.setCreateTime(v_createTime);
										pojo.setAlarmTime(v_alarmTime);
										pojo.setAlarmContent(v_alarmDescribe);

										infoList.add(pojo);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									// Parsed items are discarded on any exception, so a bad row
									// empties the whole page and sets the total to 0.
									infoList = new ArrayList<AlarmInfoPojo>();
									totalcount = 0;
								}
								// Same single-element wrapping as in getUndoAlarmData; receivers
								// unwrap element 0.
								ArrayList data = new ArrayList();
								data.add(infoList);

								Bundle b = new Bundle();
								b.putParcelableArrayList("data", data);
								b.putInt("total", totalcount);
								h.obtainMessage(HandlerCode.GET_ALARM_DATA_SUCCESS, b).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.GET_ALARM_DATA_FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Sends a vehicle id and a radius as given, with no parsing or range check here; the radius
	 * string goes both into the header map as situradius and into the service call.
	 */
	public static void setAlarmInfo(Context ct, Handler h, String vehicleId,
			String radius) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vehid", vehicleId);
		params.put("situradius", radius);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.setAlarmInfo(SecurityUtils.getHeaderList(ct, params), vehicleId, radius);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// The raw result object is forwarded without parsing, so its type
								// depends on what HttpHelper delivers.
								h.obtainMessage(HandlerCode.SET_ALARM_SUCCESS, t).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								// ALARM_FAIL is shared by setAlarmInfo, removeAlarmInfo and
								// doAlarmInfo, so the failure code alone does not say which of
								// them failed.
								h.obtainMessage(HandlerCode.ALARM_FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Takes only the vehicle id; on success the raw result goes to the Handler under
	 * REMOVE_ALARM_SUCCESS.
	 */
	public static void removeAlarmInfo(Context ct, Handler h, String vehicleId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vehid", vehicleId);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.removeAlarmInfo(SecurityUtils.getHeaderList(ct, params), vehicleId);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// As in setAlarmInfo, t is posted as received.
								h.obtainMessage(HandlerCode.REMOVE_ALARM_SUCCESS, t).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.ALARM_FAIL,message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Reads the stored radius for one vehicle and posts it as a String under GET_ALARM_CONTENT, or
	 * the server message under the generic FAIL code.
	 */
	public static void getAlarmContent(Context ct, Handler h, String vehicleId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vehid", vehicleId);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service
				.getAlarmContent(SecurityUtils.getHeaderList(ct, params), vehicleId);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// "0" is the value posted whenever the reply cannot be read.
								String content = "0";
								try {
									LinkedTreeMap m = (LinkedTreeMap) t;
									// The direct Double cast relies on Gson giving numbers as
									// Double; if t is not a map or Situradius has another type,
									// the ClassCastException is caught and "0" is posted.
									content = StringUtils.formatDoubleValueEx((Double) m.get("Situradius"));
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								h.obtainMessage(HandlerCode.GET_ALARM_CONTENT, content)
										.sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								// Uses the generic FAIL code rather than ALARM_FAIL.
								h.obtainMessage(HandlerCode.FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Sends doInfo to the service, but only vehid goes into the header map, so doInfo is not part
	 * of what getHeaderList receives.
	 */
	public static void doAlarmInfo(Context ct, Handler h, String vehicleId,
			String doInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vehid", vehicleId);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.doAlarmInfo(SecurityUtils.getHeaderList(ct, params), vehicleId, doInfo);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// Posts the unparsed result under DO_ALARM_SUCCESS.
								h.obtainMessage(HandlerCode.DO_ALARM_SUCCESS, t).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.ALARM_FAIL,message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Requests one page of vehicles in a group, with int flags for online filter, plate and
	 * receive-time ordering and set state, plus an offline time taken from ParamsUtils.
	 */
	public static void getAlarmVehicleByGroupId(Context ct, Handler h,
			String vehicleGroupId, int currentPage, int isOnline,
			int orderByPlate, int orderByRecvTime, int isSet) {
		String v_groupid = vehicleGroupId;
		String v_pageindex = currentPage + "";
		String v_pagesize = ParamsUtils.getPageSize(ct) + "";
		String v_isonline = isOnline + "";
		String v_orderbypalte = orderByPlate + "";
		String v_orderbyrecvtime = orderByRecvTime + "";
		// Gives the same text as isSet + "", e.g. 1 becomes "1".
		String v_isset = "" + isSet;
		String v_offlinetime = ParamsUtils.getOfflineTime(ct) + "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupid", v_groupid);
		params.put("pageindex", v_pageindex);
		params.put("pagesize", v_pagesize);
		params.put("isonline", v_isonline);
		// The key is spelled orderbypalte and sent that way; changing it changes the map handed to
		// getHeaderList.
		params.put("orderbypalte", v_orderbypalte);
		params.put("orderbyrecvtime", v_orderbyrecvtime);
		params.put("isset", v_isset);
		params.put("offlinetime", v_offlinetime);

		AlarmServiceImpl service = new AlarmServiceImpl();

		// Positional order is groupid, pageindex, pagesize, isonline, orderbypalte,
		// orderbyrecvtime, isset, offlinetime, matching the map entries above.
		Observable<HttpResult> o = service.getAlarmVehicleByGroupId(SecurityUtils.getHeaderList(ct, params),
				v_groupid, v_pageindex, v_pagesize, v_isonline,
				v_orderbypalte, v_orderbyrecvtime, v_isset, v_offlinetime);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// Same envelope as the alarm lists: a map with "totalcount" and a
								// "data" list, with any exception giving an empty list and total
								// 0.
								int totalcount = 0;
								List<VehicleInfo> vehicleList = new ArrayList<VehicleInfo>();
								try {
									LinkedTreeMap m = (LinkedTreeMap) t;
									totalcount = StringUtils.toIntValue(StringUtils.formatStringValue(m
											.get("totalcount").toString()));
									List<LinkedTreeMap> data = (List<LinkedTreeMap>) m.get("data");
									for (LinkedTreeMap item : data) {
										String v_vehicleId = StringUtils.formatStringValue(
												StringUtils.toString(item.get("VehID")));
										String v_vehiclePlate = StringUtils.toString(item.get("VehPlate"));
										String v_groupName = StringUtils.toString(item.get("VehGroupInfo"));
										String v_recvTime = StringUtils.toString(item.get("RecveTime"));
										String v_vehicleStatus = StringUtils.toString(item.get("VehState"));
										// IsOnLine, IsInTempGroup and Situradius each go through
										// toString, formatStringValue and toIntValue, so a Double
										// such as 1.0 is handled as text "1.0" before becoming an
										// int.
										int v_isonline_value = StringUtils.toIntValue(StringUtils.formatStringValue(
												StringUtils.toString(item.get("IsOnLine"))));
										int v_isintempgroup_value = StringUtils
												.toIntValue(StringUtils.formatStringValue(
														StringUtils.toString(item.get("IsInTempGroup"))));
										int v_situradius_value = StringUtils.toIntValue(StringUtils.formatStringValue(
												StringUtils.toString(item.get("Situradius"))));

										VehicleInfo info = new VehicleInfo();
										info.setVehicleId(v_vehicleId);
										info.setVehiclePlate(v_vehiclePlate);
										info.setGroupName(v_groupName);
										info.setRecvTime(v_recvTime);
										info.setVehicleStatus(v_vehicleStatus);
										info.setIsOnline(v_isonline_value);
										info.setIsInTempGroup(v_isintempgroup_value);
										info.setSituradius(v_situradius_value);

										vehicleList.add(info);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									// Discards rows already parsed, so a single bad row yields an
									// empty page.
									vehicleList = new ArrayList<VehicleInfo>();
									totalcount = 0;
								}
								// Wrapped as the only element of the outer list, as in the
								// alarm-list methods, but holding VehicleInfo objects.
								ArrayList data = new ArrayList();
								data.add(vehicleList);

								Bundle b = new Bundle();
								b.putParcelableArrayList("data", data);
								b.putInt("total", totalcount);
								// GET_VEHICLE_LIST_SUCCESS and GET_VEHICLE_LIST_FAIL are shared
								// with getAlarmedVehicle, which posts the same Bundle layout.
								h.obtainMessage(HandlerCode.GET_VEHICLE_LIST_SUCCESS, b).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.GET_VEHICLE_LIST_FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * Same paged vehicle query and parsing as getAlarmVehicleByGroupId, but filtered by the
	 * current login name instead of a group id, with isset fixed.
	 */
	public static void getAlarmedVehicle(Context ct, Handler h, int currentPage,
			int isOnline, int orderByPlate, int orderByRecvTime) {
		// The login name is read from DataHelper under "currentUser" at call time, so it reflects
		// whoever is stored when the call is made.
		String v_loginname = DataHelper.getInstance(ct).getDataByKeyEx("currentUser");
		String v_pageindex = currentPage + "";
		String v_pagesize = ParamsUtils.getPageSize(ct) + "";
		String v_isonline = isOnline + "";
		String v_orderbypalte = orderByPlate + "";
		String v_orderbyrecvtime = orderByRecvTime + "";
		// Always "1" here, whereas the group query takes isset from its caller.
		String v_isset = "1";
		String v_offlinetime = ParamsUtils.getOfflineTime(ct) + "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginname", v_loginname);
		params.put("pageindex", v_pageindex);
		params.put("pagesize", v_pagesize);
		params.put("isonline", v_isonline);
		params.put("orderbypalte", v_orderbypalte);
		params.put("orderbyrecvtime", v_orderbyrecvtime);
		params.put("isset", v_isset);
		params.put("offlinetime", v_offlinetime);

		AlarmServiceImpl service = new AlarmServiceImpl();

		// Argument order matches the group query, with loginname in place of groupid.
		Observable<HttpResult> o = service.getAlarmedVehicle(SecurityUtils.getHeaderList(ct, params),
				v_loginname, v_pageindex, v_pagesize, v_isonline,
				v_orderbypalte, v_orderbyrecvtime, v_isset, v_offlinetime);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								int totalcount = 0;
								List<VehicleInfo> vehicleList = new ArrayList<VehicleInfo>();
								try {
									LinkedTreeMap m = (LinkedTreeMap) t;
									totalcount = StringUtils.toIntValue(StringUtils.formatStringValue(m
											.get("totalcount").toString()));
									List<LinkedTreeMap> data = (List<LinkedTreeMap>) m.get("data");
									for (LinkedTreeMap item : data) {
										String v_vehicleId = StringUtils.formatStringValue(
												StringUtils.toString(item.get("VehID")));
										String v_vehiclePlate = StringUtils.toString(item.get("VehPlate"));
										String v_groupName = StringUtils.toString(item.get("VehGroupInfo"));
										String v_recvTime = StringUtils.toString(item.get("RecveTime"));
										String v_vehicleStatus = StringUtils.toString(item.get("VehState"));
										int v_isonline_value = StringUtils.toIntValue(StringUtils.formatStringValue(
												StringUtils.toString(item.get("IsOnLine"))));
										int v_isintempgroup_value = StringUtils
												.toIntValue(StringUtils.formatStringValue(
														StringUtils.toString(item.get("IsInTempGroup"))));
										int v_situradius_value = StringUtils.toIntValue(StringUtils.formatStringValue(
												StringUtils.toString(item.get("Situradius"))));

										VehicleInfo info = new VehicleInfo();
										info.setVehicleId(v_vehicleId);
										info.setVehiclePlate(v_vehiclePlate);
										info.setGroupName(v_groupName);
										info.setRecvTime(v_recvTime);
										info.setVehicleStatus(v_vehicleStatus);
										info.setIsOnline(v_isonline_value);
										info.setIsInTempGroup(v_isintempgroup_value);
										info.setSituradius(v_situradius_value);

										vehicleList.add(info);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									vehicleList = new ArrayList<VehicleInfo>();
									totalcount = 0;
								}
								ArrayList data = new ArrayList();
								data.add(vehicleList);

								Bundle b = new Bundle();
								b.putParcelableArrayList("data", data);
								b.putInt("total", totalcount);
								// Posts the same Bundle shape as the group query: "data" holding a
								// one-element list of VehicleInfo lists and "total".
								h.obtainMessage(HandlerCode.GET_VEHICLE_LIST_SUCCESS, b).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.GET_VEHICLE_LIST_FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * 根据登录名获取报警信息(统计)
	 */
	public static void getAlarmCountByLoginId(Context ct, Handler h,
			boolean hasLastLoginTime) {
		// Reads the current login name from DataHelper for both the header map and the call.
		String v_loginname = DataHelper.getInstance(ct).getDataByKeyEx(
				"currentUser");
		// With hasLastLoginTime the query time is DateUtils.getDatetimeBy30() as text; without it
		// the empty string is sent, unlike getAlarmInfoByLoginId, which sends "-1".
		String v_querytime = hasLastLoginTime ? DateUtils
				.getDatetimeBy30() + "" : "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginname", v_loginname);
		params.put("querytime", v_querytime);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.getAlarmCountByLoginId(SecurityUtils.getHeaderList(ct, params),
				v_loginname, v_querytime);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// The reply is expected to be a bare list of rows, not a map with
								// totalcount; the result maps alarm type id to count.
								Map<Integer, Integer> map = new HashMap<Integer, Integer>();
								try {
									List<LinkedTreeMap> data = (List<LinkedTreeMap>) t;
									// Running total for the grouped types, written once after the
									// loop.
									int sum = 0;
									for (LinkedTreeMap item : data) {
										int v_alarmTypeId = StringUtils
												.toIntValue(StringUtils
														.formatStringValue(StringUtils
																.toString(item
																		.get("AD_AlarmTypeID"))));
										int v_allAlarm = StringUtils
												.toIntValue(StringUtils
														.formatStringValue(StringUtils
																.toString(item
																		.get("AllAlarm"))));
										// Type3, Type9 and Type14 keep their own counts; if a type
										// id appears in two rows, the later row overwrites the
										// earlier one.
										if (v_alarmTypeId == AlarmType.Type3) {
											map.put(v_alarmTypeId, v_allAlarm);
										}
										if (v_alarmTypeId == AlarmType.Type9) {
											map.put(v_alarmTypeId, v_allAlarm);
										}
										if (v_alarmTypeId == AlarmType.Type14) {
											map.put(v_alarmTypeId, v_allAlarm);
										}
										// types 11, 18 and 20 are counted together under Type18
										if (v_alarmTypeId == AlarmType.Type11
												|| v_alarmTypeId == AlarmType.Type18
												|| v_alarmTypeId == AlarmType.Type20) {
											// Rows for Type11 with AllAlarm 2, Type18 with 3 and
											// Type20 with 5 give a sum of 10.
											sum += v_allAlarm;
										}
									}
									// Written even when no grouped rows arrived, so a parsed reply
									// always has a Type18 entry, possibly 0.
									map.put(AlarmType.Type18, sum);
								} catch (Exception ex) {
									ex.printStackTrace();
									// After an exception the map is empty, so even the Type18 key
									// is absent, which a receiver sees differently from a zero
									// count.
									map = new HashMap<Integer, Integer>();
								}
								// The map is posted as obj under GET_ALARMINFO_COUNT_SUCCESS.
								h.obtainMessage(HandlerCode.GET_ALARMINFO_COUNT_SUCCESS, map).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * 根据登录名及警情类型获取报警信息
	 */
	public static void getAlarmInfoByLoginId(Context ct, Handler h,
			int currentPage, int alarmTpeId, boolean hasLastLoginTime) {
		// Pages through alarms of one type for the current login name.
		String v_loginname = DataHelper.getInstance(ct).getDataByKeyEx(
				"currentUser");
		String v_pageindex = "" + currentPage;
		String v_pagesize = ParamsUtils.getPageSize(ct) + "";
		String v_alarmtypeid = "" + alarmTpeId;
		// "-1" is sent when there is no last-login time, where the count method sends the empty
		// string.
		String v_querytime = hasLastLoginTime ? DateUtils
				.getDatetimeBy30() + "" : "-1";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginname", v_loginname);
		params.put("querytime", v_querytime);
		params.put("alarmtypeid", v_alarmtypeid);
		params.put("pageindex", v_pageindex);
		params.put("pagesize", v_pagesize);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.getAlarmInfoByLoginId(SecurityUtils.getHeaderList(ct, params),
				v_loginname, v_alarmtypeid, v_pageindex, v_pagesize, v_querytime);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// The reply is read as a bare list with no totalcount, so no total
								// reaches the Handler.
								List<AlarmInfoPojo> infoList = new ArrayList<AlarmInfoPojo>();
								try {
									// A reply that is not a list throws ClassCastException, which
									// ends in the empty-list path.
									List<LinkedTreeMap> data = (List<LinkedTreeMap>) t;
									for (LinkedTreeMap item : data) {
										String v_vehicleId = StringUtils.formatStringValue(
												StringUtils.toString(item.get("VehID")));
										String v_vehiclePlate = StringUtils.toString(item.get("VehPlate"));
										String v_createTime = StringUtils.toString(item.get("CreateTime"));
										String v_alarmTime = StringUtils.toString(item.get("AlarmTime"));
										String v_alarmDescribe = StringUtils.toString(item.get("AlarmDescribe"));

										// Built like the done-alarm items: no alarmId field is
										// read.
										AlarmInfoPojo pojo = new AlarmInfoPojo();
										pojo.setVehicleId(v_vehicleId);
										pojo.setVehiclePlate(v_vehiclePlate);
										pojo.setCreateTime(v_createTime);
										pojo.setAlarmTime(v_alarmTime);
										pojo.setAlarmContent(v_alarmDescribe);

										infoList.add(pojo);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									infoList = new ArrayList<AlarmInfoPojo>();
								}
								// Unlike the paged alarm lists, the List itself is posted as obj,
								// not wrapped in a Bundle.
								h.obtainMessage(HandlerCode.GET_ALARMINFO_DATAS_SUCCESS, infoList).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);
	}

	/**
	 * 设置或取消警情提醒
	 */
	public static void setAlarmNotice(Context ct, Handler h, String vehicleId,
			String noticeState) {
		// Sends the current login name, the vehicle id and noticeState as given, with no check of
		// its value here.
		String v_loginname = DataHelper.getInstance(ct).getDataByKeyEx(
				"currentUser");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginname", v_loginname);
		params.put("vehid", vehicleId);
		params.put("noticestate", noticeState);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.setAlarmNotice(SecurityUtils.getHeaderList(ct, params),
				v_loginname, vehicleId, noticeState);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								// The result is forwarded unparsed under SET_ALARMNOTICE_SUCCESS.
								h.obtainMessage(HandlerCode.SET_ALARMNOTICE_SUCCESS, t).sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								h.obtainMessage(HandlerCode.FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);

	}

	/**
	 * Asks whether alarm notices are on for one vehicle and the current login name, and posts the
	 * answer as a Boolean.
	 */
	public static void getAlarmNotice(Context ct, Handler h, String vehicleId) {
		String v_loginname = DataHelper.getInstance(ct).getDataByKeyEx(
				"currentUser");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginname", v_loginname);
		params.put("vehid", vehicleId);

		AlarmServiceImpl service = new AlarmServiceImpl();

		Observable<HttpResult> o = service.getAlarmNotice(SecurityUtils.getHeaderList(ct, params),
				v_loginname, vehicleId);
		HttpHelper
				.getInstance()
				.toSubscribe(
						o,
						new ProgressSubscriber(ct,false) {
							@Override
							protected void _onNext(Object t) {
								String content = StringUtils.toString(t);
								// Boolean.parseBoolean gives true only for the text "true" in any
								// letter case, so any other reply, including a number or a null
								// string, posts false.
								boolean b = Boolean.parseBoolean(content);
								h.obtainMessage(HandlerCode.GET_ALARMNOTICE_SUCCESS, b)
										.sendToTarget();
							}

							// 服务器返回错误信息
							@Override
							protected void _onError(String message) {
								// Failure uses the generic FAIL code, like the other notice and
								// count methods.
								h.obtainMessage(HandlerCode.FAIL, message)
										.sendToTarget();
							}

						}, TAG, false, false);

	}
}
