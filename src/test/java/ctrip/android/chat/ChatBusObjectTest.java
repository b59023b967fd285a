/*
 * Calls the bus host "chat" after a user has logged in through the login screen. setUp resets the
 * server, opens IM group "g-42" with agent b10001 and logs in vendor01, and tearDown logs out so
 * each test starts from a signed-out process. await polls for up to 15 s, idling the main looper
 * each round, and then asserts the condition, so a timeout fails the test there. The tests cover a
 * fresh IM login through login/sendLogin, sharing to an IM contact from the share panel, and the
 * startB2O hybrid job opening a vendor chat.
 */
package ctrip.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.kit.view.activity.ShareListActivity;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.conversation.ConversationRecord;
import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareDialog;
import ctrip.business.share.CTShareModel;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;
import standin.xmpp.XmppStandIn;

/**
 * The bus host "chat" as the app calls it after a login through the login screen: the IM login
 * after the older member login (its sender), the IM contacts of the share panel (ServerIpManager)
 * and the chat business job of pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBusObjectTest {

    /**
     * The home activity returned by the login, used as the context for the bus calls.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        LoginTestSupport.freshServer();
        // vendor01's agent is b10001 (its buid in lower case).
        StandIn.service(ImServices.class).openGroup("g-42", "Hotel order 42", "b10001", "cust1");
        home = LoginTestSupport.logInAsUser("vendor01");
    }

    @After
    public void tearDown() {
        // The tests of a class share one process: the next one starts signed out.
        LoginTestSupport.logOut();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling before each check runs callbacks posted to the main thread, which the
            // conditions below depend on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly;
     * returns null when none matches.
     */
    private static TextView find(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text, without
        // converting it first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void memberLoginStartsTheImSessionOfTheSignedInUserAgain() throws Exception {
        // The home shell started the IM session; it ends while the user stays signed in.
        Bus.callData(home, "implus/logout");
        // The IM session has to be seen offline first, or the later online check would pass
        // without a new login.
        await(() -> !XmppStandIn.get().isOnline("b10001"));
        // The older member login's sender calls chat/imLogin, without a context.
        Bus.callData(null, "login/sendLogin", "member01", "Member@2024");
        await(() -> IMPlusClient.getInstance().isInitialized() && XmppStandIn.get().isOnline("b10001"));
    }

    @Test
    public void imContactOfTheSharePanelOpensTheShareList() throws Exception {
        // The group opened in setUp has to be known to ConversationRecord before the share panel
        // can list it as a contact.
        await(() -> ConversationRecord.getInstance().getConversation("g-42") != null);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CTShareModel model = new CTShareModel("Sea view room", "Two nights", "https://m.travel.example/hotel/42", "");
        // A CopyOnWriteArrayList lets the share callback add a result while await reads the list
        // on the test thread.
        List<CTShare.CTShareResult> results = new CopyOnWriteArrayList<>();
        // The provider hands back the same model for any type, and the listener records each
        // result; only the IM-friend share type is requested.
        new CTShare(page, "im-test").doCustomShare(type -> model, (result, type, message) -> results.add(result),
                CTShare.CTShareType.CTShareTypeIMFriend.getValue());
        ShadowLooper.idleMainLooper();
        // The panel is looked up through the platform FragmentManager under the tag "ShareDialog".
        CTShareDialog panel = (CTShareDialog) page.getFragmentManager().findFragmentByTag("ShareDialog");
        // The group's title is what the panel shows for the contact; if it were missing, find
        // would return null and the click would throw.
        find(panel.getView(), "Hotel order 42").performClick();

        await(() -> !results.isEmpty());
        assertEquals(CTShare.CTShareResult.CTShareResultSuccess, results.get(0));
        Intent shareList = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), shareList.getComponent().getClassName());
        // The model reaches ShareListActivity as the "SHARE_MODEL" extra, and its title is checked
        // against the one shared.
        assertEquals("Sea view room", ((IMPlusShareModel) shareList.getSerializableExtra("SHARE_MODEL")).getTitle());
    }

    @Test
    public void hybridBusinessJobOpensTheServiceChatAPageAsksFor() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bus returns the chat module's H5BusinessJob, which is called here directly as a page
        // would call it.
        H5BusinessJob job = (H5BusinessJob) Bus.callData(page, "chat/hybridBusinessJob");
        Object[] answer = new Object[1];
        // The callback keeps only the result code; the info object carries vendorRefId,
        // serviceType and orderNo.
        job.doBusinessJob(page, "startB2O", new JSONObject("{\"info\":{\"vendorRefId\":\"V88\",\"serviceType\":\"2\",\"orderNo\":\"A1\"}}"),
                (code, result, error) -> answer[0] = code);
        assertEquals(H5BusinessJob.eBusinessResultCode.RESULT_SUCCESS, answer[0]);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(VendorChatActivity.class.getName(), chat.getComponent().getClassName());
        // vendorRefId and orderNo are passed on as string extras of the chat intent; serviceType
        // is not checked.
        assertEquals("V88", chat.getStringExtra("vendorRefId"));
        assertEquals("A1", chat.getStringExtra("orderNo"));
    }
}
