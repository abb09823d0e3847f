// A plain stand-in of Baidu's GeoCodeResult for running under Robolectric (never produced: only reverse geocoding is asked).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
