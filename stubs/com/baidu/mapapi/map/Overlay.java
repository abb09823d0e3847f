// A plain stand-in of Baidu's Overlay (something drawn on a BaiduMap) for running under Robolectric.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
