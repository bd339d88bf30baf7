/*
 * Robolectric tests drive VehicleInfoByPlateActivity as a user logged in by plate, against the
 * in-memory state of the Backend rule. They cover the detail, tracking and replay tabs and the
 * logout path. Each test calls open(), which stores the login data, grants permissions, mounts
 * storage and sets up the activity for vehicle 1001. Tab views are fetched from the fragment
 * manager by position, and map overlays are read back from BaiduMap and split by type through
 * of(). Loading is asynchronous, so tests wait with Backend.await before asserting, and each test
 * destroys its controller at the end.
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import zyt.v4.android.Backend;
import zyt.v4.android.R;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.others.DemoGuideActivity;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.utils.DateUtils;
import zyt.v4.android.utils.ParamsUtils;

/**
 * 车牌登录（个人用户）后的车辆信息界面：车辆信息、车辆定位、轨迹回放三个选项卡与返回（退出登录）
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleInfoByPlateActivityTest {

    /**
     * The rule's state() holds the data the activity loads. Tests compare screen text with it and
     * change it (moveVehicle, point edits) to drive updates on screen.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * Shared by open(), the ParamsUtils settings and the application-level started-activity check
     * in backLogsOutToTheLogin.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detailTabShowsThePlatesVehicle() {
        ActivityController<VehicleInfoByPlateActivity> c = open();
        View detail = tab(c.get(), 0);
        TextView address = detail.findViewById(R.id.txt_address);
        // The address text starts empty and is filled after loading, so the test waits for it
        // before reading the other fields.
        Backend.await(() -> address.getText().length() > 0);
        State.Vehicle v = backend.state().vehicle("1001");
        assertEquals("车辆信息", title(c.get()));
        assertEquals(v.plate, text(detail, R.id.txt_plate));
        assertEquals(v.vehType, text(detail, R.id.txt_cartype));
        assertEquals("1001", text(detail, R.id.txt_vehicleid));
        assertEquals(backend.state().group(v.groupId).name, text(detail, R.id.txt_group));
        assertEquals(v.equNum, text(detail, R.id.txt_gprsnum));
        // Any non-empty address passes here, as long as it is not the failure message.
        assertNotEquals("位置解析失败", address.getText().toString());
        c.destroy();
    }

    @Test
    public void trackTabFollowsTheVehiclePlansARouteAndNavigates() {
        // Set before open() so the activity is created with this refresh interval. A short
        // interval keeps the wait for the moved marker brief.
        ParamsUtils.setTrackRefresh(app, 1000L);
        ActivityController<VehicleInfoByPlateActivity> c = open();
        select(c.get(), 1);
        assertEquals("车辆定位", title(c.get()));
        View track = tab(c.get(), 1);
        BaiduMap map = ((MapView) track.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> !markers(map).isEmpty());
        // The first marker must sit at the vehicle's seeded coordinates, within near()'s 0.02
        // degree tolerance.
        assertNear(22.5145, 114.0529, markers(map).get(0).getPosition());

        // 实时追踪：车辆移动后标记随之移动并画出轨迹
        backend.state().moveVehicle("1001", 22.60, 114.10);
        // The marker only follows the vehicle after a refresh polls the moved position from the
        // backend.
        Backend.await(() -> near(22.60, 114.10, markers(map).get(0).getPosition()));
        // The trail is the most recently added polyline. It must run from the old position to the
        // new one.
        List<LatLng> trail = lines(map).get(lines(map).size() - 1).getPoints();
        assertNear(22.5145, 114.0529, trail.get(0));
        assertNear(22.60, 114.10, trail.get(trail.size() - 1));
        Marker car = markers(map).get(0);
        // Clicking the car marker opens an info window that shows the logged-in plate.
        map.performMarkerClick(car);
        assertEquals("粤B12345", text(map.getInfoWindow().getView(), R.id.txt_plate));

        // 我的位置 -> 路线规划 -> 导航
        LocationClient.setDevicePosition(22.55, 114.05);
        track.findViewById(R.id.btn_my_addr).performClick();
        // My location arrives asynchronously, and route planning needs it.
        Backend.await(() -> map.getLocationData() != null);
        track.findViewById(R.id.btn_route).performClick();
        // route() picks the polyline by colour, so it stays null until planning has drawn the
        // route.
        Backend.await(() -> route(map) != null);
        Polyline route = route(map);
        // The route runs from the device position (22.55, 114.05) to the moved car (22.60,
        // 114.10).
        assertNear(22.55, 114.05, route.getPoints().get(0));
        assertNear(22.60, 114.10, route.getPoints().get(route.getPoints().size() - 1));
        track.findViewById(R.id.btn_navigate).performClick();
        // Starting navigation is asynchronous. peek waits without consuming the intent, so
        // getNextStartedActivity can still read it below.
        Backend.await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals(DemoGuideActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.destroy();
    }

    @Test
    public void routeWaitsForMyPositionAndAClearedRouteGivesTheCarItsInfoWindowBack() {
        ActivityController<VehicleInfoByPlateActivity> c = open();
        View track = tab(c.get(), 1);
        BaiduMap map = ((MapView) track.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> !markers(map).isEmpty());

        // 定位结果未到就按路线：提示先获取我的位置
        track.findViewById(R.id.btn_my_addr).performClick();
        // This press comes straight after btn_my_addr, before the location result is delivered, so
        // the activity must refuse with a toast.
        track.findViewById(R.id.btn_route).performClick();
        assertEquals("请先获取我的位置", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> map.getLocationData() != null);

        // 规划路线再撤掉：点车辆又弹出信息窗
        track.findViewById(R.id.btn_route).performClick();
        Backend.await(() -> route(map) != null);
        track.findViewById(R.id.btn_route).performClick();
        // After the route is cleared, clicking the car must bring its info window back.
        map.performMarkerClick(markers(map).get(0));
        assertNotNull(map.getInfoWindow());
        c.destroy();
    }

    @Test
    public void detailTabMadeAgainShowsTheVehicleAgain() {
        ActivityController<VehicleInfoByPlateActivity> c = open();
        // Lets the first view finish loading, so the wait below sees only the remade view's own
        // load.
        Backend.await(() -> text(tab(c.get(), 0), R.id.txt_address).length() > 0);
        // Detaching and reattaching the fragment gives a new view, which must fetch and fill the
        // vehicle data again.
        View detail = remake(c.get(), 0);
        Backend.await(() -> text(detail, R.id.txt_address).length() > 0);
        assertEquals(backend.state().vehicle("1001").plate, text(detail, R.id.txt_plate));
        c.destroy();
    }

    @Test
    public void trackTabMadeAgainFollowsTheVehicleOnItsNewMap() {
        // A 300 ms refresh keeps the wait on the remade map short.
        ParamsUtils.setTrackRefresh(app, 300L);
        ActivityController<VehicleInfoByPlateActivity> c = open();
        // The original map must show its marker before the view is remade.
        Backend.await(() -> !markers(((MapView) tab(c.get(), 1).findViewById(R.id.mapview)).getMap()).isEmpty());
        View track = remake(c.get(), 1);
        BaiduMap map = ((MapView) track.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> !markers(map).isEmpty());
        backend.state().moveVehicle("1001", 22.60, 114.10);
        // The new map must keep polling and move its marker, not the old map's.
        Backend.await(() -> near(22.60, 114.10, markers(map).get(0).getPosition()));
        track.findViewById(R.id.btn_switch).performClick();
        // Switching the map type on the new map shows that the remade view's controls act on its
        // own map.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        c.destroy();
    }

    @Test
    public void replayTabDrawsAndPlaysTodaysTrackThenYesterdaysFromItsStart() throws InterruptedException {
        ActivityController<VehicleInfoByPlateActivity> c = open();
        select(c.get(), 2);
        assertEquals("轨迹回放", title(c.get()));
        View replay = tab(c.get(), 2);
        BaiduMap map = ((MapView) replay.findViewById(R.id.mapview)).getMap();
        // No date has been chosen yet, so there is no track to play.
        replay.findViewById(R.id.btn_replay).performClick();
        assertEquals("播放失败，无轨迹数据", ShadowToast.getTextOfLatestToast());

        replay.findViewById(R.id.btn_time).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.await(() -> !map.getOverlays().isEmpty());
        List<LatLng> line = lines(map).get(0).getPoints();
        // The seek bar has one step per track point.
        assertEquals(line.size(), ((SeekBar) replay.findViewById(R.id.seekBar)).getMax());
        assertEquals(line.get(0), markers(map).get(0).getPosition());
        // Marker 0 marks the start of the drawn line and marker 1 marks its end.
        assertEquals(line.get(line.size() - 1), markers(map).get(1).getPosition());

        replay.findViewById(R.id.btn_replay).performClick();
        TextView info = replay.findViewById(R.id.txt_replay_info);
        // Each playback step writes the point's speed and date-time into the info text.
        Backend.await(() -> info.getText().toString().contains(DateUtils.getCurrentDate()));
        assertTrue(info.getText().toString().startsWith("速度："));
        SeekBar seekBar = replay.findViewById(R.id.seekBar);
        // Waits until at least three steps have played, so progress is clearly past the start
        // before pausing.
        Backend.await(() -> seekBar.getProgress() >= 3);
        replay.findViewById(R.id.btn_replay).performClick();
        // Keeps that last step from moving the seek bar after the date switch below.
        Thread.sleep(200); // 暂停时正在走的一步（快速 100 ms）走完

        // 暂停后换成昨天：新轨迹从它的第一个点（08:00）播起
        replay.findViewById(R.id.btn_time).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // rbtn_provday selects the previous day before the dialog is confirmed.
        dialog.getCustomView().findViewById(R.id.rbtn_provday).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        String yesterday = DateUtils.getCustomerDate(-1);
        // Loading the new track must reset progress to 0, even though the old track was paused
        // mid-way.
        Backend.await(() -> seekBar.getProgress() == 0);
        replay.findViewById(R.id.btn_replay).performClick();
        Backend.await(() -> info.getText().toString().contains(yesterday));
        // The first played point is yesterday's 08:00. The info text is passed as the assertion
        // message for diagnosis.
        assertTrue(info.getText().toString(), info.getText().toString().contains(yesterday + " 08:00:00"));
        // Pauses playback so no step runs while the activity is destroyed.
        replay.findViewById(R.id.btn_replay).performClick();
        c.destroy();
    }

    @Test
    public void replayTabShowsTheTimeOfThePointTheCarIsOn() {
        // 昨天 08:00 的点没有坐标：不画；播放的第一条信息是车所在的 08:01 那个点的
        String yesterday = DateUtils.getCustomerDate(-1);
        // The edit runs before open(), so the track loaded later already contains the point with
        // zero coordinates.
        for (State.Point p : backend.state().points) {
            if (p.vehId.equals("1001") && p.time.equals(LocalDate.parse(yesterday).atTime(8, 0))) p.lat = p.lng = 0;
        }
        ActivityController<VehicleInfoByPlateActivity> c = open();
        select(c.get(), 2);
        View replay = tab(c.get(), 2);
        replay.findViewById(R.id.btn_time).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.rbtn_provday).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        BaiduMap map = ((MapView) replay.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> !map.getOverlays().isEmpty());
        replay.findViewById(R.id.btn_replay).performClick();
        TextView info = replay.findViewById(R.id.txt_replay_info);
        Backend.await(() -> info.getText().toString().contains(yesterday));
        // The point with zero coordinates is skipped in playback too, so the first info belongs to
        // 08:01.
        assertTrue(info.getText().toString(), info.getText().toString().contains(yesterday + " 08:01:00"));
        replay.findViewById(R.id.btn_replay).performClick();
        c.destroy();
    }

    @Test
    public void backLogsOutToTheLogin() {
        ActivityController<VehicleInfoByPlateActivity> c = open();
        // Back asks for confirmation rather than leaving at once.
        c.get().findViewById(R.id.btn_back).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The login screen is started from the application, not the activity, so the check reads
        // the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        // Logout must also remove the stored user object.
        assertNull(DataHelper.getInstance(app).getEntityDataByKey("currentUserInfo"));
        c.destroy();
    }

    /** 如 LoginActivity 车牌登录所存，并已允许导航所需权限、存储卡已挂载 */
    private ActivityController<VehicleInfoByPlateActivity> open() {
        // Stores the user the way plate login does: the plate serves as user name and user type is
        // 1. The plate matches vehicle 1001 in the backend state.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserName("粤B12345");
        userInfo.setUserPwd("666666");
        userInfo.setUserType(1);
        // Both the user object and the current user name are stored, under separate keys.
        DataHelper.getInstance(app).saveData("currentUserInfo", userInfo);
        DataHelper.getInstance(app).saveData("currentUser", "粤B12345");
        // Permissions are granted and storage is mounted before setup() runs the lifecycle, which
        // reaches create, start and resume.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, VehicleInfoByPlateActivity.class).putExtra("vehicleId", "1001");
        return Robolectric.buildActivity(VehicleInfoByPlateActivity.class, intent).setup();
    }

    /**
     * Clicking a bottom navigation item switches the shown tab and the title text.
     */
    private static void select(VehicleInfoByPlateActivity a, int position) {
        ((AHBottomNavigation) a.findViewById(R.id.btn_tab)).getViewAtPosition(position).performClick();
    }

    private static View tab(VehicleInfoByPlateActivity a, int position) {
        // Assumes the fragment manager lists the tab fragments in tab order 0, 1, 2.
        return a.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** 视图销毁又重建，如 ViewPager 对超出缓存的页所做的 detach / attach；返回新视图 */
    private static View remake(VehicleInfoByPlateActivity a, int position) {
        // commitNow runs each transaction at once, so the detach destroys the view before the
        // attach creates a new one.
        Fragment f = a.getSupportFragmentManager().getFragments().get(position);
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        return f.getView();
    }

    private static String title(VehicleInfoByPlateActivity a) {
        // The title is in the activity's own layout, so it is searched from the decor view, not
        // from a tab.
        return text(a.getWindow().getDecorView(), R.id.txt_title);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Marker> markers(BaiduMap map) {
        return of(map, Marker.class);
    }

    private static List<Polyline> lines(BaiduMap map) {
        return of(map, Polyline.class);
    }

    /** 路线规划画的蓝线（MyDrivingRouteOverlay 的颜色） */
    private static Polyline route(BaiduMap map) {
        for (Polyline line : lines(map)) {
            // Returns the first polyline with the route colour, or null if none has been drawn
            // yet.
            if (line.getColor() == 0xff0000ff) return line;
        }
        return null;
    }

    private static <T> List<T> of(BaiduMap map, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Keeps overlay order and uses isInstance, so subclasses of type are included.
        for (Overlay o : map.getOverlays()) {
            if (type.isInstance(o)) list.add(type.cast(o));
        }
        return list;
    }

    /** 百度坐标与 GPS 坐标相差不足 0.02 度 */
    private static boolean near(double lat, double lng, LatLng p) {
        // The bound is strict. For example, 22.5145 against 22.52 differs by 0.0055 and passes,
        // while a gap of exactly 0.02 fails.
        return Math.abs(lat - p.latitude) < 0.02 && Math.abs(lng - p.longitude) < 0.02;
    }

    private static void assertNear(double lat, double lng, LatLng p) {
        // The failure message shows the actual point beside the expected coordinates.
        assertTrue(p + " near " + lat + "," + lng, near(lat, lng, p));
    }
}
