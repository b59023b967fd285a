/*
 * Robolectric tests that start StandIn, seed its FeedbackToolboxServices with history and
 * favorites, run the app's SDK setup and open a CRNBaseActivity. They then create the
 * CRNSideToolBox view through CRNProvider and click it to open the toolbox dialog. Lists load
 * asynchronously, so waitFor advances the main looper in 50 ms steps until a condition holds or 30
 * s pass. Two tests delete a history row and check the list and the service; the third turns on
 * the share entry and checks that tapping it closes the dialog and sends an event to the JS side.
 */
package ctrip.base.ui.sidetoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNProvider;
import ctrip.common.R;
import ctrip.common.AppInitializer;
import standin.StandIn;
import standin.services.FeedbackToolboxServices;

/** A CRN page mounts the side toolbox; its dialog lists the user's history and favorites and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CRNSideToolBoxTest {
    /**
     * Tests seed data through this object and read it back after a delete, through history().
     */
    private FeedbackToolboxServices services;
    private Activity page;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        services = StandIn.service(FeedbackToolboxServices.class);
        // What the app's start sets up (after the consent): the CRN views and plugins, the image loader.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        // The activity is built after the SDK setup, so the CRN views and plugins are registered
        // before any view is created.
        page = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
    }

    /**
     * Fails with an AssertionError naming what was awaited once 30 s pass; idleFor advances the
     * looper clock so delayed posts run, and the sleep gives background threads time.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static String titleAt(RecyclerView list, int position) {
        // Returns null when no holder is bound at the position, for example past the end of the
        // list.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        return ((TextView) holder.itemView.findViewById(R.id.side_tool_box_product_title_tv)).getText().toString();
    }

    /** Taps the hotel page's toolbox entrance and answers the product list of the dialog it opens. */
    private RecyclerView openToolbox() {
        // The React context is given the activity as its current activity before the view is built
        // from it.
        ReactApplicationContext appContext = new ReactApplicationContext(page);
        appContext.setCurrentActivity(page);
        WritableNativeMap config = new WritableNativeMap();
        // Requests the hotel business type through the config map, as a CRN page would pass it in
        // props.
        config.putString("bizType", "hotel");
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("config", config);
        // CRNProvider builds the view registered as CRNSideToolBox from these props.
        View entrance = CRNProvider.createView(new ThemedReactContext(appContext, page, 1), "CRNSideToolBox", 7, props);
        // Idling runs any setup the view posted before the entrance is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        entrance.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CTSideToolBoxDialog);
        return dialog.findViewById(R.id.side_tool_box_product_rv);
    }

    @Test
    public void theToolboxListsHistoryAndFavoritesFromTheServiceAndDeletesOne() throws Exception {
        // 1001 is added before 1002, and the assertions below expect 1002, the later one, in row
        // 0.
        services.addHistory("1001", "西湖酒店", "ctrip://hotel/1001");
        services.addHistory("1002", "外滩酒店", "ctrip://hotel/1002");
        services.addFavorite("2001", "鼓浪屿民宿", "ctrip://hotel/2001");

        RecyclerView products = openToolbox();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three items are expected: the two history rows plus one more entry.
        waitFor("history list", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
        // History comes first (newest first), then the "all" entry.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.side_tool_box_product_tab_layout).getVisibility());
        assertEquals("外滩酒店", titleAt(products, 0));
        assertEquals("西湖酒店", titleAt(products, 1));

        // Deletes row 0, which is 外滩酒店.
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.side_tool_box_product_delete_view).performClick();
        waitFor("the delete", () -> products.getAdapter().getItemCount() == 2);
        // The delete must also reach the service, which is left with one history entry.
        assertEquals(1, services.history().size());
        assertEquals("西湖酒店", titleAt(products, 0));

        // The favorites tab lists the favorite.
        ((ViewGroup) dialog.findViewById(R.id.side_tool_box_product_tab_layout)).getChildAt(1).performClick();
        // The favorites list is also expected to hold two items, with the one favorite in row 0.
        waitFor("favorites list", () -> products.getAdapter().getItemCount() == 2 && "鼓浪屿民宿".equals(titleAt(products, 0)));
    }

    @Test
    public void aHistoryRowIsDeletedWhenTheLastTabWasFavoritesButOnlyHistoryIsLeft() throws Exception {
        services.addHistory("1001", "西湖酒店", "ctrip://hotel/1001");
        services.addHistory("1002", "外滩酒店", "ctrip://hotel/1002");
        // The user last looked at the favorites tab, which has nothing now.
        CTSideToolBoxUtils.setDefaultTab(CTSideToolBoxConstants.TAB_COLLECT);

        RecyclerView products = openToolbox();
        // The dialog is expected to show the history list even though the saved tab was favorites.
        waitFor("history list", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
        assertEquals("外滩酒店", titleAt(products, 0));

        // Deleting must still act on the history list shown, leaving 西湖酒店 in row 0.
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.side_tool_box_product_delete_view).performClick();
        waitFor("the delete", () -> products.getAdapter().getItemCount() == 2);
        assertEquals("西湖酒店", titleAt(products, 0));
    }

    @Test
    public void theShareEntryTellsTheCRNPage() {
        ReactApplicationContext appContext = new ReactApplicationContext(page);
        appContext.setCurrentActivity(page);
        ThemedReactContext context = new ThemedReactContext(appContext, page, 1);
        WritableNativeMap share = new WritableNativeMap();
        // isShow under shareConfig turns on the share entry in the dialog's function list.
        share.putBoolean("isShow", true);
        WritableNativeMap config = new WritableNativeMap();
        config.putMap("shareConfig", share);
        WritableNativeMap props = new WritableNativeMap();
        props.putMap("config", config);
        View entrance = CRNProvider.createView(context, "CRNSideToolBox", 7, props);
        shadowOf(Looper.getMainLooper()).idle();
        entrance.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView entries = dialog.findViewById(R.id.side_tool_box_main_function_rv);
        // Idling lets the function list bind its rows before they are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        View shareEntry = null;
        // Scans the bound rows for the title 分享 and keeps that row's content view; if none
        // matches, shareEntry stays null and the click throws.
        for (int i = 0; i < entries.getChildCount(); i++) {
            View child = entries.getChildAt(i);
            if ("分享".contentEquals(((TextView) child.findViewById(R.id.side_tool_box_main_title_tv)).getText())) {
                shareEntry = child.findViewById(R.id.side_tool_box_main_content_view);
            }
        }
        shareEntry.performClick();

        // Tapping share is expected to dismiss the dialog.
        assertFalse(dialog.isShowing());
        // The first recorded JS call must be receiveEvent, with onDidClickOnEntrance at index 1 of
        // its argument array.
        Object[] call = context.getJSCalls().get(0);
        assertEquals("receiveEvent", call[1]);
        assertEquals("onDidClickOnEntrance", ((Object[]) call[2])[1]);
    }
}
