// Stand-in for the travel platform's location SDK: one-shot locating on Android's LocationManager,
// with the address from Android's Geocoder.
package ctrip.android.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CTLocationManager {
    private static volatile CTLocationManager instance;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CTLocationManager getInstance() {
        if (instance == null) {
            synchronized (CTLocationManager.class) {
                if (instance == null) {
                    instance = new CTLocationManager();
                }
            }
        }
        return instance;
    }

    public static CTLocationManager getInstance(Context context) {
        CTLocationManager manager = getInstance();
        if (context != null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    /** "1" asks for a fresh fix, "2" takes a manually chosen place; anything else is the default. */
    public CTLocationType parseLocationType(String type, boolean isForceLocate) {
        if ("2".equals(type)) {
            return CTLocationType.Manual;
        }
        if ("1".equals(type) || isForceLocate) {
            return CTLocationType.Force;
        }
        return CTLocationType.Default;
    }

    /**
     * Starts one locate run and returns its id. The listener hears the coordinate, then (when
     * isNeedCtripCity) the address and city, or one failure.
     */
    public String startLocating(String bizType, int timeout, boolean isForceLocate, final CTLocationListener listener,
                                final boolean isNeedCtripCity, boolean isOverseaNeedGeoAddress, Activity activity,
                                String customerAlertMessage, CTLocationType locationType) {
        final String id = UUID.randomUUID().toString();
        if (locationType == CTLocationType.Manual) {
            fail(listener, CTLocation.CTLocationFailType.CTLocationFailTypeManualTypeNotAllow);
            return id;
        }
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
        if (context == null || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            fail(listener, CTLocation.CTLocationFailType.CTLocationFailTypeAuthorizationNotStart);
            return id;
        }
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String enabled = null;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                enabled = provider;
                break;
            }
        }
        if (enabled == null) {
            fail(listener, CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
            return id;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null && !isForceLocate) {
            deliver(last, listener, isNeedCtripCity);
            return id;
        }
        final boolean[] done = new boolean[1];
        final LocationListener updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                locationManager.removeUpdates(this);
                deliver(location, listener, isNeedCtripCity);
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
        locationManager.requestLocationUpdates(enabled, 0L, 0f, updates, Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    locationManager.removeUpdates(updates);
                    fail(listener, CTLocation.CTLocationFailType.CTLocationFailTypeTimeout);
                }
            }
        }, timeout > 0 ? timeout : 15000);
        return id;
    }

    static CTCoordinate2D toCoordinate(Location location) {
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude(),
                location.getAccuracy(), CTCoordinateType.WGS84);
        coordinate.provider = location.getProvider();
        if (location.getTime() > 0) {
            coordinate.timestampFromUpdate = location.getTime();
        }
        return coordinate;
    }

    private void deliver(Location location, CTLocationListener listener, boolean isNeedCtripCity) {
        CTCoordinate2D coordinate = toCoordinate(location);
        CTLocationUtil.cache(coordinate, null, null);
        if (listener != null) {
            listener.onCoordinateSuccess(coordinate);
        }
        if (!isNeedCtripCity) {
            return;
        }
        Address address = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (address == null) {
            fail(listener, CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress);
            return;
        }
        CTGeoAddress geoAddress = new CTGeoAddress();
        geoAddress.coordinate = coordinate;
        geoAddress.formattedAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
        geoAddress.country = nonNull(address.getCountryName());
        geoAddress.countryShortName = nonNull(address.getCountryCode());
        geoAddress.province = nonNull(address.getAdminArea());
        geoAddress.city = nonNull(address.getLocality());
        geoAddress.district = nonNull(address.getSubLocality());
        geoAddress.street = nonNull(address.getThoroughfare());
        CTCtripCity ctripCity = new CTCtripCity();
        ctripCity.CountryName = geoAddress.country;
        ctripCity.ProvinceName = geoAddress.province;
        CTCtripCity.CityEntity city = new CTCtripCity.CityEntity();
        city.CityName = geoAddress.city;
        ctripCity.CityEntities = new ArrayList<>();
        ctripCity.CityEntities.add(city);
        CTLocationUtil.cache(null, geoAddress, ctripCity);
        if (listener != null) {
            listener.onGeoAddressSuccess(geoAddress);
            listener.onLocationGeoAddressAndCtripCity(geoAddress, ctripCity);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static void fail(CTLocationListener listener, CTLocation.CTLocationFailType type) {
        if (listener != null) {
            listener.onLocationFail(type);
        }
    }
}
