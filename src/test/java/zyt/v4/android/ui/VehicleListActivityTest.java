/*
 * Robolectric tests of VehicleListActivity against the Backend rule. They check paging by the
 * configured page size, plate search, the advanced filter and sort dialog, favourite toggling,
 * opening a vehicle, reloading after return, and the empty and failure toasts. Expected plate
 * lists are built from backend.state() in the order the screen should use, then compared with the
 * rows read through ListScreens. The user and page size are set before setup(), because the first
 * page loads as the activity starts.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class VehicleListActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void pagesFiltersSortsStarsAndOpensAVehicle() {
        // Logs in and sets page size 10 before setup, because the first page request uses both.
        backend.login("admin");
        ParamsUtils.setPageSize(ctx, 10);
        VehicleListActivity activity = Robolectric.buildActivity(VehicleListActivity.class,
                new Intent(ctx, VehicleListActivity.class).putExtra("groupid", "1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_car);

        // 分组 1 有 34 辆车：每页 10 辆，最近上报的在前；划到底加载第二页
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // Expected order is group 1 vehicles by latest report time, newest first, which is the
        // order the screen pages through.
        List<String> byTime = backend.state().vehicles.stream().filter(v -> v.groupId.equals("1"))
                .sorted(Comparator.comparing((State.Vehicle v) -> v.recvTime).reversed()).map(v -> v.plate).collect(Collectors.toList());
        assertEquals(byTime.subList(0, 10), ListScreens.texts(list, R.id.txt_plate));
        // Swiping to the bottom appends the next page instead of replacing the list.
        ListScreens.swipeUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(byTime.subList(0, 20), ListScreens.texts(list, R.id.txt_plate));

        // 按车牌搜 "5"：第二页仍是含 5 的车
        List<String> with5 = byTime.stream().filter(p -> p.contains("5")).collect(Collectors.toList());
        ListScreens.search(activity.findViewById(R.id.txt_search), "5");
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        ListScreens.swipeUp(list);
        // The number of matches on the second page is not fixed, so the test waits for any change
        // from 10.
        Backend.await(() -> list.getAdapter().getItemCount() != 10);
        // After two pages, the search shows every group 1 plate containing "5", still newest
        // first.
        assertEquals(with5, ListScreens.texts(list, R.id.txt_plate));

        // 高级搜索：只看在线，按车牌升序
        activity.findViewById(R.id.btn_adv_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_online).performClick();
        dialog.findViewById(R.id.btn_plate).performClick();
        dialog.findViewById(R.id.btn_up).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Online here means a report within the last 30 minutes, and plates are sorted ascending
        // as the dialog asked.
        List<String> online = backend.state().vehicles.stream()
                .filter(v -> v.groupId.equals("1") && v.recvTime.isAfter(LocalDateTime.now().minusMinutes(30)))
                .map(v -> v.plate).sorted(Comparator.naturalOrder()).collect(Collectors.toList());
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(online.subList(0, 10), ListScreens.texts(list, R.id.txt_plate));
        // No row's status text may read as offline once the online filter is applied.
        assertFalse(ListScreens.texts(list, R.id.icon_car_status).contains("离线"));

        // 星标：点一下加入关注，再点一下移出
        Set<String> favourites = backend.state().favourites("admin");
        // The seeded data already stars the first online vehicle and leaves the second unstarred.
        assertTrue(favourites.contains(backend.state().vehicleByPlate(online.get(0)).id));
        String vehicleId = backend.state().vehicleByPlate(online.get(1)).id;
        assertFalse(favourites.contains(vehicleId));
        // Row 1 is the second online vehicle, so its star toggles vehicleId.
        ListScreens.click(list, 1, R.id.btn_fav);
        Backend.await(() -> favourites.contains(vehicleId));
        ListScreens.click(list, 1, R.id.btn_fav);
        Backend.await(() -> !favourites.contains(vehicleId));

        // 按车牌查找
        ListScreens.search(activity.findViewById(R.id.txt_search), "粤B12345");
        // A full plate narrows the list to exactly one row.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("粤B12345"), ListScreens.texts(list, R.id.txt_plate));

        // 点一行打开该车
        ListScreens.click(list, 0, R.id.car_view);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("vehicleId"));
        // A row click opens VehicleInfoActivity for vehicle 1001 and passes a tab index too.
        assertTrue(next.hasExtra("tabIndex"));
    }

    @Test
    public void backFromAVehicleOneSwipeLoadsOnePageAndACancelledFilterIsNotUsed() {
        backend.login("admin");
        ParamsUtils.setPageSize(ctx, 10);
        ActivityController<VehicleListActivity> controller = Robolectric.buildActivity(VehicleListActivity.class,
                new Intent(ctx, VehicleListActivity.class).putExtra("groupid", "1")).setup();
        RecyclerView list = controller.get().findViewById(R.id.list_car);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // Saved so the refresh after the cancelled filter can be compared with the unfiltered
        // first page.
        List<String> firstPage = ListScreens.texts(list, R.id.txt_plate);

        // 看过一辆车回来，划到底一次：只来第二页
        ListScreens.nextPages(backend, controller, list, controller.get().findViewById(R.id.swipe_refresh_widget), 10, 30);

        // 高级搜索里点了"离线"又取消：下拉刷新仍是全部车辆
        controller.get().findViewById(R.id.btn_adv_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Offline is chosen but the dialog is cancelled, so the pull-to-refresh must still use no
        // filter.
        dialog.findViewById(R.id.btn_offline).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        ListScreens.pull(controller.get().findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(firstPage, ListScreens.texts(list, R.id.txt_plate));
    }

    @Test
    public void noMatchEmptiesTheListAndAFailureIsSaid() {
        // Stores the user name directly instead of calling backend.login, and uses the default
        // page size.
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        VehicleListActivity activity = Robolectric.buildActivity(VehicleListActivity.class,
                new Intent(ctx, VehicleListActivity.class).putExtra("groupid", "2")).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_car);
        // Group 2 has vehicles, so the list fills before the search.
        Backend.await(() -> list.getAdapter().getItemCount() > 0);

        // 查无此车：列表清空并提示
        ListScreens.search(activity.findViewById(R.id.txt_search), "粤Z00000");
        // A search with no match must empty the list, not keep the old rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("未获取到车辆列表信息", ShadowToast.getTextOfLatestToast());

        // 后台答失败（没有这个分组）：提示获取失败
        Robolectric.buildActivity(VehicleListActivity.class, new Intent(ctx, VehicleListActivity.class).putExtra("groupid", "99")).setup();
        Backend.await(() -> "获取车辆列表失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
