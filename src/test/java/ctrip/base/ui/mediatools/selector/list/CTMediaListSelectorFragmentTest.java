/*
 * Robolectric test that fills a paged media store with one photo and one video, attaches the media
 * list selector fragment, waits for its grid to load, then ticks the photo. setUp runs before the
 * test and prepares the context holders, image loader, permissions and provider rows. The grid
 * loads asynchronously, so the test polls the main looper until both rows appear before it lays
 * the grid out and inspects cells. The selections field collects what the listener reports, and
 * the last entry is checked against the fragment's own selected list.
 */
package ctrip.base.ui.mediatools.selector.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ctrip.base.ui.mediatools.selector.listener.OnMediaSelectorEventListener;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorConfig;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorGroupType;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorListItemClickModel;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorParams;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorScrollDirection;
import ctrip.business.pic.album.MediaStoreFixture;
import app.media.ImageLoaderInitializer;
import ctrip.foundation.FoundationContextHolder;

/** The media list selector fragment shows the run's media in its grid, and a tick selects one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTMediaListSelectorFragmentTest {
    /**
     * Holds one snapshot per onMediasSelectedDataChanged call, in call order; each list is copied,
     * so later changes to the listener's list leave recorded entries as they were.
     */
    private final List<List<CTMediaSelectorMediaInfo>> selections = new ArrayList<>();
    private String photoPath;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        // Both the per-media permissions and the older storage permission are granted, so
        // whichever one the selector checks, the read is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering the paged fixture under the media store authority means queries that pass
        // offset and limit in a Bundle get only that page.
        Robolectric.setupContentProvider(PagedMediaStoreFixture.class, MediaStore.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        // Media store dates are in seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        photoPath = new File(app.getFilesDir(), "a.jpg").getAbsolutePath();
        // A small file is written so the photo row's path points to a file that exists on disk.
        try (FileOutputStream out = new FileOutputStream(photoPath)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The photo is dated now - 100 and the video now - 10, and the assertions below expect the
        // newer video at position 0 and the photo at position 1.
        ContentValues photo = MediaStoreFixture.media(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "11", "Camera", photoPath, "image/jpeg", now - 100);
        photo.put("width", 640);
        photo.put("height", 480);
        resolver.insert(MediaStore.Files.getContentUri("external"), photo);
        ContentValues clip = MediaStoreFixture.media(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "11", "Camera", "/sdcard/DCIM/Camera/v.mp4", "video/mp4", now - 10);
        // 65000 ms is 65 s, which the first cell is expected to show as 01:05.
        clip.put("duration", 65000);
        resolver.insert(MediaStore.Files.getContentUri("external"), clip);
    }

    /**
     * Depth-first search that returns the first MyRecyclerView in the tree, or null if there is
     * none; a null view also gives null, since instanceof is false for null.
     */
    private static RecyclerView findGrid(View view) {
        if (view instanceof MyRecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gridListsTheRunsMediaAndTheTickSelects() throws Exception {
        CTMediaSelectorConfig config = new CTMediaSelectorConfig();
        config.setGroupTypeList(Collections.singletonList(CTMediaSelectorGroupType.ALL));
        config.setMaxSelectCount(9);
        // Only onMediasSelectedDataChanged records anything; the other three callbacks are left
        // empty because the test does not check them.
        CTMediaSelectorParams params = new CTMediaSelectorParams.Builder().setConfig(config).setEventListener(new OnMediaSelectorEventListener() {
            @Override
            public void onScrollDirectionChanged(CTMediaSelectorScrollDirection direction) {
            }

            @Override
            public void onMediaListItemClick(CTMediaSelectorListItemClickModel model) {
            }

            @Override
            public void onPageSelected(CTMediaSelectorGroupType groupType) {
            }

            @Override
            public void onMediasSelectedDataChanged(List<CTMediaSelectorMediaInfo> mediaInfoList) {
                selections.add(new ArrayList<>(mediaInfoList));
            }
        }).build();

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        CTMediaListSelectorFragment fragment = CTMediaListSelectorManager.newSelectorFragment(params);
        // commitNow attaches the fragment synchronously, so its view exists before the polling
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView grid = null;
        // Polls up to 300 times with a 10 ms sleep until the grid exists, has an adapter and holds
        // at least 2 items; if that never happens, grid can still be null and the measure call
        // throws.
        for (int i = 0; i < 300 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            grid = findGrid(fragment.getView());
        }
        // An explicit measure and layout at 1080x1920 gives the layout manager a size, so
        // findViewByPosition can return bound views for positions 0 and 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        MediaListAdapter adapter = (MediaListAdapter) grid.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("/sdcard/DCIM/Camera/v.mp4", adapter.getDataList().get(0).getOriginalFilePath());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("01:05", ((android.widget.TextView) first.findViewById(ctrip.android.ctmediatools.R.id.media_list_item_duration)).getText().toString());

        // Position 1 is the photo, so its check view is the one ticked.
        grid.getLayoutManager().findViewByPosition(1).findViewById(ctrip.android.ctmediatools.R.id.media_list_item_check).performClick();
        // Idling runs any work the click posted before the selection is read.
        ShadowLooper.idleMainLooper();
        List<CTMediaSelectorMediaInfo> selected = fragment.getSelectedMediaManager().getSelectedMediaInfoList();
        assertEquals(1, selected.size());
        assertEquals(photoPath, selected.get(0).getOriginalFilePath());
        assertTrue(!selections.isEmpty());
        // The most recent listener snapshot must agree with the fragment's list: exactly one
        // selected item.
        assertEquals(1, selections.get(selections.size() - 1).size());
    }
}
