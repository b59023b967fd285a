/*
 * Tests how AlbumManager loads albums, pages of images and videos from a media store that
 * MediaStoreFixture provides under MediaStore.AUTHORITY. setUp inserts three images and one video
 * into buckets 11 and 22. Each load call answers through a callback into an AtomicReference, and
 * await idles the main looper until it is set. paths turns a page of images into its file paths,
 * so order and filtering can be compared directly.
 */
package ctrip.business.pic.album;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumManager;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.task.IAlbumTaskCallback;
import ctrip.business.pic.album.task.IImageTaskCallback;
import ctrip.business.pic.album.task.IVideoTaskCallback;
import ctrip.foundation.FoundationContextHolder;

/** The picker's albums and pages of images and videos, read from the media store a run filled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumLoadTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        int image = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        int video = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        // Bucket 11 is Camera with a.jpg, b.png and the video v.mp4, and bucket 22 is Screenshots
        // with c.gif. The last numbers, 100, 300, 200 and 400, set the order the newest-first test
        // expects.
        resolver.insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(image, "11", "Camera", "/sdcard/DCIM/Camera/a.jpg", "image/jpeg", 100));
        resolver.insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(image, "11", "Camera", "/sdcard/DCIM/Camera/b.png", "image/png", 300));
        resolver.insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(image, "22", "Screenshots", "/sdcard/Pictures/Screenshots/c.gif", "image/gif", 200));
        resolver.insert(MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(video, "11", "Camera", "/sdcard/DCIM/Camera/v.mp4", "video/mp4", 400));
    }

    /**
     * Waits up to 200 rounds of 10 ms, about 2 seconds, and returns whatever was set, which is
     * null if nothing arrived.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void imageAlbumsComeFirstWithAnAllAlbum() throws Exception {
        final AtomicReference<LinkedList<AlbumInfo>> albums = new AtomicReference<>();
        AlbumManager.getInstance().loadAlbum(new AlbumConfig(), app, false, new IAlbumTaskCallback() {
            @Override
            public void postAlbumList(LinkedList<AlbumInfo> albumList) {
                albums.set(albumList);
            }
        });
        List<AlbumInfo> list = await(albums);

        // Only images are counted. The all album has 3 and Camera has 2, since v.mp4 is a video.
        // Screenshots has the remaining 1, so there are three albums in all.
        assertEquals(3, list.size());
        assertEquals(3, list.get(0).mCount);
        assertEquals("所有照片", list.get(0).displayName);
        assertEquals("Camera", list.get(1).displayName);
        assertEquals(2, list.get(1).mCount);
        assertEquals("Screenshots", list.get(2).displayName);
    }

    private List<String> paths(AlbumConfig config, int albumId, final AtomicReference<Integer> total) throws Exception {
        final AtomicReference<ArrayList<ImageInfo>> images = new AtomicReference<>();
        // Loads page 0 of the given album; the tests pass 0 for the all-photos view and 22 for
        // Screenshots.
        AlbumManager.getInstance().loadMedia(config, app, 0, albumId, new IImageTaskCallback() {
            @Override
            public boolean needFilter(String path) {
                return false;
            }

            @Override
            public void postMedia(@Nullable ArrayList<ImageInfo> imageInfos, int count) {
                // count is kept apart from the list, so the tests can check the total the loader
                // reports.
                total.set(count);
                images.set(imageInfos);
            }
        });
        List<String> paths = new ArrayList<>();
        for (ImageInfo info : await(images)) {
            paths.add(info.allPath);
        }
        return paths;
    }

    @Test
    public void imagesComeNewestFirstAndGifsOnlyWhenShown() throws Exception {
        AtomicReference<Integer> total = new AtomicReference<>();
        // Images come in descending order of their inserted number: b.png 300, c.gif 200, a.jpg
        // 100. The video at 400 is left out of image pages.
        assertEquals(java.util.Arrays.asList("/sdcard/DCIM/Camera/b.png", "/sdcard/Pictures/Screenshots/c.gif", "/sdcard/DCIM/Camera/a.jpg"),
                paths(new AlbumConfig(), 0, total));
        assertEquals(3, (int) total.get());

        // With gifs hidden, c.gif drops out and the total falls from 3 to 2.
        AlbumConfig noGif = new AlbumConfig().setIsShowGif(false);
        assertEquals(java.util.Arrays.asList("/sdcard/DCIM/Camera/b.png", "/sdcard/DCIM/Camera/a.jpg"), paths(noGif, 0, total));
        assertEquals(2, (int) total.get());

        // Album 22 holds only c.gif.
        assertEquals(java.util.Arrays.asList("/sdcard/Pictures/Screenshots/c.gif"), paths(new AlbumConfig(), 22, total));
    }

    @Test
    public void videosAreReadFromTheVideoCollection() throws Exception {
        final AtomicReference<LinkedList<VideoInfo>> videos = new AtomicReference<>();
        // VIDEO view mode with page 0 and album 0 returns just the one inserted video, v.mp4.
        AlbumManager.getInstance().loadVideo(new AlbumConfig().showViewMode(AlbumConfig.ViewMode.VIDEO), app, 0, 0, new IVideoTaskCallback() {
            @Override
            public void postVideoList(@Nullable LinkedList<VideoInfo> videoInfoList, int count) {
                videos.set(videoInfoList);
            }
        });
        LinkedList<VideoInfo> list = await(videos);
        assertEquals(1, list.size());
        assertEquals("/sdcard/DCIM/Camera/v.mp4", list.get(0).getVideoPath());
    }
}
