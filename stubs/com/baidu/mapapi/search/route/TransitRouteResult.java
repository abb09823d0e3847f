// A plain stand-in of Baidu's TransitRouteResult for running under Robolectric (never produced: only walking is searched).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
