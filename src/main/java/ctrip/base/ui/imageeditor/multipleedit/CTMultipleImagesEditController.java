/*
 * Runs the multi-image editor screen. It keeps the list of image models it shares with the
 * activity, decodes each image at its clip aspect ratio, applies any filter, and draws the result
 * onto that page's edit view with watermark, tags and stickers added again. Decoding runs on a
 * background thread and drawing runs on the UI thread; load tasks check at several points whether
 * the image is still within one page of the current index and whether the screen has finished, and
 * recycle their bitmaps if they stop. On done, each image's view is saved to a file and the model
 * is marked complete. Once every model is complete and metadata is gathered, the finished list
 * goes to the callback registered under the activity's callback id.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.helper.ImageMetadataHelper;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageClipModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditStickerV2PoiModifyHelper;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTAddTagModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxInstance;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.IDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CTMultipleImagesEditController {
    /**
     * The list passed in by the activity. This controller removes entries on delete and on done,
     * and reads the list from both UI and background threads.
     */
    private volatile ArrayList<CTMultipleImagesEditImageModel> mImages;
    /**
     * Set by finish() and onDestroy(). isCanStopTask reads it, so bitmap loads still pending after
     * the screen closes give up at their next check.
     */
    private boolean isFinished;
    /**
     * The last callback that checkIsAllDataComplete dispatched. Several save paths can each find
     * every model complete, and this keeps one callback object from being fired twice.
     */
    private OnDataCompleteCallback mDispatchedDataCompleteCallback;
    private float minAspectRatio = 0;
    private float maxAspectRatio = 0;
    private CTMultipleImagesEditActivity view;
    private CTMultipleImagesEditConfig mConfig;


    /**
     * config must not be null, because its aspect ratios are read here straight away.
     */
    public CTMultipleImagesEditController(CTMultipleImagesEditActivity view, ArrayList<CTMultipleImagesEditImageModel> images, CTMultipleImagesEditConfig config) {
        this.view = view;
        this.mImages = images;
        this.mConfig = config;
        minAspectRatio = config.getMinAspectRatio();
        maxAspectRatio = config.getMaxAspectRatio();
    }

    /**
     * A watermark is added only when a watermark config exists and both its text and icon are
     * non-empty; otherwise the view is left as it is.
     */
    private void addWatermark(CTMulImageEditView imageView) {
        if (mConfig.getWatermarkConfig() != null
                && !TextUtils.isEmpty(mConfig.getWatermarkConfig().getWatermarkText())
                && !TextUtils.isEmpty(mConfig.getWatermarkConfig().getWatermarkIcon())) {
            imageView.addWatermark(mConfig.getWatermarkConfig());
        }
    }

    /**
     * The tags are added 100 ms after posting, in TAG mode. Existing tag views are removed first,
     * so drawing the same model again does not stack copies. Each tag view gets the whole tag list
     * and the tag URL for the model's coordinate. When the model has no tags, nothing is posted
     * and any tag views already on the view stay.
     */
    private void addAllTagsViews(CTMultipleImagesEditImageModel imageModel, CTMulImageEditView editView) {
        if (editView == null || imageModel == null) {
            return;
        }
        final List<CTAddTagModel> tags = imageModel.getTags();
        if (tags != null && tags.size() > 0) {
            editView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editView.setMode(CTMulImageEditMode.TAG);
                    editView.removeAllStickerTagView();
                    for (CTAddTagModel tagModel : tags) {
                        editView.addStickerTagView(view, tags, tagModel, view.getSelectTagUrl(imageModel.getCoordinate()));
                    }
                }
            }, 100);
        }
    }

    /**
     * Sticker V2 views are always cleared first, even when the model now has no stickers, so a
     * redraw shows exactly the model's list. A sticker whose metadata does not resolve to a
     * StickerItemModel is skipped silently.
     */
    private void addAllStickersViews(final CTMultipleImagesEditImageModel model, final CTMulImageEditView editView) {
        if (editView == null || model == null) {
            return;
        }
        editView.removeAllStickerV2View();
        if (model.getStickers() != null && model.getStickers().size() > 0) {
            for (StickerItemPropertyModel property : model.getStickers()) {
                //获取对应的model数据
                StickerItemModel stickerItemModel = StickerDataManager.getStickerItemModel(property.getMetaData());
                if (stickerItemModel == null) {
                    continue;
                }
                //添加action callback等
                final Map logMap = new HashMap();
                if (stickerItemModel.getInnerLogMap() != null) {
                    logMap.putAll(stickerItemModel.getInnerLogMap());
                }
                logMap.putAll(view.getBaseLogMap());
                ICTImageEditStickerV2EventProvider eventProvider;

                // Each sticker gets its own provider. Its popup offers only DELETE, and a touch
                // outside dismisses the popup. When a drag ends, the sticker data is written back
                // to the model, and removing a sticker makes the activity compare template and
                // product again.
                eventProvider = new ICTImageEditStickerV2EventProvider() {
                    @Override
                    public CTMultipleImagesEditConfig getImageEditConfig() {
                        return CTMultipleImagesEditController.this.mConfig;
                    }

                    @Override
                    public CTMulImageEditView getCurrentImageEditView() {
                        // This returns whichever view the activity shows now, which need not be
                        // the editView this sticker was added to.
                        return CTMultipleImagesEditController.this.view.getCurrentImageEditView();
                    }

                    @Override
                    public StickerLogFrom logFrom() {
                        return StickerLogFrom.IMAGE_EDITOR;
                    }

                    @Override
                    public Map logMap() {
                        return logMap;
                    }

                    @Override
                    public void onMoveStop() {
                        // The sticker data is read from the editView that holds this sticker, but
                        // it is stored on the activity's current image model.
                        CTMultipleImagesEditController.this.view.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
                    }

                    @Override
                    public boolean isPopOutsideTouchDismiss() {
                        return true;
                    }

                    @Override
                    public List<StickerV2PopupWindowOptionsView.Option> getPopOptions() {
                        List<StickerV2PopupWindowOptionsView.Option> list = new ArrayList<>();
                        list.add(StickerV2PopupWindowOptionsView.Option.DELETE);
                        return list;
                    }

                    @Override
                    public void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, CTImageEditEditStickerV2View stickerView) {
                    }

                    @Override
                    public void onStickerEditStateChange(CTImageEditEditStickerV2View stickerView, boolean editing) {
                    }

                    @Override
                    public void onRemoveStickerItem(StickerItemModel stickerItemModel) {
                        view.diffTemplateAndProduct();
                    }
                };
                // The template view is chosen from the sticker item's type.
                editView.addStickerV2(StickerSupportTemplateTypeManager.getStickerTemplateViewByType(editView.getContext(), stickerItemModel), stickerItemModel, property, eventProvider);
            }
        }
    }

    public void updateDisplayByPosition(int position) {
        updateDisplayByPosition(position, false);
    }

    /**
     * A page is redrawn only when forced, when its view still shows the default bitmap, when the
     * view's filter differs from the model's, or when it is the current page and one of its
     * stickers has an empty POI. Otherwise the drawn bitmap is kept. Positions out of range and
     * pages with no view or model are ignored.
     */
    public void updateDisplayByPosition(int position, boolean forceRender) {
        if (position < 0 || position >= mImages.size()) {
            return;
        }
        CTMulImageEditView editView = view.getImageEditViewByPosition(position);
        CTMultipleImagesEditImageModel model = mImages.get(position);
        if (editView == null || model == null) {
            return;
        }
        boolean isDefaultBitmap = editView.isDefaultBitmap();
        if (forceRender || isDefaultBitmap ||
                needRefreshFilter(editView.getFilterModel(), model.getFilter()) || (position == view.getCurrentIndex() &&
                CTImageEditStickerV2PoiModifyHelper.hasEmptyPoiSticker(model.getStickers()))) {
            showBitmapOnEditView(model, editView);
        }
    }

    /**
     * Unlike updateDisplayByPosition, this always redraws. On each early return the callback is
     * called at once, so a caller waiting to save the page is not left waiting.
     */
    public void updateDisplayByPositionBackground(int position, OnRenderCompleteCallback callback) {
        if (position < 0 || position >= mImages.size()) {
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }
        CTMulImageEditView editView = view.getImageEditViewByPosition(position);
        CTMultipleImagesEditImageModel model = mImages.get(position);
        if (editView == null || model == null) {
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }
        showBitmapOnEditViewBackground(model, editView, callback);
    }

    /**
     * Called after a background redraw has been drawn onto the view and a further delay has
     * passed.
     */
    public interface OnRenderCompleteCallback {
        void onCallback();
    }

    /**
     * Decoding and filtering run on the calling thread with no stop checks; handleCallbackImages
     * calls this from a background thread. Drawing happens on the UI thread. The callback fires
     * 500 ms after drawing, later than the 100 ms delay used for tag views, so tags are in place
     * before the caller saves the view.
     */
    private void showBitmapOnEditViewBackground(final CTMultipleImagesEditImageModel model, final CTMulImageEditView editView, final OnRenderCompleteCallback renderCallback) {
        float[] ratios = getRealClipRatio(mConfig, model);
        Bitmap originalBitmap = MultipleImagesCompressUtil.getBitmap(model.getImagePath(), ratios[0], ratios[1]);
        final Bitmap filterBitmap;
        // A filter is applied only when the model has one that is not in its empty state and the
        // activity reports the filter SDK as usable.
        if (model.getFilter() != null && !model.getFilter().emptyFilterState() && view.isFilterSDKUserAble()) {
            filterBitmap = view.syncProduceFilter(originalBitmap, model.getFilter().getFilterName(), model.getFilter().getStrength());
            // If the filter returns the same instance it was given, the original is kept rather
            // than recycled, because it is the bitmap that will be shown.
            if (filterBitmap != null && originalBitmap != filterBitmap) {
                recycleBitmap(originalBitmap);
                originalBitmap = null;
            }
        } else {
            filterBitmap = null;
        }
        final Bitmap sourceBitmap = originalBitmap;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both bitmaps being null means decoding failed. The model is flagged as a failed
                // load, and a null bitmap is still drawn so the overlays are set up.
                if (filterBitmap == null && sourceBitmap == null) {
                    model.innerGetImageAttribute().setErrorLoad(true);
                }
                if (filterBitmap != null) {
                    editView.setNewFilterModel(model.getFilter());
                    drawImageViewCover(editView, filterBitmap, model);
                } else {
                    editView.setNewFilterModel(null);
                    drawImageViewCover(editView, sourceBitmap, model);
                }
                editView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (renderCallback != null) {
                            renderCallback.onCallback();
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Returns {min, max} for decoding. It starts from the config's range; if the model's clip
     * scale type has a fixed aspect ratio, both values become that ratio. For example, a scale
     * type with ratio 1.0 gives {1.0, 1.0} whatever the config range is. A null config or model
     * gives {0, 0}.
     */
    public static float[] getRealClipRatio(CTMultipleImagesEditConfig config, CTMultipleImagesEditImageModel model) {
        float minAspect = 0;
        float maxAspect = 0;
        if (config != null && model != null) {
            minAspect = config.getMinAspectRatio();
            maxAspect = config.getMaxAspectRatio();
            if (model.getClip() != null) {
                CTMulImageClipScaleType type = CTMulImageClipScaleType.getCTMulImageClipScaleTypeByName(model.getClip().getScaleType());
                if (type != null && type.getAspectRatio() != null) {
                    minAspect = type.getAspectRatio();
                    maxAspect = type.getAspectRatio();
                }
            }
        }
        return new float[]{minAspect, maxAspect};
    }

    /**
     * The number of real images, not counting a trailing blank placeholder. Four entries with a
     * blank last one give 3.
     */
    private int getRelImageCount() {
        if (hasBlank()) {
            return mImages.size() - 1;
        }
        return mImages.size();
    }

    /**
     * The load-error flag is cleared before each attempt so a retry can succeed. The load is
     * skipped when the image is more than one page from the current index or the screen has
     * finished.
     */
    private void showBitmapOnEditView(final CTMultipleImagesEditImageModel model, final CTMulImageEditView view) {
        model.innerGetImageAttribute().setErrorLoad(false);
        if (isCanStopTask(model)) {
            return;
        }

        ThreadUtils.runOnBackgroundThread(new BitmapLoadTask(this, model, view));
    }

    /**
     * Checks whether to stop before decoding, after decoding and after filtering, since the user
     * may swipe away while it runs. Each early exit recycles the bitmaps it holds so they are not
     * leaked.
     */
    class BitmapLoadTask implements Runnable {
        final CTMultipleImagesEditController controller;
        final CTMultipleImagesEditImageModel model;
        final CTMulImageEditView view;

        BitmapLoadTask(CTMultipleImagesEditController controller,
                       CTMultipleImagesEditImageModel model,
                       CTMulImageEditView view) {
            this.controller = controller;
            this.model = model;
            this.view = view;
        }

        public void run() {
            if (canStopTaskFor(controller, model)) {
                return;
            }
            float[] ratios = getRealClipRatio(getConfig(controller), model);
            // Decodes with the range from getRealClipRatio, so a fixed-ratio clip decodes at that
            // single ratio.
            Bitmap originalBitmap = MultipleImagesCompressUtil.getBitmap(model.getImagePath(), ratios[0], ratios[1]);
            if (canStopTaskFor(controller, model)) {
                recycleBitmapSafely(originalBitmap);
                return;
            }
            Bitmap filterBitmap = null;
            if (model.getFilter() != null && !model.getFilter().emptyFilterState() && getView(controller).isFilterSDKUserAble()) {
                filterBitmap = getView(controller).syncProduceFilter(originalBitmap, model.getFilter().getFilterName(), model.getFilter().getStrength());
                if (filterBitmap != null && originalBitmap != filterBitmap) {
                    recycleBitmapSafely(originalBitmap);
                    originalBitmap = null;
                }
            }
            if (canStopTaskFor(controller, model)) {
                recycleBitmapSafely(filterBitmap);
                recycleBitmapSafely(originalBitmap);
                return;
            }
            // originalBitmap is null here only when the filter produced a separate bitmap that
            // replaced it. If the filter returned the same instance, both fields point to one
            // bitmap.
            ThreadUtils.runOnUiThread(new BitmapApplyTask(this, filterBitmap, originalBitmap));
        }

        /**
         * Runs on the UI thread. The filter model is set on the view only when a filtered bitmap
         * is shown, so a later needRefreshFilter compares the model against what the view really
         * displays.
         */
        class BitmapApplyTask implements Runnable {
            final BitmapLoadTask loadTask;
            final Bitmap filteredBitmap;
            final Bitmap originalBitmap;

            BitmapApplyTask(BitmapLoadTask loadTask, Bitmap filteredBitmap, Bitmap originalBitmap) {
                this.loadTask = loadTask;
                this.filteredBitmap = filteredBitmap;
                this.originalBitmap = originalBitmap;
            }

            public void run() {
                Bitmap resolvedBitmap;
                if (filteredBitmap == null && originalBitmap == null) {
                    this.loadTask.model.innerGetImageAttribute().setErrorLoad(true);
                }
                if (filteredBitmap != null) {
                    resolvedBitmap = filteredBitmap;
                    this.loadTask.view.setNewFilterModel(this.loadTask.model.getFilter());
                } else {
                    resolvedBitmap = originalBitmap;
                    this.loadTask.view.setNewFilterModel(null);
                }
                drawImageCoverFor(this.loadTask.controller, this.loadTask.view, resolvedBitmap, this.loadTask.model);
                // The live-photo mark follows the model's flag on every draw, so a reused view
                // does not keep a stale mark.
                if (this.loadTask.model.isLivePhoto()) {
                    this.loadTask.view.setShowLivePhotoMark(true);
                } else {
                    this.loadTask.view.setShowLivePhotoMark(false);
                }
            }
        }
    }

    /**
     * Returns true when the view's filter does not match the model's. If the view has none and the
     * model's filter has a name, the result is true. If both are null, false. If both are in their
     * empty state, false. Otherwise a different name, or a view name of null, gives true, and so
     * does a different strength. For example, view "A" at strength 0.5 and model "A" at 0.8 give
     * true.
     */
    private static boolean needRefreshFilter(CTImageFilterModel viewFilterModel, CTImageFilterModel modelFilterModel) {
        if (viewFilterModel == null || modelFilterModel == null) {
            if (viewFilterModel == null && modelFilterModel != null && !TextUtils.isEmpty(modelFilterModel.getFilterName())) {
                return true;
            }
            // This is reached when at least one side is null and the first case did not match. It
            // returns true only when the model has no filter but the view still shows a named one,
            // as after onClipCallback clears the model's filter.
            if (modelFilterModel != null || viewFilterModel == null || TextUtils.isEmpty(viewFilterModel.getFilterName())) {
                return false;
            }
            return true;
        } else if (viewFilterModel.emptyFilterState() && modelFilterModel.emptyFilterState()) {
            return false;
        } else {
            if (viewFilterModel.getFilterName() == null || !viewFilterModel.getFilterName().equals(modelFilterModel.getFilterName())) {
                return true;
            }
            if (modelFilterModel.getStrength() != viewFilterModel.getStrength()) {
                return true;
            }
            return false;
        }
    }

    /**
     * True if any image is a live photo; a null list gives false.
     */
    public boolean existLivePhoto() {
        if (mImages != null) {
            for (CTMultipleImagesEditImageModel imageModel : mImages) {
                if (imageModel.isLivePhoto()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The tag is taken only when the "scen" field is empty or "MediaEdit". Its text comes from the
     * key named by viewId, and getString throws for a missing key. Any exception is caught here,
     * which leaves itag empty and drops the tag. The whole JSON is stored as the tag's POI.
     */
    public void addTag(JSONObject jsonObject, String viewId) {
        String itag = null;
        try {
            String scene = jsonObject.optString("scen");
            if (TextUtils.isEmpty(scene) || "MediaEdit".equals(scene)) {
                itag = jsonObject.getString(viewId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(itag)) {
            return;
        }
        CTMultipleImagesEditImageModel currentPickResultModel = this.view.getCurrentImageModel();
        CTMulImageEditView currentImageEditView = this.view.getCurrentImageEditView();
        // The tag is added only when the activity has both a current model and a current view. A
        // missing tag list is created, and the view is marked as edited before the tag view is
        // added.
        if (currentPickResultModel != null && currentImageEditView != null) {
            CTAddTagModel ctAddTagModel = new CTAddTagModel();
            ctAddTagModel.setITag(itag);
            ctAddTagModel.setPoi(jsonObject.toString());
            if (currentPickResultModel.getTags() == null) {
                currentPickResultModel.setTags(new ArrayList<CTAddTagModel>());
            }
            currentPickResultModel.getTags().add(ctAddTagModel);
            currentImageEditView.onEdit();
            addTagView(currentImageEditView, currentPickResultModel.getTags(), ctAddTagModel, currentPickResultModel.getCoordinate());
        }
    }

    private void addTagView(CTMulImageEditView view, List<CTAddTagModel> list, CTAddTagModel item, Coordinate coordinate) {
        view.addStickerTagView(this.view, list, item, this.view.getSelectTagUrl(coordinate));
    }

    /**
     * On a failed save nothing changes. Otherwise the saved file becomes the image path, so later
     * loads decode the cropped image. The edit path and filter are cleared because they referred
     * to the image before the crop. The view keeps its previous filter model, so a named one makes
     * the next needRefreshFilter return true.
     */
    public void onClipCallback(Bitmap bitmap, CTMulImageClipScaleType clipScaleType, CTMulImageEditView imageView, CTMultipleImagesEditImageModel model) {

        if (clipScaleType == null || bitmap == null || imageView == null || model == null) {
            return;
        }
        String path = MultipleImagesEditUtil.saveBitmapToInternalSDCard(bitmap, model.getImagePath());
        if (TextUtils.isEmpty(path)) {
            return;
        }
        CTImageClipModel clipModel = model.getClip();
        if (clipModel == null) {
            clipModel = new CTImageClipModel();
        }

        clipModel.setScaleType(clipScaleType.getScaleType());
        model.setClip(clipModel);
        model.setImagePath(path);
        model.setEditPath(null);
        model.setFilter(null);

        drawImageViewCover(imageView, bitmap, model);
    }

    /**
     * Drawing is enabled, the bitmap is set, and watermark, tags (after 100 ms) and stickers are
     * added again. hasDrawOverlay then tells handleCallbackImages it can save this view directly.
     */
    private void drawImageViewCover(CTMulImageEditView imageView, Bitmap bitmap, CTMultipleImagesEditImageModel model) {
        imageView.setWillNotDraw(false);
        imageView.setImageBitmap(bitmap);
        addWatermark(imageView);
        addAllTagsViews(model, imageView);
        addAllStickersViews(model, imageView);
        imageView.setHasDrawOverlay(true);
    }

    /**
     * Closes at once when no image is modified or the list is null. Otherwise only the confirm
     * button of the dialog closes the screen, and "continue editing" does nothing. If no dialog
     * box can be created, the back press has no effect.
     */
    public void onBackPress() {
        if (mImages != null) {
            boolean isModify = false;
            for (CTMultipleImagesEditImageModel model : mImages) {
                if (model.isModify()) {
                    isModify = true;
                    break;
                }
            }
            if (!isModify) {
                this.finish();
                return;
            }

            DialogBoxConfig config = new DialogBoxConfig();
            config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getGiveupAlertTextData());
            config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getContinueEditTextData());
            config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
            config.callback = new OnDialogBoxClickCallback() {
                @Override
                public void onClickPositiveBtn() {
                    finish();
                }

                @Override
                public void onClickNegativeBtn() {

                }
            };
            IDialogBox dialogBox = DialogBoxInstance.create();
            if (dialogBox != null) {
                dialogBox.show(this.view, config);
            }
        } else {
            finish();
        }
    }

    /**
     * The flag is set after the activity is told to finish, so load tasks checking isCanStopTask
     * stop from then on.
     */
    void finish() {
        this.view.finish();
        isFinished = true;
    }

    /**
     * The delete log is written before the index check, so it is recorded even when no dialog is
     * shown. Only the positive button removes the item.
     */
    public void onDeleteBtnClick(final int index) {
        MultipleImagesEditLogUtil.deleteLog(view.getBaseLogMap());
        if (mImages != null && mImages.size() > 0 && mImages.size() > index) {

            DialogBoxConfig config = new DialogBoxConfig();
            config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getDeleteAlertTitleTextData());
            config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
            config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getDeleteTextData());
            config.callback = new OnDialogBoxClickCallback() {
                @Override
                public void onClickPositiveBtn() {
                    doRemoveCurrentItem(index);
                }

                @Override
                public void onClickNegativeBtn() {

                }
            };
            IDialogBox dialogBox = DialogBoxInstance.create();
            if (dialogBox != null) {
                dialogBox.show(this.view, config);
            }
        }
    }

    public void onClickAddItem() {
    }

    /**
     * Done uses the same save-and-close path as deleting the last image.
     */
    public void onDoneClick() {
        callbackDataAndClose();
    }

    /**
     * Removing the last image closes the screen. For example, one image removed at index 0 leaves
     * size 0; handleCallbackImages then completes at once, and the callback receives an empty
     * list.
     */
    private void doRemoveCurrentItem(int index) {
        if (mImages != null && mImages.size() > index) {
            mImages.remove(index);
            this.view.adapterNotifyItemRemoved(index);
        }
        if (mImages != null && mImages.size() == 0) {
            callbackDataAndClose();
        }
    }

    public interface OnDataCompleteCallback {
        void onDataCompleteCallback();
    }

    /**
     * Must start on the UI thread, since it shows loading and touches views before moving the save
     * work to a background thread. When every image is saved, the attributes are cleared and the
     * result is logged on that thread. Loading is then dismissed, the screen finished and the
     * result delivered on the UI thread. The result holds this same list, not a copy made here.
     */
    private void callbackDataAndClose() {
        this.view.showLoading(null);
        clearEmptyViewOnUIThread();
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                handleCallbackImages(new OnDataCompleteCallback() {
                    @Override
                    public void onDataCompleteCallback() {
                        LogUtil.d("dataComplete onDataCompleteCallback");
                        // This runs only after every model was marked complete, because it throws
                        // away the per-image attribute that holds those flags.
                        setImagesAttributeNUll();
                        final CTMultipleImagesEditResult result = new CTMultipleImagesEditResult();
                        result.setImages(mImages);
                        MultipleImagesEditLogUtil.callbackLog(view.getBaseLogMap(), result);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.dismissLoading();
                                finish();
                                CTMultipleImagesEditManager.CTMultipleImagesEditCallback callback = CTMultipleImagesEditManager.getCallbackByCallbackId(view.mCallBackId);
                                if (callback != null) {
                                    callback.onResultCallback(result);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Runs on the calling thread despite its name; callbackDataAndClose calls it before moving to
     * the background.
     */
    private void clearEmptyViewOnUIThread() {
        for (int i = 0; i < mImages.size(); i++) {
            CTMulImageEditView imageEditView = view.getImageEditViewByPosition(i);
            if (imageEditView != null) {
                imageEditView.clearEmptyTextHint();
            }
        }
    }

    /**
     * Runs on a background thread. A trailing blank placeholder is removed from the list itself.
     * An empty list completes at once. Each remaining image is either saved straight from its
     * drawn view, or drawn again in the background and saved through RenderCompleteSaveCallback.
     * Both paths end in checkIsAllDataComplete.
     */
    private void handleCallbackImages(OnDataCompleteCallback callback) {
        if (hasBlank()) {
            if (mImages.size() > 0) {
                mImages.remove(mImages.size() - 1);
            }
        }

        // Read after the blank is removed, so it is compared against the real image indexes.
        int currentIndex = view.getCurrentIndex();

        if (mImages.size() == 0) {
            callback.onDataCompleteCallback();
            return;
        }

        for (int i = 0; i < mImages.size(); i++) {
            final CTMultipleImagesEditImageModel model = mImages.get(i);
            // Pages the activity has no view for get null here and take the redraw path. There the
            // callback fires at once and the view is looked up again before saving.
            CTMulImageEditView view = this.view.getImageEditViewByPosition(i);
            String sourcePath = model.getEditPath();
            CTImageFilterModel filterModel = null;
            if (view != null) {
                filterModel = view.getFilterModel();
            }
            CTImageFilterModel modelfilterModel = model.getFilter();
            // Stickers are copied from the view only when it drew its overlays; models for pages
            // never drawn keep their own sticker list.
            if (view != null && view.hasDrawOverlay()) {
                model.setStickers(view.getStickersV2PropertyData());
            }
            // 已绘制且滤镜无需刷新时直接保存当前view的bitmap
            if (view != null && view.hasDrawOverlay() && !needRefreshFilter(filterModel, modelfilterModel)) {
                boolean needWait = false;

                if (model.getStickers() != null && model.getStickers().size() > 0) {
                    // needWait becomes true if hiding sticker controls or the live-photo mark
                    // changed anything that still has to be drawn again.
                    needWait |= view.setAllStickersV2Dismiss();
                }
                needWait |= view.setShowLivePhotoMark(false);
                // The 220 ms pause gives the current page, or a view that just hid something, time
                // to draw again before it is saved.
                if (currentIndex == i
                        || needWait) {
                    try {
                        Thread.sleep(220);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final Bitmap drawBitmap = view.saveBitmapForMultipleImagesEdit();
                // If saving returns no path, the unedited image path stands in as the edited
                // result.
                String editPath = MultipleImagesEditUtil.saveBitmapToInternalSDCard(drawBitmap, model.getImagePath());
                if (TextUtils.isEmpty(editPath)) {
                    editPath = model.getImagePath();
                }
                model.setEditPath(editPath);
                // Each model's complete flag is what lets checkIsAllDataComplete go on; until all
                // are set it returns early.
                model.innerGetImageAttribute().setDataComplete(true);
                recycleBitmap(drawBitmap);
                checkIsAllDataComplete(callback);
                LogUtil.d("dataComplete item hasDrawOverlay");
            } else {
                // 重新渲染view，确保view中存在bitmap，
                updateDisplayByPositionBackground(i, new RenderCompleteSaveCallback(this, view, i, model, callback));
            }

        }
    }

    /**
     * Created for each image that needs a redraw. When the redraw finishes, it moves the save to
     * another background thread.
     */
    class RenderCompleteSaveCallback implements OnRenderCompleteCallback {
        final CTMultipleImagesEditController controller;
        final CTMulImageEditView view;
        final int index;
        final CTMultipleImagesEditImageModel model;
        final OnDataCompleteCallback callback;

        RenderCompleteSaveCallback(CTMultipleImagesEditController controller,
                                   CTMulImageEditView view,
                                   int index,
                                   CTMultipleImagesEditImageModel model,
                                   OnDataCompleteCallback callback) {
            this.controller = controller;
            this.view = view;
            this.index = index;
            this.model = model;
            this.callback = callback;
        }

        public void onCallback() {
            ThreadUtils.runOnBackgroundThread(new SaveEditedBitmapTask(this));
        }

        class SaveEditedBitmapTask implements Runnable {
            final RenderCompleteSaveCallback owner;

            SaveEditedBitmapTask(RenderCompleteSaveCallback owner) {
                this.owner = owner;
            }

            /**
             * A further 350 ms pause, on top of the 500 ms render delay, before the view is saved.
             * If the view was null when the task was created, it is looked up again by index.
             */
            public void run() {
                try {
                    Thread.sleep(350L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CTMulImageEditView view = this.owner.view;
                if (view == null) {
                    view = getView(this.owner.controller).getImageEditViewByPosition(this.owner.index);
                }
                Bitmap drawBitmap = null;
                if (view != null) {
                    drawBitmap = view.saveBitmapForMultipleImagesEdit();
                }

                // If there is no view or saving gives no path, the model's image path is used, so
                // every model still gets marked complete.
                String editPath = MultipleImagesEditUtil.saveBitmapToInternalSDCard(drawBitmap, this.owner.model.getImagePath());
                if (TextUtils.isEmpty(editPath)) {
                    editPath = this.owner.model.getImagePath();
                }
                this.owner.model.setEditPath(editPath);
                this.owner.model.innerGetImageAttribute().setDataComplete(true);
                recycleBitmapSafely(drawBitmap);
                checkAllDataCompleteFor(this.owner.controller, this.owner.callback);
                LogUtil.d("dataComplete item bg");
            }
        }
    }

    /**
     * Drops each model's internal attribute and has the activity compare template and product per
     * index. When the flag from getKeepImageModifyFromMCD is set, every image is also marked as
     * modified.
     */
    private void setImagesAttributeNUll() {
        boolean keepModifyFlag = MultipleImagesEditUtil.getKeepImageModifyFromMCD();
        for (int i = 0; i < mImages.size(); i++) {
            final CTMultipleImagesEditImageModel model = mImages.get(i);
            model.innerSetImageAttribute(null);
            view.diffTemplateAndProduct(model, i);
            if (keepModifyFlag) {
                model.setModify(true);
            }
        }
    }

    /**
     * Depends on the last model still having its attribute, so it is only useful before
     * setImagesAttributeNUll runs. An empty list gives false.
     */
    private boolean hasBlank() {
        if (mImages.size() > 0) {
            return mImages.get(mImages.size() - 1).innerGetImageAttribute().isBlank();
        }
        return false;
    }

    /**
     * Stops when the image is not within one page of the current index or the screen has finished.
     * With current index 2, an image at 3 goes on and one at 4 stops.
     */
    private boolean isCanStopTask(CTMultipleImagesEditImageModel model) {
        boolean isNeedStop = !isClosePosition(model) || isFinished;
        if (isNeedStop) {
            LogUtil.d("isCanStopTask = true p=" + model.getImagePath() + " isFinished = " + isFinished);
        }
        return isNeedStop;
    }

    //判断到当前position的距离，不大于1代表可继续执行，否则抛弃执行
    private boolean isClosePosition(CTMultipleImagesEditImageModel model) {
        // A null list counts as not close, so the caller stops. A model not found in the list
        // counts as close and is allowed to go on.
        if (mImages == null) {
            return false;
        }
        int currentIndex = view.getCurrentIndex();
        int position = -1;
        for (int i = 0; mImages != null && i < mImages.size(); i++) {
            if (model == mImages.get(i)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return true;
        }
        return (position == currentIndex || position - 1 == currentIndex || position + 1 == currentIndex);
    }

    /**
     * These static accessors let the nested task classes reach the controller through the
     * reference they store.
     */
    static CTMultipleImagesEditConfig getConfig(CTMultipleImagesEditController controller) {
        return controller.mConfig;
    }

    static boolean canStopTaskFor(CTMultipleImagesEditController controller, CTMultipleImagesEditImageModel model) {
        return controller.isCanStopTask(model);
    }

    static void drawImageCoverFor(CTMultipleImagesEditController controller, CTMulImageEditView imageView, Bitmap bitmap, CTMultipleImagesEditImageModel model) {
        controller.drawImageViewCover(imageView, bitmap, model);
    }

    static void handleCallbackImagesFor(CTMultipleImagesEditController controller, OnDataCompleteCallback callback) {
        controller.handleCallbackImages(callback);
    }

    static void clearImagesAttributes(CTMultipleImagesEditController controller) {
        controller.setImagesAttributeNUll();
    }

    static void checkAllDataCompleteFor(CTMultipleImagesEditController controller, OnDataCompleteCallback callback) {
        controller.checkIsAllDataComplete(callback);
    }

    /**
     * Synchronized because several background save threads can call it at once. It does nothing
     * until every model is marked complete. It then dispatches only once per callback object,
     * after the image metadata task finishes. For three images, the first two calls return in the
     * loop, and the third starts the metadata wait.
     */
    private synchronized void checkIsAllDataComplete(final OnDataCompleteCallback callback) {
        for (int i = 0; i < mImages.size(); i++) {
            if (!mImages.get(i).innerGetImageAttribute().isDataComplete()) {
                return;
            }
        }
        if (mDispatchedDataCompleteCallback == callback) {
            return;
        }
        mDispatchedDataCompleteCallback = callback;
        ImageMetadataHelper.waitGetImageMetadataBackgroundTask(mImages, new ImageMetadataHelper.OnImageMetadataCallback() {
            @Override
            public void onMetadataComplete() {
                callback.onDataCompleteCallback();
            }
        });
    }

    static ArrayList getImages(CTMultipleImagesEditController controller) {
        return controller.mImages;
    }

    static CTMultipleImagesEditActivity getView(CTMultipleImagesEditController controller) {
        return controller.view;
    }

    static void removeItemAt(CTMultipleImagesEditController controller, int index) {
        controller.doRemoveCurrentItem(index);
    }

    static void recycleBitmapSafely(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    /**
     * Null and already-recycled bitmaps are skipped, and any exception from recycle is caught and
     * printed.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag. Tasks already running stop at their next check, but an apply task
     * already queued on the UI thread still draws.
     */
    void onDestroy() {
        isFinished = true;
    }
}
