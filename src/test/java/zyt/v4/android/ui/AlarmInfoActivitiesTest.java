package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;

/**
 * 报警监控：各报警类型的数量，一个类型的本月或全部报警，翻页，下拉刷新，点行打开车辆
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmInfoActivitiesTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aTypeListsItsAlarmsOfThisMonthOrAllPageByPageAndARowOpensTheVehicle() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        // A page size of 5 splits the six stop alarms into two pages: 5 rows first, then 1 more
        // after a swipe.
        DataHelper.getInstance(ctx).saveData("p_pageSize", 5);

        // 近 30 天：停车 6、断电 3、离省 3、光感（含 11、20）6
        AlarmInfoTypeActivity types = Robolectric.buildActivity(AlarmInfoTypeActivity.class).setup().get();
        RecyclerView typeList = types.findViewById(R.id.list_alarminfo);
        // Waits until the first row shows 6, the stop-alarm count; the other rows are then read
        // directly.
        Backend.await(() -> ListScreens.text(typeList, 0, R.id.txt_count).equals("6"));
        assertEquals("停车报警", ListScreens.text(typeList, 0, R.id.txt_alarm_name));
        assertEquals("3", ListScreens.text(typeList, 1, R.id.txt_count));
        assertEquals("3", ListScreens.text(typeList, 2, R.id.txt_count));
        assertEquals("6", ListScreens.text(typeList, 3, R.id.txt_count));
        assertTrue(typeList.getAdapter() instanceof HeaderAndFooterRecyclerViewAdapter);

        // Clicking the first type row yields the Intent for its alarm list, which is then started
        // as a real activity.
        Intent open = ListScreens.open(typeList, 0);
        AlarmInfoListActivity screen = Robolectric.buildActivity(AlarmInfoListActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_car);
        Backend.await(() -> list.getAdapter().getItemCount() == 5);
        ListScreens.swipeUp(list);
        // Worked paging: 6 alarms with a page size of 5 give 5 rows, and the swipe loads the
        // remaining 1, for 6 in total.
        Backend.await(() -> list.getAdapter().getItemCount() == 6);

        // 更多：全部（多一条 41 天前的）
        screen.findViewById(R.id.btn_more).performClick();
        // The More button opens a popup window; choosing its all item reloads the list from the
        // first page, 5 rows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_all).performClick();
        Backend.await(() -> list.getAdapter().getItemCount() == 5);
        ListScreens.swipeUp(list);
        // All alarms give 7 rows: a first page of 5, then 2 after the swipe.
        Backend.await(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("粤BX3783", ListScreens.text(list, 6, R.id.txt_plate));

        Intent vehicle = ListScreens.open(list, 6);
        // The row's vehicle id is passed as the vehicleId string extra.
        assertEquals(VehicleInfoActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("1041", vehicle.getStringExtra("vehicleId"));
    }

    @Test
    @Config(qualifiers = "h200dp") // 矮屏：一页两行就超出列表，划得动
    public void afterComingBackAScrollLoadsOneNextPageAndAFailedPageComesAgain() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        DataHelper.getInstance(ctx).saveData("p_pageSize", 2);
        ActivityController<AlarmInfoListActivity> screen = Robolectric.buildActivity(AlarmInfoListActivity.class, type(3)).setup();
        ListScreens.nextPages(backend, screen, screen.get().findViewById(R.id.list_car), screen.get().findViewById(R.id.swipe_refresh_widget), 2, 6);
    }

    @Test
    public void aRefreshThatFindsNoAlarmsThisMonthEmptiesTheList() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        AlarmInfoListActivity screen = Robolectric.buildActivity(AlarmInfoListActivity.class, type(14)).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_car);
        // At the start, three alarms of type 14 fall in the current month.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        backend.state().alarms.forEach(a -> a.alarmTime = a.alarmTime.minusDays(31)); // 过了一个月
        // After the pull refresh, the empty answer is expected to clear the old rows rather than
        // keep them.
        ListScreens.pull(screen.findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** 打开一个报警类型的列表 */
    private Intent type(int alarmId) {
        // Only the alarmId extra is set here; the first test reaches the same screen through the
        // Intent built by the type row.
        return new Intent(ctx, AlarmInfoListActivity.class).putExtra("alarmId", alarmId);
    }
}
