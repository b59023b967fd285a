/*
 * Exercises the devtools console panel inside a bare FragmentActivity. The panel is opened through
 * the console manager or shown directly, a tab is selected on its TabLayout, and data is produced
 * through UBTLogUtil or ConsoleHub. The test then reads the list in that tab's fragment. Tab pages
 * are found by the ViewPager2 fragment tags f1 and f2. Each panel change, tab switch or record is
 * followed by idling the main looper before results are read. The last test shows
 * ConsoleInfoDialog and recreates the page to check that its texts survive.
 */
package ctrip.android.devtools.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import ctrip.android.devtools.R;
import ctrip.android.devtools.console.model.UbtDataModel;
import ctrip.android.devtools.console.view.ConsoleInfoDialog;
import ctrip.foundation.util.UBTLogUtil;
import network.ConsoleHub;

/** The console panel's UBT and network tabs list the reports and exchanges made while it inspects. */
@RunWith(RobolectricTestRunner.class)
public class ConsolePanelTest {

    @Test
    public void theUbtTabListsTheReports() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConsoleImpManager.Companion.getInstance().consolePanel(page);
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is looked up by the tag AppConsolePanel only after the looper has run the
        // pending fragment transaction.
        ConsolePanel panel = (ConsolePanel) page.getSupportFragmentManager().findFragmentByTag("AppConsolePanel");
        TabLayout tabs = panel.getView().findViewById(R.id.console_tab_layout);
        // Five tabs; as these tests use them, index 1 is the network tab and index 2 the UBT tab.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        UBTLogUtil.logTrace("o_console_check", Collections.singletonMap("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pages = panel.getView().findViewById(R.id.console_viewpage);
        assertEquals(2, pages.getCurrentItem());
        // ViewPager2's fragment adapter tags each page fragment with "f" and its position, so f2
        // is the UBT page.
        Fragment ubtTab = panel.getChildFragmentManager().findFragmentByTag("f2");
        ListView list = ubtTab.getView().findViewById(R.id.console_log_list);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UbtDataModel model = (UbtDataModel) list.getAdapter().getItem(i);
            // The whole list is scanned, since other reports may sit around this one; a row counts
            // only when both its key and its m_trace type match.
            listed |= "o_console_check".equals(model.ubtKey) && "m_trace".equals(model.type);
        }
        assertTrue(listed);
    }

    private static ListView networkList(ConsolePanel panel) {
        ((TabLayout) panel.getView().findViewById(R.id.console_tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return panel.getChildFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.console_network_list);
    }

    @Test
    public void aNetworkTabLeftForAnotherIsNoLongerRefreshedAndTheOneShownAgainIs() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsoleHub.instance().setEnabled(true);
        ConsolePanel panel = new ConsolePanel();
        panel.show(page.getSupportFragmentManager(), "panel");
        shadowOf(Looper.getMainLooper()).idle();
        ListView left = networkList(panel);
        // Row count before leaving; after moving to tab 4, the left list must not take the next
        // record.
        int shown = left.getAdapter().getCount();
        ((TabLayout) panel.getView().findViewById(R.id.console_tab_layout)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();

        ConsoleHub.instance().record("https://m.travel.example/one", "GET", 200, Collections.emptyMap(), "");
        shadowOf(Looper.getMainLooper()).idle();
        // The first record came while tab 4 was shown, so the old list still holds only the rows
        // it had.
        assertEquals(shown, left.getAdapter().getCount());

        // Back on tab 1, the list must hold both records, shown + 2, not only the one made after
        // returning.
        ListView again = networkList(panel);
        ConsoleHub.instance().record("https://m.travel.example/two", "GET", 200, Collections.emptyMap(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 2, again.getAdapter().getCount());
    }

    @Test
    public void aClosedUbtTabIsNoLongerRefreshed() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConsoleDataManager.getInstance().openUBTDataInspect();
        ConsolePanel panel = new ConsolePanel();
        panel.show(page.getSupportFragmentManager(), "panel");
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = panel.getView().findViewById(R.id.console_tab_layout);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView left = panel.getChildFragmentManager().findFragmentByTag("f2").getView().findViewById(R.id.console_log_list);
        int shown = left.getAdapter().getCount();
        // The UBT list is kept by reference while the panel is dismissed; a trace logged after
        // that must leave its count unchanged.
        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        UBTLogUtil.logTrace("o_console_left", Collections.singletonMap("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, left.getAdapter().getCount());
    }

    @Test
    public void anInfoDialogKeepsItsTextsWhenThePageIsRecreated() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Shown with a title and a JSON body; recreate destroys and rebuilds the activity, and the
        // dialog comes back under the same tag.
        new ConsoleInfoDialog("UBT", "{\"k\": \"v\"}", "").show(page.get().getSupportFragmentManager(), "ConsoleInfoPanel");
        shadowOf(Looper.getMainLooper()).idle();

        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's root is a LinearLayout: child 0 is the title TextView, child 1 a ScrollView
        // wrapping the body TextView.
        LinearLayout shown = (LinearLayout) page.get().getSupportFragmentManager().findFragmentByTag("ConsoleInfoPanel").getView();
        assertEquals("UBT", ((TextView) shown.getChildAt(0)).getText().toString());
        assertEquals("{\"k\": \"v\"}", ((TextView) ((ScrollView) shown.getChildAt(1)).getChildAt(0)).getText().toString());
    }
}
