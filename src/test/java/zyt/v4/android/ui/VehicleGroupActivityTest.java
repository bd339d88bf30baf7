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

import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;

@RunWith(RobolectricTestRunner.class)
public class VehicleGroupActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void groupsSearchAndIntoTheVehicleList() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        VehicleGroupActivity activity = Robolectric.buildActivity(VehicleGroupActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_group);
        Backend.await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("市区一队", "市区二队", "物流车队", "冷链车队", "公务用车"), ListScreens.texts(list, R.id.txt_group_name));

        // 按车牌查找，点结果打开该车
        RecyclerView results = ListScreens.results(activity.findViewById(R.id.txt_search), "BU2199");
        assertEquals(Arrays.asList("粤BU2199（市区一队）"), ListScreens.texts(results, android.R.id.title));
        Intent vehicle = ListScreens.open(results, 0);
        assertEquals(VehicleInfoActivity.class.getName(), vehicle.getComponent().getClassName());
        assertEquals("1002", vehicle.getStringExtra("vehicleId"));

        // 点分组进入该组的车辆列表
        ListScreens.click(list, 1, R.id.group_view);
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("2", group.getStringExtra("groupid"));
    }
}
