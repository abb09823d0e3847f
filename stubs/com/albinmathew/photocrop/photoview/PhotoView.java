// Working replacement of the photo-crop library's PhotoView used by this app: an ImageView whose
// drawable is drawn at an absolute scale (drawable pixels to view pixels) and moved by pinch-zoom,
// drag and double-tap, kept covering the rect given by PhotoViewAttacher.IGetImageBounds.
package com.albinmathew.photocrop.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Scroll only moves the photo and has no fling handling, so it stops when the finger lifts,
 * whereas the library's PhotoView keeps it moving after a fling.
 */
public class PhotoView extends ImageView {

    private final Matrix matrix = new Matrix();
    private float minScale = 1f, midScale = 2f, maxScale = 3f, scale = 1f, transX, transY;
    private PhotoViewAttacher.IGetImageBounds bounds;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                transX -= dx;
                transY -= dy;
                apply(true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tap toggles between the middle and minimum scale and jumps at once,
                // whereas the library's PhotoView steps through minimum, middle and maximum and
                // animates each change.
                zoom(scale < midScale ? midScale : minScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void addListener(PhotoViewAttacher.IGetImageBounds listener) {
        bounds = listener;
    }

    public void setMinimumScale(float s) {
        minScale = s;
    }

    public void setMediumScale(float s) {
        midScale = s;
    }

    public void setMaximumScale(float s) {
        maxScale = s;
    }

    /** Sets the scale and centres the photo in the view. */
    public void setScale(float s) {
        scale = s;
        centre();
    }

    private void centre() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) {
            return;
        }
        transX = (getWidth() - d.getIntrinsicWidth() * scale) / 2;
        transY = (getHeight() - d.getIntrinsicHeight() * scale) / 2;
        apply(false);
    }

    private void zoom(float s, float fx, float fy) {
        s = Math.max(minScale, Math.min(maxScale, s));
        transX = fx - (fx - transX) * s / scale;
        transY = fy - (fy - transY) * s / scale;
        scale = s;
        apply(true);
    }

    private void apply(boolean keepCovering) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Rect r = bounds == null ? null : bounds.getImageBounds();
        if (keepCovering && r != null && !r.isEmpty()) {
            transX = limit(transX, d.getIntrinsicWidth() * scale, r.left, r.right);
            transY = limit(transY, d.getIntrinsicHeight() * scale, r.top, r.bottom);
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    /** Offset of a photo side of the given length so it covers [from, to], or centred on it if too short. */
    private static float limit(float offset, float length, int from, int to) {
        if (length < to - from) {
            return (from + to - length) / 2;
        }
        return Math.max(to - length, Math.min(from, offset));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
