/*
 * Mutable record for one track-replay point, holding a subset of VehicleInfo's position fields
 * under the same names and types. Unlike VehicleInfo, it does not implement Serializable, so
 * DataHelper.saveData(key, Object) cannot store it.
 */
package zyt.v4.android.pojo;

/**
 * @Description 轨迹回放点信息
 */
public class VehicleReplayInfo {

    private String vehicleId;
    /**
     * Speed and direct are strings; parse them before any numeric use.
     */
    private String speed;
    private String direct;
    private String vehicleStatus;
    /**
     * Times are kept as unparsed strings.
     */
    private String recvTime;
    private String gpsTime;
    /**
     * Int flags with no range enforced.
     */
    private int gpsAv;
    private int lbsAv;
    /**
     * Two independent lng/lat pairs of doubles. Each defaults to 0.0 when unset, so a zero cannot
     * be told apart from a missing point.
     */
    private double lng1;
    private double lat1;
    private double lng2;
    private double lat2;
    /**
     * Defaults to 0.0 if never set.
     */
    private double distance;

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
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

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(String recvTime) {
        this.recvTime = recvTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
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

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
