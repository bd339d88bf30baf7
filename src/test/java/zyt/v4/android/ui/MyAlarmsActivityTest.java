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

/**
 * 我的报警：未处理、已处理两页，翻页、下拉刷新、搜索，确认后处理报警
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlarmsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        backend.login("admin");
    }

    @Test
    public void dealingAnAlarmAfterConfirmationMovesItToTheDoneListAndTheMenuCountDrops() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView tiles = main.get().findViewById(R.id.gridview);
        Backend.await(() -> ListScreens.badge(tiles, 2) != null && ListScreens.badge(tiles, 2).getBadgeNumber() == 13);
        Intent open = ListScreens.open(tiles, 2);
        main.pause().stop();

        ActivityController<MyAlarmsActivity> screen = Robolectric.buildActivity(MyAlarmsActivity.class, open).setup();
        ViewPager pager = screen.get().findViewById(R.id.pager);
        RecyclerView undone = page(pager, 0).findViewById(R.id.list_car);
        RecyclerView done = page(pager, 1).findViewById(R.id.list_car);
        Backend.await(() -> undone.getAdapter().getItemCount() == 13 && done.getAdapter().getItemCount() == 7);
        assertEquals("粤BU4656", ListScreens.text(undone, 0, R.id.txt_plate));

        // 点开最新的一条（5003），按"处理"，确认
        ListScreens.click(undone, 0, R.id.car_view);
        ListScreens.click(undone, 0, R.id.btn_remove);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.myalarm_doalarm_confirm), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.await(() -> undone.getAdapter().getItemCount() == 12);
        assertTrue(backend.state().alarm("5003").done);
        assertEquals("粤B12345", ListScreens.text(undone, 0, R.id.txt_plate));

        // "已处理"页：下拉后它在最前
        ((ViewGroup) screen.get().findViewById(R.id.myalarms_tabHost)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListScreens.pull(page(pager, 1).findViewById(R.id.swipe_refresh_widget), done);
        Backend.await(() -> done.getAdapter().getItemCount() == 8);
        assertEquals("粤BU4656", ListScreens.text(done, 0, R.id.txt_plate));

        // 回到主菜单："我的报警"的数字少一
        screen.pause().stop().destroy();
        main.restart().start().resume();
        Backend.await(() -> ListScreens.badge(tiles, 2).getBadgeNumber() == 12);
    }

    @Test
    public void listsComePageByPageAndPullToRefreshReloadsTheFirstPage() {
        DataHelper.getInstance(ctx).saveData("p_pageSize", 10);
        ViewPager pager = Robolectric.buildActivity(MyAlarmsActivity.class).setup().get().findViewById(R.id.pager);
        View undonePage = page(pager, 0);
        RecyclerView undone = undonePage.findViewById(R.id.list_car);
        RecyclerView done = page(pager, 1).findViewById(R.id.list_car);
        Backend.await(() -> undone.getAdapter().getItemCount() == 10 && done.getAdapter().getItemCount() == 7);

        ListScreens.swipeUp(undone);
        Backend.await(() -> undone.getAdapter().getItemCount() == 13);

        backend.state().alarm("5003").done = true;
        ListScreens.pull(undonePage.findViewById(R.id.swipe_refresh_widget), undone);
        Backend.await(() -> undone.getAdapter().getItemCount() == 10);
        assertEquals("粤B12345", ListScreens.text(undone, 0, R.id.txt_plate));
    }

    @Test
    public void searchOpensTheFoundVehicle() {
        ViewPager pager = Robolectric.buildActivity(MyAlarmsActivity.class).setup().get().findViewById(R.id.pager);
        Intent opened = ListScreens.open(ListScreens.results(page(pager, 1).findViewById(R.id.txt_search), "粤B12345"), 0);
        assertEquals(VehicleInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("vehicleId"));
    }

    private static View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }
}
