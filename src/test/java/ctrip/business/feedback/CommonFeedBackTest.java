/*
 * Drives the feedback flow under Robolectric. A plain activity calls CommonFeedBack.start with a
 * CommonFeedbackModel, and the test builds whichever activity that launched from the captured
 * intent. It then fills in the form and clicks submit. What the form sends lands in the
 * FeedbackToolboxServices object taken from StandIn, and the asserts read its feedbacks list.
 * setUp starts and resets StandIn and fetches that service before AppInitializer.initSdks runs.
 * Results that arrive later are awaited with waitFor, which keeps advancing the main looper until
 * a condition holds.
 */
package ctrip.business.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.business.feedback.model.CommonFeedBack;
import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.business.feedback.view.CtripCommonFeedBackActivity;
import ctrip.business.feedback.view.CtripCommonFeedBackGuideActivity;
import ctrip.business.feedback.view.FeedbackSuccessDialog;
import ctrip.common.AppInitializer;
import ctrip.common.R;
import standin.StandIn;
import standin.services.FeedbackToolboxServices;

/** A page opens the feedback form, which sends the type, text, pictures and contact to the service. */
@RunWith(RobolectricTestRunner.class)
public class CommonFeedBackTest {
    /**
     * Receives what the form submits: the tests read feedbacks after a submit, or check that it is
     * still empty when the form refuses.
     */
    private FeedbackToolboxServices services;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        services = StandIn.service(FeedbackToolboxServices.class);
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls the condition for up to 30 seconds. Each round advances the main looper by 50 ms of
     * simulated time and sleeps 20 ms of real time so other threads can post their results. On
     * timeout it fails with the given description.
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

    /** Opens the form as a page does, with the screenshot it passes, and picks the first type. */
    private CtripCommonFeedBackActivity openForm() throws Exception {
        // Writes a real 40 by 30 red PNG into the cache directory so the model carries an image
        // file path, like the screenshot a page passes.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFeedbackModel model = new CommonFeedbackModel("hotel_detail", 1, 9);
        model.imageUrls.add(shot.getAbsolutePath());
        // start only records an intent on page; Robolectric does not launch it, so the form is
        // built below from that captured intent.
        CommonFeedBack.start(page, model);
        Intent intent = shadowOf(page).getNextStartedActivity();
        CtripCommonFeedBackActivity form = Robolectric.buildActivity(CtripCommonFeedBackActivity.class, intent).setup().get();
        // Waits until StandIn has recorded a feedback-imconfig call, so the form's startup request
        // has gone out before a type is picked.
        waitFor("the IM config", () -> StandIn.last("feedback-imconfig") != null);
        RecyclerView types = form.findViewById(R.id.common_feedback_view);
        // Clicks the first option in the type list; after this pick, the sent feedback is expected
        // to carry questionId 10.
        types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_feedback_option).performClick();
        return form;
    }

    @Test
    public void theFeedbackReachesTheServiceWithItsTypeTextPictureAndPhone() throws Exception {
        CtripCommonFeedBackActivity form = openForm();
        ((EditText) form.findViewById(R.id.feedback_content)).setText("酒店详情页的价格显示不正确");
        ((CtripEditText) form.findViewById(R.id.feedback_phone_email)).getmEditText().setText("13800001111");
        // Submits the form with the type picked by openForm, the text and the phone set above, and
        // the screenshot passed in the model.
        form.findViewById(R.id.feedback_submit).performClick();

        // The feedback may reach the service after the click returns, so waitFor pumps the looper
        // until the list has an entry.
        waitFor("the feedback", () -> !services.feedbacks.isEmpty());
        JSONObject feedback = services.feedbacks.get(0);
        assertEquals("酒店详情页的价格显示不正确", feedback.getString("content"));
        assertEquals("13800001111", feedback.getString("mobilePhone"));
        assertEquals(10, feedback.getIntValue("questionId"));
        assertEquals("hotel_detail", feedback.getJSONObject("pageHead").getString("pageId"));
        // imagePath holds the address the picture was given; the part from /standin/files/ onward
        // is looked up in StandIn.stored to show the bytes were stored.
        String picture = feedback.getJSONArray("imagePath").getString(0);
        assertNotNull(StandIn.stored(picture.substring(picture.indexOf("/standin/files/"))));
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof FeedbackSuccessDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFormWithItsPictureDraws() throws Exception {
        // Native graphics mode decodes the thumbnail and draws the window for real. The test
        // passes if the thumbnail gets a drawable and drawing the decor view does not throw.
        CtripCommonFeedBackActivity form = openForm();
        waitFor("the picture's thumbnail", () -> {
            ImageView thumbnail = form.findViewById(R.id.feedback_select_item_pic);
            return thumbnail != null && thumbnail.getDrawable() != null;
        });
        View root = form.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        // Only the phone is filled in, so submit has no text to send; idle runs the posted toast
        // before it is read.
        CtripCommonFeedBackActivity form = openForm();
        ((CtripEditText) form.findViewById(R.id.feedback_phone_email)).getmEditText().setText("13800001111");
        form.findViewById(R.id.feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast asks for a detailed opinion of at least ten characters, and the service
        // receives nothing; the text in the first test has thirteen characters and passes.
        assertEquals("请填写详细意见（10个字以上）", ShadowToast.getTextOfLatestToast());
        assertTrue(services.feedbacks.isEmpty());
    }

    @Test
    public void aPageWithACustomerServiceLinkFirstShowsTheGuideWhoseFirstCardOpensTheForm() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CommonFeedbackModel model = new CommonFeedbackModel("hotel_detail", 1, 9);
        // With a customerService link set, start opens the guide activity instead of the form.
        model.customerService = "ctrip://wireless/chat?bu=hotel";
        CommonFeedBack.start(page, model);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CtripCommonFeedBackGuideActivity.class.getName(), intent.getComponent().getClassName());

        CtripCommonFeedBackGuideActivity guide = Robolectric.buildActivity(CtripCommonFeedBackGuideActivity.class, intent).setup().get();
        // For this model, guide card b is hidden and card c shown; clicking card a starts the form
        // and finishes the guide.
        assertEquals(View.GONE, guide.findViewById(R.id.feedback_guide_b).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.feedback_guide_c).getVisibility());
        guide.findViewById(R.id.feedback_guide_a).performClick();
        Intent form = shadowOf(guide).getNextStartedActivity();
        assertEquals(CtripCommonFeedBackActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
