// A plain stand-in of Baidu's LocationClient (the location device) for running under Robolectric: it reads
// Android's LocationManager (last known fixes and updates while started), adds province, city and district
// from Android's Geocoder, and reports on the main thread every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location latest;
    private final LocationListener updates = location -> latest = location;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // 无定位权限或无此定位源
            }
        }
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
        manager.removeUpdates(updates);
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        if (option.openGps) {
            list.add(LocationManager.GPS_PROVIDER);
        }
        list.add(LocationManager.NETWORK_PROVIDER);
        return list;
    }

    /** The newest of the updates and the last known fixes, handed on with its address. */
    private void report() {
        Location best = latest;
        List<String> sources = providers();
        sources.add(LocationManager.PASSIVE_PROVIDER);
        for (String provider : sources) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 无定位权限或无此定位源
            }
        }
        // With no fix from any source, nothing is reported, whereas the real client still calls
        // back with an error locType.
        if (best == null) {
            return;
        }
        final BDLocation fix = new BDLocation();
        // Raw Android coordinates are passed on, not converted to the type given by setCoorType as
        // the real client does.
        fix.latitude = best.getLatitude();
        fix.longitude = best.getLongitude();
        fix.direction = best.getBearing();
        fix.radius = best.getAccuracy();
        fix.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(best.getTime()));
        fix.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        new Thread(() -> {
            if (option.needAddress && Geocoder.isPresent()) {
                try {
                    // Addresses come from Android's Geocoder and stay null when it is absent or
                    // fails, not from the real location service.
                    List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(fix.latitude, fix.longitude, 1);
                    if (list != null && !list.isEmpty()) {
                        fix.province = list.get(0).getAdminArea();
                        fix.city = list.get(0).getLocality();
                        fix.district = list.get(0).getSubLocality();
                    }
                } catch (Exception e) {
                    // 无地址
                }
            }
            handler.post(() -> {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            });
        }).start();
    }
}
