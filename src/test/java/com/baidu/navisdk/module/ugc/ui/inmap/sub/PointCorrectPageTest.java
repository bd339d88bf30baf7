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

/** Job 26: the navigation SDK (its host, with no app around it) asks the point-correction page for a point's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointCorrectPageTest {

    @Test
    public void requestAddressStoresTheCorrectedPointAndLinkId() throws Exception {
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
        PointCorrectPage page = new PointCorrectPage();

        page.requestAddress("12958003.4,4825006.2", "地图上的点");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(answer[0].getString("new_point"), page.reportData.point);
        assertEquals(answer[0].getString("linkid"), page.reportData.linkId);
    }
}
