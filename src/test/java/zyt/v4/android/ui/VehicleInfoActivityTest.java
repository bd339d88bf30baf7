/*
 * Robolectric tests of the vehicle screen's four tabs: detail (0), track (1), replay (2) and
 * setting (3). They also cover the screens these tabs start: update, navigation guide, street view
 * and device debug. Each test calls open(), which saves the user info and roles, logs in through
 * the Backend rule and builds the activity on a tab. Tests then change the rule's data and poll
 * with Backend.await, because loads and map updates are asynchronous. Helpers find the tab's
 * fragment and pick out map overlays, dialogs and date/time pickers, and points() counts the
 * expected replay points from the same data. closeScreen runs after each test, and mid-test before
 * a second open().
 */
package zyt.v4.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rey.material.widget.Switch;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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
import zyt.v4.android.base.Constants;
import zyt.v4.android.base.ZYTApplication;
import zyt.v4.android.helper.DataHelper;
import zyt.v4.android.others.DemoGuideActivity;
import zyt.v4.android.pojo.AuthorityPojo;
import zyt.v4.android.pojo.UserInfo;
import zyt.v4.android.ui.fragment.ReplayFragment;
import zyt.v4.android.ui.fragment.SettingFragment;
import zyt.v4.android.ui.fragment.TrackFragment;
import zyt.v4.android.ui.fragment.VehicleDetailFragment;
import zyt.v4.android.utils.MapUtils;
import zyt.v4.android.utils.ParamsUtils;

/**
 * 车辆详情页面的四个标签：详情、追踪、回放、设置（对着后台替身与地图、导航替身）
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleInfoActivityTest {

    /**
     * The rule's data (vehicles, groups, users, points, favourites) is where tests set up
     * scenarios and check the results of writes.
     */
    @Rule
    public final Backend backend = new Backend();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds only the most recent open() controller. A test that opens a second screen calls
     * closeScreen first, so the earlier one is torn down.
     */
    private ActivityController<VehicleInfoActivity> screen;

    /**
     * The null check covers tests that fail before open() is reached.
     */
    @After
    public void closeScreen() {
        // 关闭页面：停掉追踪定时器
        if (screen != null) screen.pause().stop().destroy();
    }

    @Test
    public void detailShowsTheVehicleRefreshesFromTheMenuAndSavesAnUpdate() {
        // The test keeps a reference to the backend's vehicle object, so the later assertions read
        // the fields the update request wrote into it.
        State.Vehicle v = backend.state().vehicle("1001");
        VehicleInfoActivity activity = open("admin", "1001", 0);
        TextView address = activity.findViewById(R.id.txt_address);
        // Waiting for the address means the vehicle data has reached the screen before the field
        // checks.
        Backend.await(() -> address.length() > 0);
        assertEquals(v.plate, text(activity, R.id.txt_plate));
        assertEquals(backend.state().group(v.groupId).name, text(activity, R.id.txt_group));
        // The device field is the equipment number followed by the type name in parentheses, e.g.
        // "X (Y)".
        assertEquals(v.equNum + " (" + v.equTypeName + ")", text(activity, R.id.txt_gprsnum));
        // The expected text comes from addressOf, which converts the stored coordinates to Baidu
        // coordinates before formatting them.
        assertEquals(addressOf(v.lat, v.lng), address.getText().toString());

        // 更多 → 刷新：读到替身的新数据与新位置
        v.remark = "年审已办";
        // Both changes are made only in the backend data; the screen shows nothing new until
        // refresh is picked from the menu.
        backend.state().moveVehicle("1001", 22.60, 114.10);
        PopupWindow more = more(activity);
        // For admin the update entry is visible; updateEntryIsOfferedOnlyToARoleThatMayUpdate
        // checks the hidden case.
        assertEquals(View.VISIBLE, more.getContentView().findViewById(R.id.item_update).getVisibility());
        more.getContentView().findViewById(R.id.item_refresh).performClick();
        Backend.await(() -> address.getText().toString().equals(addressOf(22.60, 114.10)));
        assertEquals("年审已办", text(activity, R.id.txt_remark));

        // 更多 → 修改：UpdateVehicleActivity 把车牌、VIN、颜色、车主与电话存到替身
        more(activity).getContentView().findViewById(R.id.item_update).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // UpdateVehicleActivity itself from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateVehicleActivity.class.getName(), next.getComponent().getClassName());
        UpdateVehicleActivity update = Robolectric.buildActivity(UpdateVehicleActivity.class, next).setup().get();
        // The VIN field is filled in from the loaded vehicle before any edit.
        assertEquals("LSVD9PCF43ESF4DHR", ((EditText) update.findViewById(R.id.txt_vin)).getText().toString());
        ((EditText) update.findViewById(R.id.txt_plate)).setText("粤B54321");
        ((EditText) update.findViewById(R.id.txt_vin)).setText("LSVD9PCF43ESF0000");
        ((EditText) update.findViewById(R.id.txt_owner)).setText("李四");
        ((EditText) update.findViewById(R.id.txt_phone1)).setText("13900000001");
        ((EditText) update.findViewById(R.id.txt_phone2)).setText("13900000002");
        MaterialSpinner color = update.findViewById(R.id.txt_color);
        color.expand();
        // Picks the entry at position 1. The test never names the colour; it reads the chosen text
        // back from the spinner to compare with what was saved.
        color.getListView().performItemClick(null, 1, 1);
        update.findViewById(R.id.btn_update).performClick();
        Backend.await(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("粤B54321", v.plate);
        assertEquals("LSVD9PCF43ESF0000", v.vin);
        assertEquals(color.getText().toString(), v.color);
        assertNotEquals("橙色", v.color);
        assertEquals("李四", v.driver);
        assertEquals("13900000001", v.driverPhone);
        assertEquals("13900000002", v.driverPhone2);
    }

    @Test
    public void updateEntryIsOfferedOnlyToARoleThatMayUpdate() {
        // With the viewer account's roles, as saved by open(), the more menu must hide the update
        // item.
        VehicleInfoActivity activity = open("viewer", "1001", 0);
        // The test waits for the plate so the menu is checked after the vehicle has loaded.
        Backend.await(() -> text(activity, R.id.txt_plate).length() > 0);
        assertEquals(View.GONE, more(activity).getContentView().findViewById(R.id.item_update).getVisibility());
    }

    @Test
    public void updateKeepsTheEditsOnReturnAndSaysWhenTheVehicleIsNotLoaded() {
        // 改了车牌与颜色，切到别的应用再回来：所改仍在，更新存的是它
        State.Vehicle v = backend.state().vehicle("1001");
        VehicleInfoActivity activity = open("admin", "1001", 0);
        Backend.await(() -> text(activity, R.id.txt_plate).length() > 0);
        more(activity).getContentView().findViewById(R.id.item_update).performClick();
        ActivityController<UpdateVehicleActivity> update = Robolectric.buildActivity(UpdateVehicleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ((EditText) update.get().findViewById(R.id.txt_plate)).setText("粤B54321");
        MaterialSpinner color = update.get().findViewById(R.id.txt_color);
        color.expand();
        color.getListView().performItemClick(null, 1, 1);
        String picked = color.getText().toString();
        // Walks the update screen through the lifecycle steps of leaving it and coming back. The
        // typed plate and picked colour must survive and be what the save sends.
        update.pause().stop().restart().start().resume();
        assertEquals("粤B54321", ((EditText) update.get().findViewById(R.id.txt_plate)).getText().toString());
        update.get().findViewById(R.id.btn_update).performClick();
        Backend.await(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("粤B54321", v.plate);
        assertEquals(picked, v.color);
        // Tears down the first screen before open() replaces screen. The @After method then runs
        // again on the second one.
        closeScreen();

        // 车辆信息没有取到（车辆不存在）：按更新只提示
        VehicleInfoActivity none = open("admin", "9999", 0);
        Backend.await(() -> "获取车辆基本信息失败".equals(ShadowToast.getTextOfLatestToast()));
        more(none).getContentView().findViewById(R.id.item_update).performClick();
        // Even without vehicle data the menu still starts UpdateVehicleActivity. Its save button
        // then only shows the no-vehicle-data message.
        Activity empty = Robolectric.buildActivity(UpdateVehicleActivity.class, shadowOf(none).getNextStartedActivity()).setup().get();
        empty.findViewById(R.id.btn_update).performClick();
        assertEquals(ctx.getString(R.string.msg_error_no_vehicle_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackFollowsTheVehicleAndLeadsToItByRouteNavigationAndStreetView() throws Exception {
        // The interval is stored before the screen is built, so the track tab runs with it from
        // the start.
        ParamsUtils.setTrackRefresh(ctx, 300L);
        // Robolectric reports permissions as denied unless they are granted, so location, storage
        // and phone-state permissions are granted before the screen exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VehicleInfoActivity activity = open("admin", "1001", 1);
        // Tab index 1 is the track tab.
        View track = fragment(activity, TrackFragment.class).getView();
        BaiduMap map = ((MapView) track.findViewById(R.id.mapview)).getMap();

        // 车辆标记在其位置，点开信息窗显示地址
        State.Vehicle v = backend.state().vehicle("1001");
        // vehicleMarker returns null until the marker exists, so the test polls for it.
        Backend.await(() -> vehicleMarker(map) != null);
        Marker marker = vehicleMarker(map);
        // Marker positions are in Baidu coordinates, hence the bd conversion of the stored
        // latitude and longitude.
        assertEquals(bd(v.lat, v.lng), marker.getPosition());
        map.performMarkerClick(marker);
        TextView address = map.getInfoWindow().getView().findViewById(R.id.txt_caraddress);
        Backend.await(() -> address.getText().toString().equals(addressOf(v.lat, v.lng)));

        // 替身里车辆移动：按设定的刷新间隔（300 ms，远小于默认的 30 s）标记跟着移动
        backend.state().moveVehicle("1001", 22.60, 114.10);
        // Only the periodic refresh can move the marker, because nothing else tells the screen
        // about the move.
        Backend.await(() -> bd(22.60, 114.10).equals(vehicleMarker(map).getPosition()));

        // 我的位置，再规划从我到车辆的路线
        track.findViewById(R.id.btn_my_addr).performClick();
        // getLocationData stays null until a location fix has been set on the map.
        Backend.await(() -> map.getLocationData() != null);
        LatLng me = new LatLng(map.getLocationData().latitude, map.getLocationData().longitude);
        track.findViewById(R.id.btn_route).performClick();
        Backend.await(() -> route(map) != null);
        List<LatLng> route = route(map).getPoints();
        // The route must run from the current location fix to the vehicle's moved position, both
        // in map coordinates.
        assertEquals(me, route.get(0));
        assertEquals(bd(22.60, 114.10), route.get(route.size() - 1));

        // 导航：算路成功后进入 DemoGuideActivity，带起点
        track.findViewById(R.id.btn_navigate).performClick();
        // Route planning finishes through posted callbacks, and the guide activity is only started
        // after the main looper runs them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        assertEquals("我的位置", start.getName());
        assertEquals(me, new LatLng(start.getLatitude(), start.getLongitude()));
        DemoGuideActivity guideView = Robolectric.buildActivity(DemoGuideActivity.class, guide).setup().get();
        // The guide screen's first content child is a TextView whose text begins with the start
        // node's name.
        TextView node = (TextView) ((ViewGroup) guideView.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(node.getText().toString().startsWith("我的位置"));

        // 实景：PanoViewActivity 得到车辆位置，载入全景页
        track.findViewById(R.id.btn_pano).performClick();
        Intent pano = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanoViewActivity.class.getName(), pano.getComponent().getClassName());
        // getDoubleExtra defaults to 0, so a missing extra would fail this comparison rather than
        // throw.
        assertEquals(bd(22.60, 114.10), new LatLng(pano.getDoubleExtra("lat", 0), pano.getDoubleExtra("lng", 0)));
        PanoViewActivity panoView = Robolectric.buildActivity(PanoViewActivity.class, pano).setup().get();
        // The page's view is the Tencent WebView; getView() gives the platform WebView that
        // Robolectric shadows.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) panoView.findViewById(R.id.web)).getView();
        assertEquals("file:///android_asset/pano_demo.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // 页面载完（WebView 宿主的那一步）：向百度全景服务（测试中是后台替身）查车辆位置，有全景就交给页面的 showPano
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/pano_demo.html");
        LatLng at = bd(22.60, 114.10);
        // The expected URL puts longitude before latitude in location and asks for a 360 degree
        // field of view.
        String src = "https://api.map.baidu.com/panorama/v2?ak=YOUR_BAIDU_AK&width=1024&height=512&location=" + at.longitude + "," + at.latitude + "&fov=360";
        // The result reaches the page as a javascript: URL that calls showPano with the image
        // address.
        Backend.await(() -> ("javascript:showPano('" + src + "')").equals(shadowOf(web).getLastLoadedUrl()));

        // 关掉路线与我的位置
        track.findViewById(R.id.btn_route).performClick();
        track.findViewById(R.id.btn_my_addr).performClick();
        // Pressing route and my-location a second time turns both off, so no blue polyline is
        // left.
        assertNull(route(map));
    }

    @Test
    public void aClearedRouteGivesTheCarItsInfoWindowBack() {
        View track = fragment(open("admin", "1001", 1), TrackFragment.class).getView();
        BaiduMap map = ((MapView) track.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> vehicleMarker(map) != null);
        // A route is planned from the current location, so my-location is turned on and its fix
        // awaited first.
        track.findViewById(R.id.btn_my_addr).performClick();
        Backend.await(() -> map.getLocationData() != null);
        track.findViewById(R.id.btn_route).performClick();
        Backend.await(() -> route(map) != null);
        // 撤掉路线：点车辆又弹出信息窗
        track.findViewById(R.id.btn_route).performClick();
        // Clicking the marker after the route is cleared must produce an info window again.
        map.performMarkerClick(vehicleMarker(map));
        assertNotNull(map.getInfoWindow());
    }

    @Test
    public void trackOpenedAgainAfterLeavingWithMyPositionOnCentresOnTheCarAndLocatesMe() {
        // The first screen turns my-location on and is closed while it is still on.
        View track = fragment(open("admin", "1001", 1), TrackFragment.class).getView();
        BaiduMap first = ((MapView) track.findViewById(R.id.mapview)).getMap();
        track.findViewById(R.id.btn_my_addr).performClick();
        Backend.await(() -> first.getLocationData() != null);
        closeScreen();

        // 离开时“我的位置”开着，再次打开：地图以车辆为中心，按“我的位置”开启定位
        track = fragment(open("admin", "1001", 1), TrackFragment.class).getView();
        BaiduMap map = ((MapView) track.findViewById(R.id.mapview)).getMap();
        Backend.await(() -> vehicleMarker(map) != null);
        // On reopening, the map's centre must be the vehicle marker's position, not the user's
        // location.
        assertEquals(vehicleMarker(map).getPosition(), map.getMapStatus().target);
        track.findViewById(R.id.btn_my_addr).performClick();
        // One tap on my-location must leave location display enabled on the new map.
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void trackTabMadeAgainFollowsTheCarOnItsNewMap() {
        ParamsUtils.setTrackRefresh(ctx, 300L);
        VehicleInfoActivity activity = open("admin", "1001", 1);
        TrackFragment f = fragment(activity, TrackFragment.class);
        Backend.await(() -> vehicleMarker(((MapView) f.getView().findViewById(R.id.mapview)).getMap()) != null);
        // 视图销毁又重建（ViewPager 对超出缓存的页所做的 detach / attach）
        activity.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        // The map must be taken from the new view; the map from before the detach belongs to the
        // destroyed view.
        BaiduMap map = ((MapView) f.getView().findViewById(R.id.mapview)).getMap();
        Backend.await(() -> vehicleMarker(map) != null);
        backend.state().moveVehicle("1001", 22.60, 114.10);
        // The refresh timer must now drive the new map; a move seen only on the old map would time
        // out here.
        Backend.await(() -> bd(22.60, 114.10).equals(vehicleMarker(map).getPosition()));
    }

    @Test
    public void replayDrawsTodayYesterdayAndAPickedRangeAndPlaysPausesAndChangesSpeed() {
        // Tab index 2 is the replay tab.
        VehicleInfoActivity activity = open("admin", "1001", 2);
        View replay = fragment(activity, ReplayFragment.class).getView();
        BaiduMap map = ((MapView) replay.findViewById(R.id.mapview)).getMap();
        SeekBar seekBar = replay.findViewById(R.id.seekBar);
        // Both dates come from the clock at run time, like the times the points() counts use.
        LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);

        // 今天（默认）：播放的第一个点是今天的；速度慢、快两档，每步 500、100 ms
        MaterialDialog dialog = timeDialog(replay);
        // Confirming the dialog without a choice replays today.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.await(() -> !map.getOverlays().isEmpty());
        replay.findViewById(R.id.rbtn_slow).performClick();
        // MapUtils.getReplaySpeed maps the speed type stored on the application to a step delay in
        // milliseconds: 500 for slow, 100 for fast.
        assertEquals(500, MapUtils.getReplaySpeed(ZYTApplication.getInstance().REPLAY_SPEED_TYPE));
        replay.findViewById(R.id.rbtn_fast).performClick();
        assertEquals(100, MapUtils.getReplaySpeed(ZYTApplication.getInstance().REPLAY_SPEED_TYPE));
        assertTrue(playThenPause(replay).contains(today + " 00:00:00"));

        // 昨天：全天的点画成轨迹，从第一个点（08:00）播起
        dialog = timeDialog(replay);
        dialog.getCustomView().findViewById(R.id.rbtn_provday).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The expected count is every point of vehicle 1001 from yesterday 00:00:00 to 23:59:59,
        // inclusive. The seek bar maximum and the drawn polyline must both equal it.
        int all = points(yesterday.atStartOfDay(), yesterday.atTime(23, 59, 59), false);
        Backend.await(() -> seekBar.getMax() == all);
        assertEquals(all, drawnLine(map).getPoints().size());
        assertTrue(playThenPause(replay).contains(yesterday + " 08:00:00"));

        // 自定义：日期与时间选择器选昨天 08:00 至 08:30，勾选忽略基站
        dialog = timeDialog(replay);
        dialog.getCustomView().findViewById(R.id.rbtn_custday).performClick();
        pickDate(activity, dialog, R.id.start_date, "SD", yesterday);
        pickTime(activity, dialog, R.id.start_time, "ST", 8, 0);
        pickDate(activity, dialog, R.id.end_date, "ED", yesterday);
        pickTime(activity, dialog, R.id.end_time, "ET", 8, 30);
        // The end time is shown with 59 seconds, so the range covers the whole end minute:
        // 08:00:00 to 08:30:59.
        assertEquals(yesterday + " 08:30:59", text(dialog.getCustomView(), R.id.end_date) + " " + text(dialog.getCustomView(), R.id.end_time));
        // Ticking this box drops points without GPS, matching points(..., true), which keeps only
        // gpsAv == 1.
        dialog.getCustomView().findViewById(R.id.chk_inglbs).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        int gps = points(yesterday.atTime(8, 0), yesterday.atTime(8, 30, 59), true);
        // The count must be above zero and below the unfiltered count, so the checkbox is seen to
        // change the result.
        assertTrue(gps > 0 && gps < points(yesterday.atTime(8, 0), yesterday.atTime(8, 30, 59), false));
        Backend.await(() -> seekBar.getMax() == gps);
        assertEquals(gps, drawnLine(map).getPoints().size());
    }

    @Test
    public void replayShowsTheSpeedAndTimeOfThePointTheCarIsOn() {
        // 昨天 08:00 的点没有坐标：不画；播放的第一步车在 08:01 的点，信息也是 08:01 的
        LocalDate yesterday = LocalDate.now().minusDays(1);
        for (State.Point p : backend.state().points) {
            // Setting both coordinates to 0 marks the point as having no position.
            if (p.vehId.equals("1001") && p.time.equals(yesterday.atTime(8, 0))) p.lat = p.lng = 0;
        }
        VehicleInfoActivity activity = open("admin", "1001", 2);
        View replay = fragment(activity, ReplayFragment.class).getView();
        MaterialDialog dialog = timeDialog(replay);
        dialog.getCustomView().findViewById(R.id.rbtn_provday).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // One point fewer than the whole day, because the zeroed 08:00 point is not drawn.
        int drawn = points(yesterday.atStartOfDay(), yesterday.atTime(23, 59, 59), false) - 1;
        Backend.await(() -> ((SeekBar) replay.findViewById(R.id.seekBar)).getMax() == drawn);
        String first = playThenPause(replay);
        // The message argument shows the actual first line if the check fails.
        assertTrue(first, first.contains(yesterday + " 08:01:00"));
    }

    @Test
    public void replayOfAnEmptyRangeDrawsNothingAndSaysSoOnPlay() {
        VehicleInfoActivity activity = open("admin", "1001", 2);
        View replay = fragment(activity, ReplayFragment.class).getView();
        MaterialDialog dialog = timeDialog(replay);
        dialog.getCustomView().findViewById(R.id.rbtn_custday).performClick();
        // Only times are picked and the dates stay as the dialog shows them. The test expects no
        // points between 12:00 and 12:30, so the seek bar maximum stays 0.
        pickTime(activity, dialog, R.id.start_time, "ST", 12, 0);
        pickTime(activity, dialog, R.id.end_time, "ET", 12, 30);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        SeekBar seekBar = replay.findViewById(R.id.seekBar);
        Backend.await(() -> seekBar.getMax() == 0);
        assertTrue(((MapView) replay.findViewById(R.id.mapview)).getMap().getOverlays().isEmpty());
        replay.findViewById(R.id.btn_replay).performClick();
        // Play with nothing loaded does not start and only toasts 请先选择时间.
        assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingSwitchesShowAndChangeTheStandInsStateAndDeviceDebugOpensItsPage() {
        // 1002：未设防，通知开，admin 未关注
        State.Vehicle v = backend.state().vehicle("1002");
        // Tab index 3 is the setting tab.
        VehicleInfoActivity activity = open("admin", "1002", 3);
        Switch ydsf = activity.findViewById(R.id.btn_alarm_ydsf), notice = activity.findViewById(R.id.btn_alarm_notice),
                favs = activity.findViewById(R.id.btn_favs);
        // The notice switch starts on, so waiting for it shows the settings have loaded.
        Backend.await(() -> notice.isChecked());
        assertFalse(ydsf.isChecked());
        assertFalse(favs.isChecked());

        tap(ydsf);
        // Turning the arming switch on sets a 500 radius on the vehicle; turning it off again
        // resets it to 0.
        Backend.await(() -> v.situradius == 500);
        tap(notice);
        Backend.await(() -> !v.notice);
        tap(favs);
        // Favourites are kept per login name, here admin's set.
        Backend.await(() -> backend.state().favourites("admin").contains("1002"));
        tap(favs);
        Backend.await(() -> !backend.state().favourites("admin").contains("1002"));
        tap(ydsf);
        Backend.await(() -> v.situradius == 0);
        tap(notice);
        Backend.await(() -> v.notice && notice.isChecked());

        // 设备调试：打开 Constants.getDeviceDebugUrl 拼出的地址
        Backend.await(() -> text(activity, R.id.txt_plate).length() > 0);
        activity.findViewById(R.id.btn_device_debug).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceDebugActivity.class.getName(), next.getComponent().getClassName());
        DeviceDebugActivity debug = Robolectric.buildActivity(DeviceDebugActivity.class, next).setup().get();
        String url = shadowOf((WebView) debug.findViewById(R.id.webViewMain)).getLastLoadedUrl();
        assertEquals(Constants.getDeviceDebugUrl(ctx), url);
        // The address starts with the backend server's base URL and carries the vehicle's SIM
        // number and the login name.
        assertTrue(url.startsWith(backend.server().baseUrl()) && url.contains(v.simNum) && url.contains("loginname=admin"));
    }

    @Test
    public void deviceDebugSaysWhichDataIsMissing() {
        // 车辆不存在：没有车辆信息
        VehicleInfoActivity activity = open("admin", "9999", 3);
        Backend.await(() -> "获取车辆基本信息失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.btn_device_debug).performClick();
        // The no-vehicle message is shown and no activity is started.
        assertEquals(ctx.getString(R.string.msg_error_no_vehicle_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        closeScreen();

        // 车辆信息已有，用户信息没有
        activity = open("admin", "1001", 3);
        // Removes the user info that open() saved, after the screen is built, so device debug
        // finds the vehicle but no user info.
        DataHelper.getInstance(ctx).delDataByKey("currentUserInfo");
        // An effectively final copy, because the lambda cannot capture the reassigned activity
        // variable.
        VehicleInfoActivity shown = activity;
        Backend.await(() -> text(shown, R.id.txt_plate).length() > 0);
        activity.findViewById(R.id.btn_device_debug).performClick();
        assertEquals(ctx.getString(R.string.msg_error_no_userinfo_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingAndDetailTabsWorkAgainWhenTheirViewsAreMadeAgain() {
        State.Vehicle v = backend.state().vehicle("1002");
        VehicleInfoActivity activity = open("admin", "1002", 3);
        // Waits until the settings have loaded before the view is torn down.
        Backend.await(() -> ((Switch) activity.findViewById(R.id.btn_alarm_notice)).isChecked());
        // 视图销毁后重建、fragment 仍在（FragmentPagerAdapter 对移出保留范围的页所做）
        Fragment setting = fragment(activity, SettingFragment.class);
        activity.getSupportFragmentManager().beginTransaction().detach(setting).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(setting).commitNow();

        // The switch is looked up in the new view; the instance found before the detach belongs to
        // the destroyed view.
        Switch notice = setting.getView().findViewById(R.id.btn_alarm_notice);
        Backend.await(() -> notice.isChecked());
        tap(notice);
        Backend.await(() -> !v.notice);

        // 详情标签的新视图也显示车辆
        Fragment detail = fragment(activity, VehicleDetailFragment.class);
        activity.getSupportFragmentManager().beginTransaction().detach(detail).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(detail).commitNow();
        // The detail tab's new view must show the vehicle's plate again.
        Backend.await(() -> v.plate.equals(text(detail.getView(), R.id.txt_plate)));
    }

    /** 登录，并如 LoginActivity 登录后所存（用户信息、角色），再打开车辆页面的第 tab 个标签 */
    private VehicleInfoActivity open(String user, String vehicleId, int tab) {
        // Runs in this order: save the user info, log in, save the roles, then build the screen.
        // The roles and user info are in place before the activity's first load.
        DataHelper dh = DataHelper.getInstance(ctx);
        State.User u = backend.state().user(user);
        UserInfo info = new UserInfo();
        info.setUserName(u.loginname);
        info.setUserPwd(u.password);
        info.setClientCode(u.companyNum);
        dh.saveData("currentUserInfo", info);
        backend.login(user);
        ArrayList<AuthorityPojo> roles = new ArrayList<>();
        // Each role id is passed as both constructor arguments.
        for (String id : u.roles) roles.add(new AuthorityPojo(id, id));
        dh.saveData("userRoles", roles);
        Intent intent = new Intent(ctx, VehicleInfoActivity.class).putExtra("vehicleId", vehicleId).putExtra("tabIndex", tab);
        // Replaces screen without closing the previous controller, so a caller that opened one
        // before calls closeScreen first.
        screen = Robolectric.buildActivity(VehicleInfoActivity.class, intent).setup();
        return screen.get();
    }

    private static <T extends Fragment> T fragment(VehicleInfoActivity activity, Class<T> type) {
        // Returns the first fragment of the given type that the activity's fragment manager holds.
        // It fails with an AssertionError when none matches.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static PopupWindow more(VehicleInfoActivity activity) {
        activity.findViewById(R.id.btn_more).performClick();
        // Each call clicks the more button again and returns the newest popup, so a test that
        // calls more twice gets a fresh window each time.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 替身 GeoCoder 对（转成百度坐标后的）车辆位置答的地址 */
    private static String addressOf(double lat, double lng) {
        LatLng p = bd(lat, lng);
        // Locale.US keeps the decimal point a dot, and each coordinate of the converted point is
        // printed with five decimals.
        return String.format(java.util.Locale.US, "北纬%.5f度 东经%.5f度", p.latitude, p.longitude);
    }

    private static LatLng bd(double lat, double lng) {
        // Converts a stored position to Baidu map coordinates, the form used by markers, routes
        // and addresses in these tests.
        return MapUtils.covertLatLngByBaidu(new LatLng(lat, lng));
    }

    private static Marker vehicleMarker(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            // The vehicle marker is told apart from other markers by the trackMapVehicleInfo key
            // in its extra info. Null means it has not been drawn yet.
            if (o instanceof Marker && o.getExtraInfo() != null && o.getExtraInfo().containsKey("trackMapVehicleInfo")) return (Marker) o;
        }
        return null;
    }

    /** 路线规划画的线（蓝色） */
    private static Polyline route(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            // The route polyline is recognised only by its blue colour, so another blue polyline
            // would be taken for it.
            if (o instanceof Polyline && ((Polyline) o).getColor() == android.graphics.Color.BLUE) return (Polyline) o;
        }
        return null;
    }

    private static Polyline drawnLine(BaiduMap map) {
        // Returns the first polyline of any colour, which in the replay tests is the drawn track.
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) return (Polyline) o;
        return null;
    }

    /** 手指轻点开关；先让上一次的滑块动画走完 */
    private static void tap(Switch s) {
        // Advances the main looper by one second of virtual time, so the previous toggle's
        // animation has finished before this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListScreens.tap(s);
    }

    private static MaterialDialog timeDialog(View replay) {
        replay.findViewById(R.id.btn_time).performClick();
        // The dialog shown by the time button is taken as the latest dialog Robolectric recorded.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** 播放，等第一条播放信息，走过三个点再暂停：暂停后进度不再前进；返回第一条信息 */
    private static String playThenPause(View replay) {
        View play = replay.findViewById(R.id.btn_replay);
        TextView info = replay.findViewById(R.id.txt_replay_info);
        SeekBar seekBar = replay.findViewById(R.id.seekBar);
        // Clearing the text means the wait below sees the first message of this run, not one left
        // from an earlier run.
        info.setText("");
        play.performClick();
        Backend.await(() -> info.length() > 0);
        String first = info.getText().toString();
        Backend.await(() -> seekBar.getProgress() >= 3);
        play.performClick();
        // These are real sleeps: the 150 ms lets the pause settle, then 300 ms is three fast 100
        // ms steps. The progress must not move in that time.
        sleep(150);
        int at = seekBar.getProgress();
        sleep(300); // 快速播放三步的时间
        assertEquals(at, seekBar.getProgress());
        return first;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption becomes an AssertionError, so the test fails instead of carrying on
            // with a shorter wait.
            throw new AssertionError(e);
        }
    }

    private int points(LocalDateTime from, LocalDateTime to, boolean gpsOnly) {
        int n = 0;
        for (State.Point p : backend.state().points) {
            // Counts vehicle 1001's points with from <= time <= to. When gpsOnly is set, only
            // points with gpsAv == 1 are counted.
            if (p.vehId.equals("1001") && !p.time.isBefore(from) && !p.time.isAfter(to) && (!gpsOnly || p.gpsAv == 1)) n++;
        }
        return n;
    }

    private static void pickDate(VehicleInfoActivity activity, MaterialDialog dialog, int button, String tag, LocalDate date) {
        dialog.getCustomView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its tag through the platform fragment manager, after the looper
        // idle has shown it.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        // The month is zero-based here, so March (3) is passed as 2.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Runs the callbacks posted by OK, so the dialog's date field is updated before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(VehicleInfoActivity activity, MaterialDialog dialog, int button, String tag, int hour, int minute) {
        dialog.getCustomView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        ((RadialPickerLayout) picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(hour, minute));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
