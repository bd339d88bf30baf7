/*
 * Checks whether the stored userRoles list contains the authority that permits editing vehicle
 * data.
 */
package zyt.v4.android.helper;

import android.content.Context;

import java.util.List;

import zyt.v4.android.pojo.AuthorityPojo;

/**
 * @Description 用户权限帮助类，权限列表为登录时保存的userRoles(List<AuthorityPojo>)
 */
public class RolesHelper {
    /**
     * 允许修改车辆资料的权限ID
     */
    public static final String AUTHORITY_UPDATE_VEHICLE_DATA = "102";

    /**
     * 当前用户是否允许修改车辆资料
     */
    public static boolean checkIsAllowUpdateVehicleData(Context ctx) {
        Object roles = DataHelper.getInstance(ctx).getEntityDataByKey("userRoles");
        // A missing or unreadable entry comes back null, and a non-list value fails instanceof, so
        // both cases return false.
        if (roles instanceof List) {
            for (Object item : (List) roles) {
                // Calling equals on the constant tolerates a null authority ID; other element
                // types are skipped.
                if (item instanceof AuthorityPojo
                        && AUTHORITY_UPDATE_VEHICLE_DATA.equals(((AuthorityPojo) item).getAuthorityID())) {
                    return true;
                }
            }
        }
        return false;
    }
}
