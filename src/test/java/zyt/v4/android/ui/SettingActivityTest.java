package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.base.Constants;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * The shadow keeps the activities started from this application, read one at a time by the
     * tests.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void loggedIn() {
        loginAs("admin");
    }

    /** 如 LoginActivity 登录成功后所存 */
    static void loginAs(String user) {
        // Stores a user of type 0 under "currentUserInfo" and the name under "currentUser"; it is
        // static so other screen tests can use it.
        UserInfo info = new UserInfo();
        info.setUserName(user);
        info.setUserType(0);
        DataHelper.getInstance(RuntimeEnvironment.getApplication()).saveData("currentUserInfo", info);
        DataHelper.getInstance(RuntimeEnvironment.getApplication()).saveData("currentUser", user);
    }

    /** 在当前的 MaterialDialog 里填 R.id.txt 并确定 */
    private static void enter(String value) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.txt)).setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pageSizeAndTrackRefreshAreSavedShownAndAskedForByTheGroupList() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView pageSize = setting.findViewById(R.id.txt_pagesize), refresh = setting.findViewById(R.id.txt_refresh);
        // Both settings start at 30.
        assertEquals("30", pageSize.getText().toString());
        assertEquals("30", refresh.getText().toString());

        setting.findViewById(R.id.func_pagesize).performClick();
        enter("10");
        setting.findViewById(R.id.func_refresh).performClick();
        enter("15");

        assertEquals("10", pageSize.getText().toString());
        assertEquals("15", refresh.getText().toString());
        // The refresh is entered in seconds and read back in milliseconds: 15 gives 15000, and the
        // default 30 gives 30000.
        assertEquals(15000L, ParamsUtils.getTrackRefresh(setting));

        for (int i = 0; i < 15; i++) {      // 20 个分组，第一页应只有 10 个
            State.Group g = new State.Group();
            // The ids run from "90" to "914", so they stay distinct from each other.
            g.id = "9" + i;
            g.name = "分组" + i;
            backend.state().groups.add(g);
        }
        Activity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        RecyclerView list = groups.findViewById(R.id.list_group);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        // The list waits until it is non-empty, then must hold exactly one page of 10.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void dialogsRefuseValuesOutsideTheirRange() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.func_pagesize).performClick();
        // 101 is above the allowed 10 to 100, so a toast appears and the dialog stays open.
        enter("101");
        assertEquals("每页显示条数建议范围10-100", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        setting.findViewById(R.id.func_refresh).performClick();
        // 4 is below the 5-second minimum.
        enter("4");
        assertEquals("地图刷新间隔参数建议不低于5秒", ShadowToast.getTextOfLatestToast());

        assertEquals(30, ParamsUtils.getPageSize(setting));
        // Neither refused value was saved; both stay at their defaults.
        assertEquals(30000L, ParamsUtils.getTrackRefresh(setting));
    }

    @Test
    public void newerVersionIsOfferedAndAcceptingStartsTheDownload() {
        // The notes separated by '#' are shown one per line: "修正问题#提升速度" becomes two lines in the
        // offer.
        backend.state().publishVersion(2, "修正问题#提升速度");
        // Constants 的下载路径在类初始化时取定；Robolectric 每个测试换一个外部存储目录，FileProvider 要同一个
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.APP_FOLDER_NAME).getParentFile().toPath());
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.func_version).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：修正问题\n提升速度\n是否立即更新？", offer.getContentView().getText().toString());

        // 确定：下载进度框出现，下载完时关闭（下载的文件与安装见 LoadingActivityTest）
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming replaces the offer with a ProgressDialog that stays open until the download
        // ends.
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        Backend.await(() -> !download.isShowing());
        // The downloaded file is deleted so it doesn't carry over into other tests.
        new File(Constants.UPDATE_APK_NAME).delete();
    }

    @Test
    public void sameVersionSaysThereIsNone() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.func_version).performClick();
        Backend.await(() -> "没有发现新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is the only response; no activity is started.
        assertNull(app.peekNextStartedActivity());
    }

    @Test
    public void doubleTapOnCheckVersionLeavesNoProgressDialogOpen() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.func_version).performClick();
        setting.findViewById(R.id.func_version).performClick();
        // Two taps make two checks and two toasts, and afterwards every dialog shown is closed.
        Backend.await(() -> ShadowToast.shownToastCount() == 2);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void failedVersionCheckClosesTheProgressAndSaysSo() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The server is stopped after the screen is built, so only the version request fails.
        backend.server().stop();    // 连不上服务器

        setting.findViewById(R.id.func_version).performClick();
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请求失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactDialsAndHelpAndCopyrightOpen() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.func_contactme).performClick();
        Intent dial = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Contact opens the dialer with the number filled in, rather than calling it.
        assertEquals("tel:400-000-0000", dial.getDataString());

        setting.findViewById(R.id.func_help).performClick();
        Activity help = Robolectric.buildActivity(HelpActivity.class, app.getNextStartedActivity()).setup().get();
        assertEquals("帮助", ((TextView) help.findViewById(R.id.txt_title)).getText().toString());

        setting.findViewById(R.id.func_copyright).performClick();
        Activity copyright = Robolectric.buildActivity(CopyrightActivity.class, app.getNextStartedActivity()).setup().get();
        assertEquals("版权信息", ((TextView) copyright.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void logoutAfterConfirmationEndsTheSessionAndOpensTheLogin() {
        // Main, settings and the personal screen are all open, so logout must finish all three.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.func_userinfo).performClick();
        Activity personal = Robolectric.buildActivity(PersonalActivity.class, app.getNextStartedActivity()).setup().get();
        DataHelper data = DataHelper.getInstance(setting);

        setting.findViewById(R.id.btn_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("admin", data.getDataByKeyEx("currentUser"));
        assertFalse(setting.isFinishing());

        setting.findViewById(R.id.btn_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming removes both stored login keys.
        assertFalse(data.existDataByKey("currentUser"));
        assertFalse(data.existDataByKey("currentUserInfo"));
        Intent login = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Both NEW_TASK and CLEAR_TASK must be set; the mask ignores any other flags.
        assertEquals(clear, login.getFlags() & clear);
        assertTrue(main.isFinishing() && setting.isFinishing() && personal.isFinishing());
    }
}
