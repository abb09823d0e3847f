// Working replacement of the photo-crop library's PhotoViewAttacher, reduced to what this app uses:
// the IGetImageBounds callback through which PhotoView learns the rect the photo must keep covered.
package com.albinmathew.photocrop.photoview;

import android.graphics.Rect;

public class PhotoViewAttacher {

    public interface IGetImageBounds {
        /** The rect, in the PhotoView's pixels, that the photo may not be dragged or zoomed off. */
        Rect getImageBounds();
    }
}
