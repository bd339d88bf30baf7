/*
 * Mutable holder for a vehicle group's id, name and its online and total counts.
 */
package zyt.v4.android.pojo;

/**
 * @Description 车辆分组信息
 */
public class GroupInfo {

    private String groupId;
    private String groupName;
    /**
     * The counts are strings, so parse them before any arithmetic or sorting; as text, "10" sorts
     * before "9".
     */
    private String onlineCount;
    private String totalCount;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
