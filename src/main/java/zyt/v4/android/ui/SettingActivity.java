/*
 * Settings screen that shows the logged-in user, page size, track refresh interval and a
 * new-version badge, and lets the user change them. init reads the stored user and logs out when
 * the record is missing, has an empty name or has a type other than 0 or 1. Clicks hand off to
 * ViewUtils dialogs or AppApi together with SettingHandler, whose cases save chosen values through
 * ParamsUtils or handle the version check result. The refresh interval is stored in milliseconds
 * and shown in seconds.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.others.DownloadAsyncTask;
import zyt.v4.android.pojo.LoadingResponse;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.utils.AppUtils;
import zyt.v4.android.utils.DialogUtils;
import zyt.v4.android.utils.ParamsUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.ViewUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AppApi;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.func_pagesize)
    private LinearLayout funcPageSize;
    @ViewInject(id = R.id.func_refresh)
    private LinearLayout funcRefresh;
    @ViewInject(id = R.id.func_version)
    private LinearLayout funcVersion;
    @ViewInject(id = R.id.func_contactme)
    private LinearLayout funcContactme;
    @ViewInject(id = R.id.func_help)
    private LinearLayout funcHelp;
    @ViewInject(id = R.id.func_copyright)
    private LinearLayout funcCopyright;
    @ViewInject(id = R.id.func_userinfo)
    private LinearLayout funcUserInfo;
    @ViewInject(id = R.id.txt_pagesize)
    private TextView txtPageSize;
    @ViewInject(id = R.id.txt_refresh)
    private TextView txtRefresh;
    /**
     * Bound to the same view id as txtVersion; this field's visibility is the new-version badge.
     */
    @ViewInject(id = R.id.txt_version)
    private ImageView imgVersion;
    @ViewInject(id = R.id.txt_version)
    private ImageView txtVersion;
    @ViewInject(id = R.id.txt_contactme)
    private TextView txtContactme;
    @ViewInject(id = R.id.txt_userid)
    private TextView txtUserId;
    @ViewInject(id = R.id.txt_utype)
    private TextView txtUType;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.btn_logout)
    private Button btnLogout;
    /**
     * Created in init and passed to the page-size and refresh dialogs and to the version check, so
     * all their results land in handleMessage.
     */
    private SettingHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(funcPageSize)) {
            // Passes the handler and the value shown now; the SETTING_PAGESIZE case saves a chosen
            // size.
            ViewUtils.getPageSizeView(this, handler, txtPageSize.getText().toString());
        } else if (v.equals(funcRefresh)) {
            ViewUtils.getTrackRefreshView(this, handler, txtRefresh.getText().toString());
        } else if (v.equals(funcVersion)) {
            // The progress dialog opened here is closed in the handler's FAIL or CHECK_NEWVERSION
            // case.
            DialogUtils.showProgressDialog(this, "正在检查新版本……");
            AppApi.checkVersion(this, handler);
        } else if (v.equals(funcContactme)) {
            // Dials the number shown on screen, which init sets from a string resource.
            AppUtils.callPhone(this, txtContactme.getText().toString());
        } else if (v.equals(funcHelp)) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(funcCopyright)) {
            Intent intent = new Intent(this, CopyrightActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(funcUserInfo)) {
            Intent intent = new Intent(this, PersonalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(btnBack)) {
            this.finish();
        } else if (v.equals(btnLogout)) {
            // Asks for confirmation before logging out; the confirm button closes the dialog and
            // then calls logout.
            new MaterialDialog.Builder(this)
                    .content(R.string.msg_logout)
                    .positiveText(R.string.btn_enter)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            materialDialog.dismiss();
                            logout(SettingActivity.this);
                        }
                    })
                    .negativeText(R.string.btn_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    })
                    .show();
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
        txtTitle.setText(R.string.setting_title);
        handler = new SettingHandler(this);
        txtContactme.setText(R.string.app_contactme);
        // Flag saved as true when the user declines an update, default false; it decides whether
        // the badge shows on entry.
        boolean isNewVersion = DataHelper.getInstance(this).getDataByKey("isNewVersion", false);
        if (isNewVersion) {
            imgVersion.setVisibility(View.VISIBLE);
        } else {
            imgVersion.setVisibility(View.INVISIBLE);
        }
        // A missing user, an empty user name or an unknown type each lead to a toast and logout.
        // init still goes on to fill the remaining views and set the listeners afterwards.
        UserInfo info = (UserInfo) DataHelper.getInstance(this).getEntityDataByKey("currentUserInfo");
        if (info != null) {
            String userName = info.getUserName();
            if (StringUtils.isNullOrEmpty(userName)) {
                MsgHelper.showToast(this, "无效登录用户");
                logout(this);
            } else {
                txtUserId.setText(userName);
                int userType = info.getUserType();
                switch (userType) {
                    case 0:
                        txtUType.setText(R.string.login_utype_company);
                        break;
                    case 1:
                        txtUType.setText(R.string.login_utype_personal);
                        break;
                    default:
                        MsgHelper.showToast(this, "无效登录用户");
                        logout(this);
                        break;
                }
            }
        } else {
            MsgHelper.showToast(this, "无效登录用户");
            logout(this);
        }
        txtPageSize.setText("" + ParamsUtils.getPageSize(this));
        long refresh = ParamsUtils.getTrackRefresh(this);
        // Integer division from milliseconds to seconds, so 30000 shows "30" and 1500 shows "1".
        txtRefresh.setText("" + refresh / 1000);
        funcPageSize.setOnClickListener(this);
        funcRefresh.setOnClickListener(this);
        funcVersion.setOnClickListener(this);
        funcContactme.setOnClickListener(this);
        funcHelp.setOnClickListener(this);
        funcCopyright.setOnClickListener(this);
        funcUserInfo.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    /**
     * Runs on the main thread because init creates it there, so it can update views directly.
     */
    private class SettingHandler extends Handler {
        private Context context = null;

        public SettingHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerCode.SETTING_PAGESIZE:
                    int ps = (int) msg.obj;
                    ParamsUtils.setPageSize(context, ps);
                    // Reads the value back so the screen shows what ParamsUtils actually stored.
                    txtPageSize.setText("" + ParamsUtils.getPageSize(context));
                    break;
                case HandlerCode.SETTING_TRACKREFRESH:
                    int rf = (int) msg.obj;
                    // Seconds become milliseconds as a long, so 15 is stored as 15000; the text
                    // shows the seconds value as chosen.
                    ParamsUtils.setTrackRefresh(context, rf * 1000L);
                    txtRefresh.setText("" + rf);
                    break;
                //检查版本失败
                case HandlerCode.FAIL:
                    // A failed version check closes the progress dialog and shows the error text
                    // carried in msg.obj.
                    DialogUtils.dismissProgressDialog();
                    MsgHelper.showToast(context, msg.obj.toString());
                    break;
                case HandlerCode.CHECK_NEWVERSION:
                    DialogUtils.dismissProgressDialog();
                    try {
                        final LoadingResponse item = (LoadingResponse) msg.obj;
                        // The local version code string is parsed to an int. An update is offered
                        // only when the server code is strictly greater: server 12 against local
                        // 11 shows the dialog, while 11 against 11 shows the no-new-version toast
                        // and hides the badge.
                        String vn = AppUtils.getAppVersionCode(context);
                        int verCode = StringUtils.toIntValue(vn);
                        if (item.getVerCode() > verCode) {
                            String content = context.getResources().getString(R.string.msg_find_new_version);
                            // Inserts the server's remark into the message template.
                            content = String.format(content, item.getRemark());
                            new MaterialDialog.Builder(context)
                                    .content(content)
                                    .positiveText(R.string.btn_update)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            // Accepting shows the badge and starts the download of
                                            // the package from the server URL.
                                            imgVersion.setVisibility(View.VISIBLE);
                                            String appUrl = item.getAppDownUrl();
                                            DownloadAsyncTask task = new DownloadAsyncTask(context);
                                            task.execute(appUrl);
                                        }
                                    })
                                    .negativeText(R.string.btn_unupdate)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                            // Declining saves the flag, so the badge also appears
                                            // the next time this screen opens.
                                            DataHelper.getInstance(context).saveData("isNewVersion", true);
                                            imgVersion.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .show();
                        } else {
                            MsgHelper.showToast(context, "没有发现新版本");
                            imgVersion.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception ex) {
                        // Any failure here, such as a wrong object type, is only printed; the
                        // progress dialog was already closed before the try.
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }
}
