/*
 * Robolectric tests of MapNavigationUtil's navigation chooser with the Baidu and Google Maps
 * packages installed. setUp registers the display names and a chooser callback that records the
 * offered labels and at once selects the index in choice, so no dialog UI takes part. navigate
 * passes a fixed start and target and returns the intent the activity started. The tests check the
 * listing order, the Google and Baidu URIs, that the last chosen app moves to the front, and that
 * a place name containing '&' survives.
 */
package ctrip.android.map.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.map.model.CtripLatLng;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapNavigationUtilTest {
    private Activity activity;
    /**
     * Labels offered by the last chooser call, in display order.
     */
    private String[] shown;
    /**
     * Index the chooser callback selects; set by each test before navigating.
     */
    private int choice;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        for (String pkg : new String[]{MapNavigationUtil.PACKAGE_BAIDU_MAP_NAME, MapNavigationUtil.PACKAGE_GOOGLE_MAP_NAME}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> texts = new HashMap<>();
        texts.put("key_hotel_map_baidu_name", "百度地图");
        texts.put("key_hotel_map_google_name", "Google Maps");
        // The callback selects synchronously, so the target app's activity has already been
        // started when popMapNavigationDialog returns.
        MapNavigationUtil.getInstance(activity).initLanguage(texts, (context, items, listener) -> {
            shown = items;
            listener.onItemSelected(choice);
        });
    }

    private Intent navigate() {
        return navigate("人民广场", "浦东机场");
    }

    /**
     * The plain and Google coordinate keys hold the same values, so the URIs can be checked
     * against one set of numbers whichever keys an app reads.
     */
    private Intent navigate(String spotName, String targetName) {
        Bundle spot = new Bundle();
        spot.putDouble(MapNavigationUtil.PARAM_LAT_STRING, 31.2304);
        spot.putDouble(MapNavigationUtil.PARAM_LON_STRING, 121.4737);
        spot.putDouble(MapNavigationUtil.PARAM_LAT_STRING_GOOGLE, 31.2304);
        spot.putDouble(MapNavigationUtil.PARAM_LON_STRING_GOOGLE, 121.4737);
        Bundle target = new Bundle();
        target.putDouble(MapNavigationUtil.PARAM_LAT_STRING, 31.1434);
        target.putDouble(MapNavigationUtil.PARAM_LON_STRING, 121.8052);
        target.putDouble(MapNavigationUtil.PARAM_LAT_STRING_GOOGLE, 31.1434);
        target.putDouble(MapNavigationUtil.PARAM_LON_STRING_GOOGLE, 121.8052);
        // A normal drive navigation with COMMON-typed coordinates.
        MapNavigationUtil.getInstance(activity).popMapNavigationDialog(spot, spotName, target, targetName,
                MapNavigationUtil.NormalNav, CtripLatLng.CTLatLngType.COMMON, MapNavigationUtil.NAVIGATE_MODE_DRIV);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theChosenAppGetsTheRouteAndComesFirstNextTime() {
        choice = 1;
        Intent google = navigate();
        // First call: default order is Baidu then Google, so index 1 picks Google Maps.
        assertArrayEquals(new String[]{"百度地图", "Google Maps"}, shown);
        assertEquals(Intent.ACTION_VIEW, google.getAction());
        assertEquals("com.google.android.maps.MapsActivity", google.getComponent().getClassName());
        // Start and target become saddr and daddr as "lat,lng", and the drive mode becomes
        // directionsmode=driving.
        assertEquals("http://maps.google.com/maps?saddr=31.2304,121.4737&daddr=31.1434,121.8052&directionsmode=driving",
                google.getDataString());

        // The last chosen app is listed first.
        choice = 1;
        // The same index 1 now picks Baidu, because Google was moved to the front.
        Intent baidu = navigate();
        assertArrayEquals(new String[]{"Google Maps", "百度地图"}, shown);
        assertEquals("bdapp", baidu.getScheme());
        assertEquals(MapNavigationUtil.PACKAGE_BAIDU_MAP_NAME, baidu.getPackage());
        String uri = baidu.getDataString();
        // Each point carries its name after '|', and COMMON coordinates are labelled
        // coord_type=gcj02.
        assertEquals(true, uri.contains("origin=latlng:31.2304,121.4737|name:人民广场"));
        assertEquals(true, uri.contains("destination=latlng:31.1434,121.8052|name:浦东机场"));
        assertEquals(true, uri.contains("coord_type=gcj02"));
    }

    @Test
    public void aPlaceNameWithAnAmpersandReachesTheMapAppWhole() {
        // Baidu is listed first, whether or not it was chosen last time.
        choice = 0;
        Intent baidu = navigate("Marks & Spencer", "浦东机场");
        // getQueryParameter decodes the whole origin, name included, so the '&' was encoded rather
        // than splitting the query.
        assertEquals("latlng:31.2304,121.4737|name:Marks & Spencer", baidu.getData().getQueryParameter("origin"));
        assertEquals("latlng:31.1434,121.8052|name:浦东机场", baidu.getData().getQueryParameter("destination"));
    }
}
