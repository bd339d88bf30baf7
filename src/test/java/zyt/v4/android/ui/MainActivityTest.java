package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import q.rorbin.badgeview.Badge;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.UserInfo;

/** 任务5：主菜单 */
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
        DataHelper.getInstance(app).saveData("currentUserInfo", user);
        DataHelper.getInstance(app).saveData("currentUser", "admin");
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = act.findViewById(R.id.gridview);

        int undone = (int) backend.state().alarms.stream().filter(a -> !a.done).count();
        Backend.await(() -> badge(grid, 2) != null && badge(grid, 2).getBadgeNumber() == undone
                && badge(grid, 5) != null && "new".equals(badge(grid, 5).getBadgeText()));

        Class<?>[] screens = {MyGroupActivity.class, MyFavsActivity.class, MyAlarmsActivity.class,
                AlarmSettingByGroupActivity.class, RealTimeMonitorActivity.class, AlarmInfoTypeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        act.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** 磁贴图标上的角标 */
    private static Badge badge(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        if (holder == null) return null;
        ViewGroup frame = (ViewGroup) holder.itemView.findViewById(R.id.image).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof Badge) return (Badge) child;
        }
        return null;
    }
}
