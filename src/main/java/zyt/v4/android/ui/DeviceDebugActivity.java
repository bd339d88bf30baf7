/*
 * Shows a device debugging web page whose address arrives in the "requestDeviceDebugUrl" intent
 * extra. init configures the WebView once (JavaScript, DOM storage, geolocation, no cache, a
 * suffixed user agent) and wires its clients. onStart then opens a loading dialog and loads the
 * URL, so each return to the screen reloads the page. The WebViewClient shows the same dialog when
 * a page starts and dismisses it when the page finishes. The back key steps through the web
 * history before closing the screen.
 */
package zyt.v4.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import zyt.v4.android.R;
import zyt.v4.android.base.BaseActivity;
import zyt.v4.android.base.ViewInject;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.AnnotateHelper;
import zyt.v4.android.helper.MsgHelper;

/**
 * 设备调试
 */
public class DeviceDebugActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "DeviceDebugActivity";

    @ViewInject(id = R.id.webViewMain)
    private WebView webView = null;
    @ViewInject(id = R.id.btn_back)
    private ImageButton btnBack;
    @ViewInject(id = R.id.txt_title)
    private TextView txtTitle;
    private AlertDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_debug);
        //load views from the layout.
        AnnotateHelper.injectViews(this);
        ZYTApplication.getInstance().addActivity(this);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The dialog must exist before loadUrl, because onPageStarted uses progressDialog without
        // a null check. Each call replaces the previous dialog object.
        showLoadingDialog();
        Intent intent = getIntent();
        String requestDeviceDebugUrl = intent.getStringExtra("requestDeviceDebugUrl");
        webView.loadUrl(requestDeviceDebugUrl);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack)) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回上一页面
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back first moves through the WebView history; only when there is no earlier page
            // does it close the activity.
            if(webView.canGoBack()) {
                webView.goBack();
            }else {
                this.finish();
            }
        }
        return false;
    }

    private void init(){
        txtTitle.setText(R.string.device_debug_title);
        //绑定事件监听器
        btnBack.setOnClickListener(this);

        //配置webView...
        WebSettings webSetting = webView.getSettings();
        // Keeps the default user agent and only appends the suffix, so the page sees the normal
        // agent string plus this marker.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "__________android_cetgps_v3");
        //设置支持Js
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //配置地图权限
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to the requesting origin without asking the user. The false
                // third argument means the grant is not retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                MsgHelper.showToast(DeviceDebugActivity.this, "数据加载失败");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Redirects and later navigations start new pages after onPageFinished has
                // dismissed the dialog, so it is shown again only when it is not already visible.
                if(!progressDialog.isShowing()) {
                    progressDialog.setMessage("正在加载...");
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }
        });
    }

    private void showLoadingDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_progress_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        // Cancelling the dialog stops the WebView load but leaves the screen open.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                webView.stopLoading();
            }
        });
        progressDialog = builder.create();
        progressDialog.show();
    }
}
