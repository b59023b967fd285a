/*
 * Robolectric test, drawing with native graphics, of sending pictures from a chat and browsing
 * them. setUp logs vendor01 in, connects an XMPP client as vendor02 that puts the bodies it
 * receives into agent2Received, and has vendor02 send a first message so a chat exists. The test
 * opens that chat from the message tab, picks two generated pictures through the album callback
 * and waits for vendor02 to receive a message with a url. It then checks the stored image and its
 * thumbnail, opens the picture browser from the chat and compares the centre pixels of both drawn
 * pages. tearDown disconnects the client before logging out.
 */
package com.ctrip.implus.vendor.view.activity;

import static com.ctrip.implus.vendor.view.activity.ChatTestSupport.PARTNER;
import static ctrip.android.ctblogin.LoginTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.gallery.ImageBrowserActivity;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import ctrip.android.ctblogin.LoginTestSupport;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import standin.StandIn;

/**
 * The chat's more panel, in the chat with vendor02 opened from the message tab: a picture picked
 * from the album is uploaded under an upload token first, and vendor02's client receives an image
 * message with the URL the upload stored it under; a tap on a picture in the chat opens the picture
 * browser on the chat's pictures, whose pages draw both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {
    /**
     * Filled by vendor02's client with each message body it receives; the test polls it.
     */
    private final BlockingQueue<String> agent2Received = new LinkedBlockingQueue<>();
    private MainActivity home;
    private XMPPTCPConnection agent2;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.freshServer();
        home = LoginTestSupport.logInAsUser("vendor01");
        String ticket = LoginTestSupport.partnerTicket("vendor02");
        agent2 = ChatTestSupport.clientOf(PARTNER, ticket, agent2Received);
        // The chat needs a first message to appear on the message tab so it can be opened there.
        ChatTestSupport.send(ticket, 0, "hello", null);
    }

    @After
    public void tearDown() {
        // The client is closed before logout so its connection does not outlast the test.
        agent2.disconnect();
        ChatTestSupport.logOut();
    }

    @Test
    public void pictureFromTheAlbumIsUploadedAndTheOtherAgentGetsItsUrl() throws Exception {
        // Two solid 40x30 pictures in different colours, so the browser pages can be told apart by
        // pixel.
        File picture = picture("pick.png", java.awt.Color.RED);
        File second = picture("pick2.png", java.awt.Color.BLUE);

        VendorChatActivity activity = ChatTestSupport.openFromMessageTab(home, "Chats", "hello");
        // The picture action is only used once the input is enabled.
        waitUntil(() -> activity.findViewById(R.id.chat_input).isEnabled());

        // The more panel's picture action opens the album; the album hands back the picked image.
        activity.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        ChatTestSupport.tap(ChatTestSupport.find(activity.getWindow().getDecorView(), "Picture"));
        // The album intent carries the id under which AlbumCore keeps the callback that receives
        // the picked images.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImagePickerImageInfo picked = new ImagePickerImageInfo();
        picked.originImagePath = picture.getAbsolutePath();
        ImagePickerImageInfo pickedToo = new ImagePickerImageInfo();
        pickedToo.originImagePath = second.getAbsolutePath();
        // Both pictures are handed back in one list, as a multi-select in the album would return
        // them.
        ArrayList<ImagePickerImageInfo> pickedList = new ArrayList<>();
        pickedList.add(picked);
        pickedList.add(pickedToo);
        ((AlbumSelectedCallback) AlbumCore.getAlbumCallbackByIntentId(album.getStringExtra("intent_id_key")))
                .imageSelected(pickedList);

        String received = null;
        long deadline = System.currentTimeMillis() + 15000;
        // Bodies without "url" (the earlier text message, for one) are skipped until an image
        // message arrives or 15 s pass.
        while ((received == null || !received.contains("url")) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            received = agent2Received.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(received);
        // The upload stored the picture (as the copy the chat prepares) under the URL sent.
        String url = com.alibaba.fastjson.JSONObject.parseObject(received).getString("url");
        // StandIn.stored returns the bytes saved under the URL; the size shows the stored copy
        // kept 40x30.
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(StandIn.stored(url)));
        assertEquals(40, stored.getWidth());
        assertEquals(30, stored.getHeight());
        // The thumbnail URL puts its size before the stored URL's extension and names the same picture.
        String thumbUrl = com.alibaba.fastjson.JSONObject.parseObject(received).getString("thumbUrl");
        // For example, a stored URL ending in /p.png needs a thumbnail URL that starts with /p_
        // and ends in .png.
        assertTrue(thumbUrl, thumbUrl.startsWith(url.substring(0, url.lastIndexOf('.')) + "_") && thumbUrl.endsWith(url.substring(url.lastIndexOf('.'))));
        assertEquals(40, ImageIO.read(new ByteArrayInputStream(StandIn.stored(thumbUrl))).getWidth());

        // A tap on a picture in the chat opens the picture browser, whose pages show both pictures.
        ViewGroup chat = activity.findViewById(R.id.rv_chat);
        waitUntil(() -> chat.findViewById(R.id.chat_message_image) != null);
        chat.findViewById(R.id.chat_message_image).performClick();
        // Reads the intent the image tap started from the activity.
        Intent browser = LoginTestSupport.started(activity);
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        ImageBrowserActivity shown = ChatTestSupport.open(ImageBrowserActivity.class, browser);
        ViewGroup pages = shown.findViewById(R.id.view_pager);
        // Two pages means the browser holds both pictures sent in the chat, not only the one
        // tapped.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pages).getAdapter().getCount());
        // The pages load their bitmaps asynchronously, so the pixel check waits until both pages
        // exist and show a 40-pixel-wide picture.
        waitUntil(() -> pages.getChildCount() == 2 && showsPicture(pages.getChildAt(0)) && showsPicture(pages.getChildAt(1)));

        // Both pages draw their pictures, side by side in target/chat-browser.png: one red, one blue.
        ChatTestSupport.laidOut(shown);
        int width = pages.getWidth();
        // Twice the pager's width, so the second page is drawn to the right of the first after the
        // translate.
        Bitmap shot = Bitmap.createBitmap(2 * width, pages.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        pages.getChildAt(0).draw(canvas);
        canvas.translate(width, 0);
        pages.getChildAt(1).draw(canvas);
        try (FileOutputStream png = new FileOutputStream("target/chat-browser.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        View photo = pages.getChildAt(0).findViewById(R.id.page_image);
        // Samples the centre of page_image in each half. Either colour may come first, because the
        // assertion accepts both orders.
        int x = photo.getLeft() + photo.getWidth() / 2;
        int y = photo.getTop() + photo.getHeight() / 2;
        int left = shot.getPixel(x, y);
        int right = shot.getPixel(width + x, y);
        assertTrue(Integer.toHexString(left) + " " + Integer.toHexString(right),
                left == Color.RED && right == Color.BLUE || left == Color.BLUE && right == Color.RED);
    }

    private static File picture(String name, java.awt.Color colour) throws Exception {
        // TYPE_INT_RGB filled edge to edge, so every pixel has the given colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = image.createGraphics();
        paint.setColor(colour);
        paint.fillRect(0, 0, 40, 30);
        // Written to the app's cache directory, whose absolute path is handed to the album
        // callback as the original image path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static boolean showsPicture(View page) {
        // Counts as loaded only for a bitmap 40 pixels wide, the width of the generated pictures.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) page.findViewById(R.id.page_image)).getDrawable();
        return shown instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() == 40;
    }
}
