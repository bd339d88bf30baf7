/*
 * Tests map rules through MapUtils, ViewUtils and BitmapUtils. The status() helper checks
 * getVehicleStatus's bitmap and position together with getLatLng for each fixture built by
 * vehicle(). Fixtures hold both points, direction 90 and chosen GPS, base-station, online, speed,
 * stop and distance values. Under LEGACY graphics, resource() and rotation() read the recorded
 * decode source and rotate operation. One test switches to NATIVE to check real pixels.
 */
package zyt.v4.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import zyt.v4.android.R;
import zyt.v4.android.pojo.VehicleInfo;

/**
 * 地图界面所依的规则：车辆状态给哪个图标与位置（GPS、基站、都无效的各分支，界面测试走不到），地图四角，车图标的旋转。
 * 图标都是相同的占位图，所以按位图由哪个资源解码（及旋转）来认，靠 Robolectric 的 LEGACY 位图记录。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapUtilsTest {

    /**
     * vehicle() puts GPS into lat1/lng1 and LBS into lat2/lng2. NONE is the position expected when
     * no point is usable.
     */
    private static final LatLng GPS = new LatLng(22.5, 114.0);
    private static final LatLng LBS = new LatLng(22.6, 114.1);
    private static final LatLng NONE = new LatLng(0, 0);

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void vehicleStatusGivesTheCarIconAndPosition() {
        // The fixtures sit around these settings. isOnline 5 counts as online and 20 (equal to the
        // setting) as offline. Distance 500 picks the base-station point, and 499 keeps the GPS
        // point.
        ParamsUtils.setOfflineTime(ctx, 20);
        ParamsUtils.setGpsAndLbsDistance(ctx, 500);
        // GPS 有效：在线行驶、停车超时、停车、离线（按方向旋转，停车超时不转），速度异常无图标
        status(vehicle(1, 0, 5, "40", 0, 0), R.mipmap.icon_car_run, 90, GPS);
        // Stop value 31 gives the stop-timeout icon, unrotated, while 30 gives the plain stop icon
        // turned by the direction.
        status(vehicle(1, 0, 5, "0", 31, 0), R.mipmap.icon_car_stop_timeout, 0, GPS);
        status(vehicle(1, 0, 5, "0", 30, 0), R.mipmap.icon_car_stop, 90, GPS);
        status(vehicle(1, 0, 20, "40", 0, 0), R.mipmap.icon_car_offline, 90, GPS);
        // Speed "-1" yields neither icon nor position.
        status(vehicle(1, 0, 5, "-1", 0, 0), 0, 0, NONE);
        // 基站有效：无 GPS 点或两者相距达设定距离时用基站点，否则 GPS 点按在线与否
        VehicleInfo noGps = vehicle(0, 1, 5, "0", 0, 0);
        // Zeroing the GPS point makes the base-station point the only usable one.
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
        // Only the latitude is zeroed, and that alone is enough for no icon and no position.
        VehicleInfo nowhere = vehicle(0, 0, 5, "0", 0, 0);
        nowhere.setLat1(0);
        status(nowhere, 0, 0, NONE);
        // gpsAv 2 is neither 0 nor 1, so no branch gives an icon.
        status(vehicle(2, 0, 5, "40", 0, 0), 0, 0, NONE);
    }

    @Test
    public void mapCornersAreTheMapViewsOwnCornersWhereverItSits() {
        MapView mapView = new MapView(ctx);
        // The view sits 120 px down and is 600 px tall. Corners use view coordinates, so the
        // bottom right is (480, 600), not (480, 720).
        mapView.layout(0, 120, 480, 720);      // 在标题栏下方
        BaiduMap map = mapView.getMap();
        assertEquals(map.getProjection().fromScreenLocation(new Point(0, 0)), MapUtils.getLeftTopPoints(mapView, map));
        assertEquals(map.getProjection().fromScreenLocation(new Point(480, 600)), MapUtils.getRightBottomPoints(mapView, map));
    }

    @Test
    public void replayCarViewIsTheRedCarTurnedByTheAngle() {
        // The replay car is built for angle 90, which must appear as the rotate on the shown
        // bitmap.
        ImageView img = ViewUtils.getReplayView(ctx, 90).findViewById(R.id.img);
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertEquals("icon_red_car", ctx.getResources().getResourceEntryName(resource(bitmap)));
        assertEquals(90, rotation(bitmap), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // 要真画出像素：整图（不透明）转四分之一圈后仍铺满
    public void quarterTurnKeepsTheWholeIconOnTheBitmap() {
        for (int degree : new int[]{90, 270}) {
            Bitmap turned = BitmapUtils.rotateBitmapEx(ctx, R.mipmap.icon_red_car, degree);
            // Both opposite corners must stay fully opaque after the turn, for 90 and 270 degrees.
            assertEquals(255, Color.alpha(turned.getPixel(0, 0)));
            assertEquals(255, Color.alpha(turned.getPixel(turned.getWidth() - 1, turned.getHeight() - 1)));
        }
    }

    private void status(VehicleInfo v, int icon, float rotate, LatLng position) {
        Map<String, Object> status = MapUtils.getVehicleStatus(ctx, v);
        Bitmap bitmap = (Bitmap) status.get("trackBitmap");
        // icon 0 means the status must carry no bitmap.
        if (icon == 0) {
            assertNull(bitmap);
        } else {
            // Resource entry names are compared rather than ids, so a failure names the wrong
            // icon.
            assertEquals(ctx.getResources().getResourceEntryName(icon), ctx.getResources().getResourceEntryName(resource(bitmap)));
            assertEquals(rotate, rotation(bitmap), 0);
        }
        // The status map and getLatLng must agree on the chosen position.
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
        // The direction is fixed at 90, so every rotated icon above expects 90.
        v.setDirect("90");
        v.setLat1(GPS.latitude);
        v.setLng1(GPS.longitude);
        v.setLat2(LBS.latitude);
        v.setLng2(LBS.longitude);
        return v;
    }

    /** 位图由哪个资源解码而来（旋转得来的追到原图） */
    private static int resource(Bitmap bitmap) {
        // Rotating makes a new bitmap from the old one, so the chain is followed back to the
        // bitmap decoded from a resource.
        while (shadowOf(bitmap).getCreatedFromBitmap() != null) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return shadowOf(bitmap).getCreatedFromResId();
    }

    /** 位图旋转的角度（未旋转为 0） */
    private static float rotation(Bitmap bitmap) {
        Matrix matrix = shadowOf(bitmap).getCreatedFromMatrix();
        // The recorded rotate operation starts with the angle. A missing matrix or a missing
        // rotate counts as 0.
        String rotate = matrix == null ? null : shadowOf(matrix).getSetOperations().get("rotate");
        return rotate == null ? 0 : Float.parseFloat(rotate.split(" ")[0]);
    }
}
