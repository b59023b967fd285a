package com.ctrip.implus.vendor.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ctbeston.activity.login.MainActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import ctrip.android.ctblogin.LoginTestSupport;
import res.R;
import standin.StandIn;
import standin.services.ImServices;

/**
 * Shared steps of the chat tests: vendor01 logs in through the login screen (LoginTestSupport), the
 * partner the test plays signs in as its own client does, and chats open as the user opens them.
 */
public final class ChatTestSupport {
    /** vendor01's IM agent (its buid in lower case): the app's user. */
    public static final String ME = "b10001";
    /** vendor02's IM agent: the partner. */
    public static final String PARTNER = "b10004";
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private ChatTestSupport() {
    }

    /** The partner's own XMPP client, online; the bodies it receives go to the queue. */
    public static XMPPTCPConnection clientOf(String uid, String ticket, Queue<String> received) throws Exception {
        XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ImServices.DOMAIN).setHost(ImServices.HOST).setPort(ImServices.XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(uid, ticket).setResource("web").build());
        client.connect();
        client.login();
        client.addAsyncStanzaListener(stanza -> received.add(((Message) stanza).getBody()), stanza -> stanza instanceof Message);
        return client;
    }

    /** The partner sends a message to vendor01 through the message service; its msgId. */
    public static String send(String ticket, int msgType, String body, String citeMsgId) throws Exception {
        JSONObject message = new JSONObject().fluentPut("localId", "l-" + System.nanoTime()).fluentPut("partnerJid", ME).fluentPut("type", "chat")
                .fluentPut("msgType", msgType).fluentPut("messageBody", body).fluentPut("citeMsgId", citeMsgId);
        String answer = post("https://m.travel.example/restapi/soa2/11679/json/sendMessage", ticket, message);
        return JSONObject.parseObject(answer).getString("msgId");
    }

    private static String post(String url, String ticket, JSONObject body) throws Exception {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body.toJSONString()));
        if (ticket != null) {
            request.header("Cookie", "bticket=" + ticket);
        }
        return new okhttp3.OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /**
     * The home shell's message tab, its list of this label ("Chats"; null for the first, the group
     * chats) and the row showing this text, tapped: the chat it opens, created.
     */
    public static VendorChatActivity openFromMessageTab(MainActivity home, String list, String row) {
        home.findViewById(R.id.main_tab_message).performClick();
        if (list != null) {
            tap(shownSoon(home, list));
        }
        TextView rowView = shownSoon(home, row);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(rowView);
        return open(VendorChatActivity.class, LoginTestSupport.started(home));
    }

    /** The text view once the activity shows it, taken at once (a later pass of the main looper may rebind a list's rows), at most 20 s. */
    private static TextView shownSoon(Activity activity, String text) {
        long deadline = System.currentTimeMillis() + 20000;
        TextView view;
        while ((view = shown(activity, text)) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not shown: " + text);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return view;
    }

    /** The activity the intent starts, created; the pages opened so are closed by logOut. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        opened.add(page);
        return page.get();
    }

    /** This page opened by open, closed as the user leaves it. */
    public static void close(Activity activity) {
        for (ActivityController<?> page : opened) {
            if (page.get() == activity) {
                page.pause().stop().destroy();
                opened.remove(page);
                return;
            }
        }
    }

    /** The test's pages closed, the user logged out through the app (its next test logs in from the start). */
    public static void logOut() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        opened.clear();
        LoginTestSupport.logOut();
    }

    /** The first shown text view of the activity with this text, or null. */
    public static TextView shown(Activity activity, String text) {
        laidOut(activity);
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The activity's content laid out on a phone's full screen (lists lay out the rows that fit). */
    public static View laidOut(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        return content;
    }

    /** The first shown text view below this view with this text, or null. */
    public static TextView find(View view, String text) {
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

    /** Taps the view, or the nearest of its parents that takes taps. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
