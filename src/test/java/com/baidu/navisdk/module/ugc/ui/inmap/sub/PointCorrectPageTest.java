/*
 * Drives PointCorrectPage with a MapPointPanel. The test first asks UgcHttpClient directly for the
 * point info of a fixed coordinate string, to learn the expected answer. It then starts the page
 * and requests an address for text that is not a coordinate, followed by the same coordinate.
 * Finally it checks that the page's report data took the new point and link id from that answer.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.navisdk.module.ugc.https.UgcHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The navigation SDK (its host, with no app around it) builds the point-correction page with its panel and starts it and asks it for a point's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointCorrectPageTest {

    @Test
    public void requestAddressStoresTheCorrectedPointAndLinkIdAndAFailedLookupIsNoError() throws Exception {
        // A one-element array lets the anonymous callback pass its result out. It stays null if
        // the lookup fails, and then the asserts below throw.
        final JSONObject[] answer = new JSONObject[1];
        new UgcHttpClient().fetchPointInfo(null, "12958003.4,4825006.2", new UgcHttpClient.Callback() {
            @Override
            public void onFailure(String errMsg) {
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                answer[0] = responseObj;
            }
        }, 0);
        MapPointPanel panel = new MapPointPanel();
        PointCorrectPage page = new PointCorrectPage(panel, new PointCorrectPage.PointCorrectCallback() {
            @Override
            public void onPageClosed() {
            }

            @Override
            public void onEvent(int eventId, Object args, Object args2) {
            }
        });
        // Panel and page refer to each other: the page gets the panel in its constructor, and the
        // panel gets the page as presenter before start.
        panel.setPresenter(page);
        page.start();

        page.requestAddress("不是坐标", "地图上的点");
        // Idling the main looper runs whatever the first lookup posted before the second request.
        // So the failed lookup has finished, with no error, before the real one starts.
        shadowOf(Looper.getMainLooper()).idle();
        page.requestAddress("12958003.4,4825006.2", "地图上的点");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(answer[0].getString("new_point"), page.reportData.point);
        assertEquals(answer[0].getString("linkid"), page.reportData.linkId);
    }
}
