/*
 * Shows a login form for either a company user (type 0) or a personal user (type 1), checks that
 * the three fields are filled in, stores the entered values as the current user and sends the
 * login request through UserApi, with a LoginHandler as the reply target. The entered values and
 * the chosen type sit in static fields so the static handler can read them when the reply arrives.
 * On SUCCESS the handler saves or removes the remembered user according to the checkbox, then
 * opens the main screen (company, storing the role list) or the vehicle screen (personal). On FAIL
 * it clears the current-user keys and shows the message. The static isClick flag blocks repeat
 * submissions until a validation failure or a SUCCESS or FAIL reply clears it.
 */
package zyt.v4.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RadioButton;

import java.lang.ref.WeakReference;
import java.util.List;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.UserApi;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Guards against sending a second login while one is pending: set on the first click and
     * cleared on validation failures or on a SUCCESS or FAIL reply. Being static, it is shared by
     * every instance of this activity, and any other message code leaves it set.
     */
    private static boolean isClick = false;
    /**
     * Created once in init; the handler holds the activity only through a weak reference.
     */
    private LoginHandler callBackHandler = null;
    @ViewInject(id = R.id.txt_userid)
    private EditText txtUserId;
    @ViewInject(id = R.id.txt_userpwd)
    private EditText txtUserPwd;
    @ViewInject(id = R.id.txt_client)
    private EditText txtClient;

    @ViewInject(id = R.id.rbtn_company)
    private RadioButton rbtnCompany;
    @ViewInject(id = R.id.rbtn_personal)
    private RadioButton rbtnPersonal;

    @ViewInject(id = R.id.chk_saveme)
    private CheckBox chkSaveme;

    @ViewInject(id = R.id.btn_login)
    private Button btnLogin;

    /**
     * Static so the static LoginHandler can read what was submitted when the reply arrives; each
     * login click overwrites them.
     */
    private static String _userid;
    private static String _userpwd;
    private static String _client;
    /**
     * 0 selects company login (UserApi.login with password and client code), 1 selects personal
     * login (UserApi.loginByPlate with only the user name).
     */
    private static int _usertype;
    private static boolean _saveme;
    private static UserInfo userInfo;
    private boolean isFilled = false;//保存的登录用户只在首次显示时填入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reads the remembered user that LoginHandler writes under "saveUsers". isFilled limits
        // this to the first onStart of an instance, so text typed before the activity went to the
        // background is not overwritten when it starts again.
        UserInfo userInfo = (UserInfo) DataHelper.getInstance(this)
                .getEntityDataByKey("saveUsers");
        if (userInfo != null && !isFilled) {
            isFilled = true;
            this.txtUserId.setText(userInfo.getUserName());
            this.txtUserPwd.setText(userInfo.getUserPwd());
            this.txtClient.setText(userInfo.getClientCode());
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


    /**
     * Uses the injected views, so it must run after AnnotateHelper.injectViews in onCreate.
     */
    private void init() {
        rbtnCompany.setText(R.string.login_utype_company);
        rbtnPersonal.setText(R.string.login_utype_personal);
        chkSaveme.setText(R.string.login_saveme);
        btnLogin.setText(R.string.login_btn_login);

        //事件绑定
        btnLogin.setOnClickListener(this);
        // The radio buttons use click listeners, and onClick sets both checked states itself, so
        // exactly one stays checked.
        rbtnCompany.setOnClickListener(this);
        rbtnPersonal.setOnClickListener(this);
        chkSaveme.setOnCheckedChangeListener(this);
        if (callBackHandler == null) {
            callBackHandler = new LoginHandler(this);
        }
        //默认为单位登录
        rbtnCompany.setChecked(true);
        rbtnPersonal.setChecked(false);
        // Keeps the static type in step with the default selection; otherwise a value left by an
        // earlier instance would be used.
        _usertype = 0;
        //默认保存登录用户
        chkSaveme.setChecked(true);
        // Same for the remember-me flag, which must match the checkbox that was just checked.
        _saveme = true;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnLogin)) {
            if (!isClick) {
                isClick = true;
                _userid = this.txtUserId.getText().toString();
                _userpwd = this.txtUserPwd.getText().toString();
                _client = this.txtClient.getText().toString();
                // Each validation failure clears isClick before returning so the button works
                // again.
                if (StringUtils.isNullOrEmpty(_userid)) {
                    MsgHelper.showToast(this, R.string.msg_userid_isnot_empty);
                    isClick = false;
                    return;
                }
                if (StringUtils.isNullOrEmpty(_userpwd)) {
                    MsgHelper.showToast(this, R.string.msg_userpwd_isnot_empty);
                    isClick = false;
                    return;
                }
                if (StringUtils.isNullOrEmpty(_client)) {
                    MsgHelper.showToast(this, R.string.msg_client_isnot_empty);
                    isClick = false;
                    return;
                }
                if (_usertype != 0 && _usertype != 1) {
                    MsgHelper.showToast(this, R.string.msg_usertype_error);
                    isClick = false;
                    return;
                } else {
                    // Falls back to "-----" when no device token is stored; the value is only
                    // logged here.
                    String deviceToken = DataHelper.getInstance(this).getDataByKey("deviceToken", "-----");

                    Log.i("=====", deviceToken);

                    // LoginHandler dismisses this dialog for every message code it receives.
                    DialogUtils.showProgressDialog(this);
                    /*保存登录用户信息*/
                    userInfo = new UserInfo();
                    userInfo.setUserName(_userid);
                    userInfo.setUserPwd(_userpwd);
                    userInfo.setClientCode(_client);
                    userInfo.setUserType(_usertype);
                    // Stored before the request goes out; a FAIL reply deletes both keys again.
                    DataHelper.getInstance(this).saveData("currentUserInfo", userInfo);
                    DataHelper.getInstance(this).saveData("currentUser", _userid);
                    /*执行登录*/
                    if (userInfo != null) {
                        if (StringUtils.isNullOrEmpty(userInfo.getUserName())) {
                            MsgHelper.showToast(this, R.string.msg_error_no_userinfo_data);
                        } else {
                            //单位用户
                            if (_usertype == 0) {
                                // Company users log in with name, password and client code; the
                                // reply for SUCCESS carries the role list.
                                UserApi.login(this, callBackHandler,
                                        userInfo.getUserName(), userInfo.getUserPwd(), userInfo.getClientCode());
                            }
                            //个人用户
                            else if (_usertype == 1) {
                                // Personal users log in by name only; the reply for SUCCESS
                                // carries a vehicle id.
                                UserApi.loginByPlate(this, callBackHandler, userInfo.getUserName());
                            }
                        }
                    }
                }
            }
        } else if (view.equals(this.rbtnCompany)) {
            this.rbtnCompany.setChecked(true);
            this.rbtnPersonal.setChecked(false);
            _usertype = 0;
        } else if (view.equals(this.rbtnPersonal)) {
            this.rbtnCompany.setChecked(false);
            this.rbtnPersonal.setChecked(true);
            _usertype = 1;
        }
    }

    /**
     * checkbox事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the remember-me checkbox is wired to this listener, so _saveme mirrors its state.
        if (buttonView.equals(chkSaveme)) {
            if (isChecked) {
                _saveme = true;
            } else {
                _saveme = false;
            }
        }
    }

    /**
     * Static with a weak reference so a pending reply does not keep a finished activity alive;
     * act.get() returns null once the activity has been collected.
     */
    private static class LoginHandler extends Handler {

        private WeakReference<Activity> act = null;

        public LoginHandler(Activity action) {
            act = new WeakReference<Activity>(action);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = act.get();
            // Dismissed before the switch so the dialog closes whatever the message code.
            DialogUtils.dismissProgressDialog();

            switch (msg.what) {
                // 登录成功
                case HandlerCode.SUCCESS:
                    isClick = false;
                    // Builds the remembered user from the static fields, so the saved type is the
                    // one in effect when the reply is handled.
                    if (_saveme) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(_userid);
                        userInfo.setUserPwd(_userpwd);
                        userInfo.setClientCode(_client);
                        userInfo.setUserType(_usertype);
                        DataHelper.getInstance(activity).saveData("saveUsers", userInfo);
                    } else {
                        //不再记住：删除以前保存的登录用户
                        DataHelper.getInstance(activity).delDataByKey("saveUsers");
                    }
                    if (_usertype == 0) {
                        // The cast depends on _usertype matching the request that was sent:
                        // company login expects a List, personal login a String.
                        List userRoles = (List) msg.obj;
                        DataHelper.getInstance(activity).saveData("userRoles", userRoles);
                        //转向MAIN主界面
                        toMain(activity);
                    } else if (_usertype == 1) {
                        String vehicleId = (String) msg.obj;
                        toPlateMain(activity, vehicleId);
                    }
                    break;
                // 登录失败
                case HandlerCode.FAIL:
                    //清空当前用户信息
                    DataHelper.getInstance(activity).delDataByKey("currentUserInfo");
                    DataHelper.getInstance(activity).delDataByKey("currentUser");
                    // The message text comes from msg.obj, so a FAIL reply needs a non-null obj.
                    MsgHelper.showToast(activity, msg.obj.toString());
                    isClick = false;
                    break;
                default:
                    break;
            }
        }
    }

    /*转向主页*/
    private static void toMain(Activity activity) {
        // CLEAR_TOP plus finish leaves no login screen behind the main screen on the back stack.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /*转向车载主页*/
    private static void toPlateMain(Activity activity, String vehicleId) {
        Intent intent = new Intent(activity, VehicleInfoByPlateActivity.class);
        // The destination reads the vehicle from the "vehicleId" extra.
        intent.putExtra("vehicleId", vehicleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
