// A plain stand-in of Baidu's BDLocation (one location fix) for running under Robolectric.
package com.baidu.location;

public class BDLocation {
    /** locType of a GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** locType of a network fix. */
    public static final int TypeNetWorkLocation = 161;

    double latitude, longitude;
    float direction, radius;
    String time, province, city, district;
    int locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
