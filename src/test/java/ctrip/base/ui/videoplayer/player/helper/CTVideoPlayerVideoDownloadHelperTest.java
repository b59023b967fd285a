/*
 * Tests that CTVideoPlayerVideoDownloadHelper downloads a video from a URL served through StandIn
 * and saves it into the system album. AlbumStore is registered under the MediaStore authority and
 * records each inserted row and the file written for it, so the test can read back the saved
 * metadata and bytes. Each test waits for the helper's toast as the sign that the save is over. A
 * successful download must produce one row with the file's duration and type and the same bytes; a
 * missing file, or one with no duration metadata, shows the failure toast and adds no row.
 */
package ctrip.base.ui.videoplayer.player.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerStorageApiProvider;
import ctrip.foundation.FoundationContextHolder;
import standin.StandIn;
import standin.services.VideoEditServices;

/** A video on the server is downloaded and saved into the system album, byte for byte. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTVideoPlayerVideoDownloadHelperTest {

    /** The media store's video table as far as the album save uses it: rows and their files. */
    public static class AlbumStore extends ContentProvider {
        /**
         * Static, so the list outlives the provider instance Robolectric builds; setUp clears it
         * before each test.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Row numbers count from 1: the first insert returns uri/1, which openFile and file(1)
            // turn into album-1.mp4.
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Maps the row number at the end of the Uri to its cache file, so the helper's writes
            // land where the test can read them.
            return ParcelFileDescriptor.open(file(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * One cache file per row number, named album-N.mp4.
         */
        static File file(int row) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + row + ".mp4");
        }

        /**
         * The album save is only expected to insert and open files, so the other calls answer with
         * null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // reset() clears whatever earlier tests left in StandIn, and the static rows are cleared
        // after the provider is registered.
        StandIn.start();
        StandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Registers AlbumStore under MediaStore.AUTHORITY, so media store inserts made by the code
        // under test reach it.
        Robolectric.setupContentProvider(AlbumStore.class, MediaStore.AUTHORITY);
        AlbumStore.rows.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Rebuilds the helper's download location from the URL: the MD5 of its bytes as 32 lower-case
     * hex digits, zero-padded by %032x, under the temp media path's video_download folder.
     */
    private static String downloadPath(String url) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
        return VideoPlayerStorageApiProvider.getTempMediaPath() + "video_download" + File.separator + md5;
    }

    /**
     * Returns once any toast is shown, or after 30 s; each pass moves looper time 50 ms and sleeps
     * 20 ms so the download thread can progress.
     */
    private static void waitForToast() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadedVideoIsSavedToTheAlbumByteForByte() throws Exception {
        byte[] video = new byte[20000];
        new Random(9).nextBytes(video);
        // publish returns a path that is appended to the host to form the download URL.
        String url = "https://ak-d.cdnhost.example" + StandIn.service(VideoEditServices.class).publish("trip.mp4", video);
        // Metadata is keyed on the path the download will be written to, so the helper reads a
        // 4000 ms duration from that file.
        ShadowMediaMetadataRetriever.addMetadata(downloadPath(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");

        new CTVideoPlayerVideoDownloadHelper(activity).doVideoFileDownload(url);
        waitForToast();

        // The success toast text "视频已保存到相册" marks a finished save.
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one insert, numbered row 1, whose file is compared below.
        assertEquals(1, AlbumStore.rows.size());
        assertEquals(4000L, (long) AlbumStore.rows.get(0).getAsLong(MediaStore.Video.Media.DURATION));
        assertEquals("video/mp4", AlbumStore.rows.get(0).getAsString(MediaStore.Video.Media.MIME_TYPE));
        // The album file must match the published bytes exactly.
        assertArrayEquals(video, Files.readAllBytes(AlbumStore.file(1).toPath()));
    }

    @Test
    public void aMissingVideoOrOneWithoutDurationIsNotSaved() throws Exception {
        // Nothing was published under this path, so the download itself fails.
        new CTVideoPlayerVideoDownloadHelper(activity).doVideoFileDownload("https://ak-d.cdnhost.example/standin/video/none.mp4");
        waitForToast();
        assertEquals("视频保存失败", ShadowToast.getTextOfLatestToast());

        // Clears the first toast, so waitForToast waits for a new one instead of returning at
        // once.
        ShadowToast.reset();
        // These 300 bytes download, but no duration metadata is registered for their path.
        String url = "https://ak-d.cdnhost.example" + StandIn.service(VideoEditServices.class).publish("bad.mp4", new byte[300]);
        new CTVideoPlayerVideoDownloadHelper(activity).doVideoFileDownload(url);
        waitForToast();
        assertEquals("视频保存失败", ShadowToast.getTextOfLatestToast());
        // Neither failure may insert a row into the album.
        assertEquals(0, AlbumStore.rows.size());
    }
}
