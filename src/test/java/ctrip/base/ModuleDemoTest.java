/*
 * Opens the demo MainActivity and lays out its entry list so the RecyclerView creates rows. It
 * then follows the third entry to the OCR demo screen, and that screen's test button to
 * ScanNoFrameActivity. Each step reads the intent the shadow activity recorded and builds the next
 * activity from it, so extras set by one screen reach the next. The last checks pin the business
 * code and the passenger-card flag that the scan screen starts with.
 */
package ctrip.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.view.scan.activity.ScanNoFrameActivity;
import ctrip.foundation.FoundationContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleDemoTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
    }

    @Test
    public void theListedEntryOpensItsDemoScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(ctrip.android.map.R.id.list);
        // An exact 1080 width and a height of at most 1920 let every row be created, so
        // getChildAt(2) is the third entry.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // The entries of the asset module_config.json, in its order.
        assertEquals(3, list.getAdapter().getItemCount());
        // The third row is itself a Button, labelled 证件识别.
        Button ocr = (Button) list.getChildAt(2);
        assertEquals("证件识别", ocr.getText().toString());

        ocr.performClick();
        Intent demo = shadowOf(main).getNextStartedActivity();
        assertEquals(OCRModuleEntry.OCRDemoActity.class.getName(), demo.getComponent().getClassName());

        OCRModuleEntry.OCRDemoActity ocrDemo = Robolectric.buildActivity(OCRModuleEntry.OCRDemoActity.class, demo).setup().get();
        ocrDemo.findViewById(ctrip.android.map.R.id.ocr_test).performClick();
        Intent scan = shadowOf(ocrDemo).getNextStartedActivity();
        assertEquals(ScanNoFrameActivity.class.getName(), scan.getComponent().getClassName());
        // The scan intent must carry BusinessCode "scanSDK" and CommonPassengerCardScan true.
        // Since false is the default for a missing extra, the check also fails if the flag is
        // absent.
        assertEquals("scanSDK", scan.getStringExtra("BusinessCode"));
        assertTrue(scan.getBooleanExtra("CommonPassengerCardScan", false));
    }
}
