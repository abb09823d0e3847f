// A plain stand-in of Baidu's WalkingRouteLine for running under Robolectric: one step, straight from the
// start to the end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WalkingRouteLine extends RouteLine {
    private final List<WalkingStep> steps;

    WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        super(starting, terminal, distance, duration);
        // getWayPoints thus yields only the two end points, where Baidu's real walking step holds
        // the path's full list of points.
        steps = Collections.singletonList(new WalkingStep(Arrays.asList(starting.getLocation(), terminal.getLocation())));
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
