/*
 * Opens an H5Container on a page URL and takes the "VideoPlayer_a" interface from its WebView's
 * shadow. It checks two behaviours of H5VideoPluginV2. showVideoPlayer must start
 * CTVideoPlayerActivity with a params extra carrying the page's video URL, cover URL and looping
 * flag. A mute state saved with saveGlobaMuteStatus must be what fetchVideoMute reports to its own
 * callback.
 */
package ctrip.business.plugin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.view.h5v2.view.H5Container;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerActivity;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;
import ctrip.common.AppInitializer;

/** A page's VideoPlayer_a calls through the plugin HybridSetup gives the hybrid container. */
@RunWith(RobolectricTestRunner.class)
public class H5VideoPluginTest {
    private H5Container container;
    private H5VideoPluginV2 plugin;

    @Before
    public void setUp() {
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        container = Robolectric.buildActivity(H5Container.class, new Intent(RuntimeEnvironment.getApplication(), H5Container.class)
                .putExtra(H5Container.URL_LOAD, "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1")).setup().get();
        plugin = (H5VideoPluginV2) shadowOf(container.h5Fragment.mWebView).getJavascriptInterface("VideoPlayer_a");
    }

    @Test
    public void showVideoPlayerOpensThePlayerWithThePagesVideo() {
        plugin.showVideoPlayer("{\"callbackTagName\":\"v1\",\"parameter\":{\"videoUrl\":\"https://video.vendor.example/a.mp4\","
                + "\"coverImageUrl\":\"https://video.vendor.example/a.jpg\",\"isNotLooping\":true}}");
        ShadowLooper.idleMainLooper();

        // The player is started from the container, so the intent is recorded on the container's
        // shadow.
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(CTVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        CTVideoPlayerPagerParams params = (CTVideoPlayerPagerParams) started.getSerializableExtra("params");
        assertEquals("https://video.vendor.example/a.mp4", params.videoUrl);
        assertEquals("https://video.vendor.example/a.jpg", params.coverImageUrl);
        assertTrue(params.isNotLooping);
    }

    @Test
    public void aSavedMuteStatusIsWhatFetchAnswers() throws Exception {
        plugin.saveGlobaMuteStatus("{\"callbackTagName\":\"m1\",\"parameter\":{\"isMute\":true}}");
        // The fetch follows the save, and one idle runs both calls' posted work; the last
        // evaluated script is then the fetch's callback.
        plugin.fetchVideoMute("{\"callbackTagName\":\"m2\"}");
        ShadowLooper.idleMainLooper();

        String js = shadowOf(container.h5Fragment.mWebView).getLastEvaluatedJavascript();
        JSONObject callback = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        // Checking the tag shows the parsed script is m2's answer, not the save's m1 callback.
        assertEquals("m2", callback.getString("tagname"));
        assertTrue(callback.getJSONObject("param").getBoolean("isMute"));
    }
}
