/*
 * Places location tag views over the edited image and keeps each tag's anchor point as a fraction
 * of the image frame. addStickerTagView adds a hidden tag view to the edit view and waits for its
 * first global layout, so the view's size is known before calculate positions it and addListener
 * wires the delete, move, flip and edit callbacks. An edit callback stores the tag and model being
 * edited. The next addStickerTagView call removes that tag, copies its point and side onto the new
 * model, and clears the editing state. deleteTag removes both the view and its model from the list
 * the caller passed in.
 */
package ctrip.base.ui.imageeditor.multipleedit.tags;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;

import java.util.ArrayList;
import java.util.List;

public class CTImageEditTagsHelper {
    private CTMulImageEditView mImageEditView;
    private CTImageEditTagView editingItemTagView;
    private CTAddTagModel editingCTAddTagModel;
    private ICTMultipleImagesEdit ictMultipleImagesEdit;

    private List<CTAddTagModel> allTagModels = new ArrayList<>();

    public CTImageEditTagsHelper(CTMulImageEditView mImageEditView) {
        this.mImageEditView = mImageEditView;
    }

    public void addStickerTagView(final ICTMultipleImagesEdit ictMultipleImagesEdit, List<CTAddTagModel> allTagModels,
                                  final CTAddTagModel tagModel, final String category) {
        // The caller's list is kept as is, so deleteTag removes models from the caller's own
        // collection rather than from a copy.
        this.allTagModels = allTagModels;
        this.ictMultipleImagesEdit = ictMultipleImagesEdit;
        // Both fields are set only by an onEdit callback, so this branch replaces the tag being
        // edited and the new tag takes over its anchor point and side.
        if (editingCTAddTagModel != null && editingItemTagView != null) {
            deleteTag(editingItemTagView, editingCTAddTagModel);
            tagModel.setPointPercentX(editingCTAddTagModel.getPointPercentX());
            tagModel.setPointPercentY(editingCTAddTagModel.getPointPercentY());
            tagModel.setRight(editingCTAddTagModel.isRight());
            clearTagEditingState();
        }

        final CTImageEditTagView tagView = new CTImageEditTagView(mImageEditView.getContext());
        tagView.setOnTagEditListener(new CTImageEditTagView.OnTagEditListener() {
            @Override
            public void onEdit() {
                mImageEditView.onEdit();
            }
        });
        mImageEditView.addView(tagView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The view stays hidden until its first layout so it is never seen at its default spot
        // before calculate moves it.
        tagView.setVisibility(View.INVISIBLE);
        tagView.setData(tagModel, getFrame());
        tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so positioning and listener wiring run once, not
                // on every later layout pass.
                tagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                calculate(tagView, tagModel);
                addListener(tagView, tagModel, category);
                tagView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addListener(final CTImageEditTagView tagView, final CTAddTagModel tagModel, final String category) {
        tagView.setEditTagPopupWindowListener(new CTImageEditTagPopupWindow.EditTagPopupWindowListener() {

            @Override
            public void onDelete() {
                mImageEditView.onEdit();
                deleteTag(tagView, tagModel);
                if (ictMultipleImagesEdit != null) {
                    MultipleImagesEditLogUtil.locationDeleteLog(ictMultipleImagesEdit.getBaseLogMap());
                }
            }

            @Override
            public void onTouchMove() {
                mImageEditView.onEdit();
            }

            @Override
            public void onFlip() {
                mImageEditView.onEdit();
                if (ictMultipleImagesEdit != null) {
                    MultipleImagesEditLogUtil.locationOverturnLog(ictMultipleImagesEdit.getBaseLogMap());
                }
                flip(tagView, tagModel);
            }

            @Override
            public void onEdit() {
                mImageEditView.onEdit();
                if (ictMultipleImagesEdit != null) {
                    MultipleImagesEditLogUtil.locationEditLog(ictMultipleImagesEdit.getBaseLogMap());
                }
                MultipleImagesEditUtil.gotoSelectPoi(tagView.getContext(), category);
                // Storing the pair here makes the next addStickerTagView call replace this tag
                // instead of adding a second one.
                editingCTAddTagModel = tagModel;
                editingItemTagView = tagView;
            }
        });
    }

    /**
     * 根据图片区域计算标签的位置
     */
    private void calculate(CTImageEditTagView tagView, CTAddTagModel tagModel) {
        // This runs from the layout listener, so the measured width and the laid-out height are
        // both already set.
        int width = tagView.getMeasuredWidth();
        int height = tagView.getHeight();
        float x;
        float y;
        boolean isRight;
        RectF frame = getFrame();
        int circleradius = tagView.circleradius;
        int circleViewWidth = tagView.getCircleViewWidth();
        int leftImageWidth = tagView.getLeftImageWidth();
        // A positive pair of percents means a saved anchor point; zero or less on either axis is
        // handled as a new tag and centred instead.
        if (tagModel.getPointPercentX() > 0 && tagModel.getPointPercentY() > 0) {
            isRight = tagModel.isRight();
            if (isRight) {
                // For a right-facing tag the circle sits at the view's right end, so the view
                // starts at point plus radius minus width; for example, 0.5 of a 600 frame with
                // radius 10 and width 200 gives 300 + 10 - 200 = 110.
                int drawX = (int) (tagModel.getPointPercentX() * frame.width() + circleradius - width);
                // If the tag would start left of the frame, the text is narrowed to the space
                // between the frame edge and the circle, and the view is pinned to frame.left.
                if (drawX < 0) {
                    tagView.setTextViewWidth((int) (tagModel.getPointPercentX() * frame.width() - circleradius - circleViewWidth - leftImageWidth));
                    x = frame.left;
                } else {
                    x = drawX + frame.left;
                }
            } else {
                // For a left-facing tag the circle sits at the left end, so the view starts one
                // radius left of the point.
                x = tagModel.getPointPercentX() * frame.width() + frame.left - tagView.circleradius;
            }
            y = tagModel.getPointPercentY() * frame.height() + frame.top;
        } else {
            // For a new tag, a view 800 wide and a tag 200 wide give x = 300; with a frame left of
            // 100, a frame width of 600 and a radius of 10, the stored percent is (300 - 100 + 10)
            // / 600 = 0.35.
            x = mImageEditView.getWidth() / 2.0F - width / 2.0F;
            y = mImageEditView.getHeight() / 2.0F;

            tagModel.setPointPercentX((x - frame.left + tagView.circleradius) / frame.width());
            tagModel.setPointPercentY((y - frame.top) / frame.height());
            tagModel.setRight(false);
            isRight = false;
            // The clamp comes after the percent is stored, so the saved point stays at the centred
            // spot even when the view is moved to frame.left.
            if (x < frame.left) {
                x = frame.left;
            }

        }

        // A left-facing tag that runs past frame.right has its text narrowed to the space left,
        // minus the circle and left image widths.
        if (!isRight) {
            float remanentWidth = frame.right - x;
            if (remanentWidth < width) {
                tagView.setTextViewWidth((int) remanentWidth - circleViewWidth - leftImageWidth);
            }
        }

        tagView.setTranslationX(x);
        // The view is shifted up by half its height so it is vertically centred on the anchor
        // point.
        tagView.setTranslationY(y - height / 2);
    }

    /**
     * Moves the anchor from one end of the tag to the other by view width minus radius. For
     * example, a point at 300 with width 200 and radius 10 becomes 490 when the tag turns
     * right-facing.
     */
    private void flip(CTImageEditTagView tagView, CTAddTagModel tagModel) {
        RectF frame = getFrame();
        int circleRadius = tagView.circleradius;
        boolean mIsRight = tagModel.isRight();
        mIsRight = !mIsRight;
        float pointx = tagModel.getPointPercentX() * frame.width();
        if (mIsRight) {

            pointx = pointx + tagView.getWidth() - circleRadius;
            tagModel.setPointPercentX(pointx / frame.width());

        } else {
            pointx = pointx - tagView.getWidth() + circleRadius;
            tagModel.setPointPercentX(pointx / frame.width());
        }
        tagModel.setRight(mIsRight);
        tagView.setShowRightOrLeft(mIsRight);
    }

    /**
     * Exceptions are printed and swallowed; if removeView throws, the model stays in the list.
     */
    private void deleteTag(CTImageEditTagView tagView, CTAddTagModel tagModel) {
        try {
            mImageEditView.removeView(tagView);
            allTagModels.remove(tagModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, the next addStickerTagView call adds a new tag instead of replacing one.
     */
    public void clearTagEditingState() {
        editingItemTagView = null;
        editingCTAddTagModel = null;
    }

    /**
     * The frame is the image area in edit view coordinates, and every stored percent is relative
     * to it.
     */
    public RectF getFrame() {
        return mImageEditView.getImageEditHelper().getFrame();
    }

    /**
     * Tags are collected first and removed afterwards, because removing views while indexing the
     * children would shift the indices and skip views. The model list and the editing state are
     * left unchanged.
     */
    public void removeAllStickerTagView() {
        List<CTImageEditTagView> tags = new ArrayList<>();
        for (int i = 0; i < mImageEditView.getChildCount(); i++) {
            View tempView = mImageEditView.getChildAt(i);
            if (tempView instanceof CTImageEditTagView) {
                tags.add((CTImageEditTagView) tempView);
            }
        }
        for (CTImageEditTagView tag : tags) {
            mImageEditView.removeView(tag);
        }
    }
}
