/*
 * Tests the login form against the Backend rule: field validation, company login and plate login.
 * Each case fills the three fields and presses login through fill, then checks toasts, DataHelper
 * keys and the started Intent. Credentials stored under saveUsers decide whether a new login
 * screen starts prefilled.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.RolesHelper;
import zyt.v4.android.pojo.UserInfo;

/** 登录界面：单位登录与车牌登录 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachEmptyFieldGivesItsToast() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each call leaves one field empty, in the order user name, password, client code, and
        // each gets its own toast; no screen may be started.
        fill(act, "", "123456", "8001");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        fill(act, "admin", "", "8001");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        fill(act, "admin", "123456", "");
        assertEquals("客户代码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void companyLoginShowsTheServersMessageThenOpensTheMainMenuAndRefillsNextTime() {
        DataHelper data = DataHelper.getInstance(app);
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a wrong password the server's message is toasted and nothing is stored under
        // currentUser.
        fill(act, "admin", "654321", "8001");
        Backend.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(data.existDataByKey("currentUser"));

        fill(act, "admin", "123456", "8001");
        assertEquals(MainActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("admin", data.getDataByKeyEx("currentUser"));
        // admin has three roles, one of which allows updating vehicle data.
        assertEquals(3, ((List<?>) data.getEntityDataByKey("userRoles")).size());
        assertTrue(RolesHelper.checkIsAllowUpdateVehicleData(app));
        // With remember-me left as it is, the password is stored and a fresh login screen refills
        // all three fields.
        assertEquals("123456", ((UserInfo) data.getEntityDataByKey("saveUsers")).getUserPwd());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", field(again, R.id.txt_userid));
        assertEquals("123456", field(again, R.id.txt_userpwd));
        assertEquals("8001", field(again, R.id.txt_client));
    }

    @Test
    public void loginWithRememberMeUncheckedForgetsTheSavedUser() {
        // Stored before the activity is built, so the screen opens prefilled.
        UserInfo saved = new UserInfo();    // 上次登录时记住的
        saved.setUserName("admin");
        saved.setUserPwd("123456");
        saved.setClientCode("8001");
        DataHelper.getInstance(app).saveData("saveUsers", saved);
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", field(act, R.id.txt_userid));

        // Flips the remember-me box, then logs in with the prefilled fields; afterwards saveUsers
        // is gone and a new screen has an empty user field.
        act.findViewById(R.id.chk_saveme).performClick();
        act.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertFalse(DataHelper.getInstance(app).existDataByKey("saveUsers"));
        assertEquals("", field(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.txt_userid));
    }

    @Test
    public void plateLoginOpensThePlatesVehicle() {
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In plate mode the user field carries the plate, and the started screen receives vehicle
        // id 1001.
        act.findViewById(R.id.rbtn_personal).performClick();
        fill(act, "粤B12345", "666666", "8001");

        Intent next = awaitNext();
        assertEquals(VehicleInfoByPlateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("vehicleId"));
    }

    /** 填写表单并按登录 */
    private static void fill(LoginActivity act, String user, String pwd, String client) {
        ((EditText) act.findViewById(R.id.txt_userid)).setText(user);
        ((EditText) act.findViewById(R.id.txt_userpwd)).setText(pwd);
        ((EditText) act.findViewById(R.id.txt_client)).setText(client);
        act.findViewById(R.id.btn_login).performClick();
    }

    private static String field(LoginActivity act, int id) {
        return ((EditText) act.findViewById(id)).getText().toString();
    }

    private Intent awaitNext() {
        // The wait only peeks; the getNextStartedActivity call below removes the Intent so it is
        // not seen twice.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
