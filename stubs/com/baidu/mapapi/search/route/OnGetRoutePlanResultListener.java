package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener (not served by any registry):
 * where a RoutePlanSearch sends its answers.
 */
public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetMassTransitRouteResult(MassTransitRouteResult result);

    void onGetIndoorRouteResult(IndoorRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);
}
