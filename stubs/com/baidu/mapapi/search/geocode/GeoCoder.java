// A plain stand-in of Baidu's GeoCoder (a geocode server) for running under Robolectric: it asks Android's
// Geocoder on a worker thread and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(() -> {
            String address = null;
            try {
                List<Address> list = new Geocoder(ActivityThread.currentApplication())
                        .getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (list != null && !list.isEmpty()) {
                    address = text(list.get(0));
                }
            } catch (Exception e) {
                // 无结果
            }
            final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            });
        }).start();
        return true;
    }

    /** The first address line, else province, city, district and street joined. */
    private static String text(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare()}) {
            if (s != null) {
                sb.append(s);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
