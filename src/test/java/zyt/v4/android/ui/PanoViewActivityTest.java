/*
 * Two cases: position 0,0, where the lookup finds nothing, and a stopped server, where the page is
 * still sent a showPano call for the location.
 */
package zyt.v4.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zyt.v4.android.Backend;
import zyt.v4.android.R;

/**
 * 实景（追踪页的实景按钮打开 PanoViewActivity）：页面载完后另起线程向百度全景服务（测试中是后台替身）查该位置，
 * 有全景交给页面的 showPano，没有则提示
 */
@RunWith(RobolectricTestRunner.class)
public class PanoViewActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void noPanoramaThereIsSaidAndTheCheckEnds() {
        pageLoaded(0, 0);
        // Both conditions are awaited together: the toast has appeared and the lookup thread has
        // ended.
        Backend.await(() -> "未找到该位置的全景视图".equals(ShadowToast.getTextOfLatestToast()) && !checking());
    }

    @Test
    public void unreachableServiceLeavesThePanoramaToThePage() {
        // The server is stopped before the page loads, so the lookup cannot reach it.
        backend.server().stop();
        WebView web = pageLoaded(22.60, 114.10);
        // The last URL loaded is a javascript: call that passes showPano a panorama URL.
        Backend.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:showPano('https://api.map.baidu.com/panorama/v2?"));
    }

    /** 以该位置打开实景页，再做 WebView 宿主"页面载完"的那一步 */
    private WebView pageLoaded(double lat, double lng) {
        Intent intent = new Intent(ctx, PanoViewActivity.class).putExtra("lat", lat).putExtra("lng", lng);
        PanoViewActivity activity = Robolectric.buildActivity(PanoViewActivity.class, intent).setup().get();
        // The Tencent WebView wraps a platform WebView, and Robolectric shadows that inner view.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web)).getView();
        // The shadow WebView doesn't load the asset, so the client's onPageFinished is called
        // directly; that is the step that starts the lookup.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/pano_demo.html");
        return web;
    }

    /** 查全景的线程还在 */
    private static boolean checking() {
        // Checks every live thread's stack for a frame from a nested class of PanoViewActivity,
        // whose names start with "PanoViewActivity$".
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(PanoViewActivity.class.getName() + "$")) return true;
            }
        }
        return false;
    }
}
