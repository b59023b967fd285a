/*
 * Connects the multiple-image editor activity with the template picker dialog and with the
 * template resource download. isDataLegal must run first, because it builds the template metadata
 * that doInitRenderTemplate, showDialog, diffTemplateAndProduct and the cover lookups all read.
 * doInitRenderTemplate downloads the resources of the preselected template behind a loading view
 * and may apply that template to the current image. It then goes through onResourcesReady, which
 * may ask to turn a live photo into a still before the dialog opens. Picks made in the dialog come
 * back through onItemSelected, which updates the activity's edit view and the template tab cover.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.guide.GuideTipsUtil;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTTemplateSelectedModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDataHandle;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateDialog;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateResources;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateWidget;
import ctrip.base.ui.imageeditor.multipleedit.template.CTTemplateWrapModel;
import ctrip.base.ui.imageeditor.multipleedit.template.model.CTTemplateModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.CDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.DialogBoxConfig;
import ctrip.base.ui.imageeditor.styleimpl.dialogbox.OnDialogBoxClickCallback;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CTMultipleImagesEditTemplateManager implements CTTemplateDialog.TemplateDialogListener {

    private final CTMultipleImagesEditActivity mView;

    /**
     * Copied from the config in isDataLegal; when true it makes needExpandTemplatesTab return
     * true, whatever the guide state.
     */
    private boolean mIsExpand;
    /**
     * When non-empty, the preselected template is still marked in the config, but
     * DownloadSuccessTask skips applying its stickers and filter to the image.
     */
    private String mInitOnlySelectTemplateId;

    /**
     * Replaced on every showDialog call; before that the old instance is dismissed if it is
     * showing, and its listener is always cleared.
     */
    private CTTemplateDialog mDialog;

    private CTTemplateDataHandle.TemplateMetaData mTemplateMetaData;// 初始化数据给UI使用

    public CTMultipleImagesEditTemplateManager(CTMultipleImagesEditActivity activity) {

        mView = activity;
    }

    // 实况图编辑的时候去掉实况图标记
    private void filterLivePhoto(Runnable run) {

        // The confirm prompt appears only for a live photo whose template tab is about to open.
        // Confirming makes the photo a still image before run executes; cancelling skips both run
        // and the route guide.
        CTMultipleImagesEditImageModel imageModel = mView.getCurrentImageModel();
        if (null != imageModel && imageModel.isLivePhoto() && needExpandTemplatesTab()) {

            showLivePhotoEditDialog(new OnDialogBoxClickCallback() {
                @Override
                public void onClickPositiveBtn() {
                    setLivePhotoStatic();
                    run.run();
                    mView.showRouteTipsGuideIfNeed();
                }

                @Override
                public void onClickNegativeBtn() {

                }
            });

        } else {
            run.run();
            mView.showRouteTipsGuideIfNeed();
        }
    }

    /**
     * A null template gives an empty list rather than null, so setImageTemplateData clears the
     * image's stickers instead of leaving them null.
     */
    private static ArrayList<StickerItemPropertyModel> getStickersPropertyByTemplateModel(CTTemplateModel templateModel) {
        if (null == templateModel) {
            return new ArrayList<>();
        }

        /**
         * 将模版中的原数据转换为对外的数据（用于反显）
         */
        ArrayList<StickerItemPropertyModel> propertyModels = new ArrayList<>();
        List<StickerItemEditedModel> stickers = templateModel.getStickers();
        if (null != stickers) {

            // Each template sticker becomes a property model holding the sticker itself, its JSON
            // snapshot, position, scale and angle, and it is flagged as coming from a template.
            for (StickerItemEditedModel itemModel : stickers) {
                StickerItemPropertyModel property = new StickerItemPropertyModel();
                property.setStickerItemModel(itemModel);
                String json = JSON.toJSONString(itemModel);
                property.setMetaData(json);
                property.setPercentX(itemModel.getPercentX());
                property.setPercentY(itemModel.getPercentY());
                property.setScale(itemModel.getScale());
                property.setAngle(itemModel.getAngle());
                property.setInnerIsFromTemplate(true);

                propertyModels.add(property);
            }
        }
        return propertyModels;
    }

    /**
     * Gives the image the template's stickers and filter and marks it with the template; no
     * template clears all three.
     */
    public static void setImageTemplateData(CTMultipleImagesEditImageModel imageModel, CTTemplateWrapModel wrapModel) {
        // A null wrapper, or a wrapper with no template model, sets the template mark to null, the
        // stickers to an empty list and the filter to null.
        CTTemplateModel templateModel = wrapModel == null ? null : wrapModel.getCtTemplateModel();
        CTTemplateSelectedModel selectedModel = null;
        if (templateModel != null) {
            selectedModel = new CTTemplateSelectedModel();
            selectedModel.setIdentifier(templateModel.getIdentifier());
        }
        imageModel.setTemplate(selectedModel);
        imageModel.setStickers(getStickersPropertyByTemplateModel(templateModel));
        imageModel.setFilter(templateModel == null ? null : templateModel.getFilter());
    }

    /**
     * Returns false when there is no old filter or it is in its empty state. Comparison is by
     * filter name only; a null new model or a null old name raises an exception, which also gives
     * false.
     */
    private boolean hasSameFilter(CTImageFilterModel oldModel, CTImageFilterModel newModel) {

        if (null == oldModel || oldModel.emptyFilterState()) {
            return false;
        }

        try {
            return oldModel.getFilterName().equals(newModel.getFilterName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True as soon as any template sticker identifier matches the identifier of any current
     * sticker. For example, template stickers A and B against current stickers B and C give true.
     * A null oldOnes throws inside the loop and gives false.
     */
    private boolean hasSameSticker(List<StickerItemEditedModel> newOnes, ArrayList<StickerItemPropertyModel> oldOnes) {

        if (null == newOnes || newOnes.size() == 0) {
            return false;
        }

        try {
            for (StickerItemModel newOne : newOnes) {

                for (StickerItemPropertyModel oldOne : oldOnes) {

                    if (null != newOne.getIdentifier() && newOne.getIdentifier().equals(oldOne.getStickerItemModel().getIdentifier())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    private boolean needExpandTemplatesTab() {

        // The tab opens when the activity allows templates and the "key_template_click" guide
        // value has never been stored, or when the config asked for it to be expanded.
        return (mView.canShowTemplate() && (null == GuideTipsUtil.getValue("key_template_click"))) || mIsExpand;
    }


    /**
     * Runs after the download completes, or straight away when nothing is preselected. It opens
     * the dialog with the current image's template highlighted, but only if the tab should expand.
     */
    private void onResourcesReady() {

        filterLivePhoto(new Runnable() {
            @Override
            public void run() {

                if (needExpandTemplatesTab()) {

                    if (null == mView.getCurrentImageModel()) {
                        return;
                    }

                    CTTemplateSelectedModel currentSelectedModel = mView.getCurrentImageModel().getTemplate();
                    showDialog(currentSelectedModel);
                }
            }
        });
    }

    /**
     * Keeps the start time of the download so the success path can enforce a minimum visible
     * loading time.
     */
    class ResourcesDownLoadListener implements ResourcesDownLoadManager.OnResourcesDownLoadListener {

        final CTMultipleImagesEditTemplateManager manager;
        final long startTime;
        final CTTemplateWrapModel model;

        ResourcesDownLoadListener(CTMultipleImagesEditTemplateManager templateManager, long downloadStartTime, CTTemplateWrapModel wrapModel) {
            manager = templateManager;
            startTime = downloadStartTime;
            model = wrapModel;
        }

        @Override
        public void onDownLoadSuccess(Map<String, String> resourceUrlLocalPathMap) {

            long endTime = System.currentTimeMillis();

            // Success is handled no sooner than 200 ms after the download started. A 150 ms
            // download is delayed by 50 ms; a 350 ms one runs with no delay.
            long time = endTime - startTime;

            int delayTime = 0;

            if (time < 200) {
                delayTime = (int) (200 - time);
            }

            ThreadUtils.runOnUiThread(new DownloadSuccessTask(manager, model),  delayTime);
        }

        @Override
        public void onDownLoadFail() {
            // On failure the loading view is only dismissed; onResourcesReady is not called, so
            // the dialog does not open automatically.
            ThreadUtils.runOnUiThread(new DownloadFailTask(manager));
        }


        class DownloadFailTask implements Runnable {

            final CTMultipleImagesEditTemplateManager manager;

            DownloadFailTask(CTMultipleImagesEditTemplateManager templateManager) {
                manager = templateManager;
            }

            @Override
            public void run() {
                manager.mView.dismissLoading();
            }
        }

        class DownloadSuccessTask implements Runnable {

            final CTMultipleImagesEditTemplateManager manager;
            final CTTemplateWrapModel model;

            DownloadSuccessTask(CTMultipleImagesEditTemplateManager templateManager, CTTemplateWrapModel wrapModel) {
                manager = templateManager;
                model = wrapModel;
            }

            @Override
            public void run() {
                //on ui thread
                if (TextUtils.isEmpty(manager.mInitOnlySelectTemplateId)) {
                    // force is passed as true here, the first time the preselected template is
                    // rendered onto the image.
                    manager.onItemSelected(model, true);//默认使用模版同时把模版的表情贴图、滤镜 等编辑信息设定到 image model 中
                }
                manager.mView.dismissLoading();
                // Loading is dismissed before onResourcesReady, so the live photo prompt and the
                // dialog never appear under the loading view.
                manager.onResourcesReady();
            }
        }
    }


    /**
     * Checks whether the image at position still carries anything from its marked template. If
     * neither the filter name nor any sticker identifier matches, the template mark is removed and
     * the tab cover is cleared. Otherwise the template's cover is shown.
     */
    public void diffTemplateAndProduct(CTMultipleImagesEditImageModel imageModel, int position) {
        if (null == imageModel || null == imageModel.getTemplate()) {
            return;
        }
        String templateCoverUrl = null;
        try {

            String templateId = imageModel.getTemplate().getIdentifier();
            // Looks up the template by identifier in the metadata built by isDataLegal; a failed
            // lookup throws and is swallowed below.
            CTTemplateWrapModel wrapModel = CTTemplateDataHandle.getTemplateSelectedData(mTemplateMetaData, templateId).selectedModel;
            templateCoverUrl = wrapModel.getCtTemplateModel().getCoverImageUrl();
            List<StickerItemEditedModel> newStickers = wrapModel.getCtTemplateModel().getStickers();
            CTImageFilterModel newFilterModel = wrapModel.getCtTemplateModel().getFilter();

            CTMulImageEditView imageEditView = mView.getImageEditViewByPosition(position);
            ArrayList<StickerItemPropertyModel> oldStickers = null;
            // With no edit view, oldStickers stays null, and hasSameSticker then returns false.
            if (null != imageEditView) {
                oldStickers = imageEditView.getStickersV2PropertyData();
            }

            boolean hasSameFilter = hasSameFilter(imageModel.getFilter(), newFilterModel);
            boolean hasSameStickers = hasSameSticker(newStickers, oldStickers);

            if (!hasSameFilter && !hasSameStickers) {
                imageModel.setTemplate(null);
                templateCoverUrl = null;
            }


        } catch (Exception ignored) {
        } finally {
            // Always runs, even after an exception. The cover is null if the failure came before
            // the cover URL was read, and the template's cover if it came after.
            mView.updateTemplateTabCover(templateCoverUrl);
        }


    }

    public void doInitRenderTemplate() {
        if (null == mTemplateMetaData) {
            return;
        }
        // With no preselected template there is nothing to download, so control goes directly to
        // onResourcesReady.
        CTTemplateWrapModel model = mTemplateMetaData.getSelectedModel();//默认选择模版同时把模版的表情贴图、滤镜 等编辑信息设定到 image model 中
        if (null == model) {
            onResourcesReady();
        } else {
            long startTime = System.currentTimeMillis();
            mView.showLoading("\u5408\u6210\u4e2d");
            // The resource set is taken from the preselected template; the listener gets the start
            // time for the 200 ms minimum delay.
            ResourcesDownLoadManager.downLoad(CTTemplateResources.getResourceSetByTemplateWrapModel(model), new ResourcesDownLoadListener(this, startTime, model));
        }
    }

    public String getCurrentCoverImageUrl() {

        // Any null along the chain (no current image, no template mark, no matching template) ends
        // in the catch and returns null.
        try {
            CTMultipleImagesEditImageModel currentImageModel = mView.getCurrentImageModel();
            String templateId = currentImageModel.getTemplate().getIdentifier();
            CTTemplateWrapModel wrapModel = CTTemplateDataHandle.getTemplateSelectedData(mTemplateMetaData, templateId).selectedModel;
            return wrapModel.getCtTemplateModel().getCoverImageUrl();
        } catch (Exception ignored) {

        }

        return null;
    }

    private void setLivePhotoStatic() {

        CTMultipleImagesEditImageModel imageModel = mView.getCurrentImageModel();
        CTMulImageEditView mImageView = mView.getCurrentImageEditView();
        // Nothing changes unless both the edit view and the model exist. The model is marked
        // modified, so the loss of the live photo data counts as an edit.
        if (null != mImageView && null != imageModel) {
            imageModel.setLivePhoto(false);
            imageModel.setLivePhotoVideoPath(null);
            imageModel.setModify(true);
            mImageView.setShowLivePhotoMark(false);
        }

    }

    // 提示选择编辑图片
    private void showLivePhotoEditDialog(OnDialogBoxClickCallback callback) {

        // Title and button texts come from the editor's language data; the caller's callback
        // decides what confirm and cancel do.
        CDialogBox dialog = new CDialogBox();
        DialogBoxConfig config = new DialogBoxConfig();
        config.title = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getLivePicEditTipsData());
        config.btnNegativeText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getCancelTextData());
        config.btnPositiveText = CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getConfirmTextData());
        config.callback = callback;
        dialog.show(mView, config);
    }


    // ================================== 以下对 Template Dialog 的操作 ==========================

    public CTTemplateWidget getTemplateItemView() {
        // Works only after showDialog has created a dialog, because mDialog starts out null.
        return mDialog.getTemplateItemView();
    }


    /**
     * Besides validating, this stores the expand flag and, when an only-select id is given, writes
     * it into the config as the selected identifier before the metadata is built from it. The
     * result is true only when metadata was produced.
     */
    public boolean isDataLegal(CTImageTemplateConfig templateConfig, String initOnlySelectTemplateId) {

        if (null != templateConfig) {
            mIsExpand = templateConfig.isExpand();
            if (!TextUtils.isEmpty(initOnlySelectTemplateId)) {
                templateConfig.setSelectedIdentifier(initOnlySelectTemplateId);
                mInitOnlySelectTemplateId = initOnlySelectTemplateId;
            }
        }

        mTemplateMetaData = CTTemplateDataHandle.createTemplateMetaData(templateConfig);

        return mTemplateMetaData != null;
    }

    @Override
    public void onDialogDismiss() {
        // The top menu is hidden while the template dialog is showing and shown again when it
        // closes.
        mView.setTopMenuViewVisibility(true);
    }

    @Override
    public void onDialogShow() {

        mView.setTopMenuViewVisibility(false);
    }

    @Override
    public void onItemSelected(CTTemplateWrapModel wrapModel, boolean force) {

        String coverUrl = null;

        // With a template, the image is updated, the selection is logged and that template's cover
        // is used. A null pick or empty wrapper still updates the image, but logs a clear action
        // and resets the cover to null.
        if (null != wrapModel && null != wrapModel.getCtTemplateModel()) {

            mView.updateImageEditViewWhenTemplateChanged(wrapModel, force);
            CTTemplateModel templateModel = wrapModel.getCtTemplateModel();
            coverUrl = templateModel.getCoverImageUrl();
            MultipleImagesEditLogUtil.tempItemSelectedLog(mView.getBaseLogMap(), templateModel.getIdentifier(), templateModel.getName());
        } else {
            mView.updateImageEditViewWhenTemplateChanged(wrapModel, force);
            MultipleImagesEditLogUtil.tempClickClearLog(mView.getBaseLogMap());
        }

        mView.updateTemplateTabCover(coverUrl);
    }

    public void showDialog(final CTTemplateSelectedModel selectedModel) {
        // Does nothing before isDataLegal has produced metadata, or once the activity is finishing
        // or destroyed.
        if (null == mTemplateMetaData || mView.isFinishing() || mView.isDestroyed()) {
            return;
        }

        CTTemplateDialog oldOne = mDialog;
        if (null != oldOne && oldOne.isShowing()) {
            oldOne.dismiss();
            // Clearing the old listener keeps the replaced dialog from calling back into this
            // manager later.
            oldOne.setDialogListener(null);
        }

        String identifier = null;
        if (null != selectedModel) {
            identifier = selectedModel.getIdentifier();
        }
        // The selection is refreshed before the new dialog is created, so the dialog opens with
        // this identifier selected; a null selectedModel passes a null identifier.
        mTemplateMetaData.refreshCurrentSelectedData(identifier);

        mDialog = CTTemplateDialog.create(mView, mTemplateMetaData);
        mDialog.setDialogListener(this);
        mDialog.show();
    }
}
