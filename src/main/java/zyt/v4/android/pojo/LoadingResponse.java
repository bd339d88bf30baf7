/*
 * Mutable holder for the startup reply, which carries app version data and a server address.
 */
package zyt.v4.android.pojo;

/**
 * @Description 服务器地址及版本信息
 */
public class LoadingResponse {

    /**
     * An int, so it can be compared numerically with another version code.
     */
    private int verCode;
    private String appDownUrl;
    private String remark;
    /**
     * A plain string that is not checked or normalized.
     */
    private String requestUrl;

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getAppDownUrl() {
        return appDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.appDownUrl = appDownUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
