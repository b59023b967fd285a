package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.find;
import static ctrip.android.ctblogin.LoginTestSupport.started;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.webview.H5Model;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.location.LocationChooseActivity;
import com.ctrip.implus.kit.location.LocationShowActivity;
import com.ctrip.implus.kit.manager.AudioRecorder;
import com.ctrip.implus.kit.view.activity.FilePreviewActivity;
import com.ctrip.implus.kit.view.widget.morepanel.ActionsPanel;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.account.VoicePlayer;
import ctrip.android.ctblogin.LoginTestSupport;
import standin.StandIn;
import standin.services.ImConvServices;
import standin.services.ImServices;

/**
 * The chat's media, in the chats vendor01 opens from the home shell's message tab: the more panel,
 * the input bar's voice button and a voice message's playback:
 * a place picked near the device goes out as a location message that the server keeps, and its
 * row shows it on the map; a picked document and a recording made while the voice button is held
 * are uploaded first, the other agent receives the file and voice messages with the URLs that serve
 * them, the chat opened again holds each once, sent, and the document's row opens its preview; the group chat offers
 * the customer's product and insurance pages; a tapped voice message is fetched and played; a
 * closed chat leaves none of its views with the shared more panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMorePanelTest {
    private static final String CHAT = ChatTestSupport.ME + "_" + PARTNER;
    private MainActivity home;
    private VendorChatActivity chat;
    private ImServices im;
    private String partnerTicket;
    private XMPPTCPConnection agent2;
    private final BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshServer();
        im = StandIn.service(ImServices.class);
        // vendor01's agent options: the insurance page is offered in chats of service type "hotel".
        im.agent(ChatTestSupport.ME).serviceTypeOptions.put("hotel",
                java.util.Collections.singletonMap("show_insurance_recommendation", "Y"));
        // the group chats (a hotel order's with its customer), there before the login loads the list
        ImServices.Conversation order = im.openGroup("10086", "Order 100", ChatTestSupport.ME);
        order.bizType = "hotel";
        order.customerUid = "cust1";
        im.openGroup("10087", "Order 101", ChatTestSupport.ME, PARTNER);
        home = LoginTestSupport.logInAsUser("vendor01");
        partnerTicket = LoginTestSupport.partnerTicket("vendor02");
        agent2 = ChatTestSupport.clientOf(PARTNER, partnerTicket, agent2Received);
    }

    @After
    public void tearDown() {
        agent2.disconnect();
        ChatTestSupport.logOut();
    }

    /** The part of this name of the first message agent two's connection receives with one. */
    private JSONObject received(String part) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            String body = agent2Received.poll(50, TimeUnit.MILLISECONDS);
            if (body != null && body.startsWith("{") && JSONObject.parseObject(body).containsKey(part)) {
                return JSONObject.parseObject(body).getJSONObject(part);
            }
        }
        throw new AssertionError("agent two received no " + part);
    }

    /** The chat with vendor02, who wrote first, opened from the message tab's chats. */
    private void openChatWithVendor02() throws Exception {
        ChatTestSupport.send(partnerTicket, 0, "hello", null);
        reopenFromTheList();
    }

    /** Opens the chat with vendor02 (again) from the message tab, loaded. */
    private void reopenFromTheList() {
        if (chat != null) {
            chat.finish();
        }
        chat = ChatTestSupport.openFromMessageTab(home, "Chats", "vendor02");
        waitUntil(() -> chat.findViewById(R.id.chat_input).isEnabled());
    }

    /**
     * The row holding this view shows its message sent (no spinner), also in the chat opened again
     * from the list, and agent two and the server hold the message (its body with this part) once.
     */
    private void sentOnceInTheReopenedChat(int rowView, String part) throws InterruptedException {
        waitUntil(() -> !sending(rowView));
        reopenFromTheList();
        waitUntil(() -> ChatTestSupport.laidOut(chat).findViewById(rowView) != null);
        // What the chat would send again has time to arrive.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(!sending(rowView));
        assertEquals(1, im.conversation(CHAT).messages.stream().filter(m -> m.getString("messageBody").contains("\"" + part + "\"")).count());
        assertTrue(agent2Received.stream().noneMatch(body -> body.contains("\"" + part + "\"")));
    }

    /** Whether the chat's row holding this view shows the sending spinner. */
    private boolean sending(int rowView) {
        View row = ChatTestSupport.laidOut(chat).findViewById(rowView);
        while (row.findViewById(R.id.chat_message_status_progress) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.chat_message_status_progress).getVisibility() == View.VISIBLE;
    }

    /** The group chat with this title opened from the message tab, loaded. */
    private VendorChatActivity openGroupChat(String title) {
        VendorChatActivity opened = ChatTestSupport.openFromMessageTab(home, null, title);
        waitUntil(() -> opened.findViewById(R.id.chat_input).isEnabled());
        return opened;
    }

    /** Taps the more panel's item of this label. */
    private void tapAction(String label) {
        View item = find(chat.getWindow().getDecorView(), label);
        if (item == null) {
            chat.findViewById(R.id.iv_more).performClick();
            ShadowLooper.idleMainLooper();
            item = find(chat.getWindow().getDecorView(), label);
        }
        assertNotNull(label, item);
        ChatTestSupport.tap(item);
    }

    /** The message the server keeps last in the chat with vendor02. */
    private JSONObject lastKept() throws InterruptedException {
        waitUntil(() -> im.conversation(CHAT) != null && !im.conversation(CHAT).messages.isEmpty());
        List<JSONObject> messages = im.conversation(CHAT).messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void placeNearTheDeviceGoesOutAsALocation() throws Exception {
        openChatWithVendor02();
        ImConvServices places = StandIn.service(ImConvServices.class);
        places.addPlace("Peace Hotel", "20 Nanjing Road", 31.2397, 121.4906);
        places.addPlace("Far Away Inn", "1 Distant Street", 39.9, 116.4);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2400);
        here.setLongitude(121.4900);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        tapAction("Location");
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(LocationChooseActivity.class.getName(), choose.getComponent().getClassName());
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class, choose).setup().get();
        View decor = chooser.getWindow().getDecorView();
        waitUntil(() -> find(decor, "Peace Hotel") != null);
        assertEquals(null, find(decor, "Far Away Inn"));
        View row = find(decor, "Peace Hotel");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        JSONObject kept = lastKept();
        assertTrue(kept.getString("messageBody"), kept.getString("messageBody").contains("Peace Hotel"));

        // Its row in the chat shows the place on the map.
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> rows.findViewById(R.id.chat_message_location) != null);
        rows.findViewById(R.id.chat_message_location).performClick();
        Intent shown = started(chat);
        assertEquals(LocationShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(31.2397, shown.getDoubleExtra("Latitude", 0), 1e-6);
        assertEquals(121.4906, shown.getDoubleExtra("Longitude", 0), 1e-6);
    }

    @Test
    public void pickedDocumentGoesOutAsAFile() throws Exception {
        openChatWithVendor02();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        // A document picker on the device answers the file action's request.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.files";
        picker.activityInfo.name = "Picker";
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(get, picker);
        File document = new File(app.getCacheDir(), "offer.pdf");
        Files.write(document.toPath(), "%PDF-1.4 offer".getBytes(StandardCharsets.UTF_8));

        tapAction("File");
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog network = ShadowAlertDialog.getLatestAlertDialog();
        if (network != confirm && network.isShowing()) {
            network.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }

        JSONObject file = received("file");
        assertEquals("offer.pdf", file.getString("filename"));
        // Uploaded first: the URL sent serves the document.
        assertEquals("%PDF-1.4 offer", new String(StandIn.service(ImConvServices.class).voiceFile(file.getString("url")), StandardCharsets.UTF_8));

        // The chat opened again from the list holds it, sent, once, and its row opens the document's preview.
        sentOnceInTheReopenedChat(R.id.chat_message_file, "file");
        chat.findViewById(R.id.chat_message_file).performClick();
        Intent preview = started(chat);
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("offer.pdf", preview.getStringExtra(FilePreviewActivity.FILE_NAME));
    }

    @Test
    public void heldVoiceButtonRecordsAVoiceMessage() throws Exception {
        openChatWithVendor02();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.ifv_voice).performClick();
        View record = chat.findViewById(R.id.recordButton);
        assertEquals(View.VISIBLE, record.getVisibility());

        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone: what the recorder writes to its file while the button is held.
        String path = AudioRecorder.getInstance(app).getFilePath();
        Files.write(new File(path).toPath(), "#!AMR\n-held-voice-".getBytes(StandardCharsets.UTF_8));
        long until = System.currentTimeMillis() + 1600;
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject audio = received("audio");
        assertTrue(audio.getIntValue("duration") >= 1);
        assertEquals("#!AMR\n-held-voice-", new String(StandIn.service(ImConvServices.class).voiceFile(audio.getString("url")), StandardCharsets.UTF_8));

        sentOnceInTheReopenedChat(R.id.chat_audio_duration, "audio");
    }

    @Test
    public void groupChatOffersTheCustomersProductAndInsurancePages() throws Exception {
        VendorChatActivity groupChat = openGroupChat("Order 100");
        // Both pages join the more panel once the chat's pages and the customer's token are known.
        groupChat.findViewById(R.id.iv_more).performClick();
        View decor = groupChat.getWindow().getDecorView();
        waitUntil(() -> find(decor, "Recommend product") != null && find(decor, "Insurance") != null);

        chat = groupChat;
        tapAction("Recommend product");
        assertEquals("https://m.travel.example/webapp/ebooking/recommend?customerUid=cust1", openedPage(groupChat));
        tapAction("Insurance");
        String insurance = openedPage(groupChat);
        assertTrue(insurance, insurance.endsWith("/webapp/vacations/guidervbk/introinsure?customerId=Y3VzdDE&groupId=10086"));
    }

    @Test
    public void voiceMessageInTheChatIsFetchedAndPlayedWhenTapped() throws Exception {
        byte[] voice = "#!AMR\n-agent-two-speaks-".getBytes(StandardCharsets.UTF_8);
        String name = StandIn.service(ImConvServices.class).keepVoiceFile(voice, true);
        ImServices.Conversation group = im.conversation("10087");
        JSONObject audio = new JSONObject();
        audio.put("url", "https://upload.example/voice/v1/files/" + name);
        audio.put("duration", 3);
        JSONObject body = new JSONObject();
        body.put("title", "[Voice]");
        body.put("audio", audio);
        JSONObject message = new JSONObject();
        message.put("msgId", "m1");
        message.put("localId", "l1");
        message.put("chatType", "groupchat");
        message.put("fromJid", PARTNER);
        message.put("toJid", "10087");
        message.put("msgType", 4);
        message.put("messageBody", body.toJSONString());
        message.put("createTime", System.currentTimeMillis());
        group.messages.add(message);
        // The device plays any sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        chat = openGroupChat("Order 101");
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> rows.findViewById(R.id.chat_audio_duration) != null);

        rows.findViewById(R.id.chat_audio_duration).performClick();
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> VoicePlayer.getInstance(app).isPlaying());
        File[] fetched = new File(app.getExternalCacheDir(), "implus/download").listFiles();
        assertEquals(1, fetched.length);
        assertEquals(new String(voice, StandardCharsets.UTF_8), new String(Files.readAllBytes(fetched[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void closedChatIsNotHeldByTheMorePanel() throws Exception {
        openChatWithVendor02();
        chat.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(chat.findViewById(R.id.vp_panel));

        ChatTestSupport.close(chat);
        Field pager = ActionsPanel.class.getDeclaredField("viewPager");
        pager.setAccessible(true);
        assertNull(pager.get(ActionsPanel.getInstance()));
    }

    /** The address of the web page the chat opened last. */
    private static String openedPage(Activity activity) throws InterruptedException {
        return ((H5Model) started(activity).getSerializableExtra("h5_model")).getUrl();
    }
}
