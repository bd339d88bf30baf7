package zyt.v4.android.v4.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.Backend;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.RolesHelper;
import zyt.v4.android.pojo.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Replies replies = new Replies();

    @Test
    public void companyLoginGivesTheUsersRolesOrTheServersMessage() {
        assertTrue(mayUpdateVehicles("admin", "123456"));
        assertFalse(mayUpdateVehicles("viewer", "888888"));

        UserApi.login(ctx, replies, "admin", "654321", "8001");
        Message failed = replies.next();
        assertEquals(1, failed.what);
        assertEquals("用户名或密码错误", failed.obj);
    }

    /** 如 LoginActivity：登录成功后保存 userRoles，再由 RolesHelper 读 */
    private boolean mayUpdateVehicles(String user, String pwd) {
        UserApi.login(ctx, replies, user, pwd, "8001");
        Message msg = replies.next();
        assertEquals(0, msg.what);
        DataHelper.getInstance(ctx).saveData("userRoles", msg.obj);
        return RolesHelper.checkIsAllowUpdateVehicleData(ctx);
    }

    @Test
    public void plateLoginGivesTheVehicleId() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName("粤B12345");
        userInfo.setUserPwd("666666");
        DataHelper.getInstance(ctx).saveData("currentUserInfo", userInfo);

        UserApi.loginByPlate(ctx, replies, "粤B12345");
        Message msg = replies.next();
        assertEquals(0, msg.what);
        assertEquals("1001", msg.obj);
    }

    @Test
    public void undoAlarmCountIsAnInteger() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");

        UserApi.getUndoAlarmCount(ctx, replies);
        Message msg = replies.next();
        assertEquals(0, msg.what);
        assertEquals((int) backend.state().alarms.stream().filter(a -> !a.done).count(), msg.obj);
    }
}
