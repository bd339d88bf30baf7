/*
 * Plain mutable holder for one alarm record. Every field is a string with a paired getter and
 * setter, and nothing is validated.
 */
package zyt.v4.android.pojo;

/**
 * @Description 报警记录信息
 */
public class AlarmInfoPojo {

    /**
     * Ids are strings, so compare them with equals, not ==.
     */
    private String alarmId;
    private String vehicleId;
    private String vehiclePlate;
    /**
     * Both times stay in whatever text format the data source supplies; nothing here parses or
     * orders them.
     */
    private String createTime;
    private String alarmTime;
    private String alarmContent;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }
}
