// A plain stand-in of Baidu's BitmapDescriptor for running under Robolectric: it keeps a resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
