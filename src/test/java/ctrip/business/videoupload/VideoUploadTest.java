/*
 * Drives the video upload and compression managers end to end under Robolectric, with StandIn
 * started and reset before each case. The upload cases push work through the task queue or the
 * page bridge. They then poll, idling the main looper between sleeps so that callbacks posted
 * there get delivered. Recorder and Compressed collect what the managers report. The compression
 * case relies on the queue running one job at a time: a held callback keeps the worker busy while
 * a queued job is cancelled.
 */
package ctrip.business.videoupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.MediaMetadataRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ctrip.business.videoupload.bean.VideoEditorCancelResult;
import ctrip.business.videoupload.bean.VideoEditorResult;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadTaskInfo;
import ctrip.business.videoupload.bean.VideoUploadTaskParam;
import ctrip.business.videoupload.manager.VideoCompressManager;
import ctrip.business.videoupload.manager.VideoUploadManager;
import ctrip.business.videoupload.manager.VideoUploadTaskQueue;
import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.concurrent.atomic.AtomicReference;
import ctrip.android.reactnative.CRNProvider;
import ctrip.common.AppInitializer;
import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUploadTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // Both the application holder and the context holder are set, so code that reaches for
        // either one finds the test application.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
    }

    /** Records the statuses an upload goes through, the last with its task info. */
    static class Recorder implements VideoUploadManager.UploadListener {
        /**
         * Every status in the order it arrived, guarded by the instance lock that onStatusChanged
         * and ended both take.
         */
        final List<VideoFileUploadStatus> statuses = new ArrayList<>();
        /**
         * Data passed with the latest status; the failure cases cast it to VideoUploadTaskInfo to
         * read the error message.
         */
        volatile Object lastData;
        /**
         * Volatile so that a read from the test thread sees the latest progress written by the
         * listener.
         */
        volatile long uploaded;

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize, boolean isVideoFile) {
            uploaded = uploadedSize;
        }

        @Override
        public void onCompressProgress(float progress, boolean totalCompress) {
        }

        @Override
        public void onBlockUploaded(int blockIndex, long totalSize, long offset, boolean isVideoFile) {
        }

        @Override
        public synchronized <T> void onStatusChanged(VideoFileUploadStatus status, T data) {
            statuses.add(status);
            lastData = data;
        }

        /**
         * A SUCCESS or FAILED anywhere in the list counts as the end, not only when it is the last
         * status.
         */
        synchronized boolean ended() {
            return statuses.contains(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_SUCCESS)
                    || statuses.contains(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED);
        }

        /**
         * Polls at most 800 times with 25 ms sleeps, about 20 seconds, idling the main looper each
         * round so callbacks posted to it run. It returns quietly on timeout, which leaves the
         * caller's assertions to fail.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 800 && !ended(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
        }
    }

    /** Keeps a compression's result; a held one keeps the compression queue's worker until let go. */
    static class Compressed implements VideoCompressManager.CompressCallback {
        /**
         * Opened as soon as the first result arrives, which lets the test carry on while onResult
         * is still blocked on hold.
         */
        final CountDownLatch reported = new CountDownLatch(1);
        /**
         * A count of zero lets onResult return at once; a test swaps in a count of one to hold the
         * worker.
         */
        volatile CountDownLatch hold = new CountDownLatch(0);
        volatile VideoEditorResult result;

        @Override
        public <T> void onResult(VideoEditorResult result, T resultData) {
            this.result = result;
            reported.countDown();
            try {
                // The wait lasts at most 10 seconds, so a case that never releases the hold still
                // lets the worker go.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onProgress(float progress, boolean forceUpdate) {
        }
    }

    /**
     * Fills the file with random bytes seeded by the size, so the same size always gives the same
     * content. The file goes in the application's files directory and is overwritten if the name
     * repeats.
     */
    private File writeVideo(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A CRN page's VideoSplitUpload.addVideoUploadTask: the video goes up in 5 MB parts and comes back whole. */
    @Test
    public void aPageVideoGoesUpInPartsAndComesBackWhole() throws Exception {
        // The size is 5 MB plus 300 KB, so with 5 MB parts the upload splits into one full
        // 5,242,880-byte part and a 307,200-byte remainder.
        File video = writeVideo("clip.mp4", 5 * 1024 * 1024 + 300 * 1024);
        // What the app's start sets up (after the consent): the TurboModules a CRN page reaches by name.
        AppInitializer.initSdks(app);
        // An auth token is set and withAuthCheck is 1. Compare the refused case, which passes no
        // parameters at all.
        WritableNativeMap params = new WritableNativeMap();
        params.putString("bizType", "im");
        params.putString("channel", "im_business");
        params.putString("filePath", video.getAbsolutePath());
        params.putString("auth", "user-token");
        params.putInt("withAuthCheck", 1);
        // The AtomicReference makes the arguments set inside the callback visible to the polling
        // loop below.
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        CRNProvider.callTurboModule(new ReactApplicationContext(app), "VideoSplitUpload", "addVideoUploadTask", params, new Callback() {
            @Override
            public void invoke(Object... args) {
                answer.set(args);
            }
        });
        // Same 20-second poll as Recorder.await, stopping at the first answer.
        for (int i = 0; i < 800 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertNotNull("no answer to the page", answer.get());
        // The second callback argument is the result map; its data field holds the task info as
        // JSON.
        ReadableMap result = (ReadableMap) answer.get()[1];
        assertEquals("success", result.getString("status"));
        VideoUploadTaskInfo info = JSON.parseObject(result.getString("data"), VideoUploadTaskInfo.class);
        // The path of the returned URL is where StandIn keeps the uploaded bytes. Comparing whole
        // files checks that both parts arrived and in order.
        byte[] stored = StandIn.stored(new URI(info.getUrl()).getPath());
        assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), stored);
    }

    @Test
    public void aTaskWithoutAuthCheckIsRefused() throws Exception {
        File video = writeVideo("refused.mp4", 1024);
        Recorder recorder = new Recorder();

        // Passing null parameters means no auth check, and the queue rejects the task with "un
        // support".
        VideoUploadTaskQueue.getInstance().addTask("im", "im_business", video.getAbsolutePath(), null, recorder);
        recorder.await();

        // Only the final status is checked; the statuses before it are not constrained.
        assertEquals(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED, recorder.statuses.get(recorder.statuses.size() - 1));
        assertEquals("un support", ((VideoUploadTaskInfo) recorder.lastData).getErrorMessage());
        // No entry appears under video-upload for the refused task.
        assertEquals(0, StandIn.logged("video-upload").size());
    }

    @Test
    public void aBlankChannelFailsWithAParamError() throws Exception {
        File video = writeVideo("nochannel.mp4", 1024);
        Recorder recorder = new Recorder();
        // Auth and auth check are both valid here, so the empty channel alone produces the param
        // error.
        VideoUploadTaskParam param = new VideoUploadTaskParam.Builder().withAuth("user-token").withAuthCheck(true).build();

        VideoUploadTaskQueue.getInstance().addTask("im", "", video.getAbsolutePath(), param, recorder);
        recorder.await();

        assertEquals(VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED, recorder.statuses.get(recorder.statuses.size() - 1));
        assertEquals("param error", ((VideoUploadTaskInfo) recorder.lastData).getErrorMessage());
    }

    @Test
    public void aCompressionCancelledInTheQueueReportsNoResult() throws Exception {
        File first = writeVideo("first.mp4", 1024);
        File second = writeVideo("second.mp4", 1024);
        for (File video : new File[]{first, second}) {
            // Width, height and bitrate are registered for both paths with the shadow retriever,
            // since the files hold only random bytes.
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2160");
            ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
        }
        VideoCompressManager manager = VideoCompressManager.getInstance();
        Compressed held = new Compressed();
        // With a count of one, the first job's onResult blocks the queue worker after it has
        // reported.
        held.hold = new CountDownLatch(1);
        manager.compressVideoDefault("im", "im_business", first.getAbsolutePath(), held);
        // Waits until the first job has reported, so it is holding the worker when the second job
        // is added.
        held.reported.await(10, TimeUnit.SECONDS);
        Compressed cancelled = new Compressed();
        // Queued behind the held job, so it has not started by the time it is cancelled.
        manager.compressVideoDefault("im", "im_business", second.getAbsolutePath(), cancelled);
        final AtomicReference<VideoEditorCancelResult> cancel = new AtomicReference<>();
        manager.cancelEditor("im", "im_business", second.getAbsolutePath(), new VideoCompressManager.CancelCallback() {
            @Override
            public void onCancelResult(VideoEditorCancelResult result, String resultDetail) {
                cancel.set(result);
            }
        });
        // Releases the worker; the cancelled job is next in line, followed by the later one.
        held.hold.countDown();
        // The queue runs one at a time, so a later compression ends only after the cancelled one would have.
        Compressed later = new Compressed();
        manager.compressVideoDefault("im", "im_business", first.getAbsolutePath(), later);
        later.reported.await(10, TimeUnit.SECONDS);

        assertEquals(VideoEditorCancelResult.VIDEO_EDITOR_CANCEL_RESULT_SUCCESS, cancel.get());
        assertNotNull(later.result);
        // The cancelled job never called back. Because later ran after it and did report, this
        // absence is not just a slow callback.
        assertNull(cancelled.result);
    }
}
