package com.ctrip.ubt.mobile.metric.worm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.UBTFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The UBT worm check's client-IP record: each new IP is appended as "ip,timestamp", records older
 * than three hours are dropped, and an IP equal to the last one saved is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientIPCheckTest {

    @Test
    public void newIpsAreKeptForThreeHours() {
        Application app = RuntimeEnvironment.getApplication();
        DispatcherContext.getInstance().setContext(app);
        String path = app.getFilesDir().getAbsolutePath() + File.separator + "clientip_file_ubt";
        long now = System.currentTimeMillis();
        long fresh = now - 60 * 60 * 1000L;
        long stale = now - 4 * 60 * 60 * 1000L;
        UBTFileUtil.writeToFile("10.0.0.1," + stale + "\n10.0.0.2," + fresh + "\nbroken\n", path, false);

        ClientIPCheck.getInstance().saveClientIP("10.0.0.3");

        String[] lines = UBTFileUtil.readFile(path).split("\n");
        assertEquals(2, lines.length);
        assertEquals("10.0.0.2," + fresh, lines[0]);
        assertEquals("10.0.0.3", lines[1].split(",")[0]);

        // The same IP again leaves the file as it is.
        String before = UBTFileUtil.readFile(path);
        ClientIPCheck.getInstance().saveClientIP("10.0.0.3");
        ClientIPCheck.getInstance().saveClientIP("");
        assertEquals(before, UBTFileUtil.readFile(path));
    }
}
