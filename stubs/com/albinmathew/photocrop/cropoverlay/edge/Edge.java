// Working replacement of the photo-crop library's Edge used by this app: the four sides of the
// crop window in the photo view's pixels, set by CropOverlayView and read by the crop screen.
package com.albinmathew.photocrop.cropoverlay.edge;

public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
