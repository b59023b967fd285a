/*
 * Broadcasts IM messages to MessageReceiver while a vendor is logged in, and checks the
 * notifications it posts. Each partner gets one notice, keyed by MessageCenter.getNotifyId, and
 * its content intent opens VendorChatActivity for that partner. One test opens that chat and
 * checks that a further message from the same partner leaves the existing notice as it was. The
 * other checks that a second partner's notice does not cancel the first notice's tap intent.
 */
package com.ctrip.ctripbest.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.manager.MessageCenter;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;

/**
 * An incoming IM message broadcast to MessageReceiver becomes a system notice
 * (ImNotificationHelper) that opens the chat, unless that chat is the one on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Every test runs logged in as vendor01 and logs out in tearDown, so login state does not
        // carry over into the next test.
        LoginTestSupport.logInAsUser("vendor01");
        // ActivityManager is made to report this app's process as its only one, at cached
        // importance, that is, not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @After
    public void tearDown() {
        LoginTestSupport.logOut();
    }

    /**
     * Builds a one-to-one text message sent by the partner and marked unread, the form the
     * receiver gets under the "message" extra.
     */
    private static IMMessage unread(String partner, String text) {
        IMMessage message = new IMMessage();
        message.setPartnerJId(partner);
        message.setSenderJId(partner);
        message.setConversationType(ConversationType.CHAT);
        message.setReceivedStatus(MessageReceivedStatus.UNREAD);
        message.setContent(IMTextMessage.obtain(text));
        return message;
    }

    @Test
    public void unreadMessageRaisesANoticeThatOpensItsChatUnlessTheChatIsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // An explicit broadcast to MessageReceiver; idling the main looper lets it run and post
        // the notice before the checks.
        app.sendBroadcast(new Intent(app, MessageReceiver.class).putExtra("message", unread("b10004", "are you there")));
        ShadowLooper.idleMainLooper();
        // Notices are looked up by the id MessageCenter derives from the partner, so each partner
        // has its own slot.
        Notification notice = shadowOf(notifications).getNotification(MessageCenter.getNotifyId("b10004"));
        assertNotNull(notice);
        assertEquals("are you there", shadowOf(notice).getContentText().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without firing it.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(VendorChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b10004", open.getStringExtra("PARTNER_ID"));

        // The notice tapped: with that chat on screen, its partner's next message raises no notice.
        VendorChatActivity chat = Robolectric.buildActivity(VendorChatActivity.class, open).setup().get();
        // The chat counts as open only once its input field exists and is enabled.
        LoginTestSupport.waitUntil(() -> chat.findViewById(R.id.chat_input) != null && chat.findViewById(R.id.chat_input).isEnabled());
        app.sendBroadcast(new Intent(app, MessageReceiver.class).putExtra("message", unread("b10004", "hello")));
        ShadowLooper.idleMainLooper();
        // The notice still holds the first text, so the message from the partner whose chat is on
        // screen posted nothing over it.
        assertEquals("are you there", shadowOf(shadowOf(notifications).getNotification(MessageCenter.getNotifyId("b10004"))).getContentText().toString());
    }

    @Test
    public void aSecondPartnersNoticeLeavesTheFirstNoticeOpeningItsChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        app.sendBroadcast(new Intent(app, MessageReceiver.class).putExtra("message", unread("b10007", "first question")));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(app, MessageReceiver.class).putExtra("message", unread("b10005", "second question")));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(notifications).getNotification(MessageCenter.getNotifyId("b10005")));
        Notification first = shadowOf(notifications).getNotification(MessageCenter.getNotifyId("b10007"));
        assertFalse("the first notice's tap intent was cancelled", shadowOf(first.contentIntent).isCanceled());
        // Firing the first notice must still open the first partner's chat, not the second
        // partner's.
        first.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VendorChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b10007", open.getStringExtra("PARTNER_ID"));
    }
}
