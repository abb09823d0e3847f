package com.pelmetro.uuapp.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：在步行路线的起点和终点放置标记。图标为 null 的标记不显示
 */
public class DrivingRouteOverlay extends OverlayManager {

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
        if (routeLine.getStarting() != null && getStartMarker() != null) {
            list.add(new MarkerOptions().position(routeLine.getStarting().getLocation()).icon(getStartMarker()));
        }
        if (routeLine.getTerminal() != null && getTerminalMarker() != null) {
            list.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()).icon(getTerminalMarker()));
        }
        return list;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }
}
