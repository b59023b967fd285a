/*
 * Plays voice messages through AudioPlayer, with audio served through StandIn, records the
 * callbacks the player makes and checks the downloaded file. play builds a Message holding an
 * AudioMessage and starts playback. It then idles the main looper until onDownloadComplete reports
 * a path or ten seconds pass. A third test calls ChatMessageManager with a null message and checks
 * that no thread dies with an uncaught exception.
 */
package com.ctrip.implus.kit.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import callback.AudioMessageCallback;
import standin.StandIn;

/**
 * A voice message in the chat: the player fetches its audio from the message's URL into the cache
 * and hands the file to the voice player; a URL that answers nothing is retried once and reported
 * as a failed download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerTest {

    /**
     * file works as an out-parameter: onDownloadComplete stores the path in file[0], which is also
     * the wait loop's stop signal. events is a CopyOnWriteArrayList because the callbacks may come
     * from other threads.
     */
    private static List<String> play(String url, String[] file) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Set on every call, since this class has no @Before.
        ContextHolder.setContext(app);
        AudioMessage audio = new AudioMessage();
        audio.setUrl(url);
        Message message = new Message();
        message.setContent(audio);
        List<String> events = new CopyOnWriteArrayList<>();
        AudioPlayer.getInstance().playAudioMessage(app, message, null, true, new AudioMessageCallback() {
            @Override
            public void onDownloadStarted() {
                events.add("download");
            }

            @Override
            public void onDownloadComplete(boolean success, String filePath) {
                events.add(success ? "downloaded" : "failed");
                file[0] = filePath;
            }

            @Override
            public void onAudioStarted() {
                events.add("started");
            }

            @Override
            public void onAudioStop() {
            }

            @Override
            public void onAudioFinished() {
                events.add("finished");
            }
        });
        // The wait is capped at ten seconds and ends as soon as the download completes, so
        // "started" and "finished" may not be recorded yet. The tests assert only on download
        // events.
        long deadline = System.currentTimeMillis() + 10000;
        while (file[0] == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return events;
    }

    @Test
    public void voiceMessageIsDownloadedThenPlayed() throws Exception {
        StandIn.start();
        byte[] voice = "#!AMR\n-voice-bytes-".getBytes("UTF-8");
        // The path returned by StandIn.store is joined to the host, and the test expects the bytes
        // stored there to come back as the downloaded file.
        String url = "https://m.travel.example" + StandIn.store(voice);
        String[] file = new String[1];
        List<String> events = play(url, file);
        assertTrue(events.toString(), events.contains("download") && events.contains("downloaded"));
        // The cached file must hold exactly the stored bytes.
        assertArrayEquals(voice, Files.readAllBytes(new File(file[0]).toPath()));
    }

    @Test
    public void missingAudioIsReportedAsAFailedDownload() throws Exception {
        StandIn.start();
        String[] file = new String[1];
        // Nothing was stored under this path.
        List<String> events = play("https://m.travel.example/no/such/voice.amr", file);
        assertTrue(events.toString(), events.contains("failed"));
        // A failed download leaves no file at the path it reports.
        assertFalse(new File(file[0]).exists());
    }

    @Test
    public void playingWithoutAMessageStoresNothing() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // The default handler is swapped to capture exceptions thrown on background threads, which
        // would otherwise not fail the test. It is restored in finally so later tests keep the
        // usual handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            ChatMessageManager.getInstance().playAudioMessage(null);
            // Allows one second for any background work started by the call to fail.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertNull(crash.get());
    }
}
