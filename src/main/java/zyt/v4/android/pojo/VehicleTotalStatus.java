/*
 * Mutable holder for fleet online statistics, with every value kept as a string.
 */
package zyt.v4.android.pojo;

/**
 * @Description 车辆在线统计信息
 */
public class VehicleTotalStatus {

    /**
     * Because the counts are text, nothing checks that online plus offline equals total. Parse
     * them before any arithmetic, since "12" + "3" concatenates to "123".
     */
    private String total;
    private String online;
    private String offline;
    private String onlineLv;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getOnlineLv() {
        return onlineLv;
    }

    public void setOnlineLv(String onlineLv) {
        this.onlineLv = onlineLv;
    }
}
