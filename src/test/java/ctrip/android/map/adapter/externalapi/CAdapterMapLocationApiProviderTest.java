/*
 * Robolectric tests of CAdapterMapLocationApiProvider's continuous location. With fine-location
 * permission and GPS enabled, one simulated fix must reach the success callback once and become
 * the cached marker coordinate, and the returned id must stop the session. With both location
 * permissions denied, start must return null and call the failure callback once with an
 * authorization error. setUp puts the Robolectric application into FoundationContextHolder before
 * each test so the provider has a context.
 */
package ctrip.android.map.adapter.externalapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.location.CTCoordinate2D;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CAdapterMapLocationApiProviderTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        // FoundationContextHolder is filled before any provider call; the shadow of this
        // LocationManager is how the tests enable providers and inject fixes.
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a GPS-provider fix with accuracy fixed at 8 m and the given time; the tests check
     * only latitude and longitude.
     */
    private static Location fix(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(8f);
        location.setTime(time);
        return location;
    }

    @Test
    public void continuousLocationAnswersWithTheFixTheDeviceReports() {
        // Both the permission and an enabled GPS provider are set, so neither the permission path
        // nor the provider check can end in onLocationFail, which throws.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<CTCoordinate2D> fixes = new ArrayList<>();
        String id = CAdapterMapLocationApiProvider.startContinuousLocation("map", new CAdapterMapLocationApiProvider.OnLocationResultCallback() {
            @Override
            public void onLocationSuccess(CTCoordinate2D coordinate2D) {
                fixes.add(coordinate2D);
            }

            @Override
            public void onLocationFail(String errorCode, String errorMessage) {
                throw new AssertionError(errorCode + " " + errorMessage);
            }
        });
        assertNotNull(id);

        // The simulated fix is delivered through queued callbacks, so fixes stays empty until the
        // main looper is idled on the next line.
        shadowOf(locationManager).simulateLocation(fix(31.2304, 121.4737, 1000L));
        ShadowLooper.idleMainLooper();

        assertEquals(1, fixes.size());
        assertEquals(31.2304, fixes.get(0).latitude, 1e-9);
        assertEquals(121.4737, fixes.get(0).longitude, 1e-9);
        // assertSame, not assertEquals: the cached marker coordinate must be the very object
        // handed to the callback.
        assertSame(fixes.get(0), CAdapterMapLocationApiProvider.getCachedCoordinateForLocationMarker());
        // Stopping needs the same tag given at start together with the returned id, and reports
        // true when that session ended.
        assertTrue(CAdapterMapLocationApiProvider.stopContinuousLocation("map", id));
    }

    @Test
    public void withoutPermissionTheFailureReachesTheCallerAndNoIdIsGiven() {
        // Both fine and coarse are denied, so no lower-accuracy fallback can start.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final List<String> failures = new ArrayList<>();
        String id = CAdapterMapLocationApiProvider.startContinuousLocation("map", new CAdapterMapLocationApiProvider.OnLocationResultCallback() {
            @Override
            public void onLocationSuccess(CTCoordinate2D coordinate2D) {
                throw new AssertionError("no fix expected");
            }

            @Override
            public void onLocationFail(String errorCode, String errorMessage) {
                failures.add(errorCode + "|" + errorMessage);
            }
        });
        // No looper idle happens here, so the failure must be reported before start returns, along
        // with the null id.
        assertNull(id);
        assertEquals(1, failures.size());
        // The error code is the authorization-not-started type, and the message begins with
        // "errorCode=".
        assertTrue(failures.get(0).startsWith("CTLocationFailTypeAuthorizationNotStart|errorCode="));
    }
}
