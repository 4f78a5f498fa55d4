// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): no positioning device here; the
// position comes from the system property "location" ("lat,lng", e.g. -Dlocation=31.2304,121.4737), default 39.9087,116.3975.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double DEFAULT_LAT = 39.9087, DEFAULT_LNG = 116.3975;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) return;
            BDLocation location = readLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The context is ignored in this stub, whereas the Baidu SDK needs it to bind its positioning
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        double lat = DEFAULT_LAT, lng = DEFAULT_LNG;
        String setting = System.getProperty("location");
        if (setting != null) {
            String[] parts = setting.split(",");
            try {
                if (parts.length == 2) {
                    lat = Double.parseDouble(parts[0].trim());
                    lng = Double.parseDouble(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                lat = DEFAULT_LAT;
                lng = DEFAULT_LNG;
            }
        }
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The radius is fixed at 30 in this stub, while the Baidu SDK reports each fix's own
        // accuracy radius.
        location.radius = 30f;
        return location;
    }
}
