/*
 * Start-up screen that shows the version and branding texts. It asks the server, through
 * AppApi.getRequestUrl, for the service base URL and the latest version, then routes to the slides
 * or the login screen. LoadingHandler receives the reply: it saves the base URL, compares the
 * server's version code with the installed one, and either offers an update dialog or calls
 * toLogin. A failed reply shows the error and closes the screen. Any exception while handling a
 * successful reply falls back to a built-in base URL.
 */
package zyt.v4.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.helper.MsgHelper;
import zyt.v4.android.others.DownloadAsyncTask;
import zyt.v4.android.pojo.LoadingResponse;
import zyt.v4.android.utils.AppUtils;
import zyt.v4.android.utils.StringUtils;
import zyt.v4.android.utils.code.HandlerCode;
import zyt.v4.android.v4.api.AppApi;

/**
 * 启动动画
 */
public class LoadingActivity extends BaseActivity {
    @ViewInject(id = R.id.txtVersion)
    private TextView txtVersion;
    @ViewInject(id = R.id.txtLogo)
    private TextView txtLogo;
    @ViewInject(id = R.id.txtCompany)
    private TextView txtCompany;
    private LoadingHandler callBackHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);

        // isNewVersion is cleared on every launch and set to true only when the user declines an
        // offered update.
        DataHelper.getInstance(this).saveData("isNewVersion", false);
        //此activity是否是任务栈的根 isTaskRoot
        if(!isTaskRoot()){
            // finish() inside onCreate makes the system skip onStart, so the still-null
            // callBackHandler is never read there.
            finish();
            return;
        }
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //升级询问框还显示着时不再重复请求
        if (callBackHandler.updateDialog == null || !callBackHandler.updateDialog.isShowing()) {
            AppApi.getRequestUrl(this, callBackHandler);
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

    private void init(){
        txtLogo.setText(R.string.app_name);
        txtVersion.setText("ver " + AppUtils.getAppVersionName(this));
        txtCompany.setText(R.string.app_company);
        // Must be created here, because onStart reads callBackHandler.updateDialog.
        callBackHandler = new LoadingHandler(this);
        //屏幕像素密度类型
        DataHelper.getInstance(this).saveData("screenDpi", AppUtils.getDeviceDensity(this));
    }

    /**
     * Opens LoginActivity only when the stored flashFlag exists and is true; a missing or false
     * flag sends the user to FlashActivity first. CLEAR_TOP plus finish leaves no loading screen
     * behind.
     */
    private static void toLogin(Activity act){
        Class clazz = null;
        //优先级:
        //1:是否加载启动页面?
        //2:跳转到系统登录界面
        if(DataHelper.getInstance(act).existDataByKey("flashFlag")) {
            if(DataHelper.getInstance(act).getDataByKeyExx("flashFlag")) {
                clazz = LoginActivity.class;
            }else {
                clazz = FlashActivity.class;
            }
        }else {
            clazz = FlashActivity.class;
        }
        Intent intent = new Intent(act, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
        act.finish();
    }

    private static class LoadingHandler extends Handler {
        /**
         * Holds the activity weakly, so a reply that arrives after the activity is gone does not
         * keep it in memory.
         */
        WeakReference<Activity> act = null;
        /**
         * Kept so onStart can skip a new request while this update prompt is still on screen.
         */
        MaterialDialog updateDialog = null;

        public LoadingHandler(Activity activity) {
            act = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final Activity curAct = act.get();

            switch (msg.what) {
                //请求成功
                case HandlerCode.SUCCESS:
                    try {
                        final LoadingResponse result = (LoadingResponse)msg.obj;

                        final String baseUrl = result.getRequestUrl();
                        // An empty URL from the server leaves any previously saved baseUrl in
                        // place.
                        if(!StringUtils.isNullOrEmpty(baseUrl)) {
                            //保存请求的URL
                            DataHelper.getInstance(curAct).saveData("baseUrl", baseUrl);
                        }

                        //是否需要升级
                        String currentVersion = AppUtils.getAppVersionCode(curAct);
                        // Both codes are compared as integers. With installed code "12" and server
                        // code 13 the prompt is shown, while a server code of 12 or lower goes
                        // straight on.
                        int verCode = StringUtils.toIntValue(currentVersion);
                        if(result.getVerCode() > verCode) {
                            //有新版本需要从服务器上更新
                            String remark = String.format(curAct.getResources().getString(R.string.msg_find_new_version), result.getRemark());
                            //询问用户是否更新
                            updateDialog = new MaterialDialog.Builder(curAct)
                                    .content(remark)
                                    .positiveText(R.string.btn_update)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            String verUrl = result.getAppDownUrl();
                                            // Choosing update only starts the download task and
                                            // does not navigate, so the loading screen stays under
                                            // the dialog.
                                            DownloadAsyncTask task = new DownloadAsyncTask(curAct);
                                            task.execute(verUrl);
                                        }
                                    })
                                    .negativeText(R.string.btn_unupdate)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                            DataHelper.getInstance(curAct).saveData("isNewVersion", true);
                                            toLogin(curAct);
                                        }
                                    })
                                    .show();

                        }else {
                            toLogin(curAct);
                        }
                    } catch (Exception ex) {
                        // Any exception while handling the reply, such as msg.obj not being a
                        // LoadingResponse, saves a fixed base URL and still continues to the next
                        // screen.
                        ex.printStackTrace();
                        String url = "https://app.example/zyt/";
                        DataHelper.getInstance(curAct).saveData("baseUrl", url);
                        toLogin(curAct);
                    }
                    break;
                //请求失败
                case HandlerCode.FAIL:
                    // For failures msg.obj carries the error text, which is shown before this
                    // screen closes.
                    String errInfo = msg.obj.toString();
                    MsgHelper.showToast(curAct, errInfo);
                    curAct.finish();
                    break;
            }
        }
    }
}
