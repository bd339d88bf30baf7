package zyt.v4.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import zyt.v4.android.R;
import zyt.v4.android.pojo.VehicleInfo;

/**
 * 地图界面所依的规则：车辆状态给哪个图标与位置、地图可见范围的角点、按一组点居中。
 * 图标都是相同的占位图，所以按位图由哪个资源解码（及旋转）来认，靠 Robolectric 的 LEGACY 位图记录。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapUtilsTest {

    private static final LatLng GPS = new LatLng(22.5, 114.0);
    private static final LatLng LBS = new LatLng(22.6, 114.1);
    private static final LatLng NONE = new LatLng(0, 0);

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void vehicleStatusGivesTheCarIconAndPosition() {
        ParamsUtils.setOfflineTime(ctx, 20);
        ParamsUtils.setGpsAndLbsDistance(ctx, 500);
        // GPS 有效：在线行驶、停车超时、停车、离线（按方向旋转，停车超时不转），速度异常无图标
        status(vehicle(1, 0, 5, "40", 0, 0), R.mipmap.icon_car_run, 90, GPS);
        status(vehicle(1, 0, 5, "0", 31, 0), R.mipmap.icon_car_stop_timeout, 0, GPS);
        status(vehicle(1, 0, 5, "0", 30, 0), R.mipmap.icon_car_stop, 90, GPS);
        status(vehicle(1, 0, 20, "40", 0, 0), R.mipmap.icon_car_offline, 90, GPS);
        status(vehicle(1, 0, 5, "-1", 0, 0), 0, 0, NONE);
        // 基站有效：无 GPS 点或两者相距达设定距离时用基站点，否则 GPS 点按在线与否
        VehicleInfo noGps = vehicle(0, 1, 5, "0", 0, 0);
        noGps.setLat1(0);
        noGps.setLng1(0);
        status(noGps, R.mipmap.icon_car_lbs, 0, LBS);
        status(vehicle(0, 1, 5, "0", 0, 500), R.mipmap.icon_car_lbs, 0, LBS);
        status(vehicle(0, 1, 5, "0", 0, 499), R.mipmap.icon_car_online_unknow, 0, GPS);
        status(vehicle(0, 1, 20, "0", 0, 500), R.mipmap.icon_car_lbs, 0, LBS);
        status(vehicle(0, 1, 20, "0", 0, 499), R.mipmap.icon_car_unknow, 0, GPS);
        // 都无效：有点时按在线与否，无点或其它取值无图标
        status(vehicle(0, 0, 5, "0", 0, 0), R.mipmap.icon_car_online_unknow, 0, GPS);
        status(vehicle(0, 0, 20, "0", 0, 0), R.mipmap.icon_car_unknow, 0, GPS);
        VehicleInfo nowhere = vehicle(0, 0, 5, "0", 0, 0);
        nowhere.setLat1(0);
        status(nowhere, 0, 0, NONE);
        status(vehicle(2, 0, 5, "40", 0, 0), 0, 0, NONE);
    }

    @Test
    public void monitorAndReplayMarkersShowTheCarHeadingItsWay() {
        BaiduMap map = mapView(480, 800).getMap();
        VehicleInfo v = vehicle(1, 0, 5, "40", 0, 0);
        MapUtils.markerToMapByVehicleByMonitor(map, v, ctx);
        Text plate = (Text) map.getOverlays().get(0);
        Marker car = (Marker) map.getOverlays().get(1);
        assertEquals("粤B12345", plate.getText());
        assertEquals(plate.getPosition(), car.getPosition());
        assertEquals(GPS.latitude, car.getPosition().latitude, 0.01);
        assertEquals(GPS.longitude, car.getPosition().longitude, 0.02);
        assertEquals(R.mipmap.icon_blue_car, resource(car.getIcon().getBitmap()));
        assertEquals(90, car.getRotate(), 0);
        assertSame(v, car.getExtraInfo().getSerializable("vehicleMonitorData"));

        Marker step = (Marker) map.addOverlay(MapUtils.getReplayMarkerOption(LBS,
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_red_car), 90));
        assertEquals(-90, step.getRotate(), 0);
        MapUtils.markerToMap(map, GPS, R.mipmap.icon_map_start);
        assertEquals(R.mipmap.icon_map_start, resource(((Marker) map.getOverlays().get(3)).getIcon().getBitmap()));
    }

    @Test
    public void mapBoxCornersSpanTheScreenAroundTheCentre() {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        MapView mapView = mapView(dm.widthPixels, dm.heightPixels);
        BaiduMap map = mapView.getMap();
        ParamsUtils.setMapZoom(ctx, 14);
        MapUtils.setShowCenterByOnPoint(ctx, map, GPS);
        assertEquals(GPS, map.getMapStatus().target);
        assertEquals(14, map.getMapStatus().zoom, 0);

        LatLng lt = MapUtils.getLeftTopPoints(map.getProjection());
        LatLng rb = MapUtils.getRightBottomPoints(dm, map.getProjection());
        assertTrue(lt.latitude > rb.latitude && lt.longitude < rb.longitude);
        assertEquals(GPS.latitude, (lt.latitude + rb.latitude) / 2, 1e-3);
        assertEquals(GPS.longitude, (lt.longitude + rb.longitude) / 2, 1e-3);
        for (LatLng same : new LatLng[]{MapUtils.getLeftTopPoints(map), MapUtils.getLeftTopPoints(mapView, map)}) {
            assertEquals(lt, same);
        }
        for (LatLng same : new LatLng[]{MapUtils.getRightBottomPoints(dm, map), MapUtils.getRightBottomPoints(mapView, map)}) {
            assertEquals(rb, same);
        }
    }

    @Test
    public void centringOnPointsKeepsThemAllInView() {
        MapView mapView = mapView(480, 800);
        BaiduMap map = mapView.getMap();
        List<LatLng> points = Arrays.asList(new LatLng(22.50, 113.90), new LatLng(22.70, 114.20), new LatLng(22.55, 114.05));

        MapUtils.setShowCenter(mapView, map, points);
        assertCentredOn(mapView, points, new LatLng(22.60, 114.05));

        MapUtils.setShowCenter(map, NONE);
        MapUtils.moveToCenter(map, points);
        assertCentredOn(mapView, points, new LatLng(22.60, 114.05));
        MapStatus before = map.getMapStatus();
        MapUtils.moveToCenter(map, Collections.<LatLng>emptyList());
        assertSame(before, map.getMapStatus());

        // 球面上的平均点，缩放不变
        MapUtils.moveToLocationEx(map, Arrays.asList(GPS, new LatLng(22.7, 114.2)));
        assertEquals(22.6, map.getMapStatus().target.latitude, 1e-3);
        assertEquals(114.1, map.getMapStatus().target.longitude, 1e-3);
        assertEquals(before.zoom, map.getMapStatus().zoom, 0);
    }

    private void status(VehicleInfo v, int icon, float rotate, LatLng position) {
        Map<String, Object> status = MapUtils.getVehicleStatus(ctx, v);
        Bitmap bitmap = (Bitmap) status.get("trackBitmap");
        if (icon == 0) {
            assertNull(bitmap);
        } else {
            assertEquals(ctx.getResources().getResourceEntryName(icon), ctx.getResources().getResourceEntryName(resource(bitmap)));
            assertEquals(rotate, rotation(bitmap), 0);
        }
        assertEquals(position, status.get("trackLnglat"));
        assertEquals(position, MapUtils.getLatLng(ctx, v));
    }

    private static VehicleInfo vehicle(int gpsAv, int lbsAv, int isOnline, String speed, int isOverStop, double distance) {
        VehicleInfo v = new VehicleInfo();
        v.setVehiclePlate("粤B12345");
        v.setGpsAv(gpsAv);
        v.setLbsAv(lbsAv);
        v.setIsOnline(isOnline);
        v.setSpeed(speed);
        v.setIsOverStop(isOverStop);
        v.setDistance(distance);
        v.setDirect("90");
        v.setLat1(GPS.latitude);
        v.setLng1(GPS.longitude);
        v.setLat2(LBS.latitude);
        v.setLng2(LBS.longitude);
        return v;
    }

    private MapView mapView(int width, int height) {
        MapView mapView = new MapView(ctx);
        mapView.layout(0, 0, width, height);
        return mapView;
    }

    private static void assertCentredOn(MapView mapView, List<LatLng> points, LatLng centre) {
        BaiduMap map = mapView.getMap();
        assertEquals(centre.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(centre.longitude, map.getMapStatus().target.longitude, 1e-9);
        LatLng lt = MapUtils.getLeftTopPoints(mapView, map);
        LatLng rb = MapUtils.getRightBottomPoints(mapView, map);
        double e = 1e-4; // 边上的点（缩放级别是 float）
        for (LatLng p : points) {
            assertTrue(p + " in view", p.latitude <= lt.latitude + e && p.latitude >= rb.latitude - e
                    && p.longitude >= lt.longitude - e && p.longitude <= rb.longitude + e);
        }
    }

    /** 位图由哪个资源解码而来（旋转得来的追到原图） */
    private static int resource(Bitmap bitmap) {
        while (shadowOf(bitmap).getCreatedFromBitmap() != null) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return shadowOf(bitmap).getCreatedFromResId();
    }

    /** 位图旋转的角度（未旋转为 0） */
    private static float rotation(Bitmap bitmap) {
        Matrix matrix = shadowOf(bitmap).getCreatedFromMatrix();
        String rotate = matrix == null ? null : shadowOf(matrix).getSetOperations().get("rotate");
        return rotate == null ? 0 : Float.parseFloat(rotate.split(" ")[0]);
    }
}
