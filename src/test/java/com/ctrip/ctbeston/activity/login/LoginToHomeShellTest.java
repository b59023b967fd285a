package com.ctrip.ctbeston.activity.login;

import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.kit.view.activity.ShareListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;
import res.R;
import standin.StandIn;
import standin.services.ImServices;

/**
 * A login through the login screen, from the program's start, keeps the user in the home shell
 * with its IM session; a logout leads back to the login screen, and another account's login keeps
 * the home shell again with that account's conversations alone, online.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeShellTest {

    @Test
    public void loginKeepsTheHomeShellWithItsMessagesThenLogoutAndAnotherAccountSeesItsOwnAlone() {
        LoginTestSupport.freshServer();
        // vendor01's agent (b10001) has a group and a chat, each with a message; vendor02's (b10004) a group of its own
        ImServices im = StandIn.service(ImServices.class);
        im.openGroup("g-2001", "Order 2001", "B10001", "B10009");
        im.openGroup("g-2002", "Order 2002", "B10004", "B10009");
        im.keep("b10009", JSON.parseObject("{partnerJid:'g-2001', type:'groupchat', msgType:0, messageBody:'for A', localId:'l1'}"));
        im.keep("b10008", JSON.parseObject("{partnerJid:'b10001', type:'chat', msgType:0, messageBody:'hello A', localId:'l2'}"));
        im.keep("b10009", JSON.parseObject("{partnerJid:'g-2002', type:'groupchat', msgType:0, messageBody:'for B', localId:'l3'}"));
        // the home shell stays (its user check passed) with the IM session online
        MainActivity home = LoginTestSupport.logInAsUser("vendor01");
        home.findViewById(R.id.main_tab_message).performClick();
        waitUntil(() -> shows(home, "Order 2001"));
        showsChat(home, "hello A");
        assertFalse(home.isFinishing());

        Bus.callData(home, "beston/logout");
        Intent login = LoginTestSupport.started(home);
        assertEquals(CtripBLoginActivity.class.getName(), login.getComponent().getClassName());
        MainActivity again = LoginTestSupport.logInOn(login, "vendor02");
        again.findViewById(R.id.main_tab_message).performClick();
        waitUntil(() -> shows(again, "Order 2002"));
        assertFalse(shows(again, "Order 2001"));
        assertEquals(1, IMPlusClient.getService(ConversationService.class).getUnreadCount(null));
        im.keep("b10009", JSON.parseObject("{partnerJid:'b10004', type:'chat', msgType:0, messageBody:'hello B', localId:'l4'}"));
        // at once, over the live connection, which IM reads as connected
        showsChat(again, "hello B");
        assertTrue(IMSDK.getService(IMConnectionService.class).isConnected());
        assertFalse(shows(again, "hello A"));
        // the share panel's IM contacts and the share list: B's two conversations
        Set<String> contacts = new HashSet<>();
        JSON.parseArray(String.valueOf(Bus.callData(null, "chat/getLatestConversationOnJson", 10))).forEach(c -> contacts.add(((JSONObject) c).getString("imID")));
        assertEquals(new HashSet<>(Arrays.asList("g-2002", "b10009")), contacts);
        ShareListActivity.startShareActivity(again, new IMPlusShareModel("Room", "", "https://m.travel.example/1", ""));
        ListView list = Robolectric.buildActivity(ShareListActivity.class, LoginTestSupport.started(again)).setup().get().findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    /** Shows a text on the message tab's chat list, the message tab open. */
    private static void showsChat(MainActivity home, String text) {
        waitUntil(() -> shows(home, "Chats"));
        ((View) find(home.findViewById(android.R.id.content), "Chats").getParent()).performClick();
        waitUntil(() -> shows(home, text));
    }

    private static boolean shows(MainActivity home, String text) {
        View content = home.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        return find(content, text) != null;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
}
