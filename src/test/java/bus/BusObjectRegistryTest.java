package bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.common.AppInitializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusObjectRegistryTest {

    @Test
    public void listedHostIsCreatedOnFirstCallAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        CtripBLoginManager.getInstance().updateLoginBTicket("ticket-1");

        assertEquals("ticket-1", Bus.callData(app, "bloginlib/getLoginTicket"));
        assertSame(Bus.findBusObject("bloginlib"), Bus.findBusObject("bloginlib"));
        // A host missing from the registry's table has no object.
        assertNull(Bus.callData(app, "nosuchhost/anything"));
    }
}
