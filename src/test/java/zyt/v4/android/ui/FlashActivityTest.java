/*
 * Checks the first-start guide, which has four pages. Moving to the last page reveals the enter
 * button. Clicking it stores flashFlag, starts the login screen and finishes the guide. A later
 * start of LoadingActivity then goes straight to login.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;

/** 首次启动的引导页 */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void enterButtonOpensTheLoginAndTheNextStartGoesStraightThere() {
        FlashActivity act = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pager = act.findViewById(R.id.view_pager);
        // Both the pager adapter and the flash container hold four entries.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) act.findViewById(R.id.flash)).getChildCount());

        pager.setCurrentItem(3);
        // The button can be found only once page 3 is laid out, so the test waits for it.
        Backend.await(() -> act.findViewById(R.id.button) != null);
        act.findViewById(R.id.button).performClick();
        assertTrue(DataHelper.getInstance(app).getDataByKeyExx("flashFlag"));
        assertEquals(LoginActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertTrue(act.isFinishing());

        // With flashFlag now stored, the loading screen skips the guide.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), awaitNext().getComponent().getClassName());
    }

    private Intent awaitNext() {
        // The wait only peeks; the getNextStartedActivity call below removes the Intent, so each
        // later awaitNext sees a newly started one.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
