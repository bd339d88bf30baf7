/*
 * Serializable snapshot of one vehicle, combining registration, device, driver, installation and
 * live position data. DataHelper stores it as a serialized object, and Constants reads its SIM and
 * device numbers to build the device debug URL. Nothing in the class validates values, so any mix
 * of nulls and zeros is possible.
 */
package zyt.v4.android.pojo;

import java.io.Serializable;

/**
 * @Description 车辆信息
 */
public class VehicleInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so changing the field set changes the computed one. A copy
     * saved before such a change then deserializes to null through DataHelper.getEntityDataByKey.
     * Keep this in mind before editing any field below.
     */
    private String vehicleId;
    /**
     * The plate is kept exactly as supplied, with no normalization of case or spaces.
     */
    private String vehiclePlate;
    private String groupName;
    private String recvTime;
    private String remark;
    private String deviceType;
    private String deviceTypeName;
    /**
     * deviceNumber and simNumber become the devicenum and simnum query parameters of the device
     * debug URL, and their values are passed to Uri.Builder unchanged.
     */
    private String deviceNumber;
    private String simNumber;
    private String vehicleVin;
    private String vehicleType;
    private String vehicleColor;
    private String driverName;
    /**
     * Two independent phone strings; either may be null, and neither is format-checked.
     */
    private String driverPhone1;
    private String driverPhone2;
    private String installerName;
    private String installPosition;
    private String installTime;
    private String installType;
    /**
     * Speed and direct are strings, so parse them before any numeric use and handle empty or
     * non-numeric values.
     */
    private String speed;
    private String direct;
    private String vehicleStatus;
    /**
     * Status flags are ints, not booleans. Nothing limits them to 0 and 1, so compare against the
     * exact values the data source uses.
     */
    private int isOnline;
    private int isOverStop;
    private int ipcode;
    /**
     * Times stay as text in whatever format they arrive in; nothing here parses, compares or
     * converts them.
     */
    private String gpsTime;
    private String lastRunTime;
    private String overStopDesc;
    /**
     * gpsAv and lbsAv are ints with no range enforced here.
     */
    private int gpsAv;
    private int lbsAv;
    /**
     * lng1/lat1 and lng2/lat2 are two independent pairs of doubles; the class never derives one
     * pair from the other.
     */
    private double lng1;
    /**
     * An unset double stays 0.0, so a zero reading cannot be told apart from a missing one.
     */
    private double lat1;
    private double lng2;
    private double lat2;
    /**
     * A plain double; no unit is recorded in this class.
     */
    private double distance;
    /**
     * isInTempGroup follows the same int-flag convention as isOnline.
     */
    private int isInTempGroup;
    private int situradius;
    private String moveAndStopInfo;

    /**
     * The accessors below only read or assign fields. None copy, trim or check values, and setters
     * return void, so they cannot be chained.
     */
    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(String recvTime) {
        this.recvTime = recvTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getVehicleVin() {
        return vehicleVin;
    }

    public void setVehicleVin(String vehicleVin) {
        this.vehicleVin = vehicleVin;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone1() {
        return driverPhone1;
    }

    public void setDriverPhone1(String driverPhone1) {
        this.driverPhone1 = driverPhone1;
    }

    public String getDriverPhone2() {
        return driverPhone2;
    }

    public void setDriverPhone2(String driverPhone2) {
        this.driverPhone2 = driverPhone2;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public void setInstallPosition(String installPosition) {
        this.installPosition = installPosition;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    /**
     * Returns the raw int; callers decide which value means online.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsOverStop() {
        return isOverStop;
    }

    public void setIsOverStop(int isOverStop) {
        this.isOverStop = isOverStop;
    }

    public void setIpcode(int ipcode) {
        this.ipcode = ipcode;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setLastRunTime(String lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    public void setOverStopDesc(String overStopDesc) {
        this.overStopDesc = overStopDesc;
    }

    public int getGpsAv() {
        return gpsAv;
    }

    public void setGpsAv(int gpsAv) {
        this.gpsAv = gpsAv;
    }

    public int getLbsAv() {
        return lbsAv;
    }

    public void setLbsAv(int lbsAv) {
        this.lbsAv = lbsAv;
    }

    public double getLng1() {
        return lng1;
    }

    public void setLng1(double lng1) {
        this.lng1 = lng1;
    }

    public double getLat1() {
        return lat1;
    }

    public void setLat1(double lat1) {
        this.lat1 = lat1;
    }

    public double getLng2() {
        return lng2;
    }

    public void setLng2(double lng2) {
        this.lng2 = lng2;
    }

    public double getLat2() {
        return lat2;
    }

    public void setLat2(double lat2) {
        this.lat2 = lat2;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getIsInTempGroup() {
        return isInTempGroup;
    }

    public void setIsInTempGroup(int isInTempGroup) {
        this.isInTempGroup = isInTempGroup;
    }

    public int getSituradius() {
        return situradius;
    }

    public void setSituradius(int situradius) {
        this.situradius = situradius;
    }

    public String getMoveAndStopInfo() {
        return moveAndStopInfo;
    }

    /**
     * The string is stored as given, and any structure inside it is left to callers.
     */
    public void setMoveAndStopInfo(String moveAndStopInfo) {
        this.moveAndStopInfo = moveAndStopInfo;
    }
}
