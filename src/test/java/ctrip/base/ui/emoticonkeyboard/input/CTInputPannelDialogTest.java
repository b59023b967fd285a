/*
 * Exercises CTInputPannelDialog as a user would: build it through newConfig, show it on a bare
 * FragmentActivity, find its views by type and text, and read what the send listener receives. One
 * test opens on the emoticon panel, taps the first emoticon after preset text and sends. The other
 * adds a quick reply with an @ user, a tip and an image path, and checks that all of them travel
 * in the InputPannelResult. Both listeners return false, and the first test shows the dialog
 * closing after send.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.AtUserText;
import ctrip.base.ui.emoticonkeyboard.input.config.QuickReplyConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.TipText;
import ctrip.base.ui.emoticonkeyboard.kpswitch.KPSwitchFrameLayout;
import app.media.ImageLoaderInitializer;
import ctrip.foundation.FoundationContextHolder;

/** The emoticon input dialog: the panel opens on the emoticons, a tap puts one in the text, and send hands the text back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTInputPannelDialogTest {

    /**
     * Depth-first search, checking a view before its children, for the first view of the given
     * type. A null text accepts any such view; otherwise the view must be a TextView whose text
     * equals it. Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || (view instanceof TextView && text.contentEquals(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emoticonGoesIntoTheTextAndSendHandsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<InputPannelResult> sent = new ArrayList<>();

        CTInputPannelDialog dialog = CTInputPannelDialog.newConfig(activity).bizType("im").build();
        // Records each result and returns false.
        dialog.setOnSendClickListener(result -> {
            sent.add(result);
            return false;
        });
        // Setting the emoticon show type before show makes the panel open on the emoticons, which
        // isShowPanel confirms.
        dialog.setShowType(CTInputPannelDialog.SHOW_TYPE_EMOTICON);
        dialog.show();
        ShadowLooper.idleMainLooper();

        View root = dialog.getWindow().getDecorView();
        KPSwitchFrameLayout panel = find(root, KPSwitchFrameLayout.class, null);
        assertTrue(panel.isShowPanel());

        EditText input = find(root, EditText.class, null);
        input.setFocusableInTouchMode(true);
        dialog.setInputText("好的");
        // The first configured emoji code is what the grid's first cell inserts, so the text
        // becomes 好的 followed by that code.
        String smile = EmoticonManager.getInstance().getConfig().emojiCodes[0];
        find(panel, GridLayout.class, null).getChildAt(0).performClick();
        assertEquals("好的" + smile, input.getText().toString());

        find(root, TextView.class, "发送").performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one result arrives, it carries no image, and the dialog is no longer showing.
        assertEquals(1, sent.size());
        assertEquals("好的" + smile, sent.get(0).text);
        assertNull(sent.get(0).imageUrl);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quickReplyTipsAndPictureGoWithTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // The image loader is initialised before the dialog, which in this test is given an image
        // path.
        ImageLoaderInitializer.initImageLoader(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<InputPannelResult> sent = new ArrayList<>();
        AtUserInfo tom = new AtUserInfo();
        tom.uid = "u1";
        tom.nickName = "Tom";
        AtUserText reply = new AtUserText();
        // The reply text holds an @{u1} placeholder, and its user list holds uid u1. The list
        // shows the reply as @Tom 您好, with the placeholder replaced by the nickname.
        reply.text = "@{u1} 您好";
        reply.atUserList = java.util.Collections.singletonList(tom);
        QuickReplyConfig quickReplies = new QuickReplyConfig();
        quickReplies.replyList = java.util.Collections.singletonList(reply);
        TipText tip = new TipText();
        tip.text = "请勿发送联系方式";

        CTInputPannelDialog dialog = CTInputPannelDialog.newConfig(activity).bizType("im")
                .quickReplyConfig(quickReplies).tipList(java.util.Collections.singletonList(tip)).build();
        dialog.setOnSendClickListener(result -> {
            sent.add(result);
            return false;
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        View root = dialog.getWindow().getDecorView();
        // The tip's text must be visible in the dialog.
        assertTrue(find(root, TextView.class, "请勿发送联系方式").isShown());

        RecyclerView replies = find(root, RecyclerView.class, null);
        // measure(0, 0) is unspecified on both axes; the layout at 1000x200 then lets the
        // RecyclerView create its reply rows before the click.
        replies.measure(0, 0);
        replies.layout(0, 0, 1000, 200);
        find(replies, TextView.class, "@Tom 您好").performClick();
        // An image path set after choosing the reply goes out with the message.
        dialog.setImageUrl("/sdcard/a.jpg");
        find(root, TextView.class, "发送").performClick();
        ShadowLooper.idleMainLooper();

        // The sent result carries the rendered text, the @ user list with uid u1 and the image
        // path.
        assertEquals("@Tom 您好", sent.get(0).text);
        assertEquals("u1", sent.get(0).atUserList.get(0).uid);
        assertEquals("/sdcard/a.jpg", sent.get(0).imageUrl);
    }
}
