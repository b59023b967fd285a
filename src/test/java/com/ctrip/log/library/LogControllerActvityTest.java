/*
 * Drives the log tag screen through Robolectric. Adding with an empty field only shows a toast.
 * Adding "CTMonitor" lists it checked and enables it in LogController. The switch-off button
 * disables it, and a freshly built screen still lists the tag.
 */
package com.ctrip.log.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ctrip.common.R;

/** The log tag screen adds a tag switched on, and switches every tag off. */
@RunWith(RobolectricTestRunner.class)
public class LogControllerActvityTest {

    @Test
    public void aTagIsAddedOnAndAllAreSwitchedOff() {
        LogControllerActvity page = Robolectric.buildActivity(LogControllerActvity.class).setup().get();
        EditText input = page.findViewById(R.id.tag);
        // The tag field is still empty here, so the click shows the empty-tag toast.
        page.findViewById(R.id.addtag).performClick();
        assertEquals("tag 为空", ShadowToast.getTextOfLatestToast());

        input.setText("CTMonitor");
        page.findViewById(R.id.addtag).performClick();
        ViewGroup tags = page.findViewById(R.id.content);
        // Each listed tag is a row ViewGroup whose first child is its CheckBox.
        CheckBox box = (CheckBox) ((ViewGroup) tags.getChildAt(0)).getChildAt(0);
        assertTrue(box.isChecked());
        assertTrue(LogController.getInstance().isEnabled("CTMonitor"));

        page.findViewById(R.id.unchecked_all).performClick();
        assertFalse(LogController.getInstance().isEnabled("CTMonitor"));
        // A new screen lists the tags kept so far.
        LogControllerActvity again = Robolectric.buildActivity(LogControllerActvity.class).setup().get();
        // One row means the tag is kept in the list after being switched off, not removed.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.content)).getChildCount());
    }
}
