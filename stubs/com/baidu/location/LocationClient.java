package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu Location SDK's LocationClient (not served by any registry), which reads
 * the device's position. After start() it delivers one fix of the device position, later on the
 * main thread, to the listeners registered then; stop() drops a fix not yet delivered. The device
 * position is set with setDevicePosition (by default Tian'anmen, Beijing).
 */
public class LocationClient {
    private static volatile double deviceLatitude = 39.9087;
    private static volatile double deviceLongitude = 116.3975;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();

    public LocationClient(Context context) {
    }

    /** Where the device is, for every client. */
    public static void setDevicePosition(double latitude, double longitude) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.post(() -> {
            BDLocation location = new BDLocation(deviceLatitude, deviceLongitude, 10f);
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
