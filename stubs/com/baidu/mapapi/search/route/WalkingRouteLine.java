// A plain stand-in of Baidu's WalkingRouteLine for running under Robolectric.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine extends RouteLine {
    WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        super(starting, terminal, distance, duration);
    }
}
