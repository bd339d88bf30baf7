/*
 * Mutable holder for one vehicle search hit, pairing a vehicle id with remark text.
 */
package zyt.v4.android.pojo;

/**
 * @Description 车辆搜索结果
 */
public class SearchPojo {

    /**
     * Kept as a string, so compare it with equals.
     */
    private String vehicleId;
    private String remark;

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
