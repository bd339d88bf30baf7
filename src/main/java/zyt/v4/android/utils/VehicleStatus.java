package zyt.v4.android.utils;

/**
 * @ClassName VehicleStatus
 * @Description 车辆状态
 */
public enum VehicleStatus {
    /**
     * 在线（0）
     */
    ONLINE,
    /**
     * 离线（1）
     */
    OFFLINE
}
