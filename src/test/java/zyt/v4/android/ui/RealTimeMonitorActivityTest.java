/*
 * Robolectric tests of the live map. The device position is fixed before each screen starts, and
 * vehicles are moved in the backend so that some fall outside the first view. Markers are checked
 * against backend positions converted from GPS, along with their icon, rotation and plate label.
 * Dragging the map makes the screen reload only the vehicles in the new view. Each marker carries
 * its VehicleInfo under "vehicleMonitorData".
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.State;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.pojo.VehicleInfo;

@RunWith(RobolectricTestRunner.class)
public class RealTimeMonitorActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void deviceBackToDefault() {
        // Puts the simulated device back at its default position so the next test doesn't start in
        // Shenzhen.
        LocationClient.setDevicePosition(39.9087, 116.3975);
    }

    @Test
    public void drawsTheVehiclesInViewOpensOneAndSwitchesTheMapType() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        // The device is placed in Shenzhen and vehicle 1001 is moved to Guangzhou, outside the
        // first view.
        LocationClient.setDevicePosition(22.54, 114.05);
        backend.state().moveVehicle("1001", 23.13, 113.26); // 广州：不在深圳的地图范围内
        RealTimeMonitorActivity activity = Robolectric.buildActivity(RealTimeMonitorActivity.class).setup().get();
        MapView mapView = activity.findViewById(R.id.mapview);
        BaiduMap map = mapView.getMap();

        // 定位后地图停在深圳：画出范围内的车（每次至多 10 辆），车图标按方向转，并标车牌
        Backend.await(() -> !markers(map).isEmpty());
        List<Marker> markers = markers(map);
        // Exactly 10 markers means at least ten vehicles were in view.
        assertEquals(10, markers.size());
        List<String> plates = new ArrayList<>();
        // Plates are drawn as separate Text overlays, so they are gathered apart from the markers.
        for (Overlay o : map.getOverlays()) if (o instanceof Text) plates.add(((Text) o).getText());
        for (Marker m : markers) {
            VehicleInfo info = vehicle(m);
            State.Vehicle v = backend.state().vehicle(info.getVehicleId());
            assertEquals(bd09(v.lat, v.lng), m.getPosition());
            Point p = map.getProjection().toScreenLocation(m.getPosition());
            assertTrue(p.x >= 0 && p.x <= mapView.getWidth() && p.y >= 0 && p.y <= mapView.getHeight());
            // The icon's bitmap must come from the blue car mipmap resource.
            assertEquals(R.mipmap.icon_blue_car, shadowOf(m.getIcon().getBitmap()).getCreatedFromResId());
            assertEquals(-v.direct, m.getRotate(), 0);   // 地图标注逆时针转，车头按方向顺时针
            assertTrue(plates.contains(v.plate));
        }

        // 拖到广州：只剩那里的 1001
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.2, 113.3)));
        // After the move to Guangzhou, only 1001 is in view, so one marker remains.
        Backend.await(() -> markers(map).size() == 1);
        assertEquals("1001", vehicle(markers(map).get(0)).getVehicleId());

        // 点车：弹出车辆信息，地图跟着刷新后仍在；点"追踪"打开该车的追踪页
        Marker marker = markers(map).get(0);
        assertTrue(map.performMarkerClick(marker));
        InfoWindow popup = map.getInfoWindow();
        assertNotNull(popup);
        assertEquals("粤B12345", ((TextView) popup.getView().findViewById(R.id.txt_plate)).getText().toString());
        // The refresh replaces markers with new objects: the list is not empty but no longer holds
        // the clicked one, yet the info window stays open.
        Backend.await(() -> !markers(map).isEmpty() && !markers(map).contains(marker));
        assertNotNull(map.getInfoWindow());
        map.getInfoWindow().getView().findViewById(R.id.btn_track).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("vehicleId"));
        // 1 is the tab the track button asks for.
        assertEquals(1, next.getIntExtra("tabIndex", 0));

        // 切换卫星图与普通图
        activity.findViewById(R.id.btn_switch).performClick();
        // Each press toggles between satellite and normal.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.findViewById(R.id.btn_switch).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

        // 列表按钮打开分组选择
        activity.findViewById(R.id.btn_list).performClick();
        assertEquals(VehicleGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVehicleThatDroveOutOfViewLeavesTheMap() {
        DataHelper.getInstance(ctx).saveData("currentUser", "admin");
        LocationClient.setDevicePosition(22.54, 114.05);
        backend.state().moveVehicle("1001", 23.13, 113.26);
        BaiduMap map = ((MapView) Robolectric.buildActivity(RealTimeMonitorActivity.class).setup().get().findViewById(R.id.mapview)).getMap();
        Backend.await(() -> !markers(map).isEmpty());
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.2, 113.3)));
        Backend.await(() -> markers(map).size() == 1);

        // 1001 开去杭州：地图再刷新时范围里没有车，图上也不再留它
        synchronized (backend.state()) {
            // 1001 is moved to Hangzhou under the state's lock while the screen keeps refreshing.
            backend.state().moveVehicle("1001", 30.27, 120.15);
        }
        // A nudge of 0.01 degrees in latitude is enough to make the map reload, and that reload
        // finds no vehicles in view.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.21, 113.3)));
        Backend.await(() -> markers(map).isEmpty());
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) list.add((Marker) o);
        return list;
    }

    private static VehicleInfo vehicle(Marker marker) {
        return (VehicleInfo) marker.getExtraInfo().getSerializable("vehicleMonitorData");
    }

    private static LatLng bd09(double lat, double lng) {
        // The same GPS-to-map conversion is used to get the positions the markers are expected to
        // have.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }
}
