// Working replacement of the photo-crop library's crop window view used by this app: laid over the
// PhotoView with the same bounds, it keeps Edge at a centred square with a margin and draws a
// dimmed surround and the window border. It takes no touches.
package com.albinmathew.photocrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.albinmathew.photocrop.cropoverlay.edge.Edge;

public class CropOverlayView extends View {

    private final float margin;
    private final Paint dim = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        margin = 20 * dm.density;
        dim.setColor(0x99000000);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xFFFFFFFF);
        border.setStrokeWidth(2 * dm.density);
        // Until laid out, the window is placed on the screen size so the crop screen can size its
        // photo from Edge.getWidth()/getHeight() during onCreate.
        setWindow(dm.widthPixels, dm.heightPixels);
    }

    private void setWindow(int w, int h) {
        float side = Math.min(w, h) - 2 * margin;
        Edge.LEFT.setCoordinate((w - side) / 2);
        Edge.TOP.setCoordinate((h - side) / 2);
        Edge.RIGHT.setCoordinate((w + side) / 2);
        Edge.BOTTOM.setCoordinate((h + side) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setWindow(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = Edge.LEFT.getCoordinate(), t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate(), b = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(0, 0, getWidth(), t, dim);
        canvas.drawRect(0, b, getWidth(), getHeight(), dim);
        canvas.drawRect(0, t, l, b, dim);
        canvas.drawRect(r, t, getWidth(), b, dim);
        canvas.drawRect(l, t, r, b, border);
    }
}
