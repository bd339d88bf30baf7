/*
 * Robolectric tests of the alarm screen against the Backend rule's data, logged in as admin before
 * each test. Each test builds MyAlarmsActivity and reaches the undone and done pages through the
 * pager's FragmentPagerAdapter. It then polls with Backend.await until the lists hold the counts
 * the backend data give: 13 undone and 7 done. Tests also edit backend.state() directly, marking
 * alarms done or removing them, and then pull to refresh to see the lists follow. The page size
 * goes into DataHelper under "p_pageSize" before the activity is built, so the first load already
 * uses it.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.AlarmInfoPojo;
import zyt.v4.android.ui.adapter.DoneAlarmsListAdapter;

/**
 * 我的报警：未处理、已处理两页，翻页（失败的页再翻）、下拉刷新、搜索，确认后处理报警（处理完最后一条列表空）
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlarmsActivityTest {

    /**
     * Applied by JUnit around every test; state() and server() reach the data it serves and the
     * server itself.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * Robolectric's application, used for DataHelper and string resources.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        // Runs before every test, so every screen here opens with admin logged in.
        backend.login("admin");
    }

    @Test
    public void dealingAnAlarmAfterConfirmationMovesItToTheDoneListAndTheMenuCountDrops() {
        // The main menu is built first because its tile 2 badge shows the undone count, 13 with
        // the seed data.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView tiles = main.get().findViewById(R.id.gridview);
        Backend.await(() -> ListScreens.badge(tiles, 2) != null && ListScreens.badge(tiles, 2).getBadgeNumber() == 13);
        // The intent tile 2 would start is captured, then main is paused and stopped as if the
        // user had left it, so restarting it later shows the badge again.
        Intent open = ListScreens.open(tiles, 2);
        main.pause().stop();

        ActivityController<MyAlarmsActivity> screen = Robolectric.buildActivity(MyAlarmsActivity.class, open).setup();
        ViewPager pager = screen.get().findViewById(R.id.pager);
        // Index 0 is the undone page and index 1 the done page; both fragment views exist once
        // setup() returns.
        RecyclerView undone = page(pager, 0).findViewById(R.id.list_car);
        RecyclerView done = page(pager, 1).findViewById(R.id.list_car);
        Backend.await(() -> undone.getAdapter().getItemCount() == 13 && done.getAdapter().getItemCount() == 7);
        // The newest alarm is first in the list, here the one for 粤BU4656.
        assertEquals("粤BU4656", ListScreens.text(undone, 0, R.id.txt_plate));

        // 点开最新的一条（5003），按"处理"，确认
        ListScreens.click(undone, 0, R.id.car_view);
        // The row is clicked before its remove button, and the button opens a confirmation dialog
        // instead of acting at once.
        ListScreens.click(undone, 0, R.id.btn_remove);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.myalarm_doalarm_confirm), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, 13 − 1 = 12 rows remain, the backend marks alarm 5003 done, and the
        // next alarm moves to the top.
        Backend.await(() -> undone.getAdapter().getItemCount() == 12);
        assertTrue(backend.state().alarm("5003").done);
        assertEquals("粤B12345", ListScreens.text(undone, 0, R.id.txt_plate));

        // "已处理"页：下拉后它在最前
        ((ViewGroup) screen.get().findViewById(R.id.myalarms_tabHost)).getChildAt(1).performClick();
        // Clicking the second tab child switches the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        ListScreens.pull(page(pager, 1).findViewById(R.id.swipe_refresh_widget), done);
        // The done list grows from 7 to 8, with the alarm just dealt with at the top.
        Backend.await(() -> done.getAdapter().getItemCount() == 8);
        assertEquals("粤BU4656", ListScreens.text(done, 0, R.id.txt_plate));

        // 回到主菜单："我的报警"的数字少一
        screen.pause().stop().destroy();
        // Resuming main reloads the badge, which drops from 13 to 12.
        main.restart().start().resume();
        Backend.await(() -> ListScreens.badge(tiles, 2).getBadgeNumber() == 12);
    }

    @Test
    public void listsComePageByPageAndPullToRefreshReloadsTheFirstPage() {
        // With 10 per page, the first load shows 10 of the 13 undone alarms.
        DataHelper.getInstance(ctx).saveData("p_pageSize", 10);
        ViewPager pager = Robolectric.buildActivity(MyAlarmsActivity.class).setup().get().findViewById(R.id.pager);
        View undonePage = page(pager, 0);
        RecyclerView undone = undonePage.findViewById(R.id.list_car);
        RecyclerView done = page(pager, 1).findViewById(R.id.list_car);
        Backend.await(() -> undone.getAdapter().getItemCount() == 10 && done.getAdapter().getItemCount() == 7);

        // Swiping up loads the second page: 10 + 3 = 13.
        ListScreens.swipeUp(undone);
        Backend.await(() -> undone.getAdapter().getItemCount() == 13);

        // Marking the alarm done directly in the backend leaves 12 undone; a pull reloads only the
        // first page, so the list shows 10 again.
        backend.state().alarm("5003").done = true;
        ListScreens.pull(undonePage.findViewById(R.id.swipe_refresh_widget), undone);
        Backend.await(() -> undone.getAdapter().getItemCount() == 10);
        assertEquals("粤B12345", ListScreens.text(undone, 0, R.id.txt_plate));

        // 已处理的都删了，下拉"已处理"：列表空了
        backend.state().alarms.removeIf(a -> a.done);
        ListScreens.pull(page(pager, 1).findViewById(R.id.swipe_refresh_widget), done);
        // With no done alarms left, the done list empties instead of keeping its old rows.
        Backend.await(() -> done.getAdapter().getItemCount() == 0);
    }

    @Test
    public void searchOpensTheFoundVehicle() {
        ViewPager pager = Robolectric.buildActivity(MyAlarmsActivity.class).setup().get().findViewById(R.id.pager);
        // Searching the done page for a plate and opening result 0 gives an intent for the vehicle
        // screen with that vehicle's id, 1001.
        Intent opened = ListScreens.open(ListScreens.results(page(pager, 1).findViewById(R.id.txt_search), "粤B12345"), 0);
        assertEquals(VehicleInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("vehicleId"));
    }

    @Test
    public void dealingTheLastUndoneAlarmEmptiesTheList() {
        // Every alarm except 5003 is marked done, so the undone list starts with exactly one row.
        backend.state().alarms.forEach(a -> a.done = !a.id.equals("5003"));
        ViewPager pager = Robolectric.buildActivity(MyAlarmsActivity.class).setup().get().findViewById(R.id.pager);
        RecyclerView undone = page(pager, 0).findViewById(R.id.list_car);
        Backend.await(() -> undone.getAdapter().getItemCount() == 1);
        ListScreens.click(undone, 0, R.id.car_view);
        ListScreens.click(undone, 0, R.id.btn_remove);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.await(() -> undone.getAdapter().getItemCount() == 0);
    }

    @Test
    public void afterComingBackAScrollLoadsOneNextPageAndAFailedPageComesAgain() {
        // With size 5, the 13 undone alarms come as pages of 5, 5 and 3; with size 3, the 7 done
        // alarms come as 3, 3 and 1.
        nextPages(0, 5, 13);
        nextPages(1, 3, 7);
    }

    @Test
    public void theDoneListAdapterTakesMoreRowsBeforeItsFirstPage() {
        DoneAlarmsListAdapter adapter = new DoneAlarmsListAdapter();
        // The adapter is given rows before any page has been loaded, and it keeps them: the count
        // becomes 1.
        adapter.addData(new ArrayList<>(Collections.singletonList(new AlarmInfoPojo())));
        assertEquals(1, adapter.getItemCount());
    }

    /** 一页 size 条时第 tab 页的列表（共 total 条） */
    private void nextPages(int tab, int size, int total) {
        DataHelper.getInstance(ctx).saveData("p_pageSize", size);
        ActivityController<MyAlarmsActivity> screen = Robolectric.buildActivity(MyAlarmsActivity.class).setup();
        View page = page(screen.get().findViewById(R.id.pager), tab);
        ListScreens.nextPages(backend, screen, page.findViewById(R.id.list_car), page.findViewById(R.id.swipe_refresh_widget), size, total);
        // Destroying the screen lets the next call build a fresh one with its own page size.
        screen.pause().stop().destroy();
    }

    private static View page(ViewPager pager, int index) {
        // requireView throws IllegalStateException if the fragment has no view yet, so this only
        // works after setup().
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }
}
