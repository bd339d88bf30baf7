/*
 * Shows a street panorama for a location passed as "lat" and "lng" double extras. init loads a
 * bundled HTML page into a Tencent X5 WebView. When that page finishes loading, a panorama request
 * URL is built and checkPanoData fetches it on a worker thread. Unless the JSON reply has status
 * "402", showPanoView passes the URL to the page's showPano JavaScript function on the UI thread.
 */
package zyt.v4.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import zyt.v4.android.R;

public class PanoViewActivity extends Activity {

    private ImageButton btnBack;
    private WebView panoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pano_view);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        panoView = (WebView) findViewById(R.id.web);

        init();
    }

    private void init() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = "file:///android_asset/pano_demo.html";
        System.out.println("image url ===== > " + url);


        panoView = (WebView) findViewById(R.id.web);
        panoView.loadUrl(url);

        panoView.setVerticalScrollbarOverlay(true);

        //开启JavaScript支持
        WebSettings webSettings = panoView.getSettings();
        // JavaScript must be on, because the panorama is shown by calling showPano through a
        // javascript: URL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        panoView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true reports the link as handled by the app, so the WebView does not
                // follow in-page navigations and the asset page stays loaded.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                Intent startIntent = PanoViewActivity.this.getIntent();

                // If the intent or its extras are absent, both coordinates stay 0.0, and getDouble
                // also returns 0.0 for a missing key.
                double lat = 0.00, lng = 0.00;
                if (startIntent != null) {
                    Bundle extras = startIntent.getExtras();
                    if (extras != null) {
                        lat = extras.getDouble("lat");
                        lng = extras.getDouble("lng");
                        System.out.println("lat====>" + lat);
                        System.out.println("lng====>" + lng);
                    }
                }

                // The location parameter is written longitude first, then latitude.
                String url = "https://api.map.baidu.com/panorama/v2?ak=YOUR_BAIDU_AK&width=1024&height=512&location=" + lng + "," + lat + "&fov=360";

                checkPanoData(url);

            }
        });
    }

    private void checkPanoData(final String url) {
        // The HTTP call runs on its own thread because Android forbids network access on the main
        // thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String html = HttpUtil.get(url);
                    JSONObject jsonObject = JSONUtil.parseObj(html);
                    if (ObjectUtil.isNotNull(jsonObject)) {
                        String status = (String) jsonObject.get("status");
                        // Only a "402" status is treated as "no panorama here" and shown as a
                        // toast via runOnUiThread.
                        if (status.equalsIgnoreCase("402")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PanoViewActivity.this, "未找到该位置的全景视图", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            showPanoView(url);
                        }
                    } else {
                        showPanoView(url);
                    }
                } catch (Exception e) {
                    Log.e("Find Pano Data", e.getMessage());
                    // A request or parsing error falls through to showing the panorama URL anyway.
                    showPanoView(url);
                }
            }
        });
        t.start();
    }

    private void showPanoView(final String url) {
        PanoViewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is placed inside single quotes as the argument to the page's showPano
                // function.
                panoView.loadUrl("javascript:showPano('" + url + "')");
            }
        });
    }

}
