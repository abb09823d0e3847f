// A plain stand-in of Baidu's BitmapDescriptorFactory for running under Robolectric (needs no Context).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
