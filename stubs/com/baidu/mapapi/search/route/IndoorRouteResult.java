package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's IndoorRouteResult (not served by any registry): the answer to a
 * search the screens never make; only its type is used.
 */
public class IndoorRouteResult extends SearchResult {
}
