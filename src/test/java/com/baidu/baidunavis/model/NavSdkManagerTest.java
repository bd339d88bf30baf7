/*
 * Checks NavSdkManager under Robolectric. init2 with a live activity should record the root
 * folder, the folder name, the derived navigation and bnav paths, and the activity. init2 with a
 * null activity should return false and not store the new root. isNeonSupported should answer from
 * the host's CPU features and then reuse the static neonSupport value. Each test takes the manager
 * from getInstance.
 */
package com.baidu.baidunavis.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;

import com.baidu.baidunavis.NavMapAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The navigation SDK (its host, with no app around it) calls init2 and isNeonSupported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavSdkManagerTest {

    @Test
    public void init2SetsTheFoldersAfterInitialising() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavSdkManager manager = NavSdkManager.getInstance();

        assertTrue(manager.init2(activity, "/sdcard", "TrackNaviFolder"));

        assertEquals("/sdcard", manager.getRootDir());
        assertEquals("TrackNaviFolder", manager.getDirName());
        // Worked example: root /sdcard and name TrackNaviFolder give /sdcard/TrackNaviFolder with
        // a slash separator, and bnav is appended to that.
        assertEquals("/sdcard" + File.separator + "TrackNaviFolder", manager.getNavDir());
        assertEquals(manager.getNavDir() + File.separator + "bnav", manager.getBnavDir());
        assertEquals(activity, manager.getActivity());
    }

    @Test
    public void withoutAContainerActivityTheSdkIsGivenTheInitialisingActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavSdkManager manager = NavSdkManager.getInstance();
        assertTrue(manager.init2(activity, "/sdcard", "TrackNaviFolder"));

        // With the container cleared, getActivity is expected to fall back to the activity given
        // to init2, and getContext to that activity's application context.
        NavMapAdapter.getInstance().setContainerActivity(null);
        assertEquals(activity, manager.getActivity());
        assertEquals(activity.getApplicationContext(), manager.getContext());
    }

    @Test
    public void init2WithoutAnActivityFailsAndSetsNoFolders() {
        NavSdkManager manager = NavSdkManager.getInstance();

        assertFalse(manager.init2(null, "/other", "OtherFolder"));

        // assertNotEquals only proves that /other was not stored. The root may still hold a value
        // set by an earlier test.
        assertNotEquals("/other", manager.getRootDir());
    }

    @Test
    public void isNeonSupportedAnswersFromTheCpuFeaturesAndCachesIt() throws Exception {
        // The expected answer is computed on its own from the host's /proc/cpuinfo, so the test
        // needs a host that has that file.
        boolean neon = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")), StandardCharsets.UTF_8).contains("neon");
        // With the value set to -1 before the first call, the test expects the call to store 1 or
        // 0 to match its answer.
        NavSdkManager.neonSupport = -1;

        assertEquals(neon, NavSdkManager.isNeonSupported());
        assertEquals(neon ? 1 : 0, NavSdkManager.neonSupport);

        // Storing the opposite value shows that later calls read the stored value instead of
        // checking again. For example, with neon present, 0 is stored and false must come back.
        NavSdkManager.neonSupport = neon ? 0 : 1;
        assertEquals(!neon, NavSdkManager.isNeonSupported());
    }
}
