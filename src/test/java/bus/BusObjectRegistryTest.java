/*
 * After AppInitializer.initSdks, the bus resolves host "beston": callData on
 * "beston/getMainActivity" returns the MainActivity class, and findBusObject returns the same
 * instance on each call. A host not in the registry gives callData null.
 */
package bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.ctrip.ctbeston.activity.login.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.common.AppInitializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusObjectRegistryTest {

    @Test
    public void listedHostIsCreatedOnFirstCallAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before any bus call, so the registry is filled before the first lookup.
        AppInitializer.initSdks(app);

        assertEquals(MainActivity.class, Bus.callData(app, "beston/getMainActivity"));
        // assertSame shows the host object is created once and then reused.
        assertSame(Bus.findBusObject("beston"), Bus.findBusObject("beston"));
        // A host missing from the registry's table has no object.
        assertNull(Bus.callData(app, "nosuchhost/anything"));
    }
}
