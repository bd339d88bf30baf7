/*
 * Tests the main menu grid with admin stored as the current user. Tile 2's badge must show the
 * number of unhandled alarms in backend state, and tile 5's badge the text new. The first six
 * tiles must open their screens in the listed order, and the setting button must open
 * SettingActivity.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.UserInfo;

/** 主菜单：报警角标与各功能入口 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tilesShowTheAlarmBadgesAndOpenTheirScreens() {
        UserInfo user = new UserInfo();
        user.setUserName("admin");
        user.setUserPwd("123456");
        user.setClientCode("8001");
        // Both currentUserInfo and currentUser are stored before the activity is built, as a login
        // would leave them.
        DataHelper.getInstance(app).saveData("currentUserInfo", user);
        DataHelper.getInstance(app).saveData("currentUser", "admin");
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = act.findViewById(R.id.gridview);

        // The count is taken from backend state, so the expected badge follows the seeded alarms.
        int undone = (int) backend.state().alarms.stream().filter(a -> !a.done).count();
        // A badge is null until the data arrives, so the wait tolerates null before comparing
        // values.
        Backend.await(() -> ListScreens.badge(grid, 2) != null && ListScreens.badge(grid, 2).getBadgeNumber() == undone
                && ListScreens.badge(grid, 5) != null && "new".equals(ListScreens.badge(grid, 5).getBadgeText()));

        Class<?>[] screens = {MyGroupActivity.class, MyFavsActivity.class, MyAlarmsActivity.class,
                AlarmSettingByGroupActivity.class, RealTimeMonitorActivity.class, AlarmInfoTypeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // open clicks tile i and removes the Intent it started, so each check sees only its
            // own screen.
            assertEquals(screens[i].getName(), ListScreens.open(grid, i).getComponent().getClassName());
        }
        act.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
