// Working replacement of the photo-crop library's ImageViewUtil used by this app.
package com.albinmathew.photocrop.cropoverlay.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {

    /** The rect a bitmap occupies when centred inside the view (shrunk to fit, never enlarged). */
    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        int vw = view.getWidth(), vh = view.getHeight();
        float scale = Math.min(1f, Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight()));
        int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
        int left = (vw - w) / 2, top = (vh - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
