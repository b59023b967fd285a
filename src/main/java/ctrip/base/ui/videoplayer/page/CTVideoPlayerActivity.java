/*
 * Builds the player page in code: a black FrameLayout holding a VideoView that fills it, which
 * then gets the url from the intent. If the params are missing or have no url, the page shows
 * black and closes at once.
 */
package ctrip.base.ui.videoplayer.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

/**
 * The full-screen video page: plays the video of the "params" extra (a CTVideoPlayerPagerParams),
 * over and over unless isNotLooping, with the player's controls.
 */
public class CTVideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "params" must match the one CTVideoPlayerPagerManager writes, or this reads null
        // and the page closes.
        CTVideoPlayerPagerParams params = (CTVideoPlayerPagerParams) getIntent().getSerializableExtra("params");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The content view is set before the check, so even a page that finishes shows black
        // rather than an empty window.
        setContentView(root);
        if (params == null || params.videoUrl == null) {
            finish();
            return;
        }
        // MediaController adds the standard play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(params.videoUrl));
        final boolean looping = !params.isNotLooping;
        // Looping is a MediaPlayer setting that can only be reached once the source is prepared,
        // so it is set in the prepared callback from the captured final flag.
        videoView.setOnPreparedListener(player -> player.setLooping(looping));
        // VideoView holds this start until the source is prepared.
        videoView.start();
    }
}
