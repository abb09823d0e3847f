/*
 * Builds the map overlay options for one walking route: a polyline through every step's way
 * points, then optional start and end markers. OverlayManager.addToMap asks for this list each
 * time, so setData followed by addToMap redraws the route. Subclasses supply marker icons by
 * overriding the two marker getters.
 */
package com.pelmetro.uuapp.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：步行路线的折线（经过各路段的途经点），以及起点和终点的标记。图标为 null 的标记不显示
 */
public class DrivingRouteOverlay extends OverlayManager {

    /** 路线的颜色（App 的主题黄）和宽度（像素） */
    private static final int LINE_COLOR = 0xFFFFC107;
    private static final int LINE_WIDTH = 10;

    /**
     * Null until setData is called; without a route getOverlayOptions returns an empty list, so
     * addToMap only clears what it drew before.
     */
    private WalkingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = new ArrayList<>();
        if (routeLine == null) {
            return list;
        }
        List<LatLng> points = new ArrayList<>();
        // Way points of all steps are joined in step order into a single line.
        for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        // A polyline needs at least two points, so a shorter route gets markers only.
        if (points.size() >= 2) {
            list.add(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH));
        }
        // A marker needs both its route node and a non-null icon; each getter is called twice
        // here.
        if (routeLine.getStarting() != null && getStartMarker() != null) {
            list.add(new MarkerOptions().position(routeLine.getStarting().getLocation()).icon(getStartMarker()));
        }
        if (routeLine.getTerminal() != null && getTerminalMarker() != null) {
            list.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()).icon(getTerminalMarker()));
        }
        return list;
    }

    /**
     * Returns null, which leaves the start marker out; an override returning an icon shows it.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
