package com.ctrip.implus.vendor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.im2.ImSdkHelper;
import com.ctrip.implus.kit.view.gallery.ImageBrowserActivity;
import app.media.ImageLoaderInitializer;
import ctrip.android.imlib.sdk.IMService;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.foundation.FoundationContextHolder;
import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;
import standin.StandIn;
import standin.services.ImServices;

/**
 * The chat's more panel: a picture picked from the album is uploaded under an upload token first,
 * and the other agent receives an image message with the URL the upload stored it under; a tap on
 * a picture in the chat opens the picture browser on the chat's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {
    private XMPPTCPConnection agent2;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.reset();
        ImServices im = StandIn.service(ImServices.class);
        im.addAgent("agent1", "Agent One");
        im.addAgent("agent2", "Agent Two");
        im.signIn("ticket-1", "agent1");
        im.signIn("ticket-2", "agent2");
        Application app = RuntimeEnvironment.getApplication();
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
    }

    @After
    public void tearDown() {
        agent2.disconnect();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureFromTheAlbumIsUploadedAndTheOtherAgentGetsItsUrl() throws Exception {
        BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();
        agent2.addAsyncStanzaListener(stanza -> agent2Received.add(((org.jivesoftware.smack.packet.Message) stanza).getBody()),
                stanza -> stanza instanceof org.jivesoftware.smack.packet.Message);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick2.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", second);

        VendorChatActivity.startChat(RuntimeEnvironment.getApplication(), "agent2", ConversationType.SINGLE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VendorChatActivity activity = Robolectric.buildActivity(VendorChatActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.chat_input).isEnabled());

        // The more panel's picture action opens the album; the album hands back the picked image.
        activity.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        View pictureItem = find(activity.getWindow().getDecorView(), "Picture");
        assertNotNull(pictureItem);
        while (!pictureItem.hasOnClickListeners()) {
            pictureItem = (View) pictureItem.getParent();
        }
        pictureItem.performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImagePickerImageInfo picked = new ImagePickerImageInfo();
        picked.originImagePath = picture.getAbsolutePath();
        ImagePickerImageInfo pickedToo = new ImagePickerImageInfo();
        pickedToo.originImagePath = second.getAbsolutePath();
        ArrayList<ImagePickerImageInfo> pickedList = new ArrayList<>();
        pickedList.add(picked);
        pickedList.add(pickedToo);
        ((AlbumSelectedCallback) AlbumCore.getAlbumCallbackByIntentId(album.getStringExtra("intent_id_key")))
                .imageSelected(pickedList);

        String received = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (received == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            received = agent2Received.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(received);
        // The upload stored the picture (as the copy the chat prepares) under the URL sent.
        String url = com.alibaba.fastjson.JSONObject.parseObject(received).getString("url");
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(StandIn.stored(url)));
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());
        // The thumbnail URL puts its size before the stored URL's extension and names the same picture.
        String thumbUrl = com.alibaba.fastjson.JSONObject.parseObject(received).getString("thumbUrl");
        assertTrue(thumbUrl, thumbUrl.startsWith(url.substring(0, url.lastIndexOf('.')) + "_") && thumbUrl.endsWith(url.substring(url.lastIndexOf('.'))));
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(StandIn.stored(thumbUrl))).getWidth());

        // A tap on a picture in the chat opens the picture browser, whose pages show both pictures.
        ViewGroup chat = activity.findViewById(R.id.rv_chat);
        await(() -> chat.findViewById(R.id.chat_message_image) != null);
        chat.findViewById(R.id.chat_message_image).performClick();
        AtomicReference<Intent> browser = new AtomicReference<>();
        await(() -> browser.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ImageBrowserActivity.class.getName(), browser.get().getComponent().getClassName());
        ImageBrowserActivity shown = Robolectric.buildActivity(ImageBrowserActivity.class, browser.get()).setup().get();
        ViewGroup pages = shown.findViewById(R.id.view_pager);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pages).getAdapter().getCount());
        await(() -> pages.getChildCount() == 2 && showsPicture(pages.getChildAt(0)) && showsPicture(pages.getChildAt(1)));
    }

    private static boolean showsPicture(View page) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) page.findViewById(R.id.page_image)).getDrawable();
        return shown instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() == 40;
    }
}
