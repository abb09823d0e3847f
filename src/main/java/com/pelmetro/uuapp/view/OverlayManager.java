/*
 * Tracks the overlays it has placed on a BaiduMap, so they can be replaced or removed as a group.
 * Subclasses supply the options.
 */
package com.pelmetro.uuapp.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组地图覆盖物：addToMap 加到地图上，removeFromMap 全部移除
 */
public abstract class OverlayManager {

    protected BaiduMap baiduMap;
    /**
     * Overlays added by the last addToMap, kept so they can be removed later.
     */
    private List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public void addToMap() {
        // Removes the previous set first, so repeated calls replace the overlays instead of
        // stacking them.
        removeFromMap();
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        // Cleared after removal, so a second removeFromMap does nothing.
        overlays.clear();
    }
}
