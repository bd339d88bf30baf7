/*
 * Exercises the alarm-setting screens against the Backend rule, logged in as admin before each
 * test. One test goes from the group list into a group's vehicles. It flips the in-place arming
 * switch for two rows on the vehicle info screen, then checks both the backend records and the
 * refreshed rows. Another test checks the list of armed vehicles and plate search, and the third
 * checks paging with a small page size. The tests change backend.state() directly to control what
 * the next pull-to-refresh or page returns, and rely on ListScreens for scrolling, tapping and
 * paging.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;

/**
 * 报警设置：分组，组内车辆及其设防状态，设防与解除，已设防车辆列表，翻页，搜索
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivitiesTest {

    /**
     * Alarm-column texts for an unarmed vehicle and for one armed in place with a 500 m radius;
     * rows are compared against both.
     */
    private static final String NONE = "无";
    private static final String SET_500 = "原地设防（设防半径500米）";

    @Rule
    public final Backend backend = new Backend();

    /**
     * Runs before each test, so every screen built afterwards talks to the backend as admin;
     * nextPages removes and re-adds this user to make one page request fail.
     */
    @Before
    public void login() {
        backend.login("admin");
    }

    @Test
    public void aGroupsVehiclesShowTheirAlarmAndSettingOrRemovingItChangesTheRow() {
        AlarmSettingByGroupActivity groups = Robolectric.buildActivity(AlarmSettingByGroupActivity.class).setup().get();
        RecyclerView groupList = groups.findViewById(R.id.list_group);
        // The seeded backend has five groups; row 0 is the group whose vehicles are opened next.
        Backend.await(() -> groupList.getAdapter().getItemCount() == 5);
        assertEquals("市区一队", ListScreens.text(groupList, 0, R.id.txt_group_name));

        // open clicks row 0 and returns the Intent it started, so the vehicle screen is built with
        // that group's extras.
        ActivityController<AlarmSettingByVehicleActivity> vehicles =
                Robolectric.buildActivity(AlarmSettingByVehicleActivity.class, ListScreens.open(groupList, 0)).setup();
        RecyclerView list = vehicles.get().findViewById(R.id.list_car);
        // Thirty vehicles in this group, all on one page at the default page size.
        Backend.await(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("粤BZ4788", ListScreens.text(list, 0, R.id.txt_plate));
        assertEquals(NONE, ListScreens.text(list, 0, R.id.txt_alarm));
        assertEquals("粤BU4656", ListScreens.text(list, 7, R.id.txt_plate));
        assertEquals(SET_500, ListScreens.text(list, 7, R.id.txt_alarm));

        // Row 7 starts armed, so its switch must read on, and tapping it brings vehicle 1004 to
        // radius 0. Row 0 starts unarmed, and tapping it arms vehicle 1009 at 500. The row texts
        // change only after the pull below.
        switchOutOfAreaAlarm(vehicles, list, 7, true);
        assertEquals(0, backend.state().vehicle("1004").situradius);
        switchOutOfAreaAlarm(vehicles, list, 0, false);
        assertEquals(500, backend.state().vehicle("1009").situradius);

        // Until a refresh reloads from the backend, the list keeps its old texts; afterwards rows
        // 0 and 7 have swapped states.
        ListScreens.pull(vehicles.get().findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> ListScreens.text(list, 0, R.id.txt_alarm).equals(SET_500));
        assertEquals(NONE, ListScreens.text(list, 7, R.id.txt_alarm));

        // 车都移出这组、分组都删了，再下拉：列表空了
        backend.state().vehicles.forEach(v -> v.groupId = "");
        // Vehicles are emptied before groups are cleared, so each list reloads only after its own
        // data is gone and both end at zero rows.
        ListScreens.pull(vehicles.get().findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
        backend.state().groups.clear();
        ListScreens.pull(groups.findViewById(R.id.swipe_refresh_widget), groupList);
        Backend.await(() -> groupList.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theDoneListShowsTheVehiclesWithAnAlarmAndSearchOpensAVehicle() {
        AlarmSettingByGroupActivity groups = Robolectric.buildActivity(AlarmSettingByGroupActivity.class).setup().get();
        // btn_list starts the armed-vehicle screen; its Intent is taken from the group activity's
        // shadow and used to build that screen.
        groups.findViewById(R.id.btn_list).performClick();
        AlarmSettingDoneActivity screen =
                Robolectric.buildActivity(AlarmSettingDoneActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_car);
        // Six vehicles are armed in the seeded data, and the first row is the same armed vehicle
        // seen in the first test.
        Backend.await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("粤BU4656", ListScreens.text(list, 0, R.id.txt_plate));
        assertEquals(SET_500, ListScreens.text(list, 0, R.id.txt_alarm));

        // results types the plate and waits for the result dialog; opening its first row must
        // start VehicleInfoActivity for vehicle 1021.
        Intent opened = ListScreens.open(ListScreens.results(screen.findViewById(R.id.txt_search), "粤BN3705"), 0);
        assertEquals(VehicleInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1021", opened.getStringExtra("vehicleId"));

        // 全部解除后下拉：列表空了
        backend.state().vehicles.forEach(v -> v.situradius = 0);
        ListScreens.pull(screen.findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    @Config(qualifiers = "h200dp") // 矮屏：一页两行就超出列表，划得动
    public void afterComingBackAScrollLoadsOneNextPageAndAFailedPageComesAgain() {
        // The page size is read from DataHelper under p_pageSize; 2 splits the 5 groups into pages
        // of 2, 2 and 1, and the 6 armed vehicles into 2, 2 and 2.
        DataHelper.getInstance(RuntimeEnvironment.getApplication()).saveData("p_pageSize", 2);
        nextPages(Robolectric.buildActivity(AlarmSettingByGroupActivity.class).setup(), R.id.list_group, 2, 5);
        ActivityController<AlarmSettingDoneActivity> done = Robolectric.buildActivity(AlarmSettingDoneActivity.class).setup();
        RecyclerView list = done.get().findViewById(R.id.list_car);
        ListScreens.nextPages(backend, done, list, done.get().findViewById(R.id.swipe_refresh_widget), 2, 6);
        // 最后一页之后没有了；之后设防的车辆在下次划到底时补上
        ListScreens.swipeUp(list);
        Backend.await(() -> "未加载到更多的车辆列表信息".equals(ShadowToast.getTextOfLatestToast()));
        backend.state().vehicles.stream().filter(v -> v.situradius == 0).findFirst().get().situradius = 500;
        ListScreens.swipeUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 7);
        done.pause().stop().destroy();
        // With the page size back at 10, the first group's 30 vehicles take three pages; the group
        // id goes in the groupid extra.
        DataHelper.getInstance(RuntimeEnvironment.getApplication()).saveData("p_pageSize", 10);
        Intent group = new Intent(RuntimeEnvironment.getApplication(), AlarmSettingByVehicleActivity.class).putExtra("groupid", backend.state().groups.get(0).id);
        nextPages(Robolectric.buildActivity(AlarmSettingByVehicleActivity.class, group).setup(), R.id.list_car, 10, 30);
    }

    /**
     * Runs the shared paging check, then destroys the screen so the next screen starts on its own.
     */
    private void nextPages(ActivityController<?> screen, int listId, int size, int total) {
        ListScreens.nextPages(backend, screen, screen.get().findViewById(listId), screen.get().findViewById(R.id.swipe_refresh_widget), size, total);
        screen.pause().stop().destroy();
    }

    /** 点车辆行上的设置图标打开车辆的设置页，点"原地设防"开关（原为 on），等后台改好再回到列表 */
    private void switchOutOfAreaAlarm(ActivityController<AlarmSettingByVehicleActivity> vehicles, RecyclerView list, int row, boolean on) {
        // The tap lands at the centre of the setting icon, worked out from its left, top and size,
        // and is dispatched to the row rather than the icon.
        View item = ListScreens.row(list, row), icon = item.findViewById(R.id.btn_setting);
        ListScreens.tap(item, icon.getLeft() + icon.getWidth() / 2f, icon.getTop() + icon.getHeight() / 2f);
        Intent open = shadowOf(vehicles.get()).getNextStartedActivity();
        // The icon must open the vehicle screen on tab index 3; the vehicleId extra from the same
        // Intent selects the backend record to watch.
        assertEquals(3, open.getIntExtra("tabIndex", 0));
        String id = open.getStringExtra("vehicleId");
        int before = backend.state().vehicle(id).situradius;
        // Pausing and stopping the list acts as leaving it; the restart, start and resume at the
        // end bring it back as after a real return.
        vehicles.pause().stop();

        ActivityController<VehicleInfoActivity> vehicle = Robolectric.buildActivity(VehicleInfoActivity.class, open).setup();
        Checkable ydsf = vehicle.get().findViewById(R.id.btn_alarm_ydsf);
        // on is the state the switch must show before the tap; waiting for it ensures the screen
        // has loaded the vehicle before it is touched.
        Backend.await(() -> ydsf.isChecked() == on);
        // Uses tap rather than performClick because this switch toggles on touch.
        ListScreens.tap(vehicle.get().findViewById(R.id.btn_alarm_ydsf));
        // A radius different from the one read before confirms the backend has taken the change.
        Backend.await(() -> backend.state().vehicle(id).situradius != before);
        vehicle.pause().stop().destroy();
        vehicles.restart().start().resume();
    }
}
