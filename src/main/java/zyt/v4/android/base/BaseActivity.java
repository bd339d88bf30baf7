/*
 * Base activity whose logout removes the stored user entries, opens the login screen in a fresh
 * task, and then finishes every activity registered with ZYTApplication.
 */
package zyt.v4.android.base;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.ui.LoginActivity;

/**
 * @Description Activity基类，提供退出登录
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 退出登录：清空当前用户信息，关闭全部Activity，转向登录界面
     */
    protected void logout(Activity activity) {
        DataHelper.getInstance(activity).delDataByKey("currentUserInfo");
        DataHelper.getInstance(activity).delDataByKey("currentUser");

        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so Back cannot
        // return to a screen from the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        ZYTApplication.getInstance().finishAllActivity();
    }
}
