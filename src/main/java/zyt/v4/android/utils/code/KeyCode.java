/*
 * Holds the string keys under which values are stored and cached, plus a few shared plain values.
 * Keys are used exactly as written, so changing a string here makes any data saved under the old
 * string unreachable. The keys beginning with p_ hold per-user settings such as refresh rates and
 * page size. The last group holds cached data for the monitor, favourites and track pages.
 */
package zyt.v4.android.utils.code;

/**
 * Value存储Key值，及常用值
 *
 */

public final class KeyCode {
    /** 本地缓存数据 * */

    /**
     * 当前登录用户
     **/
    public final static String CURRENTUSER = "currentUser";

    /**
     * 登录过的用户
     */
    public final static String SAVEUSERS = "saveUsers";

    /**
     * 当前登陆用户信息
     **/
    public final static String CURRENTUSERINFO = "currentUserInfo";

    /**
     * 当前用户组信息
     **/
    public final static String GROUPID = "groupid";

    /**
     * 当前用户页面大小信息
     **/
    public final static String P_PAGESIZE = "p_pageSize";

    /**
     * 当前用户车辆列表刷新频率信息
     **/
    public final static String P_TRACKREFRESH = "p_trackRefresh";

    /**
     * 当前用户监控车辆列表刷新频率
     */
    public final static String P_MONITORREFRESH = "p_monitorRefresh";

    /**
     * 当前用户地图缩放信息
     **/
    public final static String P_MAPZOOM = "p_mapzoom";

    /**
     * 标记是否为新版本
     **/
    public final static String ISNEWVERSION = "isNewVersion";

    /**
     * 轨迹信息，用于轨迹地图车辆叠加
     **/
    public final static String TRACKMAP_VEHICLEINFO = "trackMapVehicleInfo";

    /**
     * 小车图片文件设置，用于轨迹回放和车辆地理位置显示
     **/
    public final static String TRACK_BITMAP = "trackBitmap";

    /**
     * 车辆的轨迹信息
     **/
    public final static String TRACK_LNGLAT = "trackLnglat";

    /**
     * 导航地址信息
     **/
    public final static String NAVI_POINTS = "naviPoints";

    /**
     * 导航起始点
     */
    public final static String NAVI_START_POINTS = "naviStartPoints";

    /**
     * 导航目的地
     */
    public final static String NAVI_END_POINTS = "naviEndPoints";

    /**
     * 全局信息，当前选中tab位置
     **/
    public final static String TAB_INDEX = "tabIndex";

    /**
     *  用户信息：屏幕密度
     */
    public final static String SCREEN_DPI = "screenDpi";

    /**
     * 用户信息：用户角色
     */
    public final static String USERROLES = "userRoles";

    /**
     * 车辆id，软键盘输入时记录车辆id
     **/
    public final static String VEHICLEID = "vehicleId";

    /***
     * 从组获取车辆列表，保存当前组id
     */
    public final static String RESOURCE_ID = "resourceId";

    /**
     * 车辆收藏信息，本地缓存
     **/
    public final static String FAVLIST = "favList";

    /**
     * 车辆收藏页更新频率，服务器设置
     */
    public final static String P_FAVSREFRESH = "p_favsRefresh";

    /**
     * Key for the device token. It uses the same term as the devicetoken query parameter sent by
     * login in UserService.
     */
    public final static String DEVICE_TOKEN = "deviceToken";

    /**
     * 车辆排序系数：在用车辆离线时间，服务器设置
     */
    public final static String P_OFFLINETIME ="p_offlineTime";

    /**
     * 车辆排序系数：在用车辆GPS与移动设备LBS二者距离差
     */
    public final static String P_GLDISTANCE = "p_gpsAndLbsDistance";

    /**
     * Key for a vehicle's SIM number. The string mixes upper and lower case and must be matched
     * exactly.
     */
    public final static String VEHICLE_SIMNUMBER = "vehicle_SimNumber";
    /**
     * Key for a vehicle's device number. It uses the same mixed-case style as the SIM number key
     * above it.
     */
    public final static String VEHICLE_DEVICENUMBER = "vehicle_DeviceNumber";

    /**
     * Key under which a base URL string is kept.
     */
    public final static String BASEURL = "baseUrl";

    /**
     * Key for an alarm id. The string is spelled the same as the alarmId query parameter of
     * doAlarmInfo in AlarmService.
     */
    public final static String ALARMID = "alarmId";
    /**
     * 闪屏标记
     */
    public final static String FLASH_FLAG="flashFlag";
    /**
     * 调试用，请求请求接口地址的工具接口地址
     */
    public final static String REQUEST_DEVICE_DEBUG_URL="requestDeviceDebugUrl";

    /**
     * A folder name rather than a storage key. It belongs to the shared plain values this class
     * also holds.
     */
    public final static String APP_FOLDER_NAME="ConetonFolder";

    /**  以下为缓存数据     **/

    /**
     * 车辆监控页，当前车辆监控信息
     **/
    public final static String VEHICLEMONITORDATA = "vehicleMonitorData";

    /**
     * 车辆收藏页，收藏车辆监控信息
     **/
    public final static String VEHICLEFAVDATA = "vehicleFavData";

    /**
     * 车辆轨迹页，车辆轨迹相关数据
     **/
    public final static String VEHICLETRACKDATA = "vehicleTrackData";

    /**
     * 车辆轨迹页，当前车辆基本信息
     **/
    public final static String VEHICLEBASEINFO = "vehicleBaseInfo";

}
