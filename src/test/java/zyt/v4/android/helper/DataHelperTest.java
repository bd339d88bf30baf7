package zyt.v4.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.pojo.AuthorityPojo;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void keepsEntitiesListsAndTypedValuesAcrossANewInstance() {
        DataHelper dh = DataHelper.getInstance(ctx);
        UserInfo user = new UserInfo();
        user.setUserName("admin");
        user.setUserPwd("123456");
        user.setUserType(1);
        dh.saveData("currentUserInfo", user);
        ArrayList<AuthorityPojo> roles = new ArrayList<AuthorityPojo>();
        roles.add(new AuthorityPojo(RolesHelper.AUTHORITY_UPDATE_VEHICLE_DATA, "修改车辆资料"));
        dh.saveData("userRoles", roles);
        dh.saveData("currentUser", "admin");
        dh.saveData("flashFlag", true);
        dh.saveData("p_pageSize", 50);
        dh.saveData("p_trackRefresh", 60000L);
        dh.saveData("p_gpsAndLbsDistance", 12.5);

        DataHelper other = new DataHelper(ctx);
        UserInfo saved = (UserInfo) other.getEntityDataByKey("currentUserInfo");
        assertEquals("admin", saved.getUserName());
        assertEquals("123456", saved.getUserPwd());
        assertEquals(1, saved.getUserType());
        List savedRoles = (List) other.getEntityDataByKey("userRoles");
        assertEquals(RolesHelper.AUTHORITY_UPDATE_VEHICLE_DATA, ((AuthorityPojo) savedRoles.get(0)).getAuthorityID());
        assertTrue(RolesHelper.checkIsAllowUpdateVehicleData(ctx));
        assertEquals("admin", other.getDataByKeyEx("currentUser"));
        assertTrue(other.existDataByKey("flashFlag") && other.getDataByKeyExx("flashFlag"));
        assertEquals(50, other.getIntDataByKey("p_pageSize"));
        assertEquals(60000L, other.getLongDataByKey("p_trackRefresh"));
        assertEquals(12.5, other.getDoubleDataByKey("p_gpsAndLbsDistance"), 0);

        other.delDataByKey("userRoles");
        assertNull(dh.getEntityDataByKey("userRoles"));
        assertFalse(RolesHelper.checkIsAllowUpdateVehicleData(ctx));
    }

    @Test
    public void absentKeysGiveParamsUtilsItsDefaults() {
        DataHelper dh = DataHelper.getInstance(ctx);
        assertNull(dh.getEntityDataByKey("currentUserInfo"));
        assertEquals("", dh.getDataByKeyEx("currentUser"));

        // 不存在时取默认值并保存
        assertEquals(16, ParamsUtils.getMapZoom(ctx));
        assertEquals(16, dh.getIntDataByKey("p_mapzoom"));
        assertEquals(30, ParamsUtils.getPageSize(ctx));
        assertEquals(30000L, ParamsUtils.getTrackRefresh(ctx));
        assertEquals(10.0, ParamsUtils.getGpsAndLbsDistance(ctx), 0);
        assertEquals(10.0, dh.getDoubleDataByKey("p_gpsAndLbsDistance"), 0);

        // 保存的0取另一默认值，其余按保存值
        ParamsUtils.setMapZoom(ctx, 0);
        assertEquals(30, ParamsUtils.getMapZoom(ctx));
        ParamsUtils.setTrackRefresh(ctx, 0L);
        assertEquals(30000L, ParamsUtils.getTrackRefresh(ctx));
        ParamsUtils.setOfflineTime(ctx, 45);
        assertEquals(45, ParamsUtils.getOfflineTime(ctx));
    }
}
