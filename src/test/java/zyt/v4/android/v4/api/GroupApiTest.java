package zyt.v4.android.v4.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyt.v4.android.Backend;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.VehicleInfo;

@RunWith(RobolectricTestRunner.class)
public class GroupApiTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Replies replies = new Replies();

    @Test
    public void secondPageOfAGroupHoldsTheRestOfItsVehicles() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");

        List<String> first = page(1);
        List<String> second = page(2);
        assertEquals(30, first.size());
        assertEquals(4, second.size());
        assertTrue(Collections.disjoint(first, second));
    }

    /** VehicleListActivity 的默认条件下一页车辆的 id */
    private List<String> page(int pageIndex) {
        GroupApi.GetVehicleByPlateAndGroupID(ctx, replies, "", "1", pageIndex, 0, 2, 1);
        Message msg = replies.next();
        assertEquals(16, msg.what);
        Bundle bundle = (Bundle) msg.obj;
        assertEquals(34, bundle.getInt("total"));
        List<String> ids = new ArrayList<>();
        for (VehicleInfo v : (List<VehicleInfo>) ((List<?>) bundle.get("data")).get(0)) ids.add(v.getVehicleId());
        return ids;
    }
}
