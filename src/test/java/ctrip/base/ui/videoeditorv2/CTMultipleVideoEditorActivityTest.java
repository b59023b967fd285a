/*
 * Exercises the multi-video editor page opened through CTMultipleVideoEditorManager, on a 10 s
 * video whose metadata and per-second frames come from ShadowMediaMetadataRetriever. Each test
 * builds the page with openEditor, then drives it with real clicks and touch sequences and waits
 * with idleUntil, which advances the main looper while background work runs. The fields carry
 * state from openEditor into the checks: the written bytes, the asset whose clip data the slider
 * sets, the config whose cover the cover page fills, the callback result and the activity
 * controller. The tests cover clipping and cover selection returned to the caller, seek offsets
 * inside a clip, the clip length limits, filter selection during a download, callback release on
 * close, and a thumbnail handed over late by the player SDK.
 */
package ctrip.base.ui.videoeditorv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.tencent.ugc.TXVideoEditer;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.clip.slider.RangeSlider;
import ctrip.base.ui.videoeditorv2.acitons.cover.CoverSelectView;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorResultCallbackModel;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorClipConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorFilterConfig;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadManager;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadUtil;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerCore;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.common.AppInitializer;
import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;

/** A video edited from CTMultipleVideoEditorManager comes back cut to the chosen range, with the cover picked on the cover page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CTMultipleVideoEditorActivityTest {

    /**
     * Returns once done is true or 30 s have passed, without failing on timeout, so the assertion
     * that follows reports the failure. Each pass moves main-looper time on by 50 ms and sleeps 20
     * ms of real time, so both posted UI work and worker threads progress.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Sends DOWN, MOVE and UP at the view's vertical centre, 50 ms apart, so the view sees one
     * complete drag from fromX to toX.
     */
    private static void drag(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Bottom tabs are tagged with their tab model, so a tab is found by the enum value itself.
     */
    private static View tab(CTMultipleVideoEditorActivity editor, CTMultipleVideoEditorTabModel model) {
        ViewGroup tabs = editor.findViewById(R.id.mul_video_editor_bottom_tab_view);
        return tabs.findViewWithTag(model);
    }

    /**
     * The video's 30000 bytes, kept so the edited file can be compared with a byte range of them.
     */
    private byte[] bytes;
    /**
     * The single asset passed to the editor; the clip panel writes its chosen range into it
     * through getClipData().
     */
    private CTMultipleVideoEditorAssetItem asset;
    /**
     * Read back after the cover page confirms, through getCover().
     */
    private CTMultipleVideoEditorConfig config;
    /**
     * Set by the editor's result callback; null until then.
     */
    private final AtomicReference<CTMultipleVideoEditorResultCallbackModel> result = new AtomicReference<>();
    /**
     * Null unless a test sets it before openEditor, which only the filter test does.
     */
    private CTMultipleVideoEditorFilterConfig filterConfig;
    /**
     * Kept so tests can recreate or destroy the same page they opened.
     */
    private ActivityController<CTMultipleVideoEditorActivity> editorController;

    /** Opens the editor from its manager on a 10 s video the run recorded, a frame a second, each second in its own grey. */
    private CTMultipleVideoEditorActivity openEditor(CTMultipleVideoEditorClipConfig clipConfig) throws Exception {
        // Each second of the 10 s video maps to a known byte share (3000 bytes per second of
        // 30000) and a known grey level, which the clip and cover checks depend on.
        Application app = RuntimeEnvironment.getApplication();
        // initSdks runs before the manager is used, so the editor opens with the app's SDKs set
        // up.
        AppInitializer.initSdks(app);
        File video = new File(app.getFilesDir(), "trip.mp4");
        bytes = new byte[30000];
        // Seed 9 makes the file's contents repeatable, so a byte range of them can be compared
        // later.
        new Random(9).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        String path = video.getAbsolutePath();
        // The shadow retriever answers with these values for this exact path: 10000 ms long, 720
        // by 1280.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Eleven frames, at 0 to 10 s inclusive, keyed in microseconds; frame n is grey at level n
        // * 20, so the 5 s frame has red 100.
        for (int second = 0; second <= 10; second++) {
            Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(second * 20, second * 20, second * 20));
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, frame);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        asset = new CTMultipleVideoEditorAssetItem();
        asset.setAssetPath(path);
        config = new CTMultipleVideoEditorConfig();
        config.setAssets(new ArrayList<>(Collections.singletonList(asset)));
        config.setClip(clipConfig);
        config.setCover(new CTMultipleVideoEditorCoverConfig());
        config.setFilter(filterConfig);
        CTMultipleVideoEditorManager.openVideoEditor(host, config, result::set);
        // Idling lets anything the manager posts run before its started Intent is read back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() creates, starts and resumes the editor from the manager's Intent; the controller
        // is kept for later lifecycle steps.
        editorController = Robolectric.buildActivity(CTMultipleVideoEditorActivity.class, intent).setup();
        return editorController.get();
    }

    /** The clip panel opened, its slider on the strip. */
    private static RangeSlider openClip(CTMultipleVideoEditorActivity editor) throws InterruptedException {
        // Opens the clip panel by clicking its bottom tab, as a user would.
        tab(editor, CTMultipleVideoEditorTabModel.CLIP).performClick();
        RangeSlider slider = editor.findViewById(R.id.clip_range_slider_view);
        // Drag coordinates need a laid-out slider, so this waits until it is visible and has a
        // width.
        idleUntil(() -> slider.getVisibility() == View.VISIBLE && slider.getWidth() > 0);
        return slider;
    }

    @Test
    public void clipAndCoverComeBackToTheCaller() throws Exception {
        // An empty clip config applies no length limits here, unlike the limits test below.
        CTMultipleVideoEditorActivity editor = openEditor(new CTMultipleVideoEditorClipConfig());

        // Clip: the frame strip is as long as the video; the handles take 2 s off the start and 3 s off the end.
        RangeSlider slider = openClip(editor);
        // One strip frame per second, so this width in pixels is one second of video on the
        // slider.
        int secondWidth = editor.getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        // Starting at the centre of the left thumb and moving two frame widths right puts the
        // start at 2 s.
        drag(slider, RangeSlider.THUMB_WIDTH / 2f, RangeSlider.THUMB_WIDTH / 2f + 2 * secondWidth);
        // Clip data appears on the asset only once a range differs from the whole video.
        idleUntil(() -> asset.getClipData() != null);
        // Centre of the right thumb; moving it three frame widths left gives an end of 10 − 3 = 7
        // s.
        int right = slider.getWidth() - RangeSlider.THUMB_WIDTH / 2;
        drag(slider, right, right - 3 * secondWidth);
        idleUntil(() -> asset.getClipData().getEndTime() == 7000);
        assertEquals(2000, asset.getClipData().getStartTime());
        editor.findViewById(R.id.clip_bottom_confirm_view).findViewById(R.id.bottom_confirm_confirm_btn).performClick();
        // Half a second of looper time lets the confirm close the panel before the next tab is
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Cover: the strip scrolled to the frame at 5 s (five frames of 40 dp).
        tab(editor, CTMultipleVideoEditorTabModel.COVER).performClick();
        // The cover view may not be built on the first passes, so each pass looks it up again and
        // re-applies the scroll until the strip reports 5000 ms.
        idleUntil(() -> {
            CoverSelectView strip = editor.findViewById(R.id.cover_select_view);
            if (strip != null) {
                // 5 * 40 = 200 px of scroll, which the strip should read as 5000 ms.
                strip.findViewById(R.id.cover_select_frame_scroll).scrollTo(5 * 40, 0);
            }
            return strip != null && strip.getTimeWithScrollOffset() == 5000;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.cover_select_bottom_menu_view).findViewById(R.id.bottom_confirm_confirm_btn).performClick();
        // The cover path is set once the cover page has written its image.
        idleUntil(() -> config.getCover().getCoverPath() != null);
        assertEquals(5000, config.getCover().getCoverTime());

        ArrayList<View> next = new ArrayList<>();
        // The next-step button is found by its label "下一步" inside the top menu.
        editor.findViewById(R.id.mul_video_editor_top_menuview).findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        // A tap within half a second of the cover page's confirm is taken for a double tap.
        Thread.sleep(600);
        // Taps the next-step button, which starts the export and then calls the result callback.
        next.get(0).performClick();
        idleUntil(() -> result.get() != null);

        // The range's share of the video's bytes, and the 5 s frame as cover.
        byte[] edited = Files.readAllBytes(new File(result.get().getVideoPath()).toPath());
        // 2 s to 7 s at 3000 bytes per second is 6000 to 21000: exactly that slice must come back.
        assertArrayEquals(Arrays.copyOfRange(bytes, 6000, 21000), edited);
        Bitmap cover = BitmapFactory.decodeFile(result.get().getCoverPath());
        assertNotNull(cover);
        // The centre pixel of the 5 s frame has red 100 (5 * 20); the delta of 3 allows for
        // encoding loss.
        assertEquals(100, Color.red(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2)), 3);
    }

    @Test
    public void seekBarSeeksWithinTheClippedRange() throws Exception {
        // Same unlimited clip config as the first test, so only the start handle moves.
        CTMultipleVideoEditorActivity editor = openEditor(new CTMultipleVideoEditorClipConfig());
        RangeSlider slider = openClip(editor);
        int secondWidth = editor.getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        // Moves only the start to 2 s; the end stays at 10 s.
        drag(slider, RangeSlider.THUMB_WIDTH / 2f, RangeSlider.THUMB_WIDTH / 2f + 2 * secondWidth);
        idleUntil(() -> asset.getClipData() != null);
        assertEquals(2000, asset.getClipData().getStartTime());
        // Confirming applies the range to the player before the seek bar is used.
        editor.findViewById(R.id.clip_bottom_confirm_view).findViewById(R.id.bottom_confirm_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The bar counts from the range's start, so half way along it stands past 2 s in the video.
        SeekBar seekBar = editor.findViewById(R.id.video_editor_content_player_seekBar);
        // Drags the thumb from a quarter to half of the bar so it leaves 0 and lands somewhere
        // inside the range.
        drag(seekBar, seekBar.getWidth() / 4f, seekBar.getWidth() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(seekBar.getProgress() > 0);
        // The player's time is the bar's progress plus the 2000 ms range start.
        assertEquals(2000 + seekBar.getProgress(), editor.getPlayerController().getCurrentTime());
    }

    @Test
    public void rangeKeepsTheShortestLengthAndShowsOverTime() throws Exception {
        CTMultipleVideoEditorClipConfig clipConfig = new CTMultipleVideoEditorClipConfig();
        // Limits are in seconds: a range must be at least 3 s, and more than 5 s shows as over
        // time.
        clipConfig.setMinTimeLimit(3);
        clipConfig.setMaxTimeLimit(5);
        CTMultipleVideoEditorActivity editor = openEditor(clipConfig);
        RangeSlider slider = openClip(editor);
        int secondWidth = editor.getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        TextView totalTime = editor.findViewById(R.id.clip_title_total_time_tv);

        // 2 s left is under the shortest 3 s: the handle stays, the whole 10 s is kept, over the longest 5 s.
        drag(slider, RangeSlider.THUMB_WIDTH / 2f, RangeSlider.THUMB_WIDTH / 2f + 8 * secondWidth);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The refused drag leaves no clip data, so the whole video still counts.
        assertNull(asset.getClipData());
        // 10 s is over the 5 s maximum, so the title adds the over-time suffix "(超时)".
        assertEquals("00:10(超时)", totalTime.getText().toString());

        // 4 s left is allowed, and within the longest.
        drag(slider, RangeSlider.THUMB_WIDTH / 2f, RangeSlider.THUMB_WIDTH / 2f + 6 * secondWidth);
        idleUntil(() -> asset.getClipData() != null);
        assertEquals(6000, asset.getClipData().getStartTime());
        assertEquals(10000, asset.getClipData().getEndTime());
        // 4 s fits the maximum, so the total has no suffix.
        assertEquals("00:04", totalTime.getText().toString());
    }

    @Test
    public void aFilterPickedWhileAnEarlierOneDownloadsStaysPicked() throws Exception {
        // StandIn is started first so it can serve the warm filter's image during the test.
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is enough filter image for both entries.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Warm still has to come from the server; Cool was downloaded before.
        String warmUrl = "https://m.travel.example" + StandIn.store(png.toByteArray(), ".png");
        String coolUrl = "https://m.travel.example/filters/cool.png";
        File filterDir = new File(app.getCacheDir(), "videoeditor/filter");
        // Writing the file at its complete path marks cool as already downloaded, so picking it
        // needs no fetch.
        Files.write(new File(CTVideoEditorFileDownLoadUtil.getCompleteFilePath(filterDir.getAbsolutePath(), coolUrl)).toPath(), png.toByteArray());
        // The filter list is read from mobile config key "media_filter_tx": warm at position 0,
        // cool at position 1, both in one category.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("media_filter_tx", "{\"filters\":["
                + "{\"filterName\":\"warm\",\"ctripName\":\"暖\",\"category\":\"经典\",\"url\":\"" + warmUrl + "\"},"
                + "{\"filterName\":\"cool\",\"ctripName\":\"冷\",\"category\":\"经典\",\"url\":\"" + coolUrl + "\"}]}");
        // Must be set before openEditor, which passes this field into the config.
        filterConfig = new CTMultipleVideoEditorFilterConfig();
        // No clip config here, so this test only touches the filter tab.
        CTMultipleVideoEditorActivity editor = openEditor(null);

        tab(editor, CTMultipleVideoEditorTabModel.FILTER).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter panel is in a dialog; its list is the second child of the content view's root
        // layout.
        ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) panel.getChildAt(1);
        // The list is measured and laid out at 720 by 300 by hand so view holders exist for
        // positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 300);
        // Position 0 is warm and position 1 is cool, matching the order in the config.
        View warm = list.findViewHolderForAdapterPosition(0).itemView;
        View cool = list.findViewHolderForAdapterPosition(1).itemView;
        // Warm starts downloading, then Cool is picked before Warm's download ends.
        warm.performClick();
        cool.performClick();
        // Waits until warm's file is complete on disk, so its download callback has had a chance
        // to run after cool was picked.
        idleUntil(() -> CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(filterDir.getAbsolutePath(), warmUrl) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Measured and laid out again so the holders rebind with the state left after the
        // download.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 300);
        // Cool's mask is shown and warm's is not: the later pick stays selected after warm's
        // download finishes.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.media_editor_filter_item_iv_mask).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_editor_filter_item_iv_mask).getVisibility());
    }

    @Test
    public void theCallerIsLetGoOnceTheEditorCloses() throws Exception {
        // mCallbackId is the key under which the manager keeps this page's callback.
        String id = openEditor(null).mCallbackId;
        // Turned, the page is built again and still reaches its caller; closed, it lets the caller go.
        editorController.recreate();
        assertNotNull(CTMultipleVideoEditorManager.getCallbackByCallbackId(id));
        // Calls finish() before destroy so the page is closing and not just being rebuilt, which
        // is when the callback must be dropped.
        editorController.get().finish();
        editorController.pause().stop().destroy();
        assertNull(CTMultipleVideoEditorManager.getCallbackByCallbackId(id));
    }

    @Test
    public void thePlayerFrameComesBackWhenTheSdkHandsItOverLater() throws Exception {
        CTMultipleVideoEditorActivity editor = openEditor(null);
        TXEditorPlayerView player = editor.findViewById(R.id.mul_video_editor_player_view);
        // As the video SDK does, the frame is handed over on a thread of its own, a moment later.
        TXVideoEditer sdk = new TXVideoEditer(editor) {
            @Override
            public void getThumbnailList(List<Long> times, int width, int height, boolean fast, TXThumbnailListener listener) {
                new Thread(() -> {
                    SystemClock.sleep(100);
                    super.getThumbnailList(times, width, height, fast, listener);
                }).start();
            }
        };
        sdk.setVideoPath(asset.getAssetPath());
        // Reflection swaps this delayed SDK into the view's player core as mInternalPlayer, where
        // getBitmap reaches it.
        Field core = TXEditorPlayerView.class.getDeclaredField("mPlayerCore");
        core.setAccessible(true);
        Field internal = TXEditorPlayerCore.class.getDeclaredField("mInternalPlayer");
        internal.setAccessible(true);
        internal.set(core.get(player), sdk);
        // getBitmap must return a frame even though the thumbnail reaches its listener only later,
        // from another thread.
        assertNotNull(player.getBitmap());
    }
}
