/*
 * Serializable holder for an authority's ID and name strings, with plain getters and setters. It
 * can be built empty and filled through the setters, or filled at once through the two-argument
 * constructor.
 */
package zyt.v4.android.pojo;

import java.io.Serializable;

public class AuthorityPojo implements Serializable {

    private String AuthorityID;
    private String AuthorityName;

    /**
     * Leaves both fields null until the setters are called.
     */
    public AuthorityPojo() {

    }

    public AuthorityPojo(String authorityID, String authorityName) {
        AuthorityID = authorityID;
        AuthorityName = authorityName;
    }

    public String getAuthorityID() {
        return AuthorityID;
    }

    public void setAuthorityID(String authorityID) {
        AuthorityID = authorityID;
    }

    public String getAuthorityName() {
        return AuthorityName;
    }

    public void setAuthorityName(String authorityName) {
        AuthorityName = authorityName;
    }

}
