// A plain stand-in of Baidu's BaiduMap (the map's state: overlays, centre, zoom, location mark) for running
// under Robolectric; its MapView draws it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    long topCount;
    LatLng centre;
    float zoom = 12;
    OnMarkerClickListener markerClickListener;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Returns a Marker for MarkerOptions. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        changed();
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        changed();
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Moves at once, without animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        centre = update.target;
        zoom = update.zoom;
        changed();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        changed();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        changed();
    }

    /**
     * Each change at once rebuilds all of MapView's child views, so markers and the location mark
     * appear as ImageViews; the real map draws overlays itself without child views.
     */
    void changed() {
        view.render();
    }
}
