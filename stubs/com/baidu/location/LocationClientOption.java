package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's LocationClientOption (not served by any registry): how a
 * LocationClient should locate. The stand-in's device gives one fix per start in the coordinates
 * it was set with, so none of these change what it delivers.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
