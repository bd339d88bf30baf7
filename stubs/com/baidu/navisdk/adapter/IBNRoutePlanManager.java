package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * Stand-in for the Baidu Navigation SDK's IBNRoutePlanManager (not served by any registry): plans
 * a route through the nodes and reports to the handler with MSG_NAVI_ROUTE_PLAN_* messages.
 */
public interface IBNRoutePlanManager {
    int MSG_NAVI_ROUTE_PLAN_START = 1000;
    int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    int MSG_NAVI_ROUTE_PLAN_TO_NAVI = 8000;

    void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra, Handler handler);
}
