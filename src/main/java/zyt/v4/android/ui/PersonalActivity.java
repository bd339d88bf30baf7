/*
 * Shows the signed-in user's name and account type, read from the "currentUserInfo" entity in
 * DataHelper, and opens a change-password view on request. That view is given PersonalHandler. The
 * handler's SUCCESS case dismisses the progress dialog, and its FAIL case also shows the text
 * carried in msg.obj as a toast.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_back) private ImageButton btnBack;
    @ViewInject(id = R.id.txt_title) private TextView txtTitle;

    @ViewInject(id = R.id.func_head) private LinearLayout funcHead;
    @ViewInject(id = R.id.func_utype) private LinearLayout funcUtype;
    @ViewInject(id = R.id.func_uid) private LinearLayout funcUid;
    @ViewInject(id = R.id.func_pwd) private LinearLayout funcPwd;

    @ViewInject(id = R.id.txt_uid) private TextView txtUid;
    @ViewInject(id = R.id.txt_utype) private TextView txtUtype;

    /**
     * Loaded once in init; the load is skipped if this field is already set.
     */
    private UserInfo userInfo = null;
    private PersonalHandler handler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        AnnotateHelper.injectViews(this);

        ZYTApplication.getInstance().addActivity(this);
        init();
    }


    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {            //  返回
            finish();
        } else if (v.equals(funcHead)) {
        } else if (v.equals(funcPwd)) {
            // The handler is passed so that the outcome of the password change reaches
            // PersonalHandler.
            ViewUtils.showChangePwdView(PersonalActivity.this, handler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void init() {
        txtTitle.setText(R.string.personal_title);

        handler = new PersonalHandler(this);

        if (userInfo == null) {
            DataHelper dataHelper = DataHelper.getInstance(PersonalActivity.this);
            // The stored entity is cast to UserInfo, and its name and type fill the two labels
            // below.
            userInfo = (UserInfo) dataHelper.getEntityDataByKey("currentUserInfo");

            txtUid.setText(userInfo.getUserName());

            // Type 0 shows the company label and type 1 the personal label; any other value shows
            // a fixed fallback text.
            switch (userInfo.getUserType()) {
                case 0:
                    txtUtype.setText(R.string.login_utype_company);
                    break;
                case 1:
                    txtUtype.setText(R.string.login_utype_personal);
                    break;
                default:
                    txtUtype.setText("无");
                    break;
            }
        }

        // Only the head row, the password row and the back button get this listener; the type and
        // id rows are not clickable.
        funcHead.setOnClickListener(this);
        funcPwd.setOnClickListener(this);

        btnBack.setOnClickListener(this);
    }

    /**
     * The nested class is static and keeps only the context it is given, not the activity's views.
     */
    private static class PersonalHandler extends Handler {

        private Context context = null;

        public PersonalHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.SUCCESS:     //  关闭进度对话框
                    DialogUtils.dismissProgressDialog();
                    break;
                case HandlerCode.FAIL:     //  修改失败，显示服务端的提示
                    DialogUtils.dismissProgressDialog();
                    // FAIL expects msg.obj to be the message string to show.
                    MsgHelper.showToast(context, (String) msg.obj);
                    break;
            }
        }
    }
}
