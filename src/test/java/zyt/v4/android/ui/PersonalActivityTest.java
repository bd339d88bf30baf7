/*
 * Robolectric tests of the personal screen for admin. They check the user fields it shows and the
 * change-password dialog. The dialog rejects an empty old password or a mismatched confirmation
 * locally, with the dialog left open. Otherwise it sends the request, and the backend either
 * changes the password or returns its own error message.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zyt.v4.android.Backend;
import zyt.v4.android.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Activity personal;

    @Before
    public void open() {
        // Stores the same user info that the settings tests store, so the screen has a user to
        // show.
        SettingActivityTest.loginAs("admin");
        personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    /** 打开修改密码对话框，填三栏并确定；返回对话框 */
    private MaterialDialog changePwd(String oldPwd, String newPwd, String confirm) {
        // Opening the dialog each time makes it the latest dialog, which the helper then fills in
        // and confirms.
        personal.findViewById(R.id.func_pwd).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_oldpwd)).setText(oldPwd);
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_newpwd)).setText(newPwd);
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_newpwd_confirm)).setText(confirm);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void showsTheUserAndChangesThePassword() {
        assertEquals("admin", ((TextView) personal.findViewById(R.id.txt_uid)).getText().toString());
        // loginAs stores user type 0, which this screen shows as 单位用户.
        assertEquals("单位用户", ((TextView) personal.findViewById(R.id.txt_utype)).getText().toString());

        MaterialDialog dialog = changePwd("123456", "abc789", "abc789");
        // Valid input closes the dialog at once; the password changes later, once the request
        // finishes.
        assertFalse(dialog.isShowing());
        Backend.await(() -> "abc789".equals(backend.state().user("admin").password));
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());   // 进度对话框关闭
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndTheFieldsAreChecked() {
        // An empty old password keeps the dialog open; it is dismissed so the next call sees a
        // fresh dialog.
        assertTrue(changePwd("", "abc789", "abc789").isShowing());
        assertEquals("原密码不能为空！", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // abc789 against abc780 fails the confirmation check before any request is sent.
        assertTrue(changePwd("123456", "abc789", "abc780").isShowing());
        assertEquals("新密码和确认密码不统一！", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // A wrong old password passes the local checks, so the toast text is the server's reply
        // and the stored password stays 123456.
        changePwd("654321", "abc789", "abc789");
        Backend.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());   // 进度对话框关闭
        assertEquals("123456", backend.state().user("admin").password);
    }
}
