/*
 * A vertical RecyclerView that adds pull-to-refresh through a header item at adapter position 0
 * and load-more through a footer item at the last position. During a drag, touch moves change the
 * header's top margin. On release, the header either animates closed or snaps to margin 0 and
 * calls onPullRefresh. An idle scroll that reaches the end calls onLoadMore, and isLoadingData
 * stays set until loadMoreComplete or setHasMoreData clears it. Touch handling, scroll callbacks
 * and the public setters share the isRefreshData, isNeedRefresh and isLoadingData flags, so
 * callers must call stopRefresh after a refresh ends. The enable flags are mirrored into a
 * CustomRecyclerViewAdapter when one is set.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.utils.DensityUtils;

public class CustomRecyclerView extends RecyclerView {
    protected LinearLayoutManager mLayoutManager;
    /**
     * Found lazily as the view at position 0, so it stays null until that item has been laid out.
     */
    protected RecyclerViewHeader mHeaderView;
    /**
     * The last visible item captured when a load-more starts; later footer updates act on this
     * view.
     */
    protected View mFooterView;
    protected boolean isLoadingData;
    protected boolean isEnableLoadingMore;
    protected boolean hasMoreData;
    protected boolean isRefreshData;

    /**
     * 150dp in pixels; updateHeaderTopMargin uses it to choose how strongly a pull is damped.
     */
    protected int maxPullHeight;

    protected OnRecyclerViewRefreshListener onRecyclerViewRefreshListener;
    protected OnLocateUnreadLoadListener onLocateUnreadLoadListener;
    private boolean isEnablePullRefresh;
    /**
     * True while a drag, outside a refresh, leaves the header margin above 0; on release this
     * starts a refresh.
     */
    protected boolean isNeedRefresh;
    /**
     * -1 means no gesture is being tracked; onTouchEvent resets it on up and cancel.
     */
    protected float lastY = -1;
    /**
     * A value of 0 or less means no height cap in onMeasure.
     */
    private int maxHeight;

    public CustomRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Caches the view at position 0 on first use; returns null while that position is not laid
     * out.
     */
    public RecyclerViewHeader getHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = (RecyclerViewHeader) mLayoutManager.findViewByPosition(0);
        }
        return mHeaderView;
    }

    protected void initView(Context context) {
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        int screenHeight = point.y;
        mLayoutManager.offsetChildrenVertical(screenHeight * 2);
        setLayoutManager(mLayoutManager);

        // Example: at a density of 3 this gives 450px, so the damping thresholds in
        // updateHeaderTopMargin are 150px and 75px.
        maxPullHeight = DensityUtils.dp2px(context, 150);
    }

    public boolean isLoadMoreing() {
        return isLoadingData;
    }

    public boolean isPullRefreshing() {
        return isRefreshData;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (mFooterView != null) {
            if (mFooterView instanceof RecyclerViewFooter) {
                RecyclerViewFooter footer = (RecyclerViewFooter) mFooterView;
                // Same footer state that setHasMoreData uses when more data remains.
                footer.setState(0);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets the list wrap shorter content but never grow past maxHeight, e.g. 600px
        // even inside a taller parent.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onRecyclerViewRefreshListener != null) {
            // Setting isLoadingData before the listener call below stops further idle events from
            // starting another load.
            if (isLoadingData || !isEnableLoadingMore || !hasMoreData) {
                return;
            }
            final RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (null == layoutManager) {
                return;
            }
            int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // The last item must be visible, and the item count must exceed the laid-out children,
            // so a list that fits on screen never loads more. Example: 20 items with 8 children
            // and last visible 19 loads; 5 items with 5 children does not.
            if (layoutManager.getChildCount() > 0 && lastVisiblePosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount() && !isRefreshData) {
                mFooterView = mLayoutManager.findViewByPosition(mLayoutManager.findLastVisibleItemPosition());
                isLoadingData = true;
                if (mFooterView != null) {
                    if (mFooterView instanceof RecyclerViewFooter) {
                        RecyclerViewFooter footer = (RecyclerViewFooter) mFooterView;
                        footer.setState(2);
                    } else {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
                onRecyclerViewRefreshListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // RecyclerView reports dx and dy of 0 after a layout that changes the visible range
        // without a scroll. This path does not check isLoadingData or the enable flags.
        if (dx == 0 && dy == 0) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // Assumes a LinearLayoutManager, as initView installs.
            int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (layoutManager.getChildCount() > 0 && lastVisiblePosition >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                View footerView = mLayoutManager.findViewByPosition(mLayoutManager.findLastVisibleItemPosition());
                if (footerView instanceof RecyclerViewFooter) {
                    if (onLocateUnreadLoadListener != null) {
                        onLocateUnreadLoadListener.onLocateUnreadLoad();
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Seeds lastY when no DOWN was seen, so the first MOVE gives a delta of 0.
        if (lastY == -1) {
            lastY = motionEvent.getY();
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down, which pulls the header open.
                final float deltaY = motionEvent.getY() - lastY;
                lastY = motionEvent.getY();

                View firstVisibleItemView = mLayoutManager.findViewByPosition(0);
                if (firstVisibleItemView instanceof ConvStatusFilterHeader) {
                    if (isEnablePullRefresh) {
                        // An upward or zero move while the list is already at the top leaves this
                        // header's margin unchanged.
                        if (!(deltaY > 0) && !canScrollVertically(-1)) {
                            break;
                        }
                        updateHeaderTopMargin(deltaY);
                    } else {
                        if (mHeaderView != null) {
                            // With pull disabled, the header stays collapsed but keeps
                            // STAR_LAYOUT_HEIGHT_IN_PX of it showing.
                            mHeaderView.setTopMargin(-mHeaderView.getRealHeight() + ConvStatusFilterHeader.STAR_LAYOUT_HEIGHT_IN_PX);
                        }
                    }
                    break;
                }
                if (firstVisibleItemView instanceof RecyclerViewHeader) {
                    if (isEnablePullRefresh) {
                        updateHeaderTopMargin(deltaY);
                    } else if (mHeaderView != null && !isRefreshData) {
                        // With pull disabled, the header is hidden by a negative margin equal to
                        // its height, unless a refresh is showing.
                        mHeaderView.setTopMargin(-mHeaderView.getRealHeight());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // During a refresh the header snaps to margin 0 so it stays visible. A pull that
                // crossed margin 0 starts a refresh first. Otherwise the header collapses.
                if (isRefreshData) {
                    setHeaderViewToRealHeight();
                } else {
                    if (isNeedRefresh) {
                        startRefresh();
                        setHeaderViewToRealHeight();
                    } else {
                        resetHeaderHeightIfNeed();
                    }
                }
                break;
        }
        // The event always reaches super, so normal scrolling continues alongside the header
        // handling.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Does nothing if position 0 is not a RecyclerViewHeader. If the header has scrolled off
     * screen, its margin is set to the minimum at once. Otherwise a margin above the minimum
     * animates down over 200ms.
     */
    protected void resetHeaderHeightIfNeed() {
        if (mHeaderView == null) {
            View initHeadView = mLayoutManager.findViewByPosition(0);
            if (initHeadView instanceof RecyclerViewHeader) {
                mHeaderView = (RecyclerViewHeader) initHeadView;
            } else {
                return;
            }
        }
        if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
            mHeaderView.setTopMargin(RecyclerViewHeader.MIN_TOP_MARGIN);
            return;
        }

        int topMargin = mHeaderView.getTopMargin();
        if (topMargin <= RecyclerViewHeader.MIN_TOP_MARGIN) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(mHeaderView.getTopMargin(), RecyclerViewHeader.MIN_TOP_MARGIN);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = ((Integer) animation.getAnimatedValue()).intValue();
                mHeaderView.setTopMargin(margin);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Places the target item flush with the top of the list instead of scrolling only until it
     * becomes visible.
     */
    @Override
    public void scrollToPosition(int position) {
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Ends any load in progress; the footer shows state 4 when no more data remains.
        isLoadingData = false;
        this.hasMoreData = hasMoreData;
        if (mFooterView != null) {
            if (mFooterView instanceof RecyclerViewFooter) {
                RecyclerViewFooter footer = (RecyclerViewFooter) mFooterView;
                footer.setState(hasMoreData ? 0 : 4);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
        final Adapter adapter = getAdapter();
        if (adapter == null || !(adapter instanceof CustomRecyclerViewAdapter)) {
            return;
        }
        CustomRecyclerViewAdapter customeAdapter = (CustomRecyclerViewAdapter) adapter;
        // The adapter is updated only when its flag differs from the new value.
        if (customeAdapter.getPullLoadMoreEnable() != hasMoreData) {
            customeAdapter.setPullLoadMoreEnable(hasMoreData);
        }
    }

    /**
     * Animates the top margin down to 0 over 200ms. It acts only when the margin is positive, so a
     * header that is already closed or collapsed is left alone.
     */
    protected void setHeaderViewToRealHeight() {
        if (mHeaderView != null && mHeaderView.getTopMargin() > 0) {
            ValueAnimator animator = ValueAnimator.ofInt(mHeaderView.getTopMargin(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = ((Integer) animation.getAnimatedValue()).intValue();
                    mHeaderView.setTopMargin(margin);
                }
            });
            animator.setDuration(200);
            animator.start();
        }
    }

    public void setLoadingMoreEnabled(boolean enable) {
        isEnableLoadingMore = enable;
        // Turning load-more off resets a footer that was showing its loading state.
        if (!enable && mFooterView instanceof RecyclerViewFooter) {
            RecyclerViewFooter footer = (RecyclerViewFooter) mFooterView;
            footer.setState(0);
        }
        final Adapter adapter = getAdapter();
        if (adapter == null || !(adapter instanceof CustomRecyclerViewAdapter)) {
            return;
        }
        CustomRecyclerViewAdapter customeAdapter = (CustomRecyclerViewAdapter) adapter;
        if (customeAdapter.getPullLoadMoreEnable() != isEnableLoadingMore) {
            customeAdapter.setPullLoadMoreEnable(isEnableLoadingMore);
        }
    }

    public void setMaxHeight(int height) {
        maxHeight = height;
    }

    public void setOnLocateUnreadLoadListener(OnLocateUnreadLoadListener listener) {
        onLocateUnreadLoadListener = listener;
    }

    public void setOnRecyclerViewRefreshListener(OnRecyclerViewRefreshListener listener) {
        onRecyclerViewRefreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Clears the refresh flag without resetting the header, unlike stopRefresh.
        isRefreshData = false;

        isEnablePullRefresh = enable;
        if (mHeaderView != null) {
            if (!enable) {
                mHeaderView.setOnClickListener(null);
            } else {
                mHeaderView.setState(0);
                mHeaderView.setVisibility(View.VISIBLE);
            }
        }
        final Adapter adpater = getAdapter();
        if (adpater instanceof CustomRecyclerViewAdapter) {
            CustomRecyclerViewAdapter adapter = (CustomRecyclerViewAdapter) adpater;
            if (adapter.isPullRefreshEnable() != enable) {
                adapter.setPullRefreshEnable(enable);
            }
        }
    }

    /**
     * Needs a cached header; without one, no refresh starts and the listener is not called.
     */
    protected void startRefresh() {
        if (mHeaderView == null) {
            return;
        }
        isRefreshData = true;
        isNeedRefresh = false;
        mHeaderView.setState(1);
        if (onRecyclerViewRefreshListener != null) {
            onRecyclerViewRefreshListener.onPullRefresh();
        }
    }

    /**
     * Has no effect unless a refresh is running. The flags are cleared even when no header view is
     * cached.
     */
    public void stopRefresh() {
        if (isRefreshData) {
            isRefreshData = false;
            isNeedRefresh = false;
            if (mHeaderView == null) {
                return;
            }
            mHeaderView.setState(0);

            resetHeaderHeightIfNeed();
        }
    }

    protected void updateHeaderTopMargin(float deltaY) {
        // Re-reads position 0 on every move, which replaces any cached header.
        mHeaderView = (RecyclerViewHeader) mLayoutManager.findViewByPosition(0);
        if (deltaY > 0) {
            int headerTopMargin = mHeaderView.getTopMargin();
            // pulling gets stiffer the further the header is already pulled down
            float ratio = 1f;
            // With maxPullHeight 450, a margin of 100 is above 75 but not 150, so the ratio is
            // 0.55 and a 20px move adds 11px. A margin of exactly 0 moves 1:1.
            if (headerTopMargin > maxPullHeight * 0.33333f) {
                ratio = 0.5f;
            } else if (headerTopMargin > maxPullHeight * 0.16667f) {
                ratio = 0.55f;
            } else if (headerTopMargin > 0 || headerTopMargin < 0) {
                ratio = 0.6f;
            }
            final int margin = mHeaderView.getTopMargin() + (int) (ratio * deltaY);
            mHeaderView.setTopMargin(margin);
        } else if (!isRefreshData || mHeaderView.getTopMargin() > 0) {
            scrollBy(0, (int) deltaY);
            mHeaderView.setTopMargin(mHeaderView.getTopMargin() + (int) deltaY);
        }
        if (!isRefreshData) {
            // Outside a refresh, any positive margin arms a refresh for the next release.
            isNeedRefresh = mHeaderView.getTopMargin() > 0;
        }
    }

    /**
     * Each constructor runs initView, so the layout manager and maxPullHeight are always set.
     */
    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
