/*
 * Defines integer codes for Handler messages, so a sender and a receiver can agree on what each
 * message means. The class holds only constants and has no logic. Most results come as a success
 * and failure pair with neighbouring values. The values are not continuous: they skip from 9 to
 * 16, from 25 to 32 and from 41 to 48. They are also not in ascending order in the class, since
 * NONE at 153 comes after 861 and 523 comes before 522. No two constants share a value, so a new
 * code must be checked against every value here and not just the highest one.
 */
package zyt.v4.android.utils.code;

/**
 * Handler响应码值
 *
 */

public final class HandlerCode {
    /**
     * 操作成功
     **/
    public final static int SUCCESS = 0;

    /**
     * 操作失败
     **/

    public final static int FAIL = 1;

    /**
     * 回放成功
     **/
    public final static int GET_REPLAYDATA_SUCCESS = 2;

    /**
     * 回放失败
     **/

    public final static int GET_REPLAYDATA_FAIL = 3;

    /**
     * 回放进度更新
     **/
    public final static int REPLAY_PROGRESS_UPDATE = 4;

    /**
     * 停止回放
     **/
    public final static int REPLAY_STOP = 5;

    /**
     * 获取车辆状态成功
     **/
    public final static int GET_VEHICLE_STATUS_SUCCESS = 6;

    /**
     * 获取车辆状态失败
     **/
    public final static int GET_VEHICLE_STATUS_FAIL = 7;

    /**
     * 获取分组信息成功
     **/
    public final static int GET_GROUP_INFO_SUCCESS = 8;

    /**
     * 获取分组信息失败
     **/
    public final static int GET_GROUP_INFO_FAIL = 9;

    /**
     * 获取车辆列表成功
     **/
    public final static int GET_VEHICLE_LIST_SUCCESS = 16;

    /**
     * 获取车辆列表失败
     **/
    public final static int GET_VEHICLE_LIST_FAIL = 17;

    /**
     * 获取车辆数据成功
     **/
    public final static int GET_VEHICLE_DATA_SUCCESS = 18;

    /**
     * 获取车辆数据失败
     **/
    public final static int GET_VEHICLE_DATA_FAIL = 19;

    /**
     * 坐标地址解析成功
     **/
    public final static int GET_ADDRESS_BY_POINT_SUCCESS = 20;

    /**
     * 坐标地址解析失败
     **/
    public final static int GET_ADDRESS_BY_POINT_FAIL = 21;

    /**
     * 获取轨迹数据成功
     **/
    public final static int GET_TRACK_DATA_SUCCESS = 22;

    /**
     * 获取轨迹数据失败
     **/
    public final static int GET_TRACK_DATA_FAIL = 23;

    /**
     * 获取所有收藏列表成功
     **/
    public final static int GET_ALL_FAVSDATAS_SUCCESS = 24;

    /**
     * 添加车辆到收藏成功
     **/
    public final static int ADD_VEHICLE_TO_FAV = 25;

    /**
     * 从收藏中移除车辆
     **/
    public final static int REMOVE_VEHICLE_FROM_FAV = 32;

    /**
     * 获取收藏列表数据失败
     **/
    public final static int FAVSDATA_FAIL = 33;

    /**
     * 获取报警数据成功
     **/
    public final static int GET_ALARM_DATA_SUCCESS = 34;

    /**
     * 获取报警数据失败
     **/
    public final static int GET_ALARM_DATA_FAIL = 35;

    /**
     * 设置报警成功
     **/
    public final static int SET_ALARM_SUCCESS = 36;

    /**
     * 撤防成功
     **/
    public final static int REMOVE_ALARM_SUCCESS = 37;

    /**
     * 处理报警成功
     **/
    public final static int DO_ALARM_SUCCESS = 38;

    /**
     * 获取报警内容
     **/
    public final static int GET_ALARM_CONTENT = 39;

    /**
     * 处理报警失败
     **/
    public final static int ALARM_FAIL = 40;

    /**
     * 设置页面大小
     **/
    public final static int SETTING_PAGESIZE = 41;

    /**
     * 设置车辆列表更新频率
     **/
    public final static int SETTING_TRACKREFRESH = 48;

    /**
     * 获取搜索结果
     **/
    public final static int SEARCH_RESULT_ITEM = 49;

    /**
     * 请求地址解析
     **/
    public final static int REQUEST_ADDRESS = 50;
    /**
     * 更新
     */
    public final static int CHECK_NEWVERSION = 51;

    /**
     * 获取车辆设置成功
     **/
    public final static int GET_VEHICLE_INFO_SUCCESS = 52;

    /**
     * 获取车辆设置失败
     **/
    public final static int GET_VEHICLE_INFO_FAIL = 53;

    /**
     * 根据坐标点请求车辆地址
     **/
    public final static int REQUEST_VEHICLE_ADDRESS = 54;


    /**
     * 监控数据返回成功
     */
    public final static int GET_MONITOR_DATAS_SUCCESS = 842;
    /**
     * 获取监控数据失败
     */
    public final static int MONITORDATA_FAIL = 843;
    /**
     * 监控列表数据刷新频率
     */
    public final static int MONITOR_REFRESH = 844;

    /**
     * 获取报警信息数量及列表
     */
    public final static int GET_ALARMINFO_COUNT_SUCCESS = 858;
    /**
     * Second half of the alarm info pair begun at 858. The count and the list come back under
     * separate codes, so a receiver can tell which of the two results it got.
     */
    public final static int GET_ALARMINFO_DATAS_SUCCESS = 859;
    /**
     * Success code for setting the alarm notice switch. Its name matches setAlarmNotice in
     * AlarmService.
     */
    public final static int SET_ALARMNOTICE_SUCCESS = 860;
    /**
     * Success code for reading the alarm notice switch. Its name matches getAlarmNotice in
     * AlarmService.
     */
    public final static int GET_ALARMNOTICE_SUCCESS = 861;


    /**
     * This value does not follow the order of the codes around it. It only has to differ from
     * every other code in the class, and it does.
     */
    public final static int NONE = 153;

    /**
     * 请求回放数据
     **/
    public final static int REQUEST_REPLAYDATA = 161;

    /**
     * 显示回放组件
     **/
    public final static int REPLAY_INFO = 162;

    /**
     * 轨迹页刷新
     **/
    public final static int TRACK_REFRESH = 170;

    /**
     * 搜索成功
     **/
    public final static int SEARCH_SUCCESS = 177;

    /**
     * 搜索失败
     **/
    public final static int SEARCH_FAIL = 178;

    /**
     * 清空收藏
     */
    public final static int CLEARALL_FAVS = 523;
    /**
     * 获取收藏车辆信息
     */
    public final static int GET_FAVS_CONTENT = 522;
    /**
     * 收藏页刷新
     */
    public final static int FAVS_REFRESH = 524;
}
