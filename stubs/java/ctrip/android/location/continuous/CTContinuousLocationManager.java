// Stand-in for the travel platform's location SDK: continuous locating on Android's LocationManager.
package ctrip.android.location.continuous;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocation;

public class CTContinuousLocationManager {
    private static volatile CTContinuousLocationManager instance;
    private Context context;
    private final Map<String, LocationListener> running = new HashMap<>();
    private volatile CTCoordinate2D cachedContinuousLocate;

    private CTContinuousLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CTContinuousLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CTContinuousLocationManager.class) {
                if (instance == null) {
                    instance = new CTContinuousLocationManager(context);
                }
            }
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public CTCoordinate2D getCachedContinuousLocate() {
        return cachedContinuousLocate;
    }

    /** Returns the id that stops this run, or null when it could not start. */
    public synchronized String startContinuousLocate(String bizType, final IContinuousLocationListener listener) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeAuthorizationNotStart, "-209", "no permission", null);
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled, "-201", "location disabled", null);
            return null;
        }
        LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude(),
                        location.getAccuracy(), CTCoordinateType.WGS84);
                if (location.getTime() > 0) {
                    coordinate.timestampFromUpdate = location.getTime();
                }
                cachedContinuousLocate = coordinate;
                listener.onCoordinateSuccess(coordinate);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        String id = UUID.randomUUID().toString();
        running.put(id, updates);
        locationManager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
        return id;
    }

    public synchronized boolean stopContinuousLocate(String bizType, String locateId) {
        LocationListener updates = locateId == null ? null : running.remove(locateId);
        if (updates == null) {
            return false;
        }
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
        return true;
    }
}
