/*
 * Robolectric test that opens the preview fragment on a video followed by a photo, checks that the
 * first page shows the video's length, and taps its play button. It then checks the VideoView was
 * given the video's path and started, and that removing the fragment leaves the player paused and
 * then stopped. The fragment's root view is cast to ViewPager2 and its first child to the inner
 * RecyclerView, so the test depends on that view structure. findVideoView locates the player
 * inside a page.
 */
package ctrip.base.ui.mediatools.selector.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.media.ImageLoaderInitializer;
import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorImageInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.foundation.FoundationContextHolder;

/** The selector's preview pages through the picked media; a video page plays and pauses with the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewFragmentTest {

    @Test
    public void videoPageShowsItsLengthPlaysOnTapAndPausesWithTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        CTMediaSelectorVideoInfo video = new CTMediaSelectorVideoInfo();
        // Neither media file is written to disk; only the path handed to the VideoView is checked.
        video.setOriginalFilePath(new File(app.getFilesDir(), "trip.mp4").getAbsolutePath());
        // 65000 ms is 65 s, which the page is expected to show as 01:05.
        video.setDuration(65000);
        CTMediaSelectorImageInfo photo = new CTMediaSelectorImageInfo();
        photo.setOriginalFilePath(new File(app.getFilesDir(), "a.jpg").getAbsolutePath());
        List<CTMediaSelectorMediaInfo> media = Arrays.asList(video, photo);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Position 0 opens the pager on the video page.
        PreviewFragment fragment = new PreviewFragment.Builder().setMediaList(media).setPosition(0).build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets the pager bind page 0 so its view holder exists.
        ShadowLooper.idleMainLooper();

        ViewPager2 pager = (ViewPager2) fragment.getView();
        assertEquals(2, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, and the page
        // holders are read from there.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("01:05", ((TextView) page.findViewById(R.id.common_media_tools_video_total_time_tv)).getText().toString());

        // The tap is expected to start playback and hide the button.
        page.findViewById(R.id.common_media_tools_preview_video_btn).performClick();
        VideoView videoView = findVideoView(page);
        ShadowVideoView shadow = shadowOf(videoView);
        // The video's file path is expected as the VideoView's URI string.
        assertEquals(video.getOriginalFilePath(), shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.GONE, page.findViewById(R.id.common_media_tools_preview_video_btn).getVisibility());

        // Calls the prepared listener the fragment registered, as if the media had loaded, so the
        // player is in a playing state before the fragment is removed.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Leaving the screen pauses the page's video, then releases it.
        assertEquals(ShadowVideoView.PAUSE, shadow.getPrevVideoState());
        // ShadowVideoView keeps only the previous and current state, so these two checks pin the
        // order of the last two calls: pause, then stop.
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
    }

    /**
     * Depth-first search returning the first VideoView in the tree, or null if none is found.
     */
    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VideoView found = findVideoView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
