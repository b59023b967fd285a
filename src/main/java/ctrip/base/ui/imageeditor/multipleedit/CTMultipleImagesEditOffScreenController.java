/*
 * Composes final images without a visible screen. For each image it loads the bitmap, draws it
 * with its stickers on one reused offscreen view, saves the result to a file and records that file
 * as the image's edit path. onDoneClick starts this work on a background thread. Once every image
 * is marked complete, it waits for the image metadata tasks, clears each image's attribute, and
 * then posts a CTMultipleImagesEditResult to the render callback on the UI thread. The constructor
 * records each image's initial path and gives the offscreen view a fixed size before any rendering
 * happens.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageOffscreenEditView;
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
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CTMultipleImagesEditOffScreenController {
    private static final String TAG = "CTMultipleImagesEditOffScreenController";
    private boolean isFinished;
    /**
     * The caller's list object is edited in place: its trailing blank entry is removed on the
     * background thread. volatile only makes the reference visible across threads.
     */
    private volatile ArrayList<CTMultipleImagesEditImageModel> mImages;
    private CTMultipleImagesEditConfig mConfig;
    private float minAspectRatio = 0;
    private float maxAspectRatio = 0;
    /**
     * A single view serves every image. Each render replaces its bitmap and clears its stickers
     * first.
     */
    @NonNull
    private CTMulImageOffscreenEditView ctMulImageEditView;

    public CTMultipleImagesEditOffScreenController(@NonNull Context context,
                                                   ArrayList<CTMultipleImagesEditImageModel> images,
                                                   CTMultipleImagesEditConfig config) {
        ctMulImageEditView = new CTMulImageOffscreenEditView(context);
        this.mImages = images;
        this.mConfig = config;
        // config must not be null, because it is dereferenced here.
        this.minAspectRatio = config.getMinAspectRatio();
        this.maxAspectRatio = config.getMaxAspectRatio();

        // The initial path must be recorded before any clip overwrites imagePath, and the view
        // must be sized before the first render.
        setUpImages();
        setUpImageEditView();
    }

    /**
     * Returns true as soon as one image is a live photo. A null list gives false.
     */
    public boolean existLivePhoto() {
        if (mImages != null) {
            for (CTMultipleImagesEditImageModel cTMultipleImagesEditImageModel : mImages) {
                if (cTMultipleImagesEditImageModel.isLivePhoto()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addTag(JSONObject result_json, String callbackId) {

    }

    /**
     * Saves the clipped bitmap to internal storage, using the image's current path for the file.
     * If saving yields an empty path, the model and view stay unchanged. On success, the clip's
     * scale type is stored (a clip model is created if missing), the new file becomes imagePath,
     * and the view is redrawn.
     */
    public void onClipCallback(Bitmap clippedBitmap, CTMulImageClipScaleType clipScaleType,
                               CTMulImageOffscreenEditView imageEditView, CTMultipleImagesEditImageModel image) {
        if (clipScaleType == null || clippedBitmap == null || imageEditView == null || image == null) {
            return;
        }

        String filePath = MultipleImagesEditUtil.saveBitmapToInternalSDCard(clippedBitmap, image.getImagePath());
        if (!TextUtils.isEmpty(filePath)) {
            CTImageClipModel clipModel = image.getClip();
            if (clipModel == null) {
                clipModel = new CTImageClipModel();
            }
            clipModel.setScaleType(clipScaleType.getScaleType());

            image.setClip(clipModel);
            image.setImagePath(filePath);
            // Any earlier composite was built on the old base image, so it no longer matches.
            image.setEditPath(null);
            //裁切后将之前的滤镜处理重置掉
            image.setFilter(null);
            drawImageViewCover(imageEditView, clippedBitmap, image);
        }
    }

    private static boolean needRefreshFilter(CTImageFilterModel currentFilter, CTImageFilterModel newfilter) {
        return false;
    }

    /**
     * 设置图片数据源
     */
    private void setUpImages() {
        // With a null or empty list there is nothing to record.
        if (this.mImages == null || this.mImages.isEmpty()) {
            return;
        }

        for (CTMultipleImagesEditImageModel img : this.mImages) {
            if (img == null) {
                continue;
            }
            // Keeps the path as it was before editing, because onClipCallback later replaces
            // imagePath with the clipped file.
            img.innerGetImageAttribute().setInitImagePath(img.getImagePath());
        }
    }

    private void setUpImageEditView() {
        // The view is one screen wide and two screens tall. For example, a screen 1080 pixels wide
        // gives a view of 1080×2160.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth() * 2);
        ctMulImageEditView.setLayoutParams(layoutParams);
        //虽然设定了LayoutParams，但是需要再measure、layout才能生效
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth() * 2, View.MeasureSpec.EXACTLY);
        // With EXACTLY specs, the view measures to exactly those sizes. The layout call then
        // places it at the origin. Without these two calls, a detached view keeps a size of zero.
        ctMulImageEditView.measure(widthMeasureSpec, heightMeasureSpec);
        ctMulImageEditView.layout(0, 0, DeviceUtil.getScreenWidth(), DeviceUtil.getScreenWidth() * 2);
    }


    public void onClickAddItem() {

    }

    /**
     * A trailing entry marked blank is the "add" placeholder that the preview adapter draws. An
     * empty list gives false, and mImages must not be null.
     */
    private boolean hasBlank() {
        if (mImages.size() > 0) {
            CTMultipleImagesEditImageModel lastImage = mImages.get(mImages.size() - 1);
            return lastImage.innerGetImageAttribute().isBlank();
        }
        return false;
    }

    /**
     * Counts real images. For example, four entries with a blank last entry give 3.
     */
    private int getRelImageCount() {
        if (hasBlank()) {
            return mImages.size() - 1;
        }
        return mImages.size();
    }


    /**
     * Only sets the flag; no rendering work already started is stopped.
     */
    void onDestroy() {
        this.isFinished = true;
    }


    /**
     * The result arrives asynchronously, on the UI thread, through the callback.
     */
    public void onDoneClick(CTMultiEditImageOffScreenRenderCallback callback) {
        callbackDataAndClose(callback);
    }

    /**
     * 更新好数据后回调结果
     */
    private void callbackDataAndClose(final CTMultiEditImageOffScreenRenderCallback renderCallback) {

        //移除空白项
        //更新后统一回调数据
        clearEmptyViewOnUIThread();

        // Loading, rendering, file writes and the metadata wait all run off the main thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                handleCallbackImages(new OnDataCompleteCallback() {
                    @Override
                    public void onDataCompleteCallback() {
                        LogUtil.d("dataComplete onDataCompleteCallback");
                        // Runs only after every image has been rendered and its metadata wait has
                        // finished. It sets each attribute to null and flags each image as
                        // modified.
                        setImagesAttributeNUll();
                        //返回已编辑结果CTMultipleImagesEditResult
                        final CTMultipleImagesEditResult result = new CTMultipleImagesEditResult();
                        // The result wraps the same list object, with its blank entry already
                        // removed.
                        result.setImages(CTMultipleImagesEditOffScreenController.this.mImages);
                        MultipleImagesEditLogUtil.callbackLog(new HashMap<>(), result);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With a null callback the rendering and files are still produced,
                                // but the result is dropped.
                                if (renderCallback != null) {
                                    renderCallback.onResultCallback(result);
                                }
                            }
                        });
                    }
                });
            }
        });

    }


    /**
     * 回调数据
     */
    private void handleCallbackImages(OnDataCompleteCallback onDataCompleteCallback) {
        // The blank placeholder is removed so that it is neither rendered nor returned.
        if (hasBlank() && mImages.size() > 0) {
            mImages.remove(mImages.size() - 1);
        }
        // An empty list completes at once, with no metadata wait.
        if (mImages.size() == 0) {
            onDataCompleteCallback.onDataCompleteCallback();
            return;
        }


        for (int i = 0; i < mImages.size(); i++) {
            CTMultipleImagesEditImageModel image = mImages.get(i);
            // Aspect-ratio bounds for this image, passed to the loader as a min and max pair.
            float[] realClipRatio = getRealClipRatio(mConfig, image);
            Bitmap bitmap = MultipleImagesCompressUtil.getBitmap(image.getImagePath(), realClipRatio[0], realClipRatio[1]);

            //把原图作为底图渲染，再将标签和贴纸叠加上去，最终合成新图
            drawImageViewCover(ctMulImageEditView, bitmap, image);
            //生成新图
            Bitmap newBitmap = ctMulImageEditView.saveBitmapForMultipleImagesEdit();
            //新文件生成
            String imagePath = MultipleImagesEditUtil.saveBitmapToInternalSDCard(newBitmap, image.getImagePath());
            // If saving fails, editPath falls back to the unedited imagePath, so every image still
            // ends up with a path.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = image.getImagePath();
            }
            image.setEditPath(imagePath);
            image.innerGetImageAttribute().setDataComplete(true);
            // Only the composite is recycled here, once its file has been written.
            recycleBitmap(newBitmap);
            // Returns early while any image is still unmarked. If no image was marked beforehand,
            // only the call in the final iteration reaches the metadata wait.
            checkIsAllDataComplete(onDataCompleteCallback);
        }
    }

    /**
     * synchronized so that concurrent callers see a consistent scan of the completion flags. If
     * any image is incomplete, it returns without calling back. Otherwise the callback fires after
     * ImageMetadataHelper reports that the metadata tasks for these images are done.
     */
    private synchronized void checkIsAllDataComplete(final OnDataCompleteCallback onDataCompleteCallback) {
        for (int i = 0; i < mImages.size(); i++) {
            if (!mImages.get(i).innerGetImageAttribute().isDataComplete()) {
                return;
            }
        }
        ImageMetadataHelper.waitGetImageMetadataBackgroundTask(mImages, new ImageMetadataHelper.OnImageMetadataCallback() {
            @Override
            public void onMetadataComplete() {
                onDataCompleteCallback.onDataCompleteCallback();
            }
        });
    }

    /**
     * 回调数据后，释放掉mImages.imageAttribute内部资源引用
     */
    private void setImagesAttributeNUll() {
        for (int i = 0; i < mImages.size(); i++) {
            CTMultipleImagesEditImageModel image = mImages.get(i);
            image.innerSetImageAttribute(null);
            image.setModify(true);
        }
    }

    /**
     * Null or already recycled bitmaps are skipped. Exceptions are printed, not rethrown.
     */
    private static void recycleBitmap(final Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearEmptyViewOnUIThread() {
    }

    /**
     * 在inImageView上显示原图，并在它上方绘制标签、贴纸层。
     *
     * @param bitmap 原始图
     * @param image  图片对象及界面编辑对象
     */
    private void drawImageViewCover(@NonNull final CTMulImageOffscreenEditView inImageView, final Bitmap bitmap, final CTMultipleImagesEditImageModel image) {
        // Clears willNotDraw so that Android calls the view's own drawing code.
        inImageView.setWillNotDraw(false);
        inImageView.setImageBitmap(bitmap);
        addAllTagsViews(image, inImageView);
        addAllStickersViews(image, inImageView);
        inImageView.setHasDrawOverlay(true);
    }

    private void addAllTagsViews(CTMultipleImagesEditImageModel image, CTMulImageOffscreenEditView ctMulImageEditView) {

    }


    private void addTagView(CTMulImageEditView ctMulImageEditView, List<CTAddTagModel> images, CTAddTagModel ctAddTagModel, Coordinate coordinate) {

    }

    /**
     * Skips null arguments. Old sticker views are cleared first, because the view is shared and
     * would otherwise keep the previous image's stickers.
     */
    private void addAllStickersViews(CTMultipleImagesEditImageModel image, CTMulImageOffscreenEditView ctMulImageEditView) {
        if (ctMulImageEditView == null || image == null) {
            return;
        }

        //清空所有的view,再重新添加
        ctMulImageEditView.removeAllStickerV2View();
        if (image.getStickers() != null && image.getStickers().size() > 0) {
            for (StickerItemPropertyModel property : image.getStickers()
            ) {
                // A sticker whose metadata StickerDataManager cannot resolve is skipped silently.
                final StickerItemModel stickerItemModel = StickerDataManager.getStickerItemModel(property.getMetaData());
                if (stickerItemModel == null) {
                    continue;
                }

                // Each sticker gets its own copy of the log map, so changes through the provider
                // do not reach the model's map.
                final Map stickerLogMap = new HashMap();
                if (stickerItemModel.getInnerLogMap() != null) {
                    stickerLogMap.putAll((stickerItemModel.getInnerLogMap()));
                }
                // Most callbacks do nothing, and the config and current view are null. Only the
                // log source, the log map, a delete-only popup option list and outside-touch
                // dismissal return values.
                ICTImageEditStickerV2EventProvider stickerV2EventProvider = new ICTImageEditStickerV2EventProvider() {


                    @Override
                    public CTMultipleImagesEditConfig getImageEditConfig() {
                        return null;
                    }

                    @Override
                    public StickerLogFrom logFrom() {
                        return StickerLogFrom.IMAGE_EDITOR;
                    }

                    @Override
                    public CTMulImageEditView getCurrentImageEditView() {
                        return null;
                    }

                    @Override
                    public Map logMap() {
                        return stickerLogMap;
                    }

                    @Override
                    public void onDoOtherOption(StickerV2PopupWindowOptionsView.Option option, final CTImageEditEditStickerV2View optionView) {

                    }

                    @Override
                    public void onRemoveStickerItem(StickerItemModel stickerItemModel) {
                    }

                    @Override
                    public void onMoveStop() {

                    }

                    @Override
                    public void onStickerEditStateChange(CTImageEditEditStickerV2View stickerV2View, boolean isEditState) {
                    }

                    @Override
                    public List<StickerV2PopupWindowOptionsView.Option> getPopOptions() {
                        List<StickerV2PopupWindowOptionsView.Option> options = new ArrayList<>();
                        options.add(StickerV2PopupWindowOptionsView.Option.DELETE);
                        return options;
                    }

                    @Override
                    public boolean isPopOutsideTouchDismiss() {
                        return true;
                    }
                };

                // The sticker's view is chosen by its template type.
                ctMulImageEditView.addStickerV2(StickerSupportTemplateTypeManager.getStickerTemplateViewByType(ctMulImageEditView.getContext(), stickerItemModel),
                        stickerItemModel, property, stickerV2EventProvider
                );

            }
        }

    }

    /**
     * Returns {min, max}. It gives {0, 0} when the config or image is null, and the config's range
     * otherwise. A clip scale type with a fixed ratio replaces both ends. For example, a config
     * range of 0.75–1.33 with a clip type of ratio 1.0 gives {1.0, 1.0}. An unknown type name or a
     * null ratio keeps {0.75, 1.33}.
     */
    public static float[] getRealClipRatio(CTMultipleImagesEditConfig mConfig, CTMultipleImagesEditImageModel image) {
        float minAspectRatio = 0f;
        float maxAspectRatio = 0f;

        if (mConfig != null && image != null) {
            minAspectRatio = mConfig.getMinAspectRatio();
            maxAspectRatio = mConfig.getMaxAspectRatio();
            if (image.getClip() != null) {
                CTMulImageClipScaleType type = CTMulImageClipScaleType.getCTMulImageClipScaleTypeByName(image.getClip().getScaleType());
                if (type != null && type.getAspectRatio() != null) {
                    minAspectRatio = type.getAspectRatio();
                    maxAspectRatio = type.getAspectRatio();
                }
            }
        }
        return new float[]{minAspectRatio, maxAspectRatio};
    }

    public interface OnRenderCompleteCallback {
        void onCallback();
    }

    /**
     * Fired once all images are rendered and their metadata tasks are done.
     */
    public interface OnDataCompleteCallback {
        void onDataCompleteCallback();
    }

    /**
     * Receives the final result on the UI thread.
     */
    public interface CTMultiEditImageOffScreenRenderCallback {
        /**
         * 编辑结果回调
         *
         * @param multipleImagesEditResult images edit result
         */
        void onResultCallback(CTMultipleImagesEditResult multipleImagesEditResult);

    }


}
