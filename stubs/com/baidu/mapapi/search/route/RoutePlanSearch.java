// A plain stand-in of Baidu's RoutePlanSearch (a route server) for running under Robolectric: a walking route
// is the straight line between the two points (haversine metres, at 1.2 m/s), answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        LatLng a = option.from.location, b = option.to.location;
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        int distance = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        WalkingRouteLine line = new WalkingRouteLine(new RouteNode(a), new RouteNode(b), distance, (int) Math.round(distance / 1.2));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(line));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }
}
