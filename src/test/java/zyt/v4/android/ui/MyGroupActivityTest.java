/*
 * Robolectric tests of the vehicle group screen for admin, using the page size from ParamsUtils.
 * The totals at the top, the paged group list and the plate search results are all checked against
 * the Backend rule's vehicles and groups. Backend.await polls while the loads finish in the
 * background.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.State;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class MyGroupActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void totalsPagesRefreshAndPlateSearch() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        // Two groups per page, so paging shows up with only a few groups.
        ParamsUtils.setPageSize(ctx, 2);
        MyGroupActivity activity = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        TextView online = activity.findViewById(R.id.txt_online);
        RecyclerView list = activity.findViewById(R.id.list_group);

        // 圆环与在线、离线数即后台的车辆
        List<State.Vehicle> vehicles = backend.state().vehicles;
        // A vehicle counts as online when its recvTime falls within the last 30 minutes; all the
        // others count as offline.
        long onlineCount = vehicles.stream().filter(v -> v.recvTime.isAfter(LocalDateTime.now().minusMinutes(30))).count();
        Backend.await(() -> online.getText().length() > 0 && list.getAdapter().getItemCount() == 2);
        assertEquals("在线 " + onlineCount, online.getText().toString());
        assertEquals("离线 " + (vehicles.size() - onlineCount), ((TextView) activity.findViewById(R.id.txt_offline)).getText().toString());
        // The ring's total is read from its private mainText field and equals the number of
        // vehicles.
        assertEquals(String.valueOf(vehicles.size()), ReflectionHelpers.getField(activity.findViewById(R.id.apsv), "mainText"));

        // 每页 2 个分组，划到底加载第二页，下拉刷新又从第一页起
        assertEquals(Arrays.asList("市区一队", "市区二队"), ListScreens.texts(list, R.id.txt_group_name));
        ListScreens.swipeUp(list);
        // One swipe adds the second page: 2 + 2 = 4.
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("市区一队", "市区二队", "物流车队", "冷链车队"), ListScreens.texts(list, R.id.txt_group_name));
        ListScreens.pull(activity.findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);

        // 按车牌查找：结果对话框，点一行打开该车
        RecyclerView results = ListScreens.results(activity.findViewById(R.id.txt_search), "粤B12345");
        assertEquals(Arrays.asList("粤B12345（市区一队）"), ListScreens.texts(results, android.R.id.title));
        Intent next = ListScreens.open(results, 0);
        assertEquals(VehicleInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("vehicleId"));
    }

    @Test
    public void pagingPastTheLastGroupSaysThereAreNoMore() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        // Page size 5 holds all five seed groups, so the second page comes back empty.
        ParamsUtils.setPageSize(ctx, 5);
        MyGroupActivity activity = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_group);
        Backend.await(() -> list.getAdapter().getItemCount() == 5);

        ListScreens.swipeUp(list);
        Backend.await(() -> "未加载到更多的分组列表信息".equals(ShadowToast.getTextOfLatestToast()));
        // An empty page leaves the list as it was and shows a toast.
        assertEquals(5, list.getAdapter().getItemCount());

        // 之后新建的分组：再划到底仍问第二页，把它加上
        ListScreens.addGroups(backend, 6, 6);
        ListScreens.swipeUp(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("车队6", ListScreens.text(list, 5, R.id.txt_group_name));

        // 分组全没了：下拉刷新后列表也空
        backend.state().groups.clear();
        ListScreens.pull(activity.findViewById(R.id.swipe_refresh_widget), list);
        // A pull after all groups are gone clears the list instead of keeping the old rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void backFromAnotherScreenOneSwipeLoadsOnePageAndAFailedPageComesAgain() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        ParamsUtils.setPageSize(ctx, 10);
        // Groups 6 to 30 join the five seed groups, giving 30 in total, or three pages of 10.
        ListScreens.addGroups(backend, 6, 30);
        ActivityController<MyGroupActivity> controller = Robolectric.buildActivity(MyGroupActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list_group);
        ListScreens.nextPages(backend, controller, list, controller.get().findViewById(R.id.swipe_refresh_widget), 10, 30);
        // Index 29 is the last row, so all three pages arrived.
        assertEquals("车队30", ListScreens.text(list, 29, R.id.txt_group_name));
    }
}
