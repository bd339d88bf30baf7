package com.baidu.navisdk.adapter;

import java.io.Serializable;

/**
 * Stand-in for the Baidu Navigation SDK's BNRoutePlanNode (not served by any registry): a named
 * stop of a navigation route. The stand-in plans in the coordinates it is given, so the
 * description and coordinate type are not kept.
 */
public class BNRoutePlanNode implements Serializable {
    private final double longitude;
    private final double latitude;
    private final String name;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }
}
