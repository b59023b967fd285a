/*
 * Opens the UBT debug page under Robolectric. From the API list it takes row 2, checks that it is
 * "trace", and clicks its send button, which is the row's last child. It then expects a "UBT" log
 * line naming trace. A click on the config tab must move the ViewPager to page 1 and give the
 * config list a first row with a non-empty key.
 */
package com.ctrip.ubt.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ctrip.ubt.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The UBT debug page sends a report through each API row and lists the SDK's config. */
@RunWith(RobolectricTestRunner.class)
public class UBTDebugActivityTest {

    @Test
    public void anApiRowSendsItsReportAndTheConfigTabListsTheSettings() {
        UBTDebugActivity page = Robolectric.buildActivity(UBTDebugActivity.class).setup().get();
        ListView apis = page.findViewById(R.id.apifragment_lv_msglist);
        // Runs the work posted to the main looper so the list has been filled before its adapter
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup traceRow = (ViewGroup) apis.getAdapter().getView(2, null, apis);
        assertEquals("trace", ((TextView) traceRow.getChildAt(0)).getText().toString());
        // The send button is taken as the row's last child rather than by id.
        Button send = (Button) traceRow.getChildAt(traceRow.getChildCount() - 1);
        send.performClick();
        // ShadowLog holds the android.util.Log calls, so the report shows as a message under the
        // "UBT" tag.
        assertTrue(ShadowLog.getLogsForTag("UBT").stream().anyMatch(item -> item.msg.contains("trace")));

        page.findViewById(R.id.ubtdebug_tab_config_ll).performClick();
        // The looper is idled again so the page switch posted by the tab click has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.ubtdebug_page_vp)).getCurrentItem());
        ListView config = page.findViewById(R.id.configfragment_lv_configlist);
        View first = config.getAdapter().getView(0, null, config);
        assertTrue(((TextView) first.findViewById(R.id.itme_config_tv_key)).getText().length() > 0);
    }
}
