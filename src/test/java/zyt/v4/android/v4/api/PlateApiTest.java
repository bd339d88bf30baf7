/*
 * Logs in by plate with the right password and expects replay points from
 * PlateApi.getVehicleReplayData. It then logs in with a wrong password and expects
 * PlateApi.getVehicleInfo to report the signature failure. Answers are read from Replies while the
 * Backend rule is in force.
 */
package zyt.v4.android.v4.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.Backend;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.pojo.VehicleReplayInfo;
import zyt.v4.android.utils.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class PlateApiTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Replies replies = new Replies();

    @Test
    public void plateMethodsAreSignedWithThePasswordTypedAtLogin() {
        // loginAs only stores credentials locally; the password saved here is what the next signed
        // request uses.
        loginAs("粤B12345", "666666");
        // A window from yesterday 00:00:00 to the end of today.
        PlateApi.getVehicleReplayData(ctx, replies, "1001", DateUtils.getCustomerDate(-1) + " 00:00:00",
                DateUtils.getCurrentDate() + " 23:59:59", "1");
        Message msg = replies.next();
        assertEquals(2, msg.what);
        List<VehicleReplayInfo> points = (List<VehicleReplayInfo>) msg.obj;
        assertFalse(points.isEmpty());
        assertTrue(points.get(0).getLat1() > 0);

        // A wrong password changes the signature, so the server refuses the request and its
        // message reaches obj under what 53.
        loginAs("粤B12345", "000000");
        PlateApi.getVehicleInfo(ctx, replies, "1001");
        msg = replies.next();
        assertEquals(53, msg.what);
        assertEquals("签名验证失败，请重新登录", msg.obj);
    }

    private void loginAs(String plate, String pwd) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(plate);
        userInfo.setUserPwd(pwd);
        DataHelper.getInstance(ctx).saveData("currentUserInfo", userInfo);
    }
}
