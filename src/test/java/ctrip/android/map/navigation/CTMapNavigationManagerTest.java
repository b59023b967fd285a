/*
 * Robolectric tests of CTMapNavigationManager's map-app chooser. With the Gaode and Baidu packages
 * installed in the shadow PackageManager, popMapNavigationDialog shows a list of apps plus a
 * cancel row. A test clicks a row, confirms the AlertDialog that follows, and inspects the VIEW
 * intent the activity starts. The checks cover each app's URI scheme, the destination in that
 * app's coordinate system, the travel mode, and that the last chosen app is stored and offered
 * first the next time.
 */
package ctrip.android.map.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTMapNavigationManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Only these two packages are installed, so the list holds exactly two map apps before the
        // cancel row.
        for (String pkg : new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Shows the chooser for a route with no origin, then measures and lays out the list by hand,
     * because a RecyclerView creates its row views only during layout and getChildAt would
     * otherwise return null.
     */
    private RecyclerView showChooser() {
        // The route to Shanghai (GCJ02) from the user's location, as the IM location page asks for it.
        CTMapNavigationModel model = new CTMapNavigationModel(null,
                new CTMapNavigationLatLng("GCJ02", 31.2304, 121.4737), "当前位置", "上海市人民广场", "driving", true);
        CTMapNavigationManager.popMapNavigationDialog(activity, model, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView list = dialog.findViewById(ctrip.android.mapnavigation.R.id.map_list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * A row click opens a confirmation AlertDialog; its positive button starts the app. The idle
     * runs any posted work before the started intent is read.
     */
    private Intent pick(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theChosenMapAppGetsTheRouteInItsOwnCoordinates() {
        RecyclerView list = showChooser();
        // Installed apps in their default order, then the cancel row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("高德地图", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("百度地图", ((TextView) list.getChildAt(1)).getText().toString());

        // Row 1 is Baidu in the default order checked just above.
        Intent baidu = pick(list, 1);
        assertEquals(Intent.ACTION_VIEW, baidu.getAction());
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        Uri uri = baidu.getData();
        assertEquals("baidumap", uri.getScheme());
        String destination = uri.getQueryParameter("destination");
        // The destination has the form "latlng:lat,lng|name:…", so the coordinates are the text
        // between the prefix and the '|'.
        String[] latLng = destination.substring("latlng:".length(), destination.indexOf('|')).split(",");
        // GCJ02 is moved to Baidu's BD09 inside China.
        assertEquals(31.23633, Double.parseDouble(latLng[0]), 1e-4);
        assertEquals(121.48024, Double.parseDouble(latLng[1]), 1e-4);
        assertEquals("bd09ll", uri.getQueryParameter("coord_type"));
        assertEquals("driving", uri.getQueryParameter("mode"));
    }

    @Test
    public void theLastChosenAppIsOfferedFirstNextTime() {
        // Clears the stored choice so the first chooser shows the default order, whatever earlier
        // tests picked.
        CTKVStorage.getInstance().remove("navigation_mapkeys_domain", "navigation_mapkeys_key2");
        Intent baidu = pick(showChooser(), 1);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());

        RecyclerView again = showChooser();
        // Baidu moved to row 0 after being picked, so Gaode is now row 1.
        assertEquals("百度地图", ((TextView) again.getChildAt(0)).getText().toString());
        Intent amap = pick(again, 1);
        assertEquals("com.autonavi.minimap", amap.getPackage());
        Uri uri = amap.getData();
        assertEquals("amapuri", uri.getScheme());
        // Gaode reads GCJ02, so the point is passed as given.
        assertEquals("31.2304", uri.getQueryParameter("dlat"));
        assertEquals("121.4737", uri.getQueryParameter("dlon"));
        // The model's "driving" mode is sent to Gaode as t=2.
        assertEquals("2", uri.getQueryParameter("t"));
        // The model has no origin, so no start latitude is passed and the app starts from its own
        // location.
        assertTrue(uri.getQueryParameter("slat") == null);
    }
}
