/*
 * Expandable list that slides an optional bottom bar and top bar out of view and back in, driven
 * by touch direction and scroll position. onTouchEvent records the drag delta of each move; on
 * finger up it hides or shows the bars by that delta and may schedule a delayed show through
 * mHandler. onScroll tracks whether the list sits at its top or bottom, and those flags stop the
 * drag-based switching there. showBar and hideBar animate translationY, and the GONE or VISIBLE
 * state they leave lets each run only from the opposite state. setBottomBar should be called
 * before addFooterViewAboveBottomBar so the blank footer exists to keep last.
 */
package ctrip.android.ctblogin.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import ctrip.android.ctblogin.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * 支持顶部浮动条控制、底部操作条控制的ExpandableListView
 * <p/>
 * <b>代码示例:</b><br>
 * 1、设置底边浮动条:<br>
 * <pre><Code>setBottomBar(mLLBottomListFilterBar, 50);</Code></pre><br>
 * 2、添加listView的footerView时使用addFooterViewAboveBottomBar(View)<br>
 */
public class CtripBottomFloatExpandableListView extends ExpandableListView
        implements AbsListView.OnScrollListener {
    private boolean bIsMoved = false;
    private boolean bIsDown = false;

    /**
     * Returns the vertical change recorded by the latest ACTION_MOVE, not the distance since the
     * press.
     */
    public int getmDeltaY() {
        return mDeltaY;
    }

    /**
     * Each move resets mMotionY through action_down, so this is per event: press at 400, move to
     * 390 gives -10, then 385 gives -5. A negative value means the finger last moved up.
     */
    private int mDeltaY;
    private float mMotionY;
    /**
     * Used directly as a translationY offset, so it is in pixels, not dip.
     */
    private int mTopBarHeight = 44;

    /**
     * Delay in milliseconds between a finger lift and showBottomBarRunnable, when auto show is on.
     */
    private static int DURATION = 1500;

    /**
     * Either bar may stay null; showBar and hideBar return at once for a null target.
     */
    public View mBottomBar;
    public View mTopBar;
    private View mFooterPlaceholderView;

    public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * The height is in dip and becomes a blank, non-selectable footer of that size at the end of
     * the list. Each call adds another such footer.
     */
    public void setBottomBar(ViewGroup bottomBar, int height) {
        mBottomBar = bottomBar;
        addEmptyFooterView(mContext, height);
        setFooterDividersEnabled(false);
    }

    public void setTopBar(View topBar) {
        mTopBar = topBar;
    }

    /**
     * Takes y as the new reference point and cancels any pending delayed show, so a fresh touch
     * keeps the bars from popping back in.
     */
    private void action_down(float motionY) {
        mMotionY = motionY;
        bIsDown = true;
        mHandler.removeCallbacks(showBottomBarRunnable);
    }

    public CtripBottomFloatExpandableListView(Context context) {
        this(context, null);
        mContext = context;
    }

    public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The view listens to its own scrolling. AbsListView keeps one scroll listener, so a later
        // setOnScrollListener call replaces this one and stops the bottom and top tracking.
        CtripBottomFloatExpandableListView.super.setOnScrollListener(this);
    }

    /**
     * Only the end of show animations and the start of hide animations are forwarded to it.
     */
    private AnimatorListenerAdapter mAmimatrionLisener;

    public void setAnimatorListner(AnimatorListenerAdapter amimatrionLisener) {
        this.mAmimatrionLisener = amimatrionLisener;
    }

    /**
     * Set by showBottomViewOnBottom. While true, finger up does not switch the bottom bar by drag
     * direction.
     */
    private boolean bIsScrollToBottom = false;
    /**
     * True while item 0 is the first visible row. It then keeps the drag direction from moving the
     * top bar.
     */
    private boolean mIsScrollToTop = false;
    /**
     * When false, finger up schedules no delayed show, and reaching the bottom does not force the
     * bottom bar in.
     */
    private boolean bIsAutoUpShow = true;//上拉是否显示底部过滤条和顶部地址栏

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        showBottomViewOnBottom(visibleItemCount, totalItemCount,
                firstVisibleItem);

        if (firstVisibleItem == 0) {
            mIsScrollToTop = true;
        } else {
            mIsScrollToTop = false;
        }

    }

    /**
     * Created with the constructing thread's looper, normally the main thread, so the runnable
     * runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Brings back the bottom bar, unless it is disabled, and the top bar.
     */
    private Runnable showBottomBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mBottomBarDisabled) {
                showBottomBar();
            }
            showBar(mTopBar, -mTopBarHeight, 0);
        }
    };

    private Context mContext;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:
                bIsMoved = false;
                bIsDown = false;
                // With auto show on, bars hidden a few lines below reappear 1500 ms later unless a
                // new touch cancels the runnable.
                if (bIsAutoUpShow) {
                    mHandler.postDelayed(showBottomBarRunnable, DURATION);//延迟一段时间后显示底部条和顶部条
                } else {
                    if (bIsAutoUpShow) {
                        hideBottomBar();
                        hideBar(mTopBar, 0, -mTopBarHeight);
                        mHandler.removeCallbacks(showBottomBarRunnable);
                    }
                }
                // mDeltaY keeps its value from the last move, so a tap with no movement reuses the
                // previous gesture's direction. For example, a final move of 400 to 390 gives -10
                // and hides the bar.
                if (!bIsScrollToBottom) {
                    if (mDeltaY < 0) {
                        hideBottomBar();
                    } else {
                        showBottomBar();
                    }
                }
                if (!mIsScrollToTop) {
                    if (mDeltaY < 0) {
                        hideBar(mTopBar, 0, -mTopBarHeight);
                    } else {
                        showBar(mTopBar, -mTopBarHeight, 0);
                    }
                }
                bIsMoved = false;
                break;
            case MotionEvent.ACTION_DOWN:
                action_down(y);
                break;
            case MotionEvent.ACTION_MOVE:
                mDeltaY = (int) (y - mMotionY);
                bIsMoved = true;
                mHandler.removeCallbacks(showBottomBarRunnable);
                action_down(y);
                break;

        }

        // The event always reaches super, so normal scrolling and item clicks still work.
        return super.onTouchEvent(event);
    }

    /**
     * Slides from 0 to 60 px down and ends GONE.
     */
    public void hideBottomBar() {
            hideBar(mBottomBar, 0, (int) (60));
    }

    protected void showBottomViewOnBottom(int visibileItemCount,
                                          int totalItemCount, int firstVisibleItem) {
        // totalItemCount includes footer rows, so once the blank footer exists, the bottom means
        // that footer's row is on screen.
        if (getLastVisiblePosition() == totalItemCount - 1 && bIsAutoUpShow) {
            showBottomBar();
            bIsScrollToBottom = true;
        } else {
            bIsScrollToBottom = false;
        }
    }

    private boolean mBottomBarDisabled = false;

    /**
     * Blocks showBottomBar and the delayed runnable from showing the bar. Hiding it still works.
     */
    public void disableBotttomBar(boolean disable) {
        mBottomBarDisabled = disable;
    }

    public void showBottomBar() {
        if (mBottomBarDisabled) {
            return;
        }
        showBar(mBottomBar, (int) (60), 0);
    }

    public void showBar(final View target, int start, int end) {
        // Only a bar left GONE by hideBar is animated in. While it runs the bar is INVISIBLE, so
        // neither showBar nor hideBar touches it again until it ends VISIBLE.
        if (target == null || target.getVisibility() != View.GONE) {
            return;
        }

        final ObjectAnimator mObjectAnimator = ObjectAnimator.ofInt(
                target, "translationY", start, end).setDuration(300);
        // 300 ms with a mild overshoot of tension 0.6 past the end offset.
        mObjectAnimator.setInterpolator(new OvershootInterpolator(0.6f));
        mObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator paramAnimator) {
                super.onAnimationStart(paramAnimator);
                target.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator paramAnimator) {
                super.onAnimationEnd(paramAnimator);
                target.setVisibility(View.VISIBLE);
                if (mAmimatrionLisener != null) {
                    mAmimatrionLisener.onAnimationEnd(paramAnimator);
                }
            }
        });

        mObjectAnimator.start();

    }

    public void hideBar(final View target, int start, int end) {
        // Only a VISIBLE bar is animated out. It becomes GONE when the animation ends, which is
        // what showBar later requires.
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return;
        }
        final ObjectAnimator mObjectAnimator = ObjectAnimator.ofInt(
                target, "translationY", start, end).setDuration(300);
        mObjectAnimator.setInterpolator(new OvershootInterpolator(0.6f));

        mObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mAmimatrionLisener != null) {
                    mAmimatrionLisener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                target.setVisibility(View.GONE);
            }
        });

        mObjectAnimator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setAutoUpFilterShow(boolean val) {
        bIsAutoUpShow = val;
    }

    private View mEmptyFooterView;

    /**
     * Converts the dip height to pixels and adds the inflated view as a footer with no data that
     * cannot be selected.
     */
    private void addEmptyFooterView(Context mContext, int height) {
        mEmptyFooterView = LayoutInflater.from(mContext).inflate(R.layout.common_float_listview_footer, null);
        mFooterPlaceholderView = mEmptyFooterView.findViewById(R.id.footer_placeholder_view);
        int h = DeviceUtil.getPixelFromDip(height);
        AbsListView.LayoutParams mFooterViewParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h);
        mEmptyFooterView.setLayoutParams(mFooterViewParams);
        addFooterView(mEmptyFooterView, null, false);
    }

    /**
     * 在底部过滤框上面添加listView的footer
     */
    public void addFooterViewAboveBottomBar(View footerView) {
        if (mEmptyFooterView == null) {
            addFooterView(footerView, null, false);
        } else {
            // Footers appear in the order added, so the blank footer is removed and added again
            // after the new one, keeping it last.
            removeFooterView(mEmptyFooterView);
            addFooterView(footerView, null, false);
            addFooterView(mEmptyFooterView, null, false);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }


}
