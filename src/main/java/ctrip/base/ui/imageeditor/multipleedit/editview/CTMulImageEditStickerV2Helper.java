/*
 * Builds sticker views from sticker templates, places them in a container frame, and keeps the
 * edit view's sticker list in step with that container. addStickerV2 either restores a saved
 * sticker, kept invisible until its first layout and then placed from the saved properties, or
 * adds a new one, which is shown at once after the other stickers are dismissed. Show, dismiss,
 * remove and edit events from each sticker are passed on to the edit view, the hosting activity's
 * top menu, and an optional event provider. The list returned by getAllStickersV2 is the shared
 * state that every lookup, dismiss and removal method walks.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditStickerV2PoiModifyHelper;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditStickerV2Portrait;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerImageTemplateView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerPoisTemplateView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerText17TemplateView;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class CTMulImageEditStickerV2Helper {
    /**
     * 贴纸视图父视图顶部视图。
     */
    private FrameLayout mStickerV2ContainerView;
    /**
     * Supplies the sticker list, the image frame given to each sticker, and the onEdit and setMode
     * targets.
     */
    private ICTMulImageEditView mImageEditView;
    /**
     * Read from the container; it reaches the top menu only when it is a
     * CTMultipleImagesEditActivity.
     */
    private Context mContext;

    public CTMulImageEditStickerV2Helper(ICTMulImageEditView imageEditView, FrameLayout stickerV2ContainerView) {
        this.mImageEditView = imageEditView;
        this.mStickerV2ContainerView = stickerV2ContainerView;
        // The container must be non-null, since its context is read here.
        mContext = mStickerV2ContainerView.getContext();
    }

    /**
     * Removes the sticker from the edit view's list and detaches it from its parent. The parent
     * check lets this run on a view that was never attached or is already detached.
     */
    private void doRemoveSticker(View stickerView) {
        mImageEditView.getAllStickersV2().remove(stickerView);
        if (stickerView.getParent() != null) {
            ((ViewGroup) (stickerView.getParent())).removeView(stickerView);
        }
    }

    /**
     * Copies saved texts into the model's text entries by index, changing and returning the same
     * model. Example: the model has 3 texts and the saved list has 2, so entries 0 and 1 take the
     * saved text, and index 2 throws inside the try, is printed, and keeps its own text.
     */
    private StickerItemModel getStickerItemModelData(StickerItemModel stickerItemModel, StickerItemPropertyModel propertyModel) {
        if (stickerItemModel != null && stickerItemModel.getTexts() != null) {
            for (int i = 0; i < stickerItemModel.getTexts().size(); i++) {
                if (propertyModel != null) {
                    try {
                        StickerItemPropertyTextModel itemPropertyTextModel = propertyModel.getTexts().get(i);
                        // A null saved entry leaves that model text unchanged.
                        if (itemPropertyTextModel != null) {
                            stickerItemModel.getTexts().get(i).setText(itemPropertyTextModel.getText());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stickerItemModel;
    }

    /**
     * 是否需要扩大尺寸
     */
    private boolean isNeedExtendSize(StickerTemplateBaseView stickerTemplateBaseView) {
        // These three template types return false, so they are laid out at the model's pixel size.
        // Any other template returns true and wraps its content.
        boolean isExtendSize = true;
        if (stickerTemplateBaseView instanceof StickerText17TemplateView) {
            isExtendSize = false;
        } else if (stickerTemplateBaseView instanceof StickerImageTemplateView) {
            isExtendSize = false;
        } else if (stickerTemplateBaseView instanceof StickerPoisTemplateView) {
            isExtendSize = false;
        }
        return isExtendSize;
    }


    /**
     * Shows the activity's top menu again after a template's edit dialog closes.
     */
    private void whenEditDialogDismiss() {
        if (mContext instanceof CTMultipleImagesEditActivity) {
            ((CTMultipleImagesEditActivity) mContext).setTopMenuViewVisibility(true);
        }
    }

    /**
     * Hides the activity's top menu while a template's edit dialog is open.
     */
    private void whenEditDialogShow() {
        if (mContext instanceof CTMultipleImagesEditActivity) {
            ((CTMultipleImagesEditActivity) mContext).setTopMenuViewVisibility(false);
        }
    }

    /**
     * Returns null without adding anything when either required argument is null, or when a saved
     * sticker's resources are not all downloaded. Otherwise the sticker joins both the container
     * and the list, and the edit view is switched to STICKER mode.
     */
    public CTImageEditEditStickerV2View addStickerV2(StickerTemplateBaseView stickerTemplateBaseView, StickerItemModel stickerItemModel, StickerItemPropertyModel savedItemPropertyModel, final ICTImageEditStickerV2EventProvider eventProvider) {
        if (stickerItemModel == null || stickerTemplateBaseView == null) {
            return null;
        }
        final boolean isExtendSize = isNeedExtendSize(stickerTemplateBaseView);
        final boolean canRotation = canRotation(stickerItemModel);
        // A width or height that is zero or negative after conversion becomes WRAP_CONTENT (-2).
        // Example: a model width of 0 gives a fixed-size template a wrap-content width. These
        // sizes apply only when isExtendSize is false.
        int contentStickerViewWidth = MultipleImagesEditUtil.toPX(stickerItemModel.getWidth());
        int contentStickerViewHeight = MultipleImagesEditUtil.toPX(stickerItemModel.getHeight());
        if (contentStickerViewWidth <= 0) {
            contentStickerViewWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (contentStickerViewHeight <= 0) {
            contentStickerViewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final int finalContentStickerViewWidth = contentStickerViewWidth;
        final int finalContentStickerViewHeight = contentStickerViewHeight;
        // initConfig runs before setData, so the template has the provider's config, or null, when
        // it binds the model.
        stickerTemplateBaseView.initConfig(eventProvider == null ? null : eventProvider.getImageEditConfig());

        // Saved texts are merged into the model before binding, so a restored sticker shows its
        // edited text rather than the template's default text.
        stickerTemplateBaseView.setData(getStickerItemModelData(stickerItemModel, savedItemPropertyModel));

        // The anonymous subclass captures the final locals above, so the frame, provider, content
        // view, layout size, model and rotation flag are fixed for this sticker.
        final CTImageEditEditStickerV2View stickerPortrait = new CTImageEditEditStickerV2View(stickerTemplateBaseView.getContext()) {
            @Override
            public RectF getImageFrame() {
                return mImageEditView.getFrame();
            }

            @Override
            public ICTImageEditStickerV2EventProvider getStickerV2DataProvider() {
                return eventProvider;
            }

            @Override
            public View onCreateContentView(Context context) {
                return stickerTemplateBaseView;
            }

            @Override
            protected ViewGroup.LayoutParams getContentLayoutParams() {
                ViewGroup.LayoutParams params;
                if (isExtendSize) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new ViewGroup.LayoutParams(finalContentStickerViewWidth, finalContentStickerViewHeight);
                }
                return params;
            }

            @Override
            public StickerItemModel getStickerItemModel() {
                return stickerItemModel;
            }

            @Override
            protected boolean canRotation() {
                return canRotation;
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no saved model, or a missing percent coordinate, the sticker starts centred in the
        // container.
        if (savedItemPropertyModel == null || (savedItemPropertyModel != null && (savedItemPropertyModel.getPercentX() == null || savedItemPropertyModel.getPercentY() == null))) {
            lp.gravity = Gravity.CENTER;
        }
        // 横向居中符号-1
        if (savedItemPropertyModel != null && (savedItemPropertyModel.getPercentX() != null && savedItemPropertyModel.getPercentX() == -1)) {
            // This overrides the CENTER set above when X is -1 and Y is missing.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }
        stickerPortrait.setLayoutParams(lp);
        // Restored stickers are shown only in the POI case below. New stickers are always shown,
        // with no delay.
        long delayShowNewStickerV2Time = 0;
        boolean delayShowNewStickerV2 = false;
        if (savedItemPropertyModel != null) {
            // The view is already built at this point, but on failure it is never attached, listed
            // or registered.
            boolean isAllComplete = ResourcesDownLoadManager.checkIsAllDownLoad(StickerListAdapter.getResourceSet(stickerItemModel));
            if (!isAllComplete) {
                return null;
            }
            // Alpha 0 keeps the sticker out of sight at its gravity position until the first
            // layout. The listener removes itself so that setPropertyShow applies the saved
            // placement once only, then makes the sticker visible.
            stickerPortrait.setAlpha(0f);
            mStickerV2ContainerView.addView(stickerPortrait);
            // Only when the sticker is restored into the editor the provider reports as current,
            // and it has an empty POI sticker, is it shown after 200 ms.
            if (eventProvider != null && eventProvider.getCurrentImageEditView() == mImageEditView) {
                if (CTImageEditStickerV2PoiModifyHelper.hasEmptyPoiSticker(stickerItemModel)) {
                    delayShowNewStickerV2 = true;
                    delayShowNewStickerV2Time = 200L;
                }
            }
            stickerPortrait.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    stickerPortrait.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    stickerPortrait.setAlpha(1f);
                    stickerPortrait.setPropertyShow(savedItemPropertyModel);
                }
            });
        } else {
            //新增
            setAllStickersV2Dismiss();
            mStickerV2ContainerView.addView(stickerPortrait);
            delayShowNewStickerV2 = true;
        }

        // Added to the list after it is added to the container, so the list mirrors the
        // container's children.
        mImageEditView.getAllStickersV2().add(stickerPortrait);
        stickerPortrait.registerCallback(new CTImageEditStickerV2Portrait.Callback() {
            @Override
            public boolean isShowing() {
                return stickerPortrait.isShowing();
            }

            @Override
            public <V extends View & CTImageEditEditStickerV2> void onShowing(V traget) {
                // Posted to the UI thread. When it runs, it dismisses every other sticker and
                // notifies the template and the provider that editing has started.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setOtherStickersV2Dismiss(stickerPortrait);
                        stickerTemplateBaseView.onShowing();
                        if (eventProvider != null) {
                            eventProvider.onStickerEditStateChange(stickerPortrait, true);
                        }
                    }
                });
            }

            @Override
            public <V extends View & CTImageEditEditStickerV2> void onDismiss(V traget, boolean isHasEditAction) {
                // Posted to the UI thread. isHasEditAction is not used; the template and the
                // provider are told that editing has ended.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerTemplateBaseView.onDismiss();
                        if (eventProvider != null) {
                            eventProvider.onStickerEditStateChange(stickerPortrait, false);
                        }
                    }
                });

            }

            @Override
            public boolean onDoOtherOption(StickerV2PopupWindowOptionsView.Option option) {
                if (eventProvider != null) {
                    eventProvider.onDoOtherOption(option, stickerPortrait);
                }
                // Returns false after passing the option to the provider.
                return false;
            }

            @Override
            public void onEdit() {
                if (mImageEditView != null) {
                    mImageEditView.onEdit();
                }
            }

            @Override
            public void onScale() {
                if (eventProvider != null && eventProvider.logFrom() != null && stickerPortrait.getStickerItemModel() != null) {
                    MultipleImagesEditLogUtil.stickerItemActionLog(eventProvider.logFrom().getAdjust_name(), eventProvider.logMap(), stickerPortrait.getStickerItemModel().getCn_name());
                }
            }

            @Override
            public void onTouchUp() {
                if (eventProvider != null) {
                    eventProvider.onMoveStop();
                }
            }

            // Logs the delete, removes the view from the list and the container, unregisters this
            // callback so it fires no more, and reports the model to the provider. It returns
            // true.
            @Override
            public <V extends View & CTImageEditEditStickerV2> boolean onRemove(V traget) {
                if (eventProvider != null && eventProvider.logFrom() != null && stickerPortrait.getStickerItemModel() != null) {
                    MultipleImagesEditLogUtil.stickerItemActionLog(eventProvider.logFrom().getDelete_name(), eventProvider.logMap(), stickerPortrait.getStickerItemModel().getCn_name());
                }
                doRemoveSticker(traget);
                ((CTImageEditStickerV2Portrait) (traget)).unregisterCallback(this);
                if (eventProvider != null) {
                    eventProvider.onRemoveStickerItem(stickerPortrait.getStickerItemModel());
                }
                return true;
            }
        });

        // Links the template's edit dialog and inner edits to the activity menu, the sticker
        // frame, and the editor.
        stickerTemplateBaseView.setOnStickerTemplateViewListener(new StickerTemplateBaseView.onStickerTemplateViewListener() {
            @Override
            public void onEditDialogDismiss() {
                whenEditDialogDismiss();
            }

            @Override
            public void onEditDialogShow() {
                whenEditDialogShow();
                // The sticker's own selection is dismissed while the dialog covers it.
                stickerPortrait.dismiss();
            }

            @Override
            public void onEditInnerContent() {
                // onMoveStop is reached only when mImageEditView is non-null.
                if (mImageEditView != null) {
                    mImageEditView.onEdit();
                    if (eventProvider != null) {
                        eventProvider.onMoveStop();
                    }
                }
            }
        });

        // 新创建后直接显示之，否则Sticker显示功能失效
        if (delayShowNewStickerV2) {
            // A positive delay occurs only for the restored POI case above. It defers show()
            // through ThreadUtils.postDelayed.
            if (delayShowNewStickerV2Time > 0) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickerPortrait.show();
                    }
                }, delayShowNewStickerV2Time);
            } else {
                stickerPortrait.show();
            }
        }
        // Set for every sticker that is added, restored ones included.
        mImageEditView.setMode(CTMulImageEditMode.STICKER);
        return stickerPortrait;
    }

    /**
     * Matches by identity, not equality, and returns the first such view, or null if there is
     * none.
     */
    public CTImageEditEditStickerV2View findStickerV2ViewByStickerItemModel(StickerItemModel itemModel) {
        List<CTImageEditEditStickerV2View> stickerViewList = mImageEditView.getAllStickersV2();
        for (CTImageEditEditStickerV2View view : stickerViewList) {
            if (view.getStickerItemModel() == itemModel) {
                return view;
            }
        }
        return null;
    }

    /**
     * Collects each sticker's current properties in list order and skips stickers that return
     * null. The result is a new list.
     */
    public ArrayList<StickerItemPropertyModel> getStickersV2PropertyData() {
        ArrayList<StickerItemPropertyModel> propertyModels = new ArrayList<>();
        for (CTImageEditEditStickerV2View child : mImageEditView.getAllStickersV2()) {
            final StickerItemPropertyModel item = child.getStickerItemProperty();
            if (item != null) {
                propertyModels.add(item);
            }
        }
        return propertyModels;
    }

    public void removeAllStickerV2View() {
        // Removes every child of the container, including any that is not in the sticker list,
        // then empties the list so the two stay consistent.
        mStickerV2ContainerView.removeAllViews();
        mImageEditView.getAllStickersV2().clear();
    }

    /**
     * Dismisses each showing sticker. It returns true if at least one was showing, and false for
     * an empty list.
     */
    public boolean setAllStickersV2Dismiss() {
        boolean hasShow = false;
        List<CTImageEditEditStickerV2View> stickerViewList = mImageEditView.getAllStickersV2();
        for (CTImageEditEditStickerV2View sticker : stickerViewList) {
            if (sticker.isShowing()) {
                sticker.dismiss();
                hasShow = true;
            }
        }
        return hasShow;
    }

    /**
     * Leaves currentView as it is, whether it is showing or not, and dismisses every other sticker
     * that is showing.
     */
    public void setOtherStickersV2Dismiss(View currentView) {
        List<CTImageEditEditStickerV2View> otherViewList = mImageEditView.getAllStickersV2();
        for (CTImageEditEditStickerV2View sticker : otherViewList) {
            if (sticker != currentView && sticker.isShowing()) {
                sticker.dismiss();
            }
        }
    }

    /**
     * Shows each sticker whose model is the same object as itemModel and dismisses all the others.
     * A null itemModel matches only stickers whose model is null.
     */
    public void showStickerItemView(StickerItemModel itemModel) {
        List<CTImageEditEditStickerV2View> stickerViewList = mImageEditView.getAllStickersV2();
        for (CTImageEditEditStickerV2View view : stickerViewList) {
            if (view.getStickerItemModel() == itemModel) {
                view.show();
            } else {
                view.dismiss();
            }
        }
    }

    /**
     * 是否可以旋转
     */
    private boolean canRotation(StickerItemModel stickerItemModel) {
        // Returns true for any model, so each sticker view that addStickerV2 builds reports that
        // it can rotate.
        return true;
    }
}
