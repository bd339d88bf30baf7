/*
 * Tests the startup screen against the Backend rule. It shows the app texts, stores the service
 * base URL and moves on to the guide. When the backend publishes a newer version, an update dialog
 * appears. Accepting downloads the package to external storage and starts an install Intent, a
 * failed download shows a toast and starts nothing, and declining continues to the guide. It also
 * checks that a download task for a finishing activity is cancelled, and that the stored address
 * falls back when the server cannot be reached.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.base.Constants;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.others.DownloadAsyncTask;

/** 启动页：取服务地址，有新版本时提示升级，再转向引导页 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTheAppSavesTheServersAddressAndOpensTheGuide() {
        LoadingActivity act = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals("智运通", text(act, R.id.txtLogo));
        assertEquals("ver 1.0", text(act, R.id.txtVersion));
        assertEquals("Coneton", text(act, R.id.txtCompany));

        // The server's address must be stored under baseUrl, and the absence of any MaterialDialog
        // shows no update was offered for the seeded version.
        assertEquals(FlashActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals(backend.server().baseUrl(), DataHelper.getInstance(app).getDataByKey("baseUrl", ""));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(act.isFinishing());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Version 2 is newer than the app; the '#' in the notes becomes a line break in the dialog
        // text below.
        backend.state().publishVersion(2, "新增报警监控#修复登录");
        // 与 Constants 的应用文件夹同一外部存储（Robolectric 每个测试换一个临时目录）
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.APP_FOLDER_NAME).getParent());
        // Deleted first, so the byte comparison below proves the file came from this download.
        Files.deleteIfExists(Paths.get(Constants.UPDATE_APK_NAME));
        Robolectric.buildActivity(LoadingActivity.class).setup();

        MaterialDialog dialog = awaitUpdateDialog();
        assertEquals("发现新版本：新增报警监控\n修复登录\n是否立即更新？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent install = awaitNext();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI through the file provider, not a file path.
        assertEquals("content://zyt.v4.android.fileProvider/external/ConetonFolder/zyt.v4.android.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded bytes must equal the backend's stub package.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/update.apk")),
                Files.readAllBytes(Paths.get(Constants.UPDATE_APK_NAME)));
    }

    @Test
    public void failedDownloadIsReportedAndTheOldFileIsNotInstalled() throws Exception {
        backend.state().publishVersion(2, "新增报警监控");
        // The version points at a file the server does not have, so the download fails.
        backend.state().version.file = "gone.apk";      // 服务器上没有这个升级包
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.APP_FOLDER_NAME).getParent());
        Files.createDirectories(Paths.get(Constants.APP_FOLDER_NAME));
        // A one-byte file sits where the download would go; the test shows it is not handed to the
        // installer.
        Files.write(Paths.get(Constants.UPDATE_APK_NAME), new byte[]{1});   // 上次留下的旧文件
        Robolectric.buildActivity(LoadingActivity.class).setup();

        awaitUpdateDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // After accepting, the latest dialog is the download's ProgressDialog; the test waits for
        // it to close.
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        Backend.await(() -> !download.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("下载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadForAClosedScreenDoesNotStart() {
        LoadingActivity act = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // awaitNext removes the guide Intent, so the later peek sees only what the task itself
        // might start.
        awaitNext();        // 转向引导页，启动页已关闭
        DownloadAsyncTask task = new DownloadAsyncTask(act);
        task.execute(backend.server().baseUrl() + "download/update.apk");
        // Idling runs the task's main-thread steps; the task must end cancelled because its
        // activity is already finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isCancelled());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void declinedUpdateGoesOnToTheGuide() {
        backend.state().publishVersion(2, "新增报警监控");
        Robolectric.buildActivity(LoadingActivity.class).setup();

        awaitUpdateDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(FlashActivity.class.getName(), awaitNext().getComponent().getClassName());
        // Declining leaves isNewVersion stored as true.
        assertTrue(DataHelper.getInstance(app).getDataByKeyExx("isNewVersion"));
    }

    @Test
    public void unreachableServerStillGoesOnWithTheDefaultAddress() throws Exception {
        // Binding to port 0 picks a free port, and closing it at once leaves a port with no
        // listener, so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("zyt.serviceUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/zyt/");
        }
        Robolectric.buildActivity(LoadingActivity.class).setup();

        assertEquals(FlashActivity.class.getName(), awaitNext().getComponent().getClassName());
        // Without an answer from the server, baseUrl holds the app's built-in default address.
        assertEquals("https://app.example/zyt/", DataHelper.getInstance(app).getDataByKey("baseUrl", ""));
    }

    private static MaterialDialog awaitUpdateDialog() {
        // Only the type is checked, so this can return before the dialog is shown.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private Intent awaitNext() {
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(LoadingActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
