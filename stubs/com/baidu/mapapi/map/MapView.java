// A plain stand-in of Baidu's MapView for running under Robolectric: no tiles; each marker is a clickable
// ImageView placed by a linear projection around the centre (the last animateMapStatus target, else the
// first marker), the location mark is an ImageView too, and each polyline a view drawing straight lines
// between its points' projected positions.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This stand-in draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    void render() {
        removeAllViews();
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        MyLocationData me = map.myLocationEnabled ? map.myLocationData : null;
        LatLng centre = map.centre;
        if (centre == null && !markers.isEmpty()) {
            centre = markers.get(0).getPosition();
        } else if (centre == null && me != null) {
            centre = new LatLng(me.latitude, me.longitude);
        }
        if (centre == null) {
            return;
        }
        // Pixels per degree of longitude at the equator for a 256-pixel tile: zoom 12 gives 256 *
        // 4096 / 360 ≈ 2912.7. It is applied to latitude too, so north–south distances are not
        // stretched as in the real map's Mercator projection.
        double scale = 256 * Math.pow(2, map.zoom) / 360;// 像素/度
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Polyline) {
                line((Polyline) overlay, centre, scale);
            }
        }
        if (me != null) {
            MyLocationConfiguration config = map.myLocationConfiguration;
            ImageView mark = place(new LatLng(me.latitude, me.longitude), config == null ? null : config.customMarker, centre, scale);
            mark.setTag(me);
            if (config != null && config.enableDirection) {
                mark.setRotation(me.direction);
            }
        }
        Collections.sort(markers, (a, b) -> Long.compare(a.top, b.top));
        for (final Marker marker : markers) {
            ImageView image = place(marker.getPosition(), marker.icon, centre, scale);
            image.setTag(marker);
            image.setOnClickListener(v -> {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
            });
        }
    }

    private ImageView place(LatLng point, BitmapDescriptor icon, LatLng centre, double scale) {
        ImageView image = new ImageView(getContext());
        if (icon != null) {
            image.setImageResource(icon.resId);
        }
        image.setTranslationX(x(point, centre, scale));
        image.setTranslationY(y(point, centre, scale));
        // Centres the icon on its point, whereas a real marker's default anchor is the icon's
        // bottom middle.
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return image;
    }

    /** A view over the whole map that draws the polyline, its offsets taken from the map's middle. */
    private void line(final Polyline polyline, final LatLng centre, final double scale) {
        View view = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(polyline.color);
                paint.setStrokeWidth(polyline.width);
                List<LatLng> points = polyline.getPoints();
                float midX = getWidth() / 2f, midY = getHeight() / 2f;
                for (int i = 1; i < points.size(); i++) {
                    LatLng a = points.get(i - 1), b = points.get(i);
                    canvas.drawLine(midX + x(a, centre, scale), midY + y(a, centre, scale),
                            midX + x(b, centre, scale), midY + y(b, centre, scale), paint);
                }
            }
        };
        view.setTag(polyline);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static float x(LatLng point, LatLng centre, double scale) {
        return (float) ((point.longitude - centre.longitude) * scale);
    }

    private static float y(LatLng point, LatLng centre, double scale) {
        return (float) ((centre.latitude - point.latitude) * scale);
    }
}
