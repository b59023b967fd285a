/*
 * Robolectric tests that seed the plain media store fixture with three rows: an hour-old Camera
 * photo, a minute-old Camera video and a five-second-old Screenshots image. They check what the
 * query manager and the album query return. The manager reports through callbacks, so await polls
 * the main looper until an AtomicReference is set, and each test clears the reference before
 * reusing it. The first test covers ordering, per-type fields, filtering by bucket id and album
 * grouping; the second covers the time window of the latest-asset query.
 */
package ctrip.base.ui.mediatools.selector.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.base.ui.mediatools.selector.model.CTMediaCollectionsResult;
import ctrip.base.ui.mediatools.selector.model.CTMediaQueryLatestAssestParams;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorAlbumInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorImageInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.business.pic.album.MediaStoreFixture;
import ctrip.foundation.FoundationContextHolder;

/** The media selector's queries list the media store that the run filled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTMediaQueryManagerTest {
    /**
     * Seconds-based clock shared by setUp's row dates and the date assertion.
     */
    private long now;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        // The plain fixture is used here, not the paged one.
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        now = System.currentTimeMillis() / 1000;
        int image = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        int video = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // Bucket id "11" groups the photo and the video into the Camera album.
        ContentValues old = MediaStoreFixture.media(image, "11", "Camera", "/sdcard/DCIM/Camera/a.jpg", "image/jpeg", now - 3600);
        old.put("width", 640);
        old.put("height", 480);
        resolver.insert(MediaStore.Files.getContentUri("external"), old);
        ContentValues clip = MediaStoreFixture.media(video, "11", "Camera", "/sdcard/DCIM/Camera/v.mp4", "video/mp4", now - 60);
        clip.put("duration", 4200);
        resolver.insert(MediaStore.Files.getContentUri("external"), clip);
        // Bucket id "22" is a separate Screenshots album; at now - 5 this is the newest row.
        ContentValues shot = MediaStoreFixture.media(image, "22", "Screenshots", "/sdcard/Pictures/Screenshots/s.png", "image/png", now - 5);
        shot.put("width", 1080);
        shot.put("height", 1920);
        resolver.insert(MediaStore.Files.getContentUri("external"), shot);
    }

    /**
     * Polls up to 300 times with 10 ms sleeps and returns whatever is set; on a timeout it returns
     * null, and the caller's getMediaInfoList call fails.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 300 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void allMediaNewestFirstWithSizesDurationsAndAlbums() throws Exception {
        AtomicReference<CTMediaCollectionsResult> ref = new AtomicReference<>();
        // Offset 0, the default page size and no bucket id are expected to list all three rows.
        CTMediaQueryManager.queryAll(0, BaseQuery.DEFAULT_PAGE_LIMIT, null, ref::set);
        List<CTMediaSelectorMediaInfo> list = await(ref).getMediaInfoList();

        assertEquals(3, list.size());
        assertEquals("/sdcard/Pictures/Screenshots/s.png", list.get(0).getOriginalFilePath());
        assertEquals(1080, ((CTMediaSelectorImageInfo) list.get(0)).getWidth());
        assertEquals("v.mp4", list.get(1).getOriginalFileName());
        assertEquals(4200, ((CTMediaSelectorVideoInfo) list.get(1)).getDuration());
        // The stored date is in seconds and the result is in milliseconds, so now - 3600 s comes
        // back as (now - 3600) * 1000.
        assertEquals((now - 3600) * 1000, list.get(2).getModificationDate());

        // Clearing the reference makes await wait for the new callback instead of returning the
        // previous result at once.
        ref.set(null);
        // Bucket "11" is expected to return only the Camera photo and video.
        CTMediaQueryManager.queryAll(0, BaseQuery.DEFAULT_PAGE_LIMIT, "11", ref::set);
        assertEquals(2, await(ref).getMediaInfoList().size());

        // The album query returns its result directly, without a callback; Screenshots is expected
        // first, and Camera holds two items.
        List<CTMediaSelectorAlbumInfo> albums = AlbumQuery.query();
        assertEquals(2, albums.size());
        assertEquals("Screenshots", albums.get(0).getName());
        assertEquals("Camera", albums.get(1).getName());
        assertEquals(2, albums.get(1).getCount());
    }

    @Test
    public void latestAssetIsTheNewestImageWithinTheWindow() throws Exception {
        CTMediaQueryLatestAssestParams params = new CTMediaQueryLatestAssestParams();
        // With a window of 30, only the screenshot dated 5 s ago is expected; the video at 60 s
        // and the photo at 3600 s fall outside it.
        params.latestDuration = 30;
        AtomicReference<CTMediaCollectionsResult> ref = new AtomicReference<>();
        CTMediaQueryManager.queryLatestAssest(params, ref::set);
        List<CTMediaSelectorMediaInfo> list = await(ref).getMediaInfoList();
        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof CTMediaSelectorImageInfo);
        assertEquals("s.png", list.get(0).getOriginalFileName());

        // A window of 1 excludes even the 5-second-old screenshot, so an empty list is expected.
        params.latestDuration = 1;
        ref.set(null);
        CTMediaQueryManager.queryLatestAssest(params, ref::set);
        assertEquals(0, await(ref).getMediaInfoList().size());
    }
}
