/*
 * Exercises the multiple-image editor end to end under Robolectric. Each test writes a source PNG,
 * builds a config and calls setupImagesMultiEdit from a bare caller activity. It then builds the
 * editor from the intent the caller recorded and polls the main looper until the editor's current
 * bitmap is loaded. Tabs are found by their edit mode, panel controls by their labels in the
 * newest dialog, and results by polling until the callback has stored them. The tests cover clip
 * and filter, a sticker served through mobile config, back with and without edits, the template
 * panel's restore state, and the callback registry across recreate and destroy.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.media.ImageLoaderInitializer;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditCutConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditFilterConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditStickerConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateCategoryModel;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabItemView;
import ctrip.foundation.FoundationContextHolder;

/**
 * The multiple-image editor on an image the run writes: turned and cut square, then made black and
 * white, the saved image comes back to the caller; a sticker placed from the panel is drawn into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CTMultipleImagesEditManagerTest {

    /**
     * Depth-first search for the first view of the type with the given text, or any text when
     * null; unlike a visibility-checked search it also matches hidden views. The first match in
     * child order wins, and null means none.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || (view instanceof TextView && text.contentEquals(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each round runs what is due on the main looper and then sleeps 20 ms of real time, so work
     * finishing in the background has time to post back before the next round.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the tab item in the editor's tab layout whose mode matches, or null; the cast
     * assumes every child of the tab layout is a tab item view.
     */
    private static CTMulImageEditTabItemView tab(View root, CTMulImageEditMode mode) {
        ViewGroup tabs = find(root, ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabLayout.class, null);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            CTMulImageEditTabItemView item = (CTMulImageEditTabItemView) tabs.getChildAt(i);
            if (item.getMode() == mode) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void turnedSquareBlackAndWhiteImageComesBackToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        // Red on the left half, blue on the right.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        // Lossless PNG keeps the red and blue halves exact, so the colour checks after editing are
        // not blurred by compression.
        File file = new File(app.getFilesDir(), "trip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
        image.setImagePath(file.getAbsolutePath());
        CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
        config.setImages(new ArrayList<>(Arrays.asList(image)));
        CTImageEditCutConfig cut = new CTImageEditCutConfig();
        // Offers the original ratio and 1:1, so the clip panel shows the 1:1 button the test
        // presses below.
        cut.setClipScaleTypes(Arrays.asList(CTMulImageClipScaleType.SCALE_ORIGIN, CTMulImageClipScaleType.SCALE_11));
        config.setImageCutConfig(cut);
        config.setImageFilterConfig(new CTImageEditFilterConfig());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<CTMultipleImagesEditResult> result = new AtomicReference<>();
        CTMultipleImagesEditManager.setupImagesMultiEdit(caller, config, new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() {
            @Override
            public void onResultCallback(CTMultipleImagesEditResult editResult) {
                result.set(editResult);
            }
        });
        // The caller does not launch anything under Robolectric; the started intent is only
        // recorded, so the test builds the editor from it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CTMultipleImagesEditActivity.class.getName(), intent.getComponent().getClassName());
        CTMultipleImagesEditActivity editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class, intent).setup().get();
        View root = editor.getWindow().getDecorView();
        // Polls up to 100 rounds for the decoded source; a width of 200 shows it was loaded at its
        // original 200 by 100 size.
        for (int i = 0; i < 100 && editor.getCurrentImageEditBitmap() == null; i++) {
            idle(1);
        }
        assertEquals(200, editor.getCurrentImageEditBitmap().getWidth());

        // The clip tab opens the clip panel as a dialog. One turn makes 200 by 100 into 100 by
        // 200, and 1:1 then cuts the largest square, 100 by 100, which the asserts after the idle
        // check.
        tab(root, CTMulImageEditMode.CLIP).performClick();
        Dialog clip = ShadowDialog.getLatestDialog();
        View clipRoot = clip.getWindow().getDecorView();
        find(clipRoot, TextView.class, "旋转").performClick();
        find(clipRoot, TextView.class, "1:1").performClick();
        find(clipRoot, TextView.class, "完成").performClick();
        idle(5);
        assertEquals(100, editor.getCurrentImageEditBitmap().getWidth());
        assertEquals(100, editor.getCurrentImageEditBitmap().getHeight());

        // Real-time pause before the filter tab is pressed, giving anything timed after the clip
        // panel closed a chance to finish.
        Thread.sleep(600);
        tab(root, CTMulImageEditMode.FILTER).performClick();
        View filterRoot = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) find(filterRoot, TextView.class, "黑白").getParent()).performClick();
        find(filterRoot, TextView.class, "完成").performClick();
        idle(2);

        // The next-step button saves the edits; the loop then waits up to 300 rounds for the
        // callback, after which the editor must also be finishing.
        find(root, TextView.class, "下一步").performClick();
        for (int i = 0; i < 300 && result.get() == null; i++) {
            idle(1);
        }
        assertNotNull(result.get());
        assertTrue(editor.isFinishing());
        CTMultipleImagesEditImageModel edited = result.get().getImages().get(0);
        Bitmap saved = BitmapFactory.decodeFile(edited.getEditPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // Turned a quarter clockwise, the red half is on top; black and white, red is the lighter grey.
        int top = saved.getPixel(50, 10);
        // A grey pixel has equal red, green and blue, so comparing red with blue at the top and
        // red with green at the bottom each checks one pair of channels.
        int bottom = saved.getPixel(50, 90);
        assertEquals(Color.red(top), Color.blue(top));
        assertEquals(Color.red(bottom), Color.green(bottom));
        assertTrue(Color.red(top) > Color.red(bottom));
        // The result must point at a new file, not at the source path.
        assertNotEquals(file.getAbsolutePath(), edited.getEditPath());
    }

    @Test
    public void aStickerPlacedFromThePanelIsDrawnIntoTheReturnedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        File photo = new File(app.getFilesDir(), "white.png");
        File sticker = new File(app.getFilesDir(), "green.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same bitmap is reused: it is erased to green only after the white copy is written,
        // so the two 300 by 300 files differ only in colour.
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The sticker panel's data, as the mobile config serves it.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("ImageEditSticker_image_edit", "{\"tabs\":[{\"title\":\"贴纸\",\"items\":"
                + "[{\"identifier\":\"green\",\"imageUrl\":\"" + Uri.fromFile(sticker) + "\",\"width\":60,\"height\":60}]}]}");
        CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
        image.setImagePath(photo.getAbsolutePath());
        CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
        config.setImages(new ArrayList<>(Arrays.asList(image)));
        config.setImageStickerConfig(new CTImageEditStickerConfig());
        // This finish text is the label the test later clicks in the editor to save.
        config.setFinishText("完成");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<CTMultipleImagesEditResult> result = new AtomicReference<>();
        CTMultipleImagesEditManager.setupImagesMultiEdit(caller, config, new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() {
            @Override
            public void onResultCallback(CTMultipleImagesEditResult editResult) {
                result.set(editResult);
            }
        });
        CTMultipleImagesEditActivity editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = editor.getWindow().getDecorView();
        for (int i = 0; i < 100 && editor.getCurrentImageEditBitmap() == null; i++) {
            idle(1);
        }

        tab(root, CTMulImageEditMode.STICKER).performClick();
        // RecyclerView creates its view holders only during layout, so the grid is measured and
        // laid out by hand at 720 by 600 before the first item is asked for.
        RecyclerView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class, null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Fifty rounds each advance the looper clock by 50 ms and sleep 20 ms, letting the sticker
        // image load and delayed posts run.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The screen draws a frame, which starts the loaded sticker's fade-in, and the fade ends.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        find(root, TextView.class, "完成").performClick();
        for (int i = 0; i < 300 && result.get() == null; i++) {
            idle(1);
        }
        assertNotNull(result.get());
        Bitmap saved = BitmapFactory.decodeFile(result.get().getImages().get(0).getEditPath());
        // The sticker stands in the middle of the image; the corner stays white.
        assertEquals(Color.GREEN, saved.getPixel(150, 150));
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
    }

    @Test
    public void backLeavesAnUntouchedImageAtOnceAndAsksBeforeDroppingEdits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        File file = new File(app.getFilesDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the same back flow twice with one caller and one file; each round takes the next
        // started intent, so the first round's editor does not serve the second.
        for (boolean modified : new boolean[]{false, true}) {
            CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
            image.setImagePath(file.getAbsolutePath());
            image.setModify(modified);
            CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
            config.setImages(new ArrayList<>(Arrays.asList(image)));
            config.setImageFilterConfig(new CTImageEditFilterConfig());
            // No callback is passed; these rounds only check what back does.
            CTMultipleImagesEditManager.setupImagesMultiEdit(caller, config, null);
            CTMultipleImagesEditActivity editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            find(editor.getWindow().getDecorView(), TextView.class, "返回").performClick();
            idle(2);
            assertEquals(!modified, editor.isFinishing());
            if (modified) {
                View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                // Finding the discard question in the newest dialog shows that back opened the
                // confirmation rather than some other dialog.
                assertNotNull(find(alert, TextView.class, "确定放弃编辑吗？"));
            }
        }
    }

    @Test
    public void templatePanelWithNoTemplateAppliedShowsRestoreFaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        File file = new File(app.getFilesDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Builds one category holding one template so the template panel has content, while no
        // template is applied to the image.
        CTTemplateModel template = new CTTemplateModel();
        template.setIdentifier("t1");
        template.setName("旅行");
        CTTemplateCategoryModel category = new CTTemplateCategoryModel();
        category.setCategory("热门");
        category.setTemplates(new ArrayList<>(Arrays.asList(template)));
        CTImageTemplateConfig templateConfig = new CTImageTemplateConfig();
        templateConfig.setCategorys(new ArrayList<>(Arrays.asList(category)));
        CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
        image.setImagePath(file.getAbsolutePath());
        CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
        config.setImages(new ArrayList<>(Arrays.asList(image)));
        config.setImageTemplateConfig(templateConfig);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CTMultipleImagesEditManager.setupImagesMultiEdit(caller, config, null);
        CTMultipleImagesEditActivity editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && editor.getCurrentImageEditBitmap() == null; i++) {
            idle(1);
        }

        tab(editor.getWindow().getDecorView(), CTMulImageEditMode.TEMPLATE).performClick();
        idle(2);
        // Nothing applied, so restore is off and its icon is faded.
        View restoreIcon = ShadowDialog.getLatestDialog().findViewById(ctrip.android.ctimageeditor.R.id.select_template_widget_tabs_restore_iv);
        // The 0.001 tolerance only absorbs float rounding around the faded 0.6 alpha.
        assertEquals(0.6f, restoreIcon.getAlpha(), 0.001f);
    }

    @Test
    public void theCallerIsLetGoOnceTheEditorCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        File file = new File(app.getFilesDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CTMultipleImagesEditImageModel image = new CTMultipleImagesEditImageModel();
        image.setImagePath(file.getAbsolutePath());
        CTMultipleImagesEditConfig config = new CTMultipleImagesEditConfig();
        config.setImages(new ArrayList<>(Arrays.asList(image)));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty anonymous callback: only its registration under an id matters here.
        CTMultipleImagesEditManager.setupImagesMultiEdit(caller, config, new CTMultipleImagesEditManager.CTMultipleImagesEditCallback() {
        });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The intent carries the id under which the manager keeps the callback, and the test looks
        // it up by that id directly.
        String id = intent.getStringExtra(CTMultipleImagesEditManager.CALLBACK_ID_KEY);
        ActivityController<CTMultipleImagesEditActivity> editor = Robolectric.buildActivity(CTMultipleImagesEditActivity.class, intent).setup();
        // Turned, the page is built again and still reaches its caller; closed, it lets the caller go.
        editor.recreate();
        // After recreate the id must still resolve, so rebuilding the page must not drop the
        // callback.
        assertNotNull(CTMultipleImagesEditManager.getCallbackByCallbackId(id));
        // finish is called first so the editor is finishing when destroyed, unlike the rebuild
        // above; after that the id must resolve to null.
        editor.get().finish();
        editor.pause().stop().destroy();
        assertNull(CTMultipleImagesEditManager.getCallbackByCallbackId(id));
    }
}
