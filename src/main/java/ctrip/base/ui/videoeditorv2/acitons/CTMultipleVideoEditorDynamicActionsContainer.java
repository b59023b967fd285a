/*
 * Hosts the editor's action panels and slides them open or shut by animating their height. Each
 * panel, the clip trimmer or the sticker time-range picker, is created on first request, added to
 * this frame and bound to the player controller given through setData. setData must therefore come
 * before the first startViewPopAnimal. The panels call back into startViewPopAnimal from their
 * confirm and close buttons, and the sticker panel also from doShow, while OnActionViewListener
 * hears open start, open end and close end. isPreDisplayState is the target state set when an
 * animation starts, and isDisplayState is the state committed when it ends.
 */
package ctrip.base.ui.videoeditorv2.acitons;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorConfig;
import ctrip.base.ui.videoeditorv2.acitons.clip.CTMultipleVideoEditorClipWidget;
import ctrip.base.ui.videoeditorv2.acitons.clip.OnClipBottomMenuClickListener;
import ctrip.base.ui.videoeditorv2.acitons.sticker.CTMultipleVideoEditorStickerRangeWidget;
import ctrip.base.ui.videoeditorv2.acitons.sticker.OnStickerRangeEventListener;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;

public class CTMultipleVideoEditorDynamicActionsContainer extends FrameLayout {
    /**
     * Widget last chosen by createView; it stays as it was when a model matching neither branch is
     * passed.
     */
    private IDynamicHeightWidget mCurrentDynamicHeightWidget;
    private CTMultipleVideoEditorClipWidget mClipWidget;
    private CTMultipleVideoEditorStickerRangeWidget mStickerRangeWidget;
    private CTMultipleVideoEditorConfig mConfig;
    private EditorPlayerController mPlayerController;
    private OnActionViewListener mListener;

    //是否正在动画过度中 动画播放中不把多次执行动画
    private boolean isAnimation = false;

    //是true是打开状态false关闭状态
    private boolean isDisplayState = false;
    /**
     * Target state of the running or last animation, set as it starts; the sticker widget reads it
     * through isDynamicActionsPreDisplay to see an opening before isDisplayState turns true.
     */
    private boolean isPreDisplayState = false;


    public CTMultipleVideoEditorDynamicActionsContainer(@NonNull Context context) {
        this(context, null);
    }

    public CTMultipleVideoEditorDynamicActionsContainer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTMultipleVideoEditorDynamicActionsContainer(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private CTMultipleVideoEditorClipWidget createClipWidget(final CTMultipleVideoEditorTabModel model) {
        // Created once and reused; later calls return the same widget, whose listener keeps the
        // model from the first call.
        if (mClipWidget == null) {
            mClipWidget = new CTMultipleVideoEditorClipWidget(getContext());
            // Reads mPlayerController and mConfig as they are at first creation; a later setData
            // call does not reach an existing widget.
            mClipWidget.bindPlayer(mPlayerController);
            mClipWidget.setData(mConfig);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP;
            addView(mClipWidget, lp);
            mClipWidget.setBottomMenuClickListener(new OnClipBottomMenuClickListener() {
                @Override
                public boolean isDynamicActionsDisplay() {
                    return isDisplayState;
                }

                @Override
                public void onBottomConfirmBtnClick() {
                    // Confirm and close both collapse the panel the same way.
                    startViewPopAnimal(model, false);
                }

                @Override
                public void onBottomCloseBtnClick() {
                    startViewPopAnimal(model, false);
                }
            });

        }
        return mClipWidget;
    }

    private IDynamicHeightWidget createView(final CTMultipleVideoEditorTabModel model, final boolean isPreDisplayState) {
        // Models other than CLIP and STICKER fall through and return the previously current
        // widget, or null before any widget was made.
        if (model == CTMultipleVideoEditorTabModel.CLIP) {
            createClipWidget(model);
            mCurrentDynamicHeightWidget = mClipWidget;
        } else if (model == CTMultipleVideoEditorTabModel.STICKER) {
            createStickerRangeWidget(model);
            mCurrentDynamicHeightWidget = mStickerRangeWidget;
        }
        return mCurrentDynamicHeightWidget;
    }

    private void init() {
        removeAllViews();
        mCurrentDynamicHeightWidget = null;
        // A clickable frame consumes touches on its area, so taps on the panel do not reach views
        // underneath.
        setClickable(true);
    }

    /**
     * 创建贴纸时间范围选择器
     */
    public CTMultipleVideoEditorStickerRangeWidget createStickerRangeWidget(final CTMultipleVideoEditorTabModel model) {
        if (mStickerRangeWidget == null) {
            mStickerRangeWidget = new CTMultipleVideoEditorStickerRangeWidget(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP;
            addView(mStickerRangeWidget, lp);
            mStickerRangeWidget.bindPlayer(mPlayerController);
            mStickerRangeWidget.setOnStickerRangeBottomMenuClickListener(new OnStickerRangeEventListener() {
                @Override
                public boolean isDynamicActionsDisplay() {
                    return isDisplayState;
                }

                @Override
                public boolean isDynamicActionsPreDisplay() {
                    return isPreDisplayState;
                }


                @Override
                public void doShow() {
                    // doShow lets the sticker widget open its own panel; the call is dropped while
                    // an animation runs or the panel is already open.
                    startViewPopAnimal(model, true);
                }

                @Override
                public void onBottomConfirmBtnClick() {
                    startViewPopAnimal(model, false);
                }

                @Override
                public void onBottomCloseBtnClick() {
                    startViewPopAnimal(model, false);
                }
            });
        }
        return mStickerRangeWidget;
    }

    public void setData(CTMultipleVideoEditorConfig config, EditorPlayerController controller) {
        mConfig = config;
        mPlayerController = controller;
    }

    public void setOnActionViewListener(OnActionViewListener listener) {
        mListener = listener;
    }

    /**
     * 以高度动画展开或收起对应tab的操作面板
     */
    public IDynamicHeightWidget startViewPopAnimal(CTMultipleVideoEditorTabModel model, final boolean isPreDisplayState) {
        // Calls arriving during an animation are dropped and return null, so a double tap cannot
        // start a second animator.
        if (isAnimation) {
            return null;
        }
        // Opening a panel that is already open is refused; closing has no such gate.
        if (isPreDisplayState && isDisplayState) {
            return null;
        }
        final IDynamicHeightWidget widget = createView(model, isPreDisplayState);
        if (widget == null) {
            return null;
        }
        // Open-start hooks fire before the height animation begins; closing has no start hook.
        if (isPreDisplayState) {
            if (mListener != null) {
                mListener.onActionViewOpenStart();
            }
            widget.onOpenStart();
        }
        final int viewHeight = widget.getViewHeight();
        this.isPreDisplayState = isPreDisplayState;
        // Opening runs from 0 to 1 and closing from 1 to 0, and each frame scales the full height
        // by the value: with viewHeight 600, a value of 0.5 gives 300 px, truncated to int.
        ValueAnimator animator = ValueAnimator.ofFloat(isPreDisplayState ? 0f : 1f, isPreDisplayState ? 1f : 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                widget.setLayoutParamsHeight((int) (value * viewHeight));
            }
        });
        // setShowing receives the target state before the animation starts, not after it ends.
        widget.setShowing(isPreDisplayState);
        isAnimation = true;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束时把高度设为最终状态
                isDisplayState = isPreDisplayState;
                // Setting the exact end height leaves the panel at full height or 0, whatever
                // frames were delivered.
                widget.setLayoutParamsHeight(isPreDisplayState ? viewHeight : 0);
                if (mListener != null) {
                    // Both listener calls and onOpenEnd sit inside this null check, so with no
                    // listener set, onOpenEnd is not called on close.
                    if (!isPreDisplayState) {
                        mListener.onActionViewCloseEnd();
                        widget.onOpenEnd();
                    } else {
                        mListener.onActionViewOpenEnd();
                    }
                }
                // isAnimation is cleared last, so any startViewPopAnimal call made from these end
                // callbacks is still dropped.
                widget.whenAnimationUpdate(isPreDisplayState, true);
                isAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        // Returns the widget being animated, or null when the request was dropped.
        return widget;
    }


    public interface OnActionViewListener {
        void onActionViewOpenStart();

        void onActionViewOpenEnd();

        void onActionViewCloseEnd();
    }
}
