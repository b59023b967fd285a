package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyTextModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerTextModeModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * A sticker placed on an image: its content (the sticker's template view) can be moved with one
 * finger, scaled and turned with two; a tap selects it (a frame and a menu show), and its place is
 * kept as fractions of the image's frame.
 */
public abstract class CTImageEditEditStickerV2View extends FrameLayout implements CTImageEditEditStickerV2, CTImageEditStickerV2Portrait {

    public boolean isStopTouch = true;

    private final CTImageEditStickerV2Helper<CTImageEditEditStickerV2View> mHelper;
    private final CTImageEditStickerV2MoveHelper mMoveHelper;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mContentView;
    private float mScale = 1f;
    private boolean mHasEdited;
    private long mStartTime;
    private long mEndTime;
    private boolean mSelfInvisible;

    public CTImageEditEditStickerV2View(Context context) {
        super(context);
        setWillNotDraw(false);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
        mHelper = new CTImageEditStickerV2Helper<>(this);
        mMoveHelper = new CTImageEditStickerV2MoveHelper(this);
    }

    /** The frame of the image the sticker stands on, in its parent's coordinates. */
    public abstract RectF getImageFrame();

    public abstract View onCreateContentView(Context context);

    protected abstract ViewGroup.LayoutParams getContentLayoutParams();

    public abstract StickerItemModel getStickerItemModel();

    protected abstract boolean canRotation();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContentView == null) {
            mContentView = onCreateContentView(getContext());
            addView(mContentView, getContentLayoutParams());
            new CTImageEditStickerV2PoiModifyHelper(this);
        }
    }

    public StickerTemplateBaseView getContentView() {
        return mContentView instanceof StickerTemplateBaseView ? (StickerTemplateBaseView) mContentView : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isStopTouch = false;
        return mMoveHelper.onTouch(event, getParent());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isShowing()) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mFramePaint);
        }
    }

    public float getScale() {
        return mScale;
    }

    /** Multiplies the scale, within the bounds the move helper allows. */
    public void addScale(float scale) {
        mScale = Math.max(0.3f, Math.min(3f, mScale * scale));
        setScaleX(mScale);
        setScaleY(mScale);
    }

    public void onTouchScale() {
        mHelper.onScale();
    }

    public void onTouchUp() {
        mHelper.onTouchUp();
    }

    public void onContentViewTap(MotionEvent event) {
    }

    public void clearEmptyText() {
        mHelper.clearEmptyText();
    }

    public void setHasEdited() {
        if (!mHasEdited) {
            mHasEdited = true;
        }
        mHelper.onEdit();
    }

    /** Puts the sticker where a saved property says, once the sticker and the image are laid out. */
    public void setPropertyShow(StickerItemPropertyModel property) {
        if (property == null) {
            return;
        }
        RectF frame = getImageFrame();
        mScale = property.getScale() <= 0 ? 1f : property.getScale();
        setScaleX(mScale);
        setScaleY(mScale);
        setRotation(property.getAngle());
        if (frame != null && property.getPercentX() != null && property.getPercentY() != null) {
            if (property.getPercentX() != -1) {
                setX(frame.left + frame.width() * property.getPercentX() - getWidth() / 2f);
            }
            setY(frame.top + frame.height() * property.getPercentY() - getHeight() / 2f);
        }
    }

    /** The sticker as it now stands: its centre as fractions of the image, its scale, angle and texts. */
    public StickerItemPropertyModel getStickerItemProperty() {
        StickerItemModel itemModel = getStickerItemModel();
        if (itemModel == null) {
            return null;
        }
        StickerItemPropertyModel property = new StickerItemPropertyModel();
        property.setStickerItemModel(itemModel);
        property.setMetaData(JSON.toJSONString(itemModel));
        RectF frame = getImageFrame();
        if (frame != null && frame.width() > 0 && frame.height() > 0) {
            property.setPercentX((getX() + getWidth() / 2f - frame.left) / frame.width());
            property.setPercentY((getY() + getHeight() / 2f - frame.top) / frame.height());
        }
        property.setScale(mScale);
        property.setAngle(getRotation());
        property.setStartTime(mStartTime);
        property.setEndTime(mEndTime);
        if (itemModel.getTexts() != null) {
            List<StickerItemPropertyTextModel> texts = new ArrayList<>();
            for (StickerTextModeModel text : itemModel.getTexts()) {
                StickerItemPropertyTextModel textModel = new StickerItemPropertyTextModel();
                textModel.setText(text.getText());
                texts.add(textModel);
            }
            property.setTexts(texts);
        }
        return property;
    }

    /** Writes where the sticker now stands, and when it shows, into a saved property. */
    public void getStickerItemProperty(StickerItemPropertyModel saved) {
        StickerItemPropertyModel now = getStickerItemProperty();
        if (saved == null || now == null) {
            return;
        }
        saved.setPercentX(now.getPercentX());
        saved.setPercentY(now.getPercentY());
        saved.setScale(now.getScale());
        saved.setAngle(now.getAngle());
        saved.setStartTime(now.getStartTime());
        saved.setEndTime(now.getEndTime());
    }

    /** A video's sticker shows from the start to the end time (ms); both 0 for all the time. */
    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    /** Hides the sticker outside its show time; a hidden selected sticker lets go of its selection. */
    public void setSelfVisibility(boolean visible, boolean isSelected) {
        mSelfInvisible = !visible;
        setVisibility(visible ? VISIBLE : INVISIBLE);
        if (!visible && isSelected) {
            dismiss();
        }
    }

    public boolean isSelfInvisible() {
        return mSelfInvisible;
    }

    @Override
    public boolean show() {
        boolean shown = mHelper.show();
        invalidate();
        return shown;
    }

    @Override
    public boolean remove() {
        return mHelper.remove();
    }

    /**
     * The editor's save dismisses from a background thread: the popup and the redraw then go to
     * the main thread, and the answer is whether the sticker was showing.
     */
    @Override
    public boolean dismiss() {
        if (!ThreadUtils.isMainThread()) {
            boolean showing = isShowing();
            ThreadUtils.runOnUiThread(this::dismiss);
            return showing;
        }
        boolean dismissed = mHelper.dismiss();
        invalidate();
        return dismissed;
    }

    @Override
    public boolean isShowing() {
        return mHelper.isShowing();
    }

    @Override
    public RectF getFrame() {
        return mHelper.getFrame();
    }

    @Override
    public void onSticker(Canvas canvas) {
        mHelper.onSticker(canvas);
    }

    @Override
    public void registerCallback(Callback callback) {
        mHelper.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mHelper.unregisterCallback(callback);
    }
}
