/*
 * Checks the plate-login headers from SecurityUtils.getHeaderListByPlate. The value n must repeat
 * for identical input and must change when a parameter, the password or the user name changes. The
 * result must hold exactly the keys d, e, n and t. Credentials reach the signer only through the
 * UserInfo that sign stores under "currentUserInfo" before each call.
 */
package zyt.v4.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.SortedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void plateSignatureChangesWithEveryParameterAndThePassword() {
        HashMap<String, String> more = params("2024-01-01 00:00:00");
        // Same parameters plus one extra key, to show that adding a parameter alone changes n.
        more.put("ignorelbs", "1");

        // Control case: identical inputs within one second must give the same n, or the other
        // assertions would pass for any random value.
        assertFalse(differ("张三", "pwd1", params("2024-01-01 00:00:00"), "张三", "pwd1", params("2024-01-01 00:00:00")));
        assertTrue(differ("张三", "pwd1", params("2024-01-01 00:00:00"), "张三", "pwd1", params("2024-01-01 00:00:01")));
        assertTrue(differ("张三", "pwd1", params("2024-01-01 00:00:00"), "张三", "pwd1", more));
        assertTrue(differ("张三", "pwd1", params("2024-01-01 00:00:00"), "张三", "pwd2", params("2024-01-01 00:00:00")));
        assertTrue(differ("张三", "pwd1", params("2024-01-01 00:00:00"), "李四", "pwd1", params("2024-01-01 00:00:00")));

        SortedMap<String, String> headers = sign("李四", "pwd1", params("2024-01-01 00:00:00"));
        assertEquals("[d, e, n, t]", headers.keySet().toString());
        assertEquals("%E6%9D%8E%E5%9B%9B", headers.get("e"));
        assertTrue(headers.get("n").matches("[0-9A-F]{32}"));
    }

    /**
     * 同一秒内的两次签名是否不同
     */
    private boolean differ(String userA, String pwdA, HashMap<String, String> a,
                           String userB, String pwdB, HashMap<String, String> b) {
        // Retries until both calls get the same d, which moves with the clock, so a second
        // boundary between them cannot be mistaken for a change caused by the inputs.
        while (true) {
            SortedMap<String, String> first = sign(userA, pwdA, a);
            SortedMap<String, String> second = sign(userB, pwdB, b);
            if (first.get("d").equals(second.get("d"))) {
                return !first.get("n").equals(second.get("n"));
            }
        }
    }

    private SortedMap<String, String> sign(String user, String pwd, HashMap<String, String> params) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(user);
        userInfo.setUserPwd(pwd);
        DataHelper.getInstance(ctx).saveData("currentUserInfo", userInfo);
        return SecurityUtils.getHeaderListByPlate(ctx, params);
    }

    private HashMap<String, String> params(String start) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("vid", "1001");
        p.put("start", start);
        return p;
    }
}
