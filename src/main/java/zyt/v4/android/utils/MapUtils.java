/*
 * Static helpers for a vehicle-tracking screen built on the Baidu map SDK. They turn views into
 * marker bitmaps, move or fit the map to one or many points, and convert GPS coordinates to the
 * SDK's coordinate system. They add vehicle markers that carry their VehicleInfo in a Bundle, and
 * choose a vehicle's display position and status icon from its GPS and LBS validity flags, online
 * value, speed, stop value and GPS/LBS distance. They also run reverse geocoding that reports back
 * through a Handler, and map screen corners to coordinates. No state is kept between calls; every
 * method works only on its arguments and on thresholds read from ParamsUtils.
 */
package zyt.v4.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zyt.v4.android.R;
import zyt.v4.android.pojo.VehicleInfo;
import zyt.v4.android.pojo.VehicleReplayInfo;
import zyt.v4.android.utils.code.HandlerCode;

/**
 * @desc 百度地图工具类
 */
public class MapUtils {

    /**
     * 把虚拟视图转化成bitmap
     * 注意：content必须通过view重写了onMeasurement,否则直接用getWith,getHeight是空值，
     * 这里因为有些是重写了，有些没有重写所以使用了MeasureSpec.makeMeasureSpec(0, 0)。
     *
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        // The drawing cache must be enabled before buildDrawingCache, otherwise getDrawingCache
        // has nothing to return.
        view.setDrawingCacheEnabled(true);

        // An UNSPECIFIED spec with size 0 lets the view report the size it wants. This works for
        // views that were never attached or laid out, whose getWidth and getHeight would still be
        // 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying the view out at the origin with its measured size gives the drawing cache nonzero
        // dimensions. Without this step the cache would be empty.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Renders the laid-out view into its drawing cache, which the next line reads.
        view.buildDrawingCache();
        // The returned bitmap is built from the cache contents at this moment; later changes to
        // the view are not reflected.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * @param context T.map-设置地图显示中心和缩放级别
     */
    public static void setShowCenterByOnPoint(Context context, BaiduMap baiduMap, LatLng latLng) {
        // latLng: 位置的经纬度，zoom:缩放级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(ParamsUtils.getMapZoom(context)).build()));
    }

    /**
     * Only the target is set, so the current zoom level is kept; the move is immediate, not
     * animated.
     */
    public static void setShowCenter(BaiduMap baiduMap, LatLng latLng) {
        // latLng: 位置的经纬度
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build()));
    }

    /**
     * Fits every point into the map view's current pixel size. The view must already be laid out,
     * because before that getWidth and getHeight return 0.
     */
    public static void setShowCenter(MapView mapView, BaiduMap baiduMap, List<LatLng> listLatLng) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : listLatLng) {
            // include returns the builder, so reassigning keeps the same chain.
            builder = builder.include(latLng);
            // latLng: 位置的经纬度
        }
        // Animated, unlike the single-point setShowCenter, which jumps at once.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(),
                mapView.getHeight()));
    }

    /**
     * @param baiduMap
     * @param latLng
     * @desc 移动到指定地方
     */
    public static void moveToLocation(BaiduMap baiduMap, LatLng latLng) {
        // Pans with animation to the point and keeps the current zoom.
        baiduMap.animateMapStatus(MapStatusUpdateFactory
                .newLatLng(latLng));
    }

    /**
     * @param baiduMap
     * @param latLngs
     * @desc 移动到中间
     */
    public static void moveToLocationEx(BaiduMap baiduMap, List<LatLng> latLngs) {
        // Finds a geographic midpoint by averaging 3D unit vectors rather than raw degrees, so
        // points on both sides of the ±180° meridian still average sensibly. For example, (0,0)
        // and (0,90) give vectors (1,0,0) and (0,1,0), an average of (0.5,0.5,0), and a result of
        // latitude 0, longitude 45.
        LatLng latLng = null;
        // An empty list leaves the map unchanged and sends no update.
        if (latLngs.size() > 0) {
            int iLen = latLngs.size();
            double x = 0;
            double y = 0;
            double z = 0;
            for (int i = 0; i < latLngs.size(); i++) {
                // Null entries add nothing to the x, y and z sums.
                if (latLngs.get(i) != null) {
                    try {
                        // Degrees to radians, because Math.cos and Math.sin take radians.
                        double lat = Math.PI * latLngs.get(i).latitude / 180;
                        double lng = Math.PI * latLngs.get(i).longitude / 180;
                        // Point on the unit sphere: x and y lie in the equatorial plane and z
                        // points toward the north pole.
                        x += Math.cos(lat) * Math.cos(lng);
                        y += Math.cos(lat) * Math.sin(lng);
                        z += Math.sin(lat);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Averaging shortens the vector when points are spread out, but the atan2 calls below
            // depend only on its direction, so the length does not matter.
            x = x / iLen;
            y = y / iLen;
            z = z / iLen;

            // Preset to the first point so that latLng is never null if the conversion below
            // throws.
            latLng = latLngs.get(0);

            try {
                // Longitude is the angle of (x, y) in the equatorial plane.
                double useLng = Math.atan2(y, x);
                double tmpLat = Math.sqrt(x * x + y * y);
                // Latitude is the angle of z above the horizontal length sqrt(x²+y²).
                double useLat = Math.atan2(z, tmpLat);

                // Radians back to degrees; LatLng takes latitude first, then longitude.
                latLng = new LatLng(180 * useLat / Math.PI, 180 * useLng / Math.PI);
            } catch (Exception ex) {
                ex.printStackTrace();
                latLng = latLngs.get(0);
            }
            // Animated pan that keeps the current zoom; only the target changes.
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newLatLng(latLng));
        }
    }

    /**
     * @param baiduMap
     * @param latLngs
     * @desc 居中显示
     */
    public static void moveToCenter(BaiduMap baiduMap, List<LatLng> latLngs) {
        // A null or empty list is ignored. Otherwise the map jumps, without animation, to bounds
        // that contain every point.
        if (latLngs != null && latLngs.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 把GPS坐标系的经纬度转换成百度坐标系经纬度
     *
     * @param sourceLatLng
     * @return
     */
    public static LatLng covertLatLngByBaidu(LatLng sourceLatLng) {
        // The source is declared as raw GPS, and convert() returns the point in the SDK's own
        // coordinate system, which the markers below are placed in.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    /**
     * 在地图上画点点
     *
     * @param baiduMap
     * @param latLng
     */
    public static void markerToMap(BaiduMap baiduMap, LatLng latLng, int resID) {
        //地图上点标记
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(resID);
        // The marker is placed at latLng exactly as given, with no coordinate conversion.
        OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA);
        baiduMap.addOverlay(ooA);
    }


    /**
     * 在地图上画点点--------------通过车牌号画
     *
     * @param baiduMap
     * @param vehicleInfo
     */
    public static void markerToMapByPlate(BaiduMap baiduMap, VehicleInfo vehicleInfo, Context context) {
        //地图上点标记
        LatLng latLng = getLatLng(context, vehicleInfo);
        // The icon is a view built by ViewUtils.getPlateView from the plate text and the online
        // value. Unlike markerToMapByVehicle, the position from getLatLng is used without GPS
        // conversion.
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(ViewUtils.getPlateView(context, vehicleInfo.getVehiclePlate(), vehicleInfo.getIsOnline()));
        OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA);
        // addOverlay returns the created overlay, which is needed to attach the extra data.
        Overlay overlay = baiduMap.addOverlay(ooA);
        Bundle bundle = new Bundle();
        // Code that reads this overlay's getExtraInfo gets the vehicle back under
        // "vehicleFavData". putSerializable needs VehicleInfo to be Serializable.
        bundle.putSerializable("vehicleFavData", vehicleInfo);
        overlay.setExtraInfo(bundle);
    }

    /**
     * 在地图上画点点--------------通过车牌号画
     * MapUtils--markerToMapByVehicle
     *
     * @param baiduMap
     * @param vehicleInfo
     * @param context
     * @desc 通过车牌号代替车图标----通过车牌号----------判断方向
     */
    public static void markerToMapByVehicle(BaiduMap baiduMap, VehicleInfo vehicleInfo, Context context) {
        // The position comes from getLatLng and is then converted from GPS. When getLatLng falls
        // back to (0,0), that point is converted as well.
        LatLng latLng = MapUtils.getLatLng(context, vehicleInfo);
        LatLng sourceLatLng = MapUtils.covertLatLngByBaidu(latLng);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_blue_car);
        // direct is parsed to an int and negated before it is used as the marker's rotation.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(sourceLatLng)
                .icon(bitmap)
                .rotate(-StringUtils.toIntValue(vehicleInfo.getDirect()));
        //通过车牌号
        TextOptions mTextOptions = new TextOptions();
        // The plate label is placed at the same converted position as the car marker. Its zIndex
        // of 999 draws it above overlays that have a lower zIndex.
        mTextOptions.text(vehicleInfo.getVehiclePlate())
                .bgColor(0xFF2476E3)
                .fontSize(24)
                .zIndex(999)
                .fontColor(0xFFFFFFFF)
                .position(sourceLatLng)
                .align(1, 32);
        // 在地图上添加文字
        baiduMap.addOverlay(mTextOptions);
        Overlay overlay = baiduMap.addOverlay(markerOptions);
        Bundle bundle = new Bundle();
        bundle.putSerializable("vehicleFavData", vehicleInfo);
        overlay.setExtraInfo(bundle);
    }

    /**
     * @param baiduMap
     * @param vehicleInfo
     * @param context
     * @desc 实时监控车定位
     * 通过车牌号代替车图标----通过车牌号----------判断方向
     */
    public static void markerToMapByVehicleByMonitor(BaiduMap baiduMap, VehicleInfo vehicleInfo, Context context) {
        // Same construction as markerToMapByVehicle; only the Bundle key differs.
        LatLng latLng = MapUtils.getLatLng(context, vehicleInfo);
        LatLng sourceLatLng = MapUtils.covertLatLngByBaidu(latLng);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_blue_car);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(sourceLatLng)
                .icon(bitmap)
                .rotate(-StringUtils.toIntValue(vehicleInfo.getDirect()));

        //通过车牌号
        TextOptions mTextOptions = new TextOptions();
        mTextOptions.text(vehicleInfo.getVehiclePlate())
                .bgColor(0xFF2476E3)
                .fontSize(24)
                .zIndex(999)
                .fontColor(0xFFFFFFFF)
                .position(sourceLatLng)
                .align(1, 32);
        // 在地图上添加文字
        baiduMap.addOverlay(mTextOptions);
        Overlay overlay = baiduMap.addOverlay(markerOptions);
        Bundle bundle = new Bundle();
        // A separate key, "vehicleMonitorData", lets readers tell monitor markers apart from those
        // added by markerToMapByVehicle and markerToMapByPlate.
        bundle.putSerializable("vehicleMonitorData", vehicleInfo);
        overlay.setExtraInfo(bundle);
    }

    /**
     * 在地图上画点点
     *
     * @param latLng
     */
    public static OverlayOptions getMarker(LatLng latLng, Bitmap bitmap) {
        //地图上点标记
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(bitmap);
        // Only builds the options; the caller must add them to the map.
        return new MarkerOptions().position(latLng).icon(bdA);
    }


    /**
     * T.map口在地图上画点点
     *
     * @param baiduMap
     * @param latLng
     */
    public static Overlay drawReplayPoint(BaiduMap baiduMap, Overlay marker, LatLng latLng1, LatLng latLng2, Bitmap bitmap) {
        // When latLng1 is given, a new marker is added there and the old marker stays on the map.
        // When latLng1 is null, the old marker is removed and redrawn at latLng2, so marker must
        // not be null in that case. The caller owns the returned overlay.
        OverlayOptions markerOverlayOptions = null;
        if (latLng1 != null) {
            markerOverlayOptions = getMarker(latLng1, bitmap);
        } else {
            // Removal happens before the replacement is added, so only one marker for this point
            // is left on the map.
            marker.remove();
            markerOverlayOptions = getMarker(latLng2, bitmap);
        }
        //地图上点标记
        Overlay rMarker = baiduMap.addOverlay(markerOverlayOptions);
        return rMarker;
    }

    /**
     * 添加标注点
     *
     * @param latLng
     * @param bitmapDescriptor
     * @param direct
     * @return
     */
    public static MarkerOptions getReplayMarkerOption(LatLng latLng, BitmapDescriptor bitmapDescriptor, int direct) {
        // Anchoring at the icon centre (0.5, 0.5) puts the icon's middle on latLng, and the
        // rotation by -direct turns the icon about that middle.
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .rotate(-direct)
                .anchor(0.5f, 0.5f);
        return option;
    }

    /**
     * 设置标注的经纬度坐标
     *
     * @param vehicleInfo
     */
    public static LatLng getLatLng(Context context, VehicleInfo vehicleInfo) {
        // The checks run in order: GPS valid, then LBS valid, then neither. Example: with gpsAv 0,
        // lbsAv 1, nonzero lat1/lng1 and a distance at or above the configured threshold, the
        // second pair lat2/lng2 is returned. Unmatched cases and any exception give (0,0), so the
        // result is never null.
        LatLng latLng = null;
        try {
            if (vehicleInfo.getGpsAv() == 1) {
                // An online value below the configured offline threshold counts as online.
                if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                    //经纬度返回:-----------速度=0-----------停超过30分钟停滞显示
                    int speed = StringUtils.toIntValue(vehicleInfo.getSpeed());
                    // A positive speed uses the first pair, zero goes to the stop check, and a
                    // negative value gives (0,0).
                    if (speed > 0) {
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    } else if (speed == 0) {
                        int isOverStop = vehicleInfo.getIsOverStop();
                        // Both branches give lat1/lng1, so for position the stop value changes
                        // nothing. The same split picks a different icon in getVehicleStatus.
                        if (isOverStop > 30) {
                            latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                        } else {
                            latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                        }
                    } else {
                        latLng = new LatLng(0, 0);
                    }
                } else {
                    //经纬度
                    latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                }
            } else if (vehicleInfo.getLbsAv() == 1) {
                // When the first pair is exactly (0,0), the second pair is used with no online or
                // distance check.
                if (vehicleInfo.getLat1() == 0 && vehicleInfo.getLng1() == 0) {
                    //经纬度------------此时判断是否在线
                    latLng = new LatLng(vehicleInfo.getLat2(), vehicleInfo.getLng2());
                } else {
                    if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                        //**gps和lbs 名字和车牌号-----------"车牌号和基站*名字要区分,车牌号和黄色的*名字要区分-----在线定位
                        if (vehicleInfo.getDistance() >= ParamsUtils.getGpsAndLbsDistance(context)) {
                            //经纬度
                            latLng = new LatLng(vehicleInfo.getLat2(), vehicleInfo.getLng2());
                        } else {
                            //经纬度
                            latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                        }
                    } else {
                        // The offline branch applies the same distance rule as the online branch,
                        // so here the online value does not change the result.
                        if (vehicleInfo.getDistance() >= ParamsUtils.getGpsAndLbsDistance(context)) {
                            //**gps和lbs 名字和车牌号-----------"车牌号和基站*名字要区分,车牌号和黄色的*名字要区分---不在线
                            //经纬度
                            latLng = new LatLng(vehicleInfo.getLat2(), vehicleInfo.getLng2());
                        } else {
                            //经纬度
                            latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                        }
                    }
                }
            } else {
                //经纬度
                if (vehicleInfo.getGpsAv() == 0 && vehicleInfo.getLbsAv() == 0) {
                    // Only strictly positive lat1 and lng1 are accepted; zero or negative values
                    // fall through to (0,0).
                    if (vehicleInfo.getLat1() > 0 && vehicleInfo.getLng1() > 0) {
                        if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                            //**gps和lbs 名字和车牌号-----------"车牌号和基站*名字要区分,车牌号和黄色的*名字要区分----在线定位
                            //经纬度
                            latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                        } else {
                            //经纬度
                            latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                        }
                    } else {
                        latLng = new LatLng(0, 0);
                    }
                } else {
                    //经纬度
                    latLng = new LatLng(0, 0);
                }
            }
        } catch (Exception ex) {
            // Any failure while reading the vehicle's fields results in (0,0) rather than an
            // exception.
            ex.printStackTrace();
            latLng = new LatLng(0, 0);
        }
        return latLng;
    }

    /**
     * 设置标注的经纬度坐标
     *
     * @param vehicleReplayInfo
     */
    public static LatLng getLatLng(VehicleReplayInfo vehicleReplayInfo) {
        // Replay points prefer the GPS pair, then the LBS pair. With neither flag equal to 1, or
        // on an exception, the result is null, so callers must check for it.
        LatLng latLng = null;
        try {
            if (vehicleReplayInfo.getGpsAv() == 1) {
                //经纬度
                latLng = new LatLng(vehicleReplayInfo.getLat1(), vehicleReplayInfo.getLng1());
            } else if (vehicleReplayInfo.getLbsAv() == 1) {
                //经纬度
                latLng = new LatLng(vehicleReplayInfo.getLat2(), vehicleReplayInfo.getLng2());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return latLng;
    }

    /**
     * @param geoCode
     * @param latLng
     * @param handler
     * @desc 根据经纬度查地址
     */
    public static GeoCoder getAddressByPoint(GeoCoder geoCode, LatLng latLng, final Handler handler) {
        // The value passed in as geoCode is replaced by a new instance. The returned GeoCoder is
        // the one running the query.
        geoCode = GeoCoder.newInstance();
        geoCode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Forward geocoding is never requested here. Its callback only reports failure; a
                // successful forward result sends no message.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    handler.obtainMessage(HandlerCode.GET_ADDRESS_BY_POINT_FAIL).sendToTarget();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Results arrive asynchronously and are passed to the handler's thread as messages
                // rather than returned.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    handler.obtainMessage(HandlerCode.GET_ADDRESS_BY_POINT_FAIL).sendToTarget();
                } else {
                    // On success the message's obj is the address string from the reverse geocode
                    // result.
                    handler.obtainMessage(HandlerCode.GET_ADDRESS_BY_POINT_SUCCESS, reverseGeoCodeResult.getAddress()).sendToTarget();
                }
            }
        });
        // The listener is registered before the request is sent, so the result cannot arrive
        // before anyone is listening.
        geoCode.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
        return geoCode;
    }

    /**
     * @param context
     * @param vehicleInfo
     * @desc ==========返回车的状态图标面向外边的-----------监控页面
     */
    public static Bitmap getVehicleStatus_out(Context context, VehicleInfo vehicleInfo) {
        // All seven icons are decoded on every call, whichever branch is then taken.
        Bitmap bitmapRun = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_run);
        Bitmap bitmapOffline = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_offline);
        Bitmap bitmapUnknow = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_unknow);
        Bitmap bitmapStop = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_stop);
        Bitmap bitmapOnlineUnknow = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_online_unknow);
        Bitmap bitmapLbs = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_lbs);
        Bitmap bitmapStopTimeout = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_stop_timeout);
        Bitmap bitmap = null;

        // Follows the same decision tree as getLatLng but returns an icon, or null where getLatLng
        // returns (0,0). Example: gpsAv 1, online, speed 0 and isOverStop 45 give the stop-timeout
        // icon, which is not rotated.
        if (vehicleInfo.getGpsAv() == 1) {
            int direct = StringUtils.toIntValue(vehicleInfo.getDirect());
            if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                int speed = StringUtils.toIntValue(vehicleInfo.getSpeed());
                if (speed > 0) {
                    // Moving and stopped icons are rotated by the vehicle direction; the timeout,
                    // LBS and unknown icons are not.
                    bitmap = BitmapUtils.rotateBitmap(bitmapRun, direct);
                } else if (speed == 0) {
                    int isOverStop = vehicleInfo.getIsOverStop();
                    if (isOverStop > 30) {
                        bitmap = bitmapStopTimeout;
                    } else {
                        bitmap = BitmapUtils.rotateBitmap(bitmapStop, direct);
                    }
                } else {
                    // A negative speed gives no icon, so callers must handle null.
                    bitmap = null;
                }
            } else {
                // An offline vehicle with valid GPS still shows its direction on the offline icon.
                bitmap = BitmapUtils.rotateBitmap(bitmapOffline, direct);
            }
        } else if (vehicleInfo.getLbsAv() == 1) {
            if (vehicleInfo.getLat1() == 0 && vehicleInfo.getLng1() == 0) {
                // With the first pair at (0,0), the LBS icon is chosen, matching getLatLng's use
                // of the second pair there.
                bitmap = bitmapLbs;
            } else {
                if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                    // When the distance is at or above the threshold, the LBS icon is used and
                    // getLatLng picks the second pair. Below the threshold, an online or offline
                    // unknown icon is used instead.
                    if (vehicleInfo.getDistance() >= ParamsUtils.getGpsAndLbsDistance(context)) {
                        bitmap = bitmapLbs;
                    } else {
                        bitmap = bitmapOnlineUnknow;
                    }
                } else {
                    if (vehicleInfo.getDistance() >= ParamsUtils.getGpsAndLbsDistance(context)) {
                        bitmap = bitmapLbs;
                    } else {
                        bitmap = bitmapUnknow;
                    }
                }
            }
        } else {
            if (vehicleInfo.getGpsAv() == 0 && vehicleInfo.getLbsAv() == 0) {
                // Without either fix, an icon is shown only when lat1 and lng1 are both strictly
                // positive.
                if (vehicleInfo.getLat1() > 0 && vehicleInfo.getLng1() > 0) {
                    if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                        bitmap = bitmapOnlineUnknow;
                    } else {
                        bitmap = bitmapUnknow;
                    }
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * @param context
     * @param vehicleInfo
     * @desc ==========返回车的状态图标面向内部的
     */
    public static Map<String, Object> getVehicleStatus(Context context, VehicleInfo vehicleInfo) {
        // Picks the icon and the position in one pass, with the same branches as
        // getVehicleStatus_out and getLatLng. The result map holds "trackBitmap" (which may be
        // null) and "trackLnglat" (never null). There is no try/catch here, so exceptions from
        // VehicleInfo reach the caller.
        Map<String, Object> markerMap = new HashMap<>();
        Bitmap bitmapRun = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_run);
        Bitmap bitmapOffline = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_offline);
        Bitmap bitmapUnknow = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_unknow);
        Bitmap bitmapStop = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_stop);
        Bitmap bitmapOnlineUnknow = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_online_unknow);
        Bitmap bitmapLbs = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_lbs);
        Bitmap bitmapStopTimeout = BitmapUtils.getBitmapFromResources(context, R.mipmap.icon_car_stop_timeout);
        Bitmap bitmap = null;
        LatLng latLng = null;
        if (vehicleInfo.getGpsAv() == 1) {
            int direct = StringUtils.toIntValue(vehicleInfo.getDirect());

            if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                int speed = StringUtils.toIntValue(vehicleInfo.getSpeed());
                if (speed > 0) {
                    bitmap = BitmapUtils.rotateBitmap(bitmapRun, direct);
                    //经纬度返回
                    latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                } else if (speed == 0) {
                    int isOverStop = vehicleInfo.getIsOverStop();
                    if (isOverStop > 30) {
                        bitmap = bitmapStopTimeout;
                        //经纬度返回
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    } else {
                        bitmap = BitmapUtils.rotateBitmap(bitmapStop, direct);
                        //经纬度返回
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    }
                } else {
                    // No icon is paired with the (0,0) position when the speed is negative.
                    bitmap = null;
                    //经纬度返回
                    latLng = new LatLng(0, 0);
                }
            } else {
                bitmap = BitmapUtils.rotateBitmap(bitmapOffline, direct);
                //经纬度返回
                latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
            }
        } else if (vehicleInfo.getLbsAv() == 1) {
            // The first pair at exactly (0,0) selects the LBS icon and the second pair together.
            if (vehicleInfo.getLat1() == 0 && vehicleInfo.getLng1() == 0) {
                bitmap = bitmapLbs;
                //经纬度------------此时判断是否在线
                latLng = new LatLng(vehicleInfo.getLat2(), vehicleInfo.getLng2());
            } else {
                if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                    //**gps和lbs 图标-----------在线定位
                    if (vehicleInfo.getDistance() >= ParamsUtils.getGpsAndLbsDistance(context)) {
                        bitmap = bitmapLbs;
                        //经纬度
                        latLng = new LatLng(vehicleInfo.getLat2(), vehicleInfo.getLng2());
                    } else {
                        bitmap = bitmapOnlineUnknow;
                        //经纬度
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    }
                } else {
                    // The offline branch uses the same distance rule but with the plain unknown
                    // icon below the threshold.
                    if (vehicleInfo.getDistance() >= ParamsUtils.getGpsAndLbsDistance(context)) {
                        //**gps和lbs  图标-----------不在线定位
                        bitmap = bitmapLbs;
                        //经纬度
                        latLng = new LatLng(vehicleInfo.getLat2(), vehicleInfo.getLng2());
                    } else {
                        bitmap = bitmapUnknow;
                        //经纬度
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    }
                }
            }
        } else {
            if (vehicleInfo.getGpsAv() == 0 && vehicleInfo.getLbsAv() == 0) {
                // Strictly positive coordinates are required; otherwise the result is a null icon
                // at (0,0).
                if (vehicleInfo.getLat1() > 0 && vehicleInfo.getLng1() > 0) {
                    if (vehicleInfo.getIsOnline() < ParamsUtils.getOfflineTime(context)) {
                        //**gps和lbs  图标-----------在线定位
                        bitmap = bitmapOnlineUnknow;
                        //经纬度
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    } else {
                        bitmap = bitmapUnknow;
                        //经纬度
                        latLng = new LatLng(vehicleInfo.getLat1(), vehicleInfo.getLng1());
                    }
                } else {
                    bitmap = null;
                    //经纬度
                    latLng = new LatLng(0, 0);
                }
            } else {
                bitmap = null;
                //经纬度
                latLng = new LatLng(0, 0);
            }
        }
        // Readers must use these exact keys and cast the values back to Bitmap and LatLng.
        markerMap.put("trackBitmap", bitmap);
        markerMap.put("trackLnglat", latLng);
        return markerMap;
    }

    /**
     * 得到左上角的坐标
     *
     * @return
     */
    public static LatLng getLeftTopPoints(MapView mapView, BaiduMap mBaiduMap) {
        // Pixel (0,0) is the map's top-left corner; the current projection turns it into a
        // coordinate.
        int left = 0;
        int top = 0;
        Point point1 = new Point(left, top);

        //转换为经纬度 取左上角的位置
        LatLng leftTop = mBaiduMap.getProjection().fromScreenLocation(point1);
        return leftTop;
    }

    /**
     * 得到右下角的坐标
     *
     * @return
     */
    public static LatLng getRightBottomPoints(MapView mapView, BaiduMap mBaiduMap) {
        // Uses the map view's own size, so the result is the view's bottom-right corner. Before
        // layout the size is 0 and the result matches the top-left.
        int right = mapView.getWidth();
        int bottom = mapView.getHeight();
        Point point2 = new Point(right, bottom);
        //转换为经纬度 取右下角的位置
        LatLng rightBottom = mBaiduMap.getProjection().fromScreenLocation(point2);
        return rightBottom;
    }

    /**
     * 得到左上角的坐标
     *
     * @return
     */
    public static LatLng getLeftTopPoints(BaiduMap mBaiduMap) {
        // Same as the MapView overload, reading the projection from the map at call time.
        Point point = new Point();
        point.x = 0;
        point.y = 0;
        //转换为经纬度 取左上角的位置
        LatLng leftTop = mBaiduMap.getProjection().fromScreenLocation(point);
        return leftTop;
    }

    /**
     * 得到左上角的坐标
     *
     * @return
     */
    public static LatLng getLeftTopPoints(Projection projection) {
        // Taking a Projection lets callers use one projection snapshot for both corners, so both
        // are read at the same map state.
        Point point = new Point();
        point.x = 0;
        point.y = 0;
        //转换为经纬度 取左上角的位置
        LatLng leftTop = projection.fromScreenLocation(point);
        return leftTop;
    }

    /**
     * 得到右下角的坐标
     *
     * @return
     */
    public static LatLng getRightBottomPoints(DisplayMetrics displayMetrics, BaiduMap mBaiduMap) {
        Point point = new Point();
        // Uses the whole display size, which equals the map's bottom-right corner only when the
        // map fills the display.
        point.x = displayMetrics.widthPixels;
        point.y = displayMetrics.heightPixels;
        //转换为经纬度 取右下角的位置
        LatLng rightBottom = mBaiduMap.getProjection().fromScreenLocation(point);
        return rightBottom;
    }

    /**
     * 得到右下角的坐标
     *
     * @return
     */
    public static LatLng getRightBottomPoints(DisplayMetrics displayMetrics, Projection projection) {
        Point point = new Point();
        // Same display-size rule as the BaiduMap overload, applied to a projection the caller
        // supplies.
        point.x = displayMetrics.widthPixels;
        point.y = displayMetrics.heightPixels;
        //转换为经纬度 取右下角的位置
        LatLng rightBottom = projection.fromScreenLocation(point);
        return rightBottom;
    }

    /**
     * @desc 返回定位类型
     * @params value
     * @return
     */

    public static String getLocatType(int value) {
        // Values 0, 1 and 2 have fixed labels; any other value, including negative ones, keeps the
        // default label.
        String locatType = "未知";
        switch (value) {
            case 0:
                locatType = "GPS定位";
                break;
            case 1:
                locatType = "基站定位";
                break;
            case 2:
                locatType = "不定位";
                break;
            default:
                break;
        }
        return locatType;
    }

    public static int getReplaySpeed(int level) {
        // Levels 0, 1 and 2 give 100, 300 and 500; any other level keeps 100, the same as level 0.
        int speed = 100;
        switch (level) {
            case 0:
                speed = 100;
                break;
            case 1:
                speed = 300;
                break;
            case 2:
                speed = 500;
                break;
            default:
                break;
        }
        return speed;
    }
}
