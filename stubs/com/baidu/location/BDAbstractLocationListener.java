package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDAbstractLocationListener (not served by any registry):
 * receives the fixes of a LocationClient.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
