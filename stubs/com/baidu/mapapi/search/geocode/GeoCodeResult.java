package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's GeoCodeResult (not served by any registry): the answer to an
 * address search, which nothing here asks for; only its type is used.
 */
public class GeoCodeResult extends SearchResult {
}
