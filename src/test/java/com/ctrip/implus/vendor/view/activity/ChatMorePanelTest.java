package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.GroupChatSettingsTest.await;
import static com.ctrip.implus.vendor.view.activity.GroupChatSettingsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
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
import com.ctrip.ctbeston.webview.H5Model;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.location.LocationChooseActivity;
import com.ctrip.implus.kit.location.LocationShowActivity;
import com.ctrip.implus.kit.manager.AudioRecorder;
import com.ctrip.implus.kit.view.activity.FilePreviewActivity;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.account.VoicePlayer;
import app.conversation.ConversationRecord;
import app.im2.ImSdkHelper;
import bus.BusObjectRegistry;
import ctrip.android.bus.BusManager;
import app.media.ImageLoaderInitializer;
import ctrip.android.imlib.sdk.IMService;
import ctrip.foundation.FoundationContextHolder;
import im.sdk.ConnectionApi;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImConvServices;
import standin.services.ImServices;

/**
 * The chat's media: the more panel as the chats show it, the input bar's voice button and a voice
 * message's playback:
 * a place picked near the device goes out as a location message that the server keeps, and its
 * row shows it on the map; a picked document and a recording made while the voice button is held
 * are uploaded first, the other agent receives the file and voice messages with the URLs that serve
 * them, the chat opened again still holds them and the document's row opens its preview; the group chat offers
 * the customer's product and insurance pages; a tapped voice message is fetched and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMorePanelTest {
    private VendorChatActivity chat;
    private ImServices im;
    private XMPPTCPConnection agent2;
    private final BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        agent2.disconnect();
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

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        im = StandIn.service(ImServices.class);
        // The agent's options: the insurance page is offered in chats of service type "hotel".
        im.addAgent("agent1", "Agent One").serviceTypeOptions.put("hotel",
                java.util.Collections.singletonMap("show_insurance_recommendation", "Y"));
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.signIn("ticket-2", "agent2");
        Application app = RuntimeEnvironment.getApplication();
        // As the app's start does (AppInitializer): the bus finds its hosts' objects.
        BusManager.setBusObjectProvider(new BusObjectRegistry());
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        IMService service = Robolectric.setupService(IMService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.onBind(new Intent()));
        IMPlusClient.getInstance().init2(app, new LoginInfo("agent1", "ticket-1", AccountType.B),
                ImSdkHelper.getInstance().buildConfig(app));
        AtomicReference<ResultCallBack.StatusCode> connected = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).connect((code, data, reason) -> connected.set(code));
        await(() -> connected.get() != null);
        AtomicReference<ResultCallBack.StatusCode> online = new AtomicReference<>();
        IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(false, (code, data, reason) -> online.set(code));
        await(() -> online.get() != null);

        agent2 = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ImServices.DOMAIN).setHost(ImServices.HOST).setPort(ImServices.XMPP_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword("agent2", "ticket-2").setResource("web").build());
        agent2.connect();
        agent2.login();
        agent2.addAsyncStanzaListener(stanza -> agent2Received.add(((org.jivesoftware.smack.packet.Message) stanza).getBody()),
                stanza -> stanza instanceof org.jivesoftware.smack.packet.Message);

    }

    /** The chat as the conversation list opens it, loaded. */
    private static VendorChatActivity openChat(String partner, ConversationType type) throws InterruptedException {
        VendorChatActivity.startChat(RuntimeEnvironment.getApplication(), partner, type);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VendorChatActivity opened = Robolectric.buildActivity(VendorChatActivity.class, intent).setup().get();
        await(() -> opened.findViewById(R.id.chat_input).isEnabled());
        return opened;
    }

    /** Opens the chat with agent two again, as the conversation list opens it (the list's conversation in the Intent). */
    private void reopenFromTheList() throws InterruptedException {
        chat.finish();
        IMPlusClient.getService(ConversationService.class).refreshConversations(ConversationType.SINGLE);
        await(() -> ConversationRecord.getInstance().getConversation("agent2") != null);
        VendorChatActivity.startChat(RuntimeEnvironment.getApplication(), ConversationRecord.getInstance().getConversation("agent2"));
        chat = Robolectric.buildActivity(VendorChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Taps the more panel's item of this label. */
    private void tapAction(String label) {
        View item = find(chat.getWindow().getDecorView(), label);
        if (item == null || !item.isShown()) {
            chat.findViewById(R.id.iv_more).performClick();
            ShadowLooper.idleMainLooper();
            item = find(chat.getWindow().getDecorView(), label);
        }
        assertNotNull(label, item);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** The message the server keeps last in the chat with agent two. */
    private JSONObject lastKept() throws InterruptedException {
        await(() -> im.conversation("agent1_agent2") != null && !im.conversation("agent1_agent2").messages.isEmpty());
        List<JSONObject> messages = im.conversation("agent1_agent2").messages;
        return messages.get(messages.size() - 1);
    }

    @Test
    public void placeNearTheDeviceGoesOutAsALocation() throws Exception {
        chat = openChat("agent2", ConversationType.SINGLE);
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
        await(() -> find(decor, "Peace Hotel") != null);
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
        await(() -> rows.findViewById(R.id.chat_message_location) != null);
        rows.findViewById(R.id.chat_message_location).performClick();
        Intent shown = started(chat);
        assertEquals(LocationShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(31.2397, shown.getDoubleExtra("Latitude", 0), 1e-6);
        assertEquals(121.4906, shown.getDoubleExtra("Longitude", 0), 1e-6);
    }

    @Test
    public void pickedDocumentGoesOutAsAFile() throws Exception {
        chat = openChat("agent2", ConversationType.SINGLE);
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

        // The chat opened again from the list still holds it, and its row opens the document's preview.
        reopenFromTheList();
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        await(() -> rows.findViewById(R.id.chat_message_file) != null);
        rows.findViewById(R.id.chat_message_file).performClick();
        Intent preview = started(chat);
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("offer.pdf", preview.getStringExtra(FilePreviewActivity.FILE_NAME));
    }

    @Test
    public void heldVoiceButtonRecordsAVoiceMessage() throws Exception {
        chat = openChat("agent2", ConversationType.SINGLE);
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

        // The chat opened again from the list still holds it.
        reopenFromTheList();
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        await(() -> rows.findViewById(R.id.chat_audio_duration) != null);
    }

    @Test
    public void groupChatOffersTheCustomersProductAndInsurancePages() throws Exception {
        ImServices.Conversation group = im.openGroup("10086", "Order 100", "agent1");
        group.bizType = "hotel";
        group.customerUid = "cust1";
        VendorChatActivity groupChat = openChat("10086", ConversationType.GROUP);
        // Both pages join the more panel once the chat's pages and the customer's token are known.
        groupChat.findViewById(R.id.iv_more).performClick();
        View decor = groupChat.getWindow().getDecorView();
        await(() -> find(decor, "Recommend product") != null && find(decor, "Insurance") != null);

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
        ImServices.Conversation group = im.openGroup("10087", "Order 101", "agent1", "agent2");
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
        message.put("fromJid", "agent2");
        message.put("toJid", "10087");
        message.put("msgType", 4);
        message.put("messageBody", body.toJSONString());
        message.put("createTime", System.currentTimeMillis());
        group.messages.add(message);
        // The device plays any sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        chat = openChat("10087", ConversationType.GROUP);
        ViewGroup rows = chat.findViewById(R.id.rv_chat);
        await(() -> rows.findViewById(R.id.chat_audio_duration) != null);

        rows.findViewById(R.id.chat_audio_duration).performClick();
        Application app = RuntimeEnvironment.getApplication();
        await(() -> VoicePlayer.getInstance(app).isPlaying());
        File[] fetched = new File(app.getExternalCacheDir(), "implus/download").listFiles();
        assertEquals(1, fetched.length);
        assertEquals(new String(voice, StandardCharsets.UTF_8), new String(Files.readAllBytes(fetched[0].toPath()), StandardCharsets.UTF_8));
    }

    /** The address of the web page the chat opened last. */
    private static String openedPage(Activity activity) throws InterruptedException {
        return ((H5Model) started(activity).getSerializableExtra("h5_model")).getUrl();
    }

    /** The next page the activity starts. */
    private static Intent started(Activity activity) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> started.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        return started.get();
    }
}
