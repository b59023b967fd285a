/*
 * Draws a horizontal row of page-indicator dots that shows at most 10 at a time, with the current
 * dot in white and the others semi-transparent. setPointCount builds one PointItem per page and
 * sizes the inner RecyclerView to fit the visible dots. updateSelectedIndex then picks a scroll
 * target and restyles the list. When more than 10 dots exist, it shrinks the dots at a window edge
 * that has hidden neighbours to SMALL and the next ones in to MID. The adapter and PointView turn
 * each item's type into a circle of matching radius and colour.
 */
package ctrip.base.ui.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GalleryPageControlIndicatorView extends FrameLayout {

  private static final int POINT_DISPLAY_MAX_COUNT = 10; //最大显示点点的个数
  private RecyclerView mRecyclerView;
  private CustomScrollLinearLayoutManger mLinearLayoutManger;

  private int mSelectedIndex; //点击选中的点点位置
  private PointListAdapter mAdapter;
  private final List<PointItem> mDataList = new ArrayList<>();

  private static final int POINT_TYPE_BIG = 0; //最中间的点的样式
  private static final int POINT_TYPE_SELECTED = 1; //最大最白的点的样式
  private static final int POINT_TYPE_MID = 2; //中等大小的点的样式
  private static final int POINT_TYPE_SMALL = 3; //最小点的样式

  /**
   * Pixel sizes are set once in init. Each dot occupies an mPointSize square, and an
   * mPointItemSpace gap follows every dot except the last.
   */
  private int mPointItemSpace;
  private int mPointSize;
  private int mPointMidSize; //MID点点的大小
  private int mPointSmallSize; //SMALL点点的大小

  public GalleryPageControlIndicatorView(@NonNull Context context) {
    this(context, null);
  }

  public GalleryPageControlIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Rounds to the nearest pixel. For example, 7dp at density 1.5 gives 10.5 + 0.5, which truncates
   * to 11px.
   */
  private static int dp2px(Context context, double dp) {
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics()) + 0.5f);
  }

  public GalleryPageControlIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();

  }

  private void init() {
    mPointItemSpace = dp2px(getContext(), 8);
    mPointSize = dp2px(getContext(), 7);
    mPointMidSize = dp2px(getContext(), 5);
    mPointSmallSize = dp2px(getContext(), 3);
    mRecyclerView = new RecyclerView(getContext());
    mAdapter = new PointListAdapter(getContext());
    mRecyclerView.setAdapter(mAdapter);
    mLinearLayoutManger = new CustomScrollLinearLayoutManger(getContext());
    mRecyclerView.setLayoutManager(mLinearLayoutManger);
    mRecyclerView.addItemDecoration(new PointItemDecoration());
    addView(mRecyclerView);

  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Claims every touch, so the inner RecyclerView is never dragged by the user and moves only
    // through smoothScrollToPosition from updateSelectedIndex.
    return true;
  }

  private class CustomScrollLinearLayoutManger extends LinearLayoutManager {


    public CustomScrollLinearLayoutManger(Context context) {
      super(context, HORIZONTAL, false);
    }

    /**
     * Holds the distance of the last timed scroll. It starts at 16dp, which is below the 30dp
     * threshold in calculateSpeedPerPixel.
     */
    private int currentDx = mPointItemSpace * 2;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

      RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

        @Override
        protected int getVerticalSnapPreference() {
          return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
          return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
          // A recorded distance longer than two dot-plus-gap widths (30dp) selects the faster 30
          // ms-per-inch rate and clears the record. Otherwise the slower 300 rate is used.
          if (currentDx > (mPointSize + mPointItemSpace) * 2) {
            currentDx = 0;
            return 30f / displayMetrics.densityDpi;
          }
          return 300f / displayMetrics.densityDpi;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
          return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
          // Records the distance so that the next calculateSpeedPerPixel check can compare it.
          currentDx = dx;
          return super.calculateTimeForScrolling(dx);
        }

      };
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }
  }

  static class PointItem {
    public int type;

    public PointItem(int type) {
      this.type = type;
    }
  }

  class PointItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      if (parent.getAdapter() == null) {
        return;
      }
      int pos = parent.getChildAdapterPosition(view);
      int max = parent.getAdapter().getItemCount() - 1;
      // Only the last item gets no right gap, so the row width matches the formula in
      // setPointCount.
      if (pos < max) {
        outRect.right = mPointItemSpace;
      }
    }
  }

  public void setPointCount(int count) {
    // Negative counts are ignored. So is an unchanged count, which keeps the current items and
    // width.
    if (count < 0 || count == mDataList.size()) {
      return ;
    }
    mDataList.clear();
    for (int i = 0; i < count; i++) {
      // mSelectedIndex starts at 0, so the first call marks the first dot as selected.
      if (i == mSelectedIndex) {
        mDataList.add(new PointItem(POINT_TYPE_SELECTED));
      } else {
        mDataList.add(new PointItem(POINT_TYPE_BIG));
      }
    }
    mAdapter.setDataList(mDataList);
    // The width is capped at 10 dots. For 3 dots it is (7+8)*3-8 = 37dp, and for 15 dots it is
    // (7+8)*10-8 = 142dp.
    int width = (mPointSize + mPointItemSpace) * Math.min(count, POINT_DISPLAY_MAX_COUNT) - mPointItemSpace;
    mRecyclerView.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public void updateSelectedIndex(int index) {
    // Indexes outside the list built by setPointCount are ignored, and so is any call before that
    // list exists.
    if (index < 0 || index >= mDataList.size()) {
      return;
    }
    int firstVisibleItemPosition = mLinearLayoutManger.findFirstVisibleItemPosition();

    //计算需要滚动到的点点
    int scrollPosition = -1;
    //要进行再次重新设置的item
    int resetMidStart = -1;
    int resetSmallStart = -1; //最兴始位置的small点点
    int resetSmallEnd = -1;
    int resetMidEnd = -1;

    // Only a list longer than the window needs scrolling logic and edge shrinking.
    if (mDataList.size() > POINT_DISPLAY_MAX_COUNT) {
      int endPosition = mLinearLayoutManger.findLastVisibleItemPosition();
      //向后选择
      if (index > mSelectedIndex) {
        // Moving forward past slot 7, into the last three visible slots, scrolls so that the index
        // sits in the 8th slot. With 20 dots, a window of 0..9 and a move from 7 to 8, endPosition
        // is 9 and 8 > 6, so scrollPosition is 1.
        if (index > 7 && index > endPosition - 3) {
          scrollPosition = index - 7;
        }
      } else {
        // Moving back into the first two slots scrolls so the index lands in the 3rd slot, or to
        // the start of the list.
        if (index < firstVisibleItemPosition + 2) {
          scrollPosition = Math.max(index - 2, 0);
        }
      }
      // The new window start is used for styling, limited so that a full window of 10 still fits
      // after it.
      if (scrollPosition >= 0) {
        firstVisibleItemPosition = Math.min(scrollPosition, mDataList.size() - POINT_DISPLAY_MAX_COUNT);
      }

      // Continuing the example, the new start 1 is above 0, so dot 1 becomes SMALL and dot 2
      // becomes MID. Since 1 + 10 < 20, dot 10 becomes SMALL and dot 9 becomes MID. A window at
      // either end of the list leaves that end at full size.
      if (firstVisibleItemPosition > 0) {
        resetMidStart = firstVisibleItemPosition + 1;
        resetSmallStart = firstVisibleItemPosition;
      }
      if (firstVisibleItemPosition + POINT_DISPLAY_MAX_COUNT < mDataList.size()) {
        resetSmallEnd  = firstVisibleItemPosition +  POINT_DISPLAY_MAX_COUNT - 1;
        resetMidEnd = firstVisibleItemPosition +  POINT_DISPLAY_MAX_COUNT - 2;
      }
    } else {
      // With 10 or fewer dots, every dot is already visible, and the scroll just targets the
      // index.
      scrollPosition = index;
    }

    if (scrollPosition >= 0 && scrollPosition < mDataList.size()) {
      mRecyclerView.smoothScrollToPosition(scrollPosition);
    }

    // This is updated only after the direction check above, which compares against the previous
    // selection. An equal index takes the backward branch.
    mSelectedIndex = index;
    refreshDataList(index, resetMidStart, resetSmallStart, resetSmallEnd, resetMidEnd);
  }

  private void refreshDataList(int index, int midS, int smallS, int smallE, int midE) {
    // The selected style wins over SMALL and MID, so a selected dot at a window edge stays full
    // size.
    for (int i = 0; i < mDataList.size(); i++) {
      if (index == i) {
        mDataList.get(i).type = POINT_TYPE_SELECTED;
      } else if (smallS == i || smallE == i) {
        mDataList.get(i).type = POINT_TYPE_SMALL;
      } else if (midS == i || midE == i) {
        mDataList.get(i).type = POINT_TYPE_MID;
      } else {
        mDataList.get(i).type = POINT_TYPE_BIG;
      }
    }
    mAdapter.notifyDataSetChanged();
  }

  class PointListAdapter extends RecyclerView.Adapter<PointListAdapter.PointViewHolder> {

    /**
     * addAll copies references, so this list shares the same PointItem objects as mDataList. That
     * lets refreshDataList change their types and only notify the adapter.
     */
    private final List<PointItem> mAdapterDataList = new ArrayList<>();
    private final Context mContext;

    PointListAdapter(Context context) {
      mContext = context;
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      PointView pointView = new PointView(mContext);
      return new PointViewHolder(pointView);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
      PointView pointView = (PointView) holder.itemView;
      pointView.setType(mAdapterDataList.get(position).type);
    }

    @Override
    public int getItemCount() {
      return mAdapterDataList.size();
    }

    void setDataList(List<PointItem> list) {
      mAdapterDataList.clear();
      mAdapterDataList.addAll(list);
      notifyDataSetChanged();
    }

    class PointViewHolder extends RecyclerView.ViewHolder {

      public PointViewHolder(@NonNull View itemView) {
        super(itemView);
      }
    }
  }

  class PointView extends View {

    private final Paint paint = new Paint();
    private final int unselectedColor = Color.parseColor("#7Fffffff");
    private final int selectedColor = Color.parseColor("#ffffff");
    private int type;

    public PointView(Context context) {
      super(context);
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.FILL);
    }

    public void setType(int type) {
      // The type starts as 0 (BIG), and redraws happen only on a real change.
      if (this.type != type) {
        this.type = type;
        invalidate();
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Every type measures the same square, so smaller dots keep the spacing and the window width
      // fixed.
      setMeasuredDimension(mPointSize, mPointSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      paint.setColor(type == POINT_TYPE_SELECTED ? selectedColor : unselectedColor);
      //半径
      float radius = mPointSize / 2f;
      switch (type) {
        case POINT_TYPE_MID:
          radius = mPointMidSize / 2f;
          break;
        case POINT_TYPE_SMALL:
          radius = mPointSmallSize / 2f;
          break;
        case POINT_TYPE_SELECTED:
          paint.setColor(selectedColor);
        default:
          break;
      }
      // The circle is always centred in the square, and only its radius varies by type.
      canvas.drawCircle(mPointSize / 2f, mPointSize / 2f, radius, paint);
    }
  }
}
