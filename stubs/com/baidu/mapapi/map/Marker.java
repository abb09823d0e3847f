// A plain stand-in of Baidu's Marker for running under Robolectric: MapView shows it as a clickable ImageView.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    BitmapDescriptor icon;
    long top;
    private Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.changed();
        }
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        if (map != null) {
            top = ++map.topCount;
            map.changed();
        }
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
