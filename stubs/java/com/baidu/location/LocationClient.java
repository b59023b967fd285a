// Stand-in for the Baidu location SDK's LocationClient: on start it hands its listeners the device's last known fix from Android's LocationManager (in BD-09, as the code asks for bd09ll); it has no indoor positioning, so no fix carries a floor.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        // Reports at most one last-known location, synchronously inside start; the real client
        // keeps locating in the background, repeating at scanSpan.
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException ignored) {
        }
        if (fix == null) {
            return;
        }
        LatLng latLng = new LatLng(fix.getLatitude(), fix.getLongitude());
        // Every type but wgs84 gets BD-09 here, while the real client honours gcj02 too.
        if (option == null || !"wgs84".equalsIgnoreCase(option.coorType)) {
            latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(latLng).convert();
        }
        BDLocation location = new BDLocation(latLng.latitude, latLng.longitude);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
        started = false;
    }

    public boolean startIndoorMode() {
        return false;
    }

    public boolean stopIndoorMode() {
        return false;
    }
}
