/*
 * Robolectric tests of the favourites map for admin, checked against the Backend rule's favourite
 * set. Each marker on the BaiduMap carries a VehicleInfo in its extra info under "vehicleFavData".
 * The test uses that id to look up the vehicle in the backend and to compare the marker with the
 * GPS position converted to the map's coordinates. The second test sets a short favourites refresh
 * and changes the set while the screen runs, to check that the timed reload adds and removes
 * markers.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.State;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.utils.ParamsUtils;

@RunWith(RobolectricTestRunner.class)
public class MyFavsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void drawsTheFavouritesWhereTheyAreAndOpensOne() {
        // admin is saved as current user; the set checked below is admin's favourites.
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        ActivityController<MyFavsActivity> controller = Robolectric.buildActivity(MyFavsActivity.class).setup();
        MyFavsActivity activity = controller.get();
        MapView mapView = activity.findViewById(R.id.mapview);
        BaiduMap map = mapView.getMap();

        // 关注的车都画在各自的位置上，地图把它们都收进视野
        Set<String> favourites = backend.state().favourites("admin");
        // The markers may still be loading, so the test polls until their count matches the
        // favourite count.
        Backend.await(() -> markers(map).size() == favourites.size());
        Set<String> drawn = new HashSet<>();
        for (Marker m : markers(map)) {
            VehicleInfo info = (VehicleInfo) m.getExtraInfo().getSerializable("vehicleFavData");
            State.Vehicle v = backend.state().vehicle(info.getVehicleId());
            // The expected position is the backend's lat/lng converted from GPS to the map's
            // coordinate system.
            assertEquals(new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(v.lat, v.lng)).convert(),
                    m.getPosition());
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            // Every marker projects inside the view bounds, which shows the map zoomed out far
            // enough to fit them all.
            assertTrue(p.x >= 0 && p.x <= mapView.getWidth() && p.y >= 0 && p.y <= mapView.getHeight());
            drawn.add(info.getVehicleId());
        }
        // The marker count equals the set size and the drawn ids equal the set, so each favourite
        // is drawn exactly once.
        assertEquals(favourites, drawn);

        // 点车弹出车辆信息，点"设置"打开该车的设置页
        Marker marker = markers(map).get(0);
        VehicleInfo info = (VehicleInfo) marker.getExtraInfo().getSerializable("vehicleFavData");
        // performMarkerClick returns true when the click was handled, here by opening the info
        // window.
        assertTrue(map.performMarkerClick(marker));
        TextView plate = map.getInfoWindow().getView().findViewById(R.id.txt_plate);
        assertEquals(info.getVehiclePlate(), plate.getText().toString());
        map.getInfoWindow().getView().findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(info.getVehicleId(), next.getStringExtra("vehicleId"));
        // 3 is the tab the settings button asks for; 0 would be the default if the extra were
        // missing.
        assertEquals(3, next.getIntExtra("tabIndex", 0));

        // 列表按钮打开关注列表
        activity.findViewById(R.id.btn_list).performClick();
        assertEquals(MyFavsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void refreshShowsFavouritesAddedAndRemovedLater() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        ParamsUtils.setFavsRefresh(ctx, 200);
        Set<String> favourites = backend.state().favourites("admin");
        // The set is emptied before the screen is built, so the first load draws no markers.
        favourites.clear();
        ActivityController<MyFavsActivity> controller = Robolectric.buildActivity(MyFavsActivity.class).setup();
        BaiduMap map = ((MapView) controller.get().findViewById(R.id.mapview)).getMap();
        // Waiting for the progress dialog to close means the first load is finished before the set
        // changes.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // 起初没有关注的车；之后关注一辆，定时刷新画出它；全部取消后，刷新把它去掉
        synchronized (backend.state()) {
            favourites.add("1001");
        }
        Backend.await(() -> markers(map).size() == 1);
        synchronized (backend.state()) {
            favourites.clear();
        }
        Backend.await(() -> markers(map).isEmpty());
        controller.pause().stop().destroy();
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> list = new ArrayList<>();
        // Only Marker overlays count; plate Text and other overlays are skipped.
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) list.add((Marker) o);
        return list;
    }
}
