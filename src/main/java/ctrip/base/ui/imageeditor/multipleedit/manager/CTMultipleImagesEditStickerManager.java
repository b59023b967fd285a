/*
 * showDialog swaps any open panel for one made by the shared static builder and passes addSticker
 * as the click listener. addSticker closes the panel, adds the tapped sticker to the current edit
 * view with an event provider that links the sticker's moves and deletes back to the activity, and
 * writes the view's sticker data onto the current image model. mDialog, the panel now open, is the
 * only state kept.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.ICTImageEditStickerV2EventProvider;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerLogFrom;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerSupportTemplateTypeManager;

/**
 * The sticker panel: the tabs of the sticker data, each a grid of stickers; a tapped sticker is
 * put in the middle of the current image, selected.
 */
public class CTMultipleImagesEditStickerManager {
    private final CTMultipleImagesEditActivity mActivity;
    private Dialog mDialog;

    public CTMultipleImagesEditStickerManager(CTMultipleImagesEditActivity activity) {
        mActivity = activity;
    }

    public void showDialog(StickerModel stickerModel) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The returned dialog is kept so that addSticker can close it once a sticker is chosen.
        mDialog = showStickerDialog(mActivity, stickerModel, this::addSticker);
    }

    /**
     * The sticker picker at the bottom of the screen: a tab per sticker group over a grid of the
     * group's stickers; the image and the video editor both use it.
     */
    public static Dialog showStickerDialog(Activity activity, StickerModel stickerModel, StickerListAdapter.OnStickerClickListener listener) {
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#333B46"));
        LinearLayout tabs = new LinearLayout(activity);
        final RecyclerView grid = new RecyclerView(activity);
        // The grid has four columns.
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        for (final StickerGroupModel group : stickerModel.getTabs()) {
            TextView tab = new TextView(activity);
            tab.setText(group.getTitle());
            tab.setTextColor(Color.WHITE);
            tab.setPadding(30, 20, 30, 20);
            // Clicking a tab puts in a new adapter for that group's items; neither the tab nor the
            // grid keeps any selection.
            tab.setOnClickListener(v -> grid.setAdapter(new StickerListAdapter(group.getItems(), listener)));
            tabs.addView(tab);
        }
        root.addView(tabs);
        // The grid is fixed at 600 px high, since layout params are in pixels.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        // The first group is shown on opening, so the sticker data needs at least one tab.
        grid.setAdapter(new StickerListAdapter(stickerModel.getTabs().get(0).getItems(), listener));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        // The dialog is already showing when it is returned, and the caller is the one who
        // dismisses it.
        return dialog;
    }

    private void addSticker(StickerItemModel itemModel) {
        final CTMulImageEditView editView = mActivity.getCurrentImageEditView();
        CTMultipleImagesEditImageModel imageModel = mActivity.getCurrentImageModel();
        // With no current view or model the tap does nothing and the panel stays open.
        if (editView == null || imageModel == null) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The base log map is copied at this point, so this sticker's log fields do not follow
        // later changes to the activity's map.
        final Map<String, Object> logMap = new HashMap<>(mActivity.getBaseLogMap());
        // The template view is chosen by the item's type.
        editView.addStickerV2(StickerSupportTemplateTypeManager.getStickerTemplateViewByType(mActivity, itemModel), itemModel, null,
                new ICTImageEditStickerV2EventProvider() {
                    @Override
                    public CTMultipleImagesEditConfig getImageEditConfig() {
                        return mActivity.getImagesEditConfig();
                    }

                    @Override
                    public CTMulImageEditView getCurrentImageEditView() {
                        return mActivity.getCurrentImageEditView();
                    }

                    @Override
                    public StickerLogFrom logFrom() {
                        return StickerLogFrom.IMAGE_EDITOR;
                    }

                    @Override
                    public Map logMap() {
                        return logMap;
                    }

                    // After a move, the view's sticker data is written back so the model matches
                    // what is on screen.
                    @Override
                    public void onMoveStop() {
                        mActivity.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
                    }

                    @Override
                    public boolean isPopOutsideTouchDismiss() {
                        return true;
                    }

                    // Delete is the only option in the sticker's popup.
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
                        // On removal the model is updated first, and then the activity compares
                        // the template with the product.
                        mActivity.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
                        mActivity.diffTemplateAndProduct();
                    }
                });
        // A newly added sticker marks the image as changed and stores the view's sticker data, so
        // the model holds the new sticker.
        imageModel.setModify(true);
        mActivity.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
    }
}
