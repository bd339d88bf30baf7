/*
 * Serializable login user record, so DataHelper can store it as an object. Constants reads it back
 * to fill the login name in the device debug URL.
 */
package zyt.v4.android.pojo;

import java.io.Serializable;

/**
 * @Description 登录用户信息
 */
public class UserInfo implements Serializable {

    /**
     * No serialVersionUID is declared. Adding, removing or retyping a field changes the computed
     * one, so previously stored copies fail to deserialize and getEntityDataByKey returns null.
     */
    private String userName;
    private String userPwd;
    private String clientCode;
    private int userType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
