/*
 * A vertical list that turns finger drags on its first row, a HeaderLayout, into pull-to-refresh
 * and a header that folds or expands, and asks for more data when scrolling stops at the last row.
 * onTouchEvent passes each move's vertical delta to updateHeaderHeight, which damps it, shifts the
 * header's top margin and records two release flags. On lift or cancel those flags choose between
 * starting a refresh, snapping the header to its natural position, trimming it to 45dp visible, or
 * folding it away. isRefreshData and isLoadingData block new triggers until stopRefresh,
 * loadMoreComplete or setHasMoreData clear them.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.animation.ValueAnimator;
import android.common.lib.logcat.L;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.utils.DensityUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class RecyclerViewEn extends RecyclerView{
  /**
   * -1 means no gesture is being tracked; onTouchEvent seeds it from the first event it sees and
   * puts it back to -1 on lift or cancel.
   */
  private float lastY = -1; // save event y
  /**
   * Assigned only from the view at adapter position 0, so it stays null until the header has been
   * seen; the animating methods return early while it is null.
   */
  private HeaderLayout mHeaderView;
  private LinearLayoutManager mLayoutManager;
  private boolean isRefreshData = false;
  /**
   * 150dp in pixels, set in initView; updateHeaderHeight damps harder once the margin passes a
   * sixth and then a third of it.
   */
  private int maxPullHeight;
  private boolean isStarSelected;
  /**
   * True when the header was pulled below its resting position (top margin above 0), which on
   * release means a refresh.
   */
  private boolean isNeedFreezeHead;
  /**
   * True when more than 45dp of the header is still showing, or when isNeedFreezeHead is true;
   * both flags are recomputed only while not refreshing and cleared after each release.
   */
  private boolean isNeedFreezeSetStarHead;//是否冻结顶嵌头部
  private boolean hasMoreData;
  private boolean isEnableLoadingMore;
  private boolean isLoadingData;

  private RecyclerViewFooter mFooterView;
  private HeaderLayout.ExtendButtonClickListener listener;
  private OnRecyclerViewRefreshListener onRecyclerViewRefreshListener;

  public RecyclerViewEn(Context context) {
    super(context);
    AppMethodBeat.i(95923);
    initView(context);
    AppMethodBeat.o(95923);
  }

  public RecyclerViewEn(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    AppMethodBeat.i(95925);
    initView(context);
    AppMethodBeat.o(95925);
  }

  public RecyclerViewEn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    AppMethodBeat.i(95929);
    initView(context);
    AppMethodBeat.o(95929);
  }

  /**
   * Moves the top margin to -(realHeight - 45dp) so only the last 45dp of the header stays
   * visible; it does nothing when 45dp or less is already showing.
   */
  private void fixSetStarViewToRealHeight() {
    AppMethodBeat.i(95979);
    if (mHeaderView == null) {
      AppMethodBeat.o(95979);
      return;
    }

    /**exactly expand height*/
    int topMarginHeight = mHeaderView.getRealHeight() - DensityUtils.dp2px(this.getContext(),45);
    // Example at 3x density, where 45dp is 135px: with realHeight 300, topMarginHeight is 165; a
    // margin of -100 gives 65 > 0, so the margin animates from -100 to -165, while a margin of
    // -200 gives -35 and nothing moves.
    int needExtendHeight = topMarginHeight - Math.abs(mHeaderView.getTopMargin());
    if(needExtendHeight > 0) {
      ValueAnimator invokeAnimator = ValueAnimator.ofInt(mHeaderView.getTopMargin(),-topMarginHeight);
      invokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          AppMethodBeat.i(95881);
          int marginValue = (int) animation.getAnimatedValue();
          mHeaderView.setTopMargin(marginValue);
          AppMethodBeat.o(95881);
        }
      });
      invokeAnimator.setDuration(200);
      invokeAnimator.start();

      // The button handlers are rewired only when the header actually settles here.
      processHeaderViewClick();
    }
    AppMethodBeat.o(95979);
  }

  /**
   * Replaces the header's button listener with a wrapper that updates isStarSelected before
   * forwarding to the outside listener; clearing first keeps only one wrapper registered.
   */
  private void processHeaderViewClick() {
    AppMethodBeat.i(96023);
    if(mHeaderView == null) {
      AppMethodBeat.o(96023);
      return;
    }

    mHeaderView.clearExtendClickListener();
    mHeaderView.setExtendClickListener(new HeaderLayout.ExtendButtonClickListener() {
          @Override
          public void onClickShowAll(View current) {
            AppMethodBeat.i(95896);
            isStarSelected = false;
            if(listener != null)
              listener.onClickShowAll(current);
            AppMethodBeat.o(95896);
          }

          @Override
          public void onClickShowStar() {
            AppMethodBeat.i(95899);
            isStarSelected = true;
            if(listener != null)
              listener.onClickShowStar();

            // Choosing the star filter also folds the header away.
            resetHeaderHeightIfNeed();
            AppMethodBeat.o(95899);
          }

          @Override
          public void onClickSearch() {
            AppMethodBeat.i(95902);
            isStarSelected = false;
            if(listener != null)
              listener.onClickSearch();
            AppMethodBeat.o(95902);
          }
        }
    );
    AppMethodBeat.o(96023);
  }

  /***
   * if header view is visiable with management , try to fold it
   */
  private void resetHeaderHeightIfNeed(){
    AppMethodBeat.i(95960);
    //if select star , fold header view
    if(mHeaderView == null) {
      View first = mLayoutManager.findViewByPosition(0);
      if(!(first instanceof HeaderLayout)) {
        AppMethodBeat.o(95960);
        return;
      }

      mHeaderView = (HeaderLayout) first;
    }

    int visibleHeight = mHeaderView.getTopMargin() + mHeaderView.getRealHeight();
    if (visibleHeight <= 0) {//exactly fold
      AppMethodBeat.o(95960);
      return;
    }
    if (isRefreshData) {
      AppMethodBeat.o(95960);
      return;
    }

    //if first view not visible (is gone) , fold direct
    int firstVisPos = mLayoutManager.findFirstVisibleItemPosition();
    // When row 0 is not the first visible row, the margin is set directly without an animation.
    if (firstVisPos != 0) {
      mHeaderView.setTopMargin(-mHeaderView.getRealHeight());
      AppMethodBeat.o(95960);
      return;
    }

    ValueAnimator invokeAnimator = ValueAnimator.ofInt(mHeaderView.getTopMargin(),-mHeaderView.getRealHeight());
    invokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        AppMethodBeat.i(95856);
        int marginValue = (int) animation.getAnimatedValue();
        mHeaderView.setTopMargin(marginValue);
        AppMethodBeat.o(95856);
      }
    });
    invokeAnimator.setDuration(200);
    invokeAnimator.start();
    AppMethodBeat.o(95960);
  }

  /**
   * Brings a header pulled below its rest (margin above 0) back to margin 0 over 200ms, then
   * rewires its buttons.
   */
  private void setHeaderViewToRealHeight() {
    AppMethodBeat.i(95972);
    if (mHeaderView == null) {
      AppMethodBeat.o(95972);
      return;
    }

    /**exactly expand height*/
    if(mHeaderView.getTopMargin() > 0) {
      ValueAnimator invokeAnimator = ValueAnimator.ofInt(mHeaderView.getTopMargin(),0);
      invokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          AppMethodBeat.i(95866);
          int marginValue = (int) animation.getAnimatedValue();
          mHeaderView.setTopMargin(marginValue);
          AppMethodBeat.o(95866);
        }
      });
      invokeAnimator.setDuration(200);
      invokeAnimator.start();

      processHeaderViewClick();
    }
    AppMethodBeat.o(95972);
  }

  /**
   * Setting isRefreshData first freezes the release flags and blocks folding until stopRefresh
   * clears it.
   */
  private void startRefresh() {
    AppMethodBeat.i(95968);
    if( mHeaderView == null) {
      AppMethodBeat.o(95968);
      return;
    }

    L.d("enter startRefresh method");
    isRefreshData = true;
    mHeaderView.setState(1);
    if(onRecyclerViewRefreshListener != null) {
      onRecyclerViewRefreshListener.onPullRefresh();
    }
    AppMethodBeat.o(95968);
  }

  /**
   * A positive delta (finger moving down) is damped by the current margin and added to it. With
   * maxPullHeight 450, a 20px drag adds 10px at margin 200, 11px at margin 100, 12px at margin 50,
   * and the full 20px only at exactly 0.
   */
  private void updateHeaderHeight(float delta) {
    AppMethodBeat.i(95953);
    L.d("enter updateHeaderHeight method; delta = " + delta);

    // Fetched again on every move; onTouchEvent calls this only after checking that position 0 is
    // a HeaderLayout.
    mHeaderView = (HeaderLayout) mLayoutManager.findViewByPosition(0);
    if (delta > 0) {
      int marginTop = this.mHeaderView.getTopMargin();
      if(marginTop > maxPullHeight*0.33333f){
        delta *= 0.5f;
      }else if(marginTop > maxPullHeight*0.16667f){
        delta *= 0.55f;
      }else if(marginTop > 0 || marginTop < 0){
        delta *= 0.6f;
      }
      this.mHeaderView.setTopMargin(this.mHeaderView.getTopMargin() + (int) delta);
    } else {
      // During a refresh, upward or zero moves leave a header at or above its rest untouched.
      if(isRefreshData && mHeaderView.getTopMargin() <= 0) {
        // under refreshing , if header is not pulled down , do not change
        AppMethodBeat.o(95953);
        return ;
      }
      // An upward move both scrolls the list and shrinks the margin by the same amount.
      this.scrollBy(0,(int)delta);
      this.mHeaderView.setTopMargin(this.mHeaderView.getTopMargin() + (int) delta);
    }

    // The release flags are frozen while refreshing, so letting go mid-refresh does not start
    // another refresh.
    if (!isRefreshData) {//下拉刷新,refreshing状态要松开才能刷新了
      isNeedFreezeHead = mHeaderView.getTopMargin() > 0;
      // Example: realHeight 300, margin -100, 45dp = 135 gives 300 - 100 - 135 = 65 > 0, so the
      // header would be trimmed to 45dp on release.
      isNeedFreezeSetStarHead = (mHeaderView.getRealHeight() - Math.abs(mHeaderView.getTopMargin()) - DensityUtils.dp2px(this.getContext(),45) > 0) || isNeedFreezeHead;
    }
    AppMethodBeat.o(95953);
  }

  public HeaderLayout getHeaderView() {
    return mHeaderView;
  }

  public void initView(Context context){
    AppMethodBeat.i(95934);
    // The layout manager built here is what every position lookup in this class uses.
    mLayoutManager = new LinearLayoutManager(context);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    WindowManager wm = (WindowManager) getContext()
        .getSystemService(Context.WINDOW_SERVICE);
    int height = wm.getDefaultDisplay().getHeight();
    mLayoutManager.offsetChildrenVertical(height * 2);
    this.setLayoutManager(mLayoutManager);

    maxPullHeight = DensityUtils.dp2px(context,150);
    AppMethodBeat.o(95934);
  }

  public boolean isLoadMoreing(){
    return  isLoadingData;
  }

  public boolean isPullRefreshing(){
    return isRefreshData;
  }

  /**
   * Clearing isLoadingData lets onScrollStateChanged start another load.
   */
  public void loadMoreComplete() {
    AppMethodBeat.i(96003);
    isLoadingData = false;
    if (mFooterView instanceof RecyclerViewFooter) {
      mFooterView.setState(0);
    } else if (mFooterView != null) {
      mFooterView.setVisibility(View.GONE);
    }
    AppMethodBeat.o(96003);
  }

  @Override
  public void onScrollStateChanged(int state) {
    AppMethodBeat.i(95939);
    super.onScrollStateChanged(state);
    // Loading starts only after scrolling settles, with a listener, no load running, loading
    // enabled and more data available.
    if(state == RecyclerView.SCROLL_STATE_IDLE && onRecyclerViewRefreshListener != null &&
        !isLoadingData && isEnableLoadingMore && hasMoreData) {
      LayoutManager layoutManager = getLayoutManager();
      int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
      // Example: 20 items with 8 attached children and last visible position 19 starts a load;
      // when all 20 items fit on screen the item count does not exceed the child count and nothing
      // happens.
      if(layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() -1
          && layoutManager.getItemCount() > layoutManager.getChildCount() && !isRefreshData) {

        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        // reached the bottom, the last visible item is the footer
        mFooterView = (RecyclerViewFooter) mLayoutManager.findViewByPosition(lastItem);
        // The flag is set before onLoadMore so a later idle event cannot start a second load
        // before this one ends.
        isLoadingData = true;
        if(mFooterView instanceof RecyclerViewFooter) {
          mFooterView.setState(2);
        } else {
          mFooterView.setVisibility(View.VISIBLE);
        }

        onRecyclerViewRefreshListener.onLoadMore();

      }
    }

    AppMethodBeat.o(95939);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    AppMethodBeat.i(95945);
    L.d("enter onTouchEvent method; event = " + ev.getAction());

    // If the down event was never seen, seeding here makes the first move's delta 0 instead of a
    // jump.
    if (lastY == -1) {
      lastY = ev.getY();
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastY = ev.getY();
        break;
      case MotionEvent.ACTION_UP :
      case MotionEvent.ACTION_CANCEL:
        L.d("onTouchEvent; ACTION_UP OR ACTION_CANCEL");
        lastY = -1;

        // Pulled below rest means refresh (unless the star filter is on) and snap to margin 0;
        // more than 45dp showing means trim to 45dp; otherwise fold fully.
        if (isNeedFreezeSetStarHead) {
          if (isNeedFreezeHead) {
            if (!isStarSelected) {//not selected star
              startRefresh();
            }

            setHeaderViewToRealHeight();
          } else {
            fixSetStarViewToRealHeight();
          }
        } else {
          resetHeaderHeightIfNeed();
        }
        // Both flags are cleared so the next gesture starts from a clean state.
        isNeedFreezeSetStarHead = false;
        isNeedFreezeHead = false;
        break;
      case MotionEvent.ACTION_MOVE:
        final float deltaY = ev.getY() - lastY;
        lastY = ev.getY();

        // While the header is attached, moves drive its margin and the event still reaches the
        // base class after the switch.
        if( mLayoutManager.findViewByPosition(0) instanceof HeaderLayout) {//首部可见 , 此时除了首部列表不可见
          updateHeaderHeight(deltaY);
        } else {
          //restore margin top
          if(mHeaderView != null) {
            // Once the header has scrolled off, its margin is pinned to folded so it comes back
            // folded.
            mHeaderView.setTopMargin(-mHeaderView.getRealHeight());
          }
          boolean handled = super.onTouchEvent(ev);
          AppMethodBeat.o(95945);
          return handled;
        }
        break;
    }
    boolean result = super.onTouchEvent(ev);
    AppMethodBeat.o(95945);
    return result;
  }

  public void setExtendBtnClickListener(HeaderLayout.ExtendButtonClickListener listener){
    this.listener = listener;
  }

  /**
   * Ends any load in progress, sets the footer to state 4 and passes hasMoreData to the adapter
   * only when its current setting differs.
   */
  public void setHasMoreData(boolean hasMoreData) {
    AppMethodBeat.i(96011);
    isLoadingData = false;
    this.hasMoreData = hasMoreData;

    if (mFooterView != null ) {
      if (mFooterView instanceof RecyclerViewFooter) {
        mFooterView.setState(4);
      } else {
        mFooterView.setVisibility(View.GONE);
      }
    }

    Adapter adapter = getAdapter();
    if ( adapter != null) {
      if ( adapter instanceof CustomRecyclerViewAdapter) {
        CustomRecyclerViewAdapter customRecyclerViewAdapter = (CustomRecyclerViewAdapter) adapter;
        if ( customRecyclerViewAdapter.getPullLoadMoreEnable() != hasMoreData) {
          customRecyclerViewAdapter.setPullLoadMoreEnable(hasMoreData);
        }
      }
    }

    AppMethodBeat.o(96011);
  }

  public void setIsStarSelected(boolean selected) {
    this.isStarSelected = selected;
  }

  /**
   * Disabling also puts the footer in state 0; the adapter's load-more setting is synced, and
   * pull-refresh on the adapter is always switched on.
   */
  public void setLoadingMoreEnabled(boolean enabled) {
    AppMethodBeat.i(95988);
    isEnableLoadingMore =  enabled;
    if (!isEnableLoadingMore) {
      if (mFooterView instanceof RecyclerViewFooter) {
        mFooterView.setState(0);
      }
    }

    Adapter adapter = getAdapter();
    if ( adapter != null) {
      if ( adapter instanceof CustomRecyclerViewAdapter) {
        CustomRecyclerViewAdapter customRecyclerViewAdapter = (CustomRecyclerViewAdapter) adapter;
        if ( customRecyclerViewAdapter.getPullLoadMoreEnable() != isEnableLoadingMore) {
          //更新footerview状态
          customRecyclerViewAdapter.setPullLoadMoreEnable(isEnableLoadingMore);
        }

        if (!customRecyclerViewAdapter.isPullRefreshEnable()) {
          customRecyclerViewAdapter.setPullRefreshEnable(true);
        }
      }
    }

    AppMethodBeat.o(95988);
  }

  public void setOnRecyclerViewRefreshListener(OnRecyclerViewRefreshListener listener) {
    this.onRecyclerViewRefreshListener = listener;
  }

  /**
   * Does nothing unless a refresh is running; it clears the flag even when the header is null,
   * then resets the header state and trims it to 45dp visible.
   */
  public void stopRefresh() {
    AppMethodBeat.i(95964);
    if(isRefreshData) {
      isRefreshData = false;
    } else {
      AppMethodBeat.o(95964);
      return;
    }

    if( mHeaderView == null) {
      AppMethodBeat.o(95964);
      return;
    }

    mHeaderView.setState(0);
    fixSetStarViewToRealHeight();

    AppMethodBeat.o(95964);
  }
}
