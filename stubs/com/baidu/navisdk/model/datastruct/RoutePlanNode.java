package com.baidu.navisdk.model.datastruct;

/**
 * Stand-in for the Baidu Navigation SDK's internal RoutePlanNode (not served by any registry): an
 * empty route node, which is all NavSdkManager makes of it.
 */
public class RoutePlanNode {
}
