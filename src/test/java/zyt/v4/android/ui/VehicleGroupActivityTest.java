/*
 * Robolectric tests of the vehicle group screen, run against the Backend rule's data. The first
 * test checks the five group names, a plate search whose result opens that vehicle, and a group
 * tap that opens the group's vehicle list. The second test pages through 30 groups ten at a time.
 * It then covers the end of the data, a group added later and a list emptied before a
 * pull-to-refresh. Both tests save the current user before building the activity, and drive the
 * RecyclerView through ListScreens helpers.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class VehicleGroupActivityTest {

    /**
     * A new rule object is made with each test instance, so data changed through backend.state()
     * does not carry over to the next test.
     */
    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void groupsSearchAndIntoTheVehicleList() {
        // Saved before buildActivity(...).setup(), so the user is already stored when the
        // activity's lifecycle runs.
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        VehicleGroupActivity activity = Robolectric.buildActivity(VehicleGroupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_group);
        // Groups load asynchronously, so the test polls until all five groups are bound before it
        // reads their names.
        Backend.await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("市区一队", "市区二队", "物流车队", "冷链车队", "公务用车"), ListScreens.texts(list, R.id.txt_group_name));

        // 按车牌查找，点结果打开该车
        RecyclerView results = ListScreens.results(activity.findViewById(R.id.txt_search), "BU2199");
        // A search result shows the full plate followed by its group name in full-width
        // parentheses.
        assertEquals(Arrays.asList("粤BU2199（市区一队）"), ListScreens.texts(results, android.R.id.title));
        Intent vehicle = ListScreens.open(results, 0);
        assertEquals(VehicleInfoActivity.class.getName(), vehicle.getComponent().getClassName());
        // The vehicle id travels as a string extra, not an int.
        assertEquals("1002", vehicle.getStringExtra("vehicleId"));

        // 点分组进入该组的车辆列表
        ListScreens.click(list, 1, R.id.group_view);
        // Position 1 is the second group, 市区二队, and its groupid extra is the string "2".
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("2", group.getStringExtra("groupid"));
    }

    @Test
    public void backFromAnotherScreenPagesOneByOne() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        // A page size of 10 makes the groups arrive in pages. ListScreens.nextPages then checks
        // the list grows in steps of 10 up to 30 rows, after groups 6 to 30 are added.
        ParamsUtils.setPageSize(ctx, 10);
        ListScreens.addGroups(backend, 6, 30);
        ActivityController<VehicleGroupActivity> controller = Robolectric.buildActivity(VehicleGroupActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list_group);
        ListScreens.nextPages(backend, controller, list, controller.get().findViewById(R.id.swipe_refresh_widget), 10, 30);

        // 第三页之后没有了；之后新建的分组在下次划到底时补上
        ListScreens.swipeUp(list);
        // A swipe past the third page finds nothing new, and the screen only toasts that no more
        // groups were loaded.
        Backend.await(() -> "未加载到更多的分组列表信息".equals(ShadowToast.getTextOfLatestToast()));
        ListScreens.addGroups(backend, 31, 31);
        ListScreens.swipeUp(list);
        // The next swipe to the bottom picks up just the group added afterwards, so the count goes
        // from 30 to 31 and index 30 holds 车队31.
        Backend.await(() -> list.getAdapter().getItemCount() == 31);
        assertEquals("车队31", ListScreens.text(list, 30, R.id.txt_group_name));

        // 分组全没了：下拉刷新后列表也空
        backend.state().groups.clear();
        // The refresh must replace the old rows rather than append to them, otherwise the 31
        // earlier rows would remain.
        ListScreens.pull(controller.get().findViewById(R.id.swipe_refresh_widget), list);
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
    }
}
