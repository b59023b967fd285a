package ctrip.base.ui.imageeditor.multipleedit.manager;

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
        final LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#333B46"));
        LinearLayout tabs = new LinearLayout(mActivity);
        final RecyclerView grid = new RecyclerView(mActivity);
        grid.setLayoutManager(new GridLayoutManager(mActivity, 4));
        for (final StickerGroupModel group : stickerModel.getTabs()) {
            TextView tab = new TextView(mActivity);
            tab.setText(group.getTitle());
            tab.setTextColor(Color.WHITE);
            tab.setPadding(30, 20, 30, 20);
            tab.setOnClickListener(v -> grid.setAdapter(new StickerListAdapter(group.getItems(), this::addSticker)));
            tabs.addView(tab);
        }
        root.addView(tabs);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        grid.setAdapter(new StickerListAdapter(stickerModel.getTabs().get(0).getItems(), this::addSticker));
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private void addSticker(StickerItemModel itemModel) {
        final CTMulImageEditView editView = mActivity.getCurrentImageEditView();
        CTMultipleImagesEditImageModel imageModel = mActivity.getCurrentImageModel();
        if (editView == null || imageModel == null) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        final Map<String, Object> logMap = new HashMap<>(mActivity.getBaseLogMap());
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

                    @Override
                    public void onMoveStop() {
                        mActivity.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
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
                        mActivity.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
                        mActivity.diffTemplateAndProduct();
                    }
                });
        imageModel.setModify(true);
        mActivity.setCurrentImageModelStickerProperty(editView.getStickersV2PropertyData());
    }
}
