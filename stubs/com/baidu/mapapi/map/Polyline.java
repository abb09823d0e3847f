// A plain stand-in of Baidu's Polyline for running under Robolectric: MapView draws it as straight lines
// between its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    final int color, width;

    Polyline(List<LatLng> points, int color, int width) {
        this.points = points;
        this.color = color;
        this.width = width;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
