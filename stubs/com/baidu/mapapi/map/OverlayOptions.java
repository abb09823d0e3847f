// A plain stand-in of Baidu's OverlayOptions (what BaiduMap.addOverlay takes) for running under Robolectric.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
