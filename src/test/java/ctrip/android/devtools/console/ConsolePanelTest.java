package ctrip.android.devtools.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ctrip.android.devtools.R;
import ctrip.android.devtools.console.model.UbtDataModel;
import ctrip.foundation.util.UBTLogUtil;

/** The console panel's UBT tab lists the reports made while it inspects. */
@RunWith(RobolectricTestRunner.class)
public class ConsolePanelTest {

    @Test
    public void theUbtTabListsTheReports() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppConsoleImpManager.Companion.getInstance().consolePanel(page);
        shadowOf(Looper.getMainLooper()).idle();
        ConsolePanel panel = (ConsolePanel) page.getSupportFragmentManager().findFragmentByTag("AppConsolePanel");
        TabLayout tabs = panel.getView().findViewById(R.id.console_tab_layout);
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        UBTLogUtil.logTrace("o_console_check", Collections.singletonMap("k", "v"));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pages = panel.getView().findViewById(R.id.console_viewpage);
        assertEquals(2, pages.getCurrentItem());
        Fragment ubtTab = panel.getChildFragmentManager().findFragmentByTag("f2");
        ListView list = ubtTab.getView().findViewById(R.id.console_log_list);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UbtDataModel model = (UbtDataModel) list.getAdapter().getItem(i);
            listed |= "o_console_check".equals(model.ubtKey) && "m_trace".equals(model.type);
        }
        assertTrue(listed);
    }
}
