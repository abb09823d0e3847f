// A plain stand-in of Baidu's PolylineOptions (a line through points) for running under Robolectric.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color, width;

    /**
     * Accepts fewer than two points; the real SDK throws IllegalArgumentException.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(points, color, width);
    }
}
