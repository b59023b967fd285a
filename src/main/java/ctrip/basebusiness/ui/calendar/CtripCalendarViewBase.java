/*
 * Renders a vertically scrolling month calendar as a ListView whose rows are either a month title
 * or a seven-day week row. The rows come from per-month day lists built by the CalendarDataManager
 * singleton. onCreateView first copies display options from the "key_CtripCalendarModel" argument.
 * It then builds the dates, either at once or, when the jump-first flag is set, once the loading
 * layout reports success. After that it wires, in order, the adapter, the floating month title,
 * the subclass hook, the holiday bar and the tip text. WeekAdapter turns list positions into
 * months through a table of month start offsets, and the scroll helpers, the floating title and
 * the visible-range callback all share that table. Taps on week rows pass through a gesture
 * detector to onDateSelected, which subclasses can extend along with the empty hooks and the week
 * view factory.
 */
package ctrip.basebusiness.ui.calendar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.basebusiness.ui.calendar.CalendarDataManager.CalendarDay;
import ctrip.basebusiness.ui.loadinglayout.CtripLoadingLayout;
import ctrip.basebusiness.ui.loadinglayout.LoadingCallback;
import ctrip.basebusiness.ui.scroll.CycleScrollView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base fragment showing a scrollable list of calendar months.
 */
public class CtripCalendarViewBase extends Fragment {
    /**
     * MONTHTITLE and DAYSNUMBER are both the row kinds returned by fillWeekRow and getItemType and
     * the adapter's view types; getViewTypeCount returns 2, so these two values must stay 0 and 1.
     */
    protected static final int MONTHTITLE = 0;
    protected static final int DAYSNUMBER = 1;
    protected static final int WEEKTITLE = 2;
    protected static final int DAYS_PER_WEEK = 7;
    /**
     * When true, onDestroyView clears the shared CalendarDataManager singleton.
     */
    protected boolean isResetDataAtDestroy = true;
    protected boolean mIsDefaultDisable;
    protected int mTitleBarColor;
    protected CtripCalendarTheme mCalendarTheme;

    public interface SingleSelectListener {
        void onCalendarSingleSelected(Calendar calendar);
    }

    public interface DoubleSelectListener {
        void onCalendarDoubleSelected(Calendar start, Calendar end);
    }

    public interface IntervalSelectListener {
        void onLeftDateSelected(CalendarSelection calendar);

        void onRightDataSelected(CalendarSelection calendar);
    }

    protected Calendar mMinDate = null;
    protected Calendar mMaxDate = null;
    private View mCalendarViewTitle;
    protected CtripTitleView mTitleView;
    protected LinearLayout mTopContainer;
    protected CtripLoadingLayout mPartProcessLayout;
    protected LinearLayout mHolidayContainer;
    protected LinearLayout mContent;
    private ListView mListView;
    protected CycleScrollView mHolidayLayout;
    private TextView mMonthTitle;
    protected TextView mTipTextView;
    protected SingleSelectListener calendarSingleSelectListener = null;
    protected DoubleSelectListener calendarDoubleSelectListener = null;
    protected IntervalSelectListener calendarIntervalSelectListener = null;
    /**
     * Passed on to WeekAdapter and to every CtripWeekViewBase built by getCtripWeekView.
     */
    protected boolean mIsShowFourLines = false;
    protected boolean bIsLeft = true;
    /**
     * Upper bound on months shown: WeekAdapter.setData keeps only the first nTotalMonth month
     * lists of allDates.
     */
    protected int nTotalMonth = 12;
    /**
     * One inner list per month, holding its days week after week; the adapter makes size/7 week
     * rows from each and reads index 7 as the month's reference date.
     */
    protected ArrayList<ArrayList<CalendarDataManager.CalendarDay>> allDates = new ArrayList<>();

    public boolean mShowVacationIcon = true;
    public boolean mShowHolidayBar = false;
    public boolean mIsShowToday = true;

    /**
     * Height given to the floating month title, and the bottom threshold below which onScroll
     * starts pushing it up.
     */
    private int monthTitleHeight = DeviceUtil.getPixelFromDip(30);
    protected WeekAdapter weeksAdapter;
    protected View currenTouchView;
    private boolean isOpenViewCalendar = false;

    private Bitmap restBitmap;
    private Bitmap workBitmap;
    private Bitmap normalBitmap;
    private Bitmap selectBitmap;
    private Bitmap selectBackBitmap;
    private Bitmap duringBitmap;
    private View selectDayView;
    /**
     * Callback for mPartProcessLayout; when bIsJumpFirst is set, its success path is how the
     * calendar gets its dates.
     */
    private LoadingCallback mLoadingCallBackListener = new LoadingCallback() {
        // the process when server responses

        @Override
        public void businessFail(String tag, ResponseModel response, boolean isOneKeyRequest) {
            // process while failed
            CommonUtil.showToast("服务失败");
        }

        // loadData builds nothing once allDates has months, so a repeated success rebinds the same
        // months; setData reapplies the month cap, and the notify triggers the observer's
        // requestLayout.
        @Override
        public void businessSuccess(String tag, ResponseModel response, boolean isOneKeyRequest) {
            // process while sucess
            loadData();
            if (weeksAdapter != null) {
                weeksAdapter.setData(allDates, nTotalMonth);
                weeksAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void businessCancel(String tag, ResponseModel response) {

        }
    };
    /**
     * Starts at -1, which no list position equals, so the first onScroll call always refreshes the
     * floating title text.
     */
    private int mLastFirstVisibleItem = -1;

    protected boolean bIsJumpFirst = false;

	/**
	 * Reads the tip message and color from the calendar model argument; an empty message hides the
	 * tip row. onCreateView calls this last, after mTipTextView is bound.
	 */
	public void initToday() {
		CtripCalendarModel calendarModel = (CtripCalendarModel) getArguments().getSerializable(
				"key_CtripCalendarModel");
		if (calendarModel != null) {
			Calendar current = calendarModel.getCurrentDate();
			String tipsMessage = calendarModel.getTipsMessage();
			int color = calendarModel.getTipsMessageColor();
			setTipText(tipsMessage, color);
		}
	}

	/**
	 * Falls back to a mid-gray text color.
	 */
	public void setTipText(String tipText) {
	      setTipText(tipText,Color.parseColor("#666666"));
	}
    /**
     * Null or empty text sets the tip row to GONE, so it takes no layout space; otherwise it is
     * shown with the given text and color.
     */
    public void setTipText(String tipText,int color) {
        if (StringUtil.emptyOrNull(tipText)) {
            mTipTextView.setVisibility(View.GONE);
        } else {
            mTipTextView.setVisibility(View.VISIBLE);
            mTipTextView.setText(tipText);
            mTipTextView.setTextColor(color);
        }
    }

    /**
     * Zero or negative makes scrollToDay use the list's default smooth-scroll duration.
     */
    private int scrollDuration = -1;

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    /**
     * this method mean to serve scroll action if you want to change the first
     * show months,u can rewrite this method.
     *
     */
    protected void initWeekApapter() {
        // Replaces any earlier adapter; the observer re-lays out the list whenever the adapter
        // reports a data change.
        weeksAdapter = new WeekAdapter(getActivity(), allDates, nTotalMonth, mIsShowFourLines);
        weeksAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mListView.requestLayout();
            }
        });
        // The count check stops a re-created view from gaining a second footer. Adding a footer
        // makes ListView wrap the adapter in a HeaderViewListAdapter, which scrollTo, scrollToDay
        // and scrollToDayInternal cast back to WeekAdapter.
        if (mListView.getFooterViewsCount() < 1) {
            View footerView = new View(getActivity());
            // Zero height, so the footer adds no visible space to the end of the list.
            footerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            footerView.setBackgroundColor(getResources().getColor(R.color.calendar_main_bg));
            mListView.addFooterView(footerView);
        }
        mListView.setAdapter(weeksAdapter);
    }

    /**
     * Hook run in onCreateView after the adapter and floating title are set up and before the
     * holiday bar.
     */
    protected void initView() {

    }

    /**
     * Called on every scroll state change of the list.
     */
    protected void onScrollCalendar() {

    }

    /**
     * Called from getStartAndEndVisiableDay with the first and last selectable dates on screen,
     * only when either one has changed.
     */
    public void onVisiableDateChange(Calendar startDate, Calendar endDate) {

    }

    public void onLeftDateSelected(CalendarSelection selection) {

    }

    public void onRightDataSelected(CalendarSelection selection) {

    }

    /**
     * mTitleBarColor 1 selects the white title bar and any other value the blue one. onCreateView
     * forces 1 when isOpenViewCalendar is set, so the open-view background is only ever applied to
     * the white bar.
     */
    private CtripTitleView createTitleView() {
        CtripTitleView titleView = null;
        if (mTitleBarColor == 1) {
            titleView = (CtripTitleView) LayoutInflater.from(this.getContext()).inflate(R.layout.common_calendar_white_titlebar, null);
            if (!isOpenViewCalendar) titleView.setTitleBtnVisibleIfNull(false);
            else titleView.setBackground(getResources().getDrawable(R.drawable.common_calendar_title_bg));
        } else {
            titleView = (CtripTitleView) LayoutInflater.from(this.getContext()).inflate(R.layout.common_calendar_blue_titlebar, null);
        }
        return titleView;
    }

    /**
     * Smoothly scrolls the list toward the row of the given date; nothing happens for null or
     * before the adapter is set.
     */
    protected void scrollToDay(final Calendar date) {
        if (date == null) {
            return;
        }
        if (mListView != null && mListView.getAdapter() != null) {
            WeekAdapter adapter = (WeekAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            List<ArrayList<CalendarDataManager.CalendarDay>> weeks = adapter.getWeeks();
            // Requires at least nine days in the first month so that index 7, the first cell of
            // the second week row, exists and can serve as the first month's reference date.
            if (weeks.size() > 0 && weeks.get(0).size() > 8) {
                // Months are counted as year*12+month, so differences span year ends: March 2025
                // (2025*12+2) minus November 2024 (2024*12+10) gives delta 4.
                final int monthStartPos = date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH);
                Calendar firstDateInPage = weeks.get(0).get(7).getDate();
                int delta = monthStartPos - (firstDateInPage.get(Calendar.YEAR) * 12 + firstDateInPage.get(Calendar.MONTH));
                int[] monthOffset = adapter.getMonthOffsets();
                // Months before the first shown month or past the last fall back to row 0, the
                // first month's title.
                int firstVisiblePosition = delta >= 0 && delta < monthOffset.length ? monthOffset[delta] : 0;
                // 0-based grid row of the day in its month; this MonthDisplayHelper constructor
                // starts weeks on Sunday.
                int week = new MonthDisplayHelper(date.get(Calendar.YEAR), date.get(Calendar.MONTH)).getRowOf(date.get(Calendar.DAY_OF_MONTH));

                // Adds the month's title row to the grid row: a title at position 12 with grid row
                // 2 gives row 14.
                final int row = firstVisiblePosition + week;
                if (row >= 0) {
                    // Posted to the list's message queue, so the scroll runs after the current
                    // layout and event handling finish.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToDayPosition = row;
                            int offsetTop;
                            // week rows leave room below the floating month title
                            if (weeksAdapter.getItemType(row) != MONTHTITLE) {
                                // For example, 26dp is 78px at density 3, and with a 72px status
                                // bar the row stops 6px below the list top.
                                offsetTop = DeviceUtil.getPixelFromDip(26) - CalendarUtil.getStatusBarHeight();
                            } else {
                                offsetTop = 0;
                            }
                            if (scrollDuration > 0) {
                                mListView.smoothScrollToPositionFromTop(row, offsetTop, scrollDuration);
                            } else {
                                mListView.smoothScrollToPositionFromTop(row, offsetTop);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same row arithmetic as scrollToDay, but it jumps without animation and places week rows
     * differently.
     */
    void scrollToDayInternal(final Calendar date) {
        if (date == null) {
            return;
        }
        if (mListView != null && mListView.getAdapter() != null) {
            final WeekAdapter adapter = (WeekAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            List<ArrayList<CalendarDataManager.CalendarDay>> weeks = adapter.getWeeks();
            if (weeks.size() > 0 && weeks.get(0).size() > 8) {
                final int monthStartPos = date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH);
                Calendar firstDateInPage = weeks.get(0).get(7).getDate();
                int delta = monthStartPos - (firstDateInPage.get(Calendar.YEAR) * 12 + firstDateInPage.get(Calendar.MONTH));
                int[] monthOffset = adapter.getMonthOffsets();
                int firstVisiblePosition = delta >= 0 && delta < monthOffset.length ? monthOffset[delta] : 0;
                int week = new MonthDisplayHelper(date.get(Calendar.YEAR), date.get(Calendar.MONTH)).getRowOf(date.get(Calendar.DAY_OF_MONTH));

                final int row = firstVisiblePosition + week;
                if (row >= 0) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 如果滚动到的是月title
                            if (weeksAdapter.getItemType(row) == MONTHTITLE) {
                                mListView.setSelectionFromTop(row, 0);
                            } else {
								// Week rows need the height of the first week view the adapter
								// built; until one exists, the jump for a week row is skipped.
								if(adapter.getFirstWeekView()!=null){
									mListView.setSelectionFromTop(row, DeviceUtil.getPixelFromDip(30)- adapter.getFirstWeekView().getItemHeight());
								}                            //先保留30的高度-一行的高度 则这个月的最后一行刚好结束 留有余白
                            }
                        }
                    });
                }
            }
        }
    }

    private int scrollToDayPosition = -1;

    /**
     * Jumps without animation so that the given month's title row is first in the list.
     */
    protected void scrollTo(final Calendar month) {
        if (month == null) {
            return;
        }
        if (mListView != null && mListView.getAdapter() != null) {
            WeekAdapter adapter = (WeekAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
            List<ArrayList<CalendarDataManager.CalendarDay>> weeks = adapter.getWeeks();
            if (weeks.size() > 0 && weeks.get(0).size() > 8) {
                final int monthStartPos = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
                Calendar firstDateInPage = weeks.get(0).get(7).getDate();
                int delta = monthStartPos - (firstDateInPage.get(Calendar.YEAR) * 12 + firstDateInPage.get(Calendar.MONTH));
                int[] monthOffset = adapter.getMonthOffsets();
                int firstVisiblePosition = delta >= 0 && delta < monthOffset.length ? monthOffset[delta] : 0;


                // Only adjustment: if the target is next month and today is the last day of the
                // current month, selection starts one row earlier. That row is the current month's
                // last week row, which holds today; for example, a title at 6 becomes selection 5.
                Calendar calendar = DateUtil.getCurrentCalendar();
                int current = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
                if (monthStartPos - current == 1 && calendar.get(Calendar.DAY_OF_MONTH) >= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    firstVisiblePosition -= 1;
                }

                // Guards the -1 that the adjustment produces when the target is the first month
                // shown.
                if (firstVisiblePosition >= 0) {
                    mListView.setSelection(firstVisiblePosition);
                }
            }
        }
    }

    /**
     * Logs a trace event before storing the listener; bizType is copied by prepareData, so it is
     * still null if this runs before onCreateView.
     */
    public void setCalendarSingleSelectListener(SingleSelectListener calendarListener) {
        Map<String,String> params = new HashMap<>();
        params.put("biztype",bizType);
        params.put("choosetype","single");
        LogUtil.logTrace("o_calendar_page_choose",params);
        this.calendarSingleSelectListener = calendarListener;
    }

    public void setCalendarDoubleSelectListener(DoubleSelectListener calendarDoubleSelectListener) {
        this.calendarDoubleSelectListener = calendarDoubleSelectListener;
    }

    public void setCalendarIntervalSelectListener(IntervalSelectListener calendarIntervalSelectListener) {
        this.calendarIntervalSelectListener = calendarIntervalSelectListener;
    }

    /**
     * Must be set before onCreateView, which uses it to show the close-title strip and to force
     * the white title bar.
     */
    public void setOpenViewCalendar(boolean isOpenViewCalendar) {
        this.isOpenViewCalendar = isOpenViewCalendar;
    }

    /**
     * The adapter calls this for each tap on a selectable day; here it only redraws the week rows
     * on screen.
     */
    protected void onDateSelected(CalendarDataManager.CalendarDay date) {
        LogUtil.d("base--setSelectedDay");
        this.refreshListView();
    }

    /**
     * Builds dates at most once per fragment instance: it returns early without an activity or
     * when allDates already has months. The manager's current date, either the model's or now from
     * CtripTime, is set before buildDates, which starts from the model's min date (null without a
     * model).
     */
    protected void loadData() {
        if (getActivity() == null || allDates.size() != 0) {
            return;
        }
        CtripCalendarModel calendarModel = (CtripCalendarModel) getArguments().getSerializable(
                "key_CtripCalendarModel");
        Calendar minDate = null;
        Calendar maxDate = null;
        Calendar currentDate = null;
        if (calendarModel != null) {
            minDate = calendarModel.getmMinDate();
            maxDate = calendarModel.getmMaxDate();
            currentDate = calendarModel.getCurrentDate();
        }
        Calendar today = currentDate == null ? CtripTime.getCurrentCalendar() : currentDate;
        CalendarDataManager.getInstance().setCurrentDate(today);
        allDates = CalendarDataManager.getInstance().buildDates(minDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run first: it sets mTitleBarColor, mCalendarTheme, bIsJumpFirst and the flags used
        // by the views below.
        prepareData();
        mContent = (LinearLayout) inflater.inflate(R.layout.common_calendar_layout_v2, null);
        mCalendarViewTitle = mContent.findViewById(R.id.view_calendar_title);
        // Forcing mTitleBarColor to 1 here means createTitleView below inflates the white bar.
        if (isOpenViewCalendar) {
            mCalendarViewTitle.setVisibility(View.VISIBLE);
            this.mTitleBarColor = 1;
        } else {
            mCalendarViewTitle.setVisibility(View.GONE);
        }
        mCalendarViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the close strip finishes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });
        FrameLayout title = (FrameLayout) mContent.findViewById(R.id.calendar_title_holder);
        title.addView(mTitleView = createTitleView());
        mTopContainer = (LinearLayout) mContent.findViewById(R.id.calendar_tips_id);
        mTipTextView = (TextView) mContent.findViewById(R.id.calendar_tip_tv);
        mListView = (ListView) mContent.findViewById(R.id.calendar_list);
        mMonthTitle = (TextView) mContent.findViewById(R.id.calendar_month_title);
        mPartProcessLayout = (CtripLoadingLayout) mContent.findViewById(R.id.calendar_partlayout);
        mPartProcessLayout.setCallBackListener(mLoadingCallBackListener);
        mHolidayContainer = (LinearLayout) mContent.findViewById(R.id.holiday_container);
        CtripWeekTitleView mWeektTitle = (CtripWeekTitleView) mContent.findViewById(R.id.calendar_week_title_view);
        mWeektTitle.setTheme(mCalendarTheme);
        mHolidayLayout = (CycleScrollView) mContent.findViewById(R.id.calendar_holiday);
        // With jump-first, the loading layout keeps its progress state and dates arrive through
        // businessSuccess; otherwise the progress view is removed and dates are built now.
        if (!bIsJumpFirst) {
            mPartProcessLayout.removeProcess();
            loadData();
        }
        // Order matters: initMonthTitle reads weeksAdapter, and initToday needs mTipTextView,
        // which is bound above.
        initWeekApapter();
        initMonthTitle();
        initView();
        initHolidayBar();
        initToday();
        return mContent;
    }

    /**
     * Shows the holiday bar only when enabled and when at least one holiday from the singleton
     * falls within mMinDate..mMaxDate, both ends inclusive; otherwise the container is hidden.
     */
    private void initHolidayBar() {
        if (mHolidayContainer == null || !mShowHolidayBar) {
            return;
        }
        ArrayList<CalendarDay> holidays = new ArrayList<CalendarDay>();
        List<CalendarDay> day = CalendarDataManager.getInstance().getHolidays();
        if (day.size() <= 0) {
            mHolidayContainer.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < day.size(); i++) {
            CalendarDay ca = day.get(i);
            // only holidays inside the selectable range are shown
            if (!ca.getDate().before(mMinDate) && !ca.getDate().after(mMaxDate)) {
                holidays.add(ca);
            }
        }
        if (holidays.size() <= 0) {
            mHolidayContainer.setVisibility(View.GONE);
            return;
        } else {
            mHolidayContainer.setVisibility(View.VISIBLE);
        }
        // A click on a holiday scrolls to its month and highlights the day shortly after.
        mHolidayLayout.setOnItemClickListener(new HolidayItemClickListener(this, holidays));
        HolidayBarController controller = new HolidayBarController(holidays, mHolidayLayout, getActivity());
    }

    @Override
    public void onDestroyView() {
		// Clears the singleton's data before the view is torn down, so a later calendar builds its
		// own.
		if(isResetDataAtDestroy){
			CalendarDataManager.getInstance().reset();
		}
        super.onDestroyView();

    }

    /**
     * Copies the display options from the model argument. The model is used without a null check,
     * so the argument must be present; the jump-first flag is false when absent.
     */
    protected void prepareData() {
        bIsJumpFirst = getArguments().getBoolean("key_calendar_jumpfirst");
        CtripCalendarModel calendarModel = (CtripCalendarModel) getArguments().getSerializable(
                "key_CtripCalendarModel");
        mShowVacationIcon = calendarModel.getShowVacationIcon();
        mShowHolidayBar = calendarModel.getShowHolidayBar();
        mIsShowToday = calendarModel.getShowToday();
        mCalendarTheme = calendarModel.getCalendarTheme();
        mTitleBarColor = calendarModel.getTitleBarColor();
        bizType = calendarModel.getBizType();
        mIsShowFourLines = calendarModel.getIsShowFourLines();
        mIsDefaultDisable = calendarModel.getIsDefaultDisable();

    }

    /**
     * Looks only at rows currently attached to the list, so the date must already be on screen;
     * HolidayItemClickListener calls this 300 ms after scrollTo. Matching uses Calendar.equals,
     * which compares the exact instant and calendar settings, not just the day.
     */
    final void animateSelectHoliday(Calendar date) {
        if (date == null) {
            return;
        }
        int count = mListView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = mListView.getChildAt(i);
            if (v instanceof CtripWeekViewBase) {
                CtripWeekViewBase week = (CtripWeekViewBase) v;
                Iterator<CalendarDay> iterator = week.getmDayNumbers().iterator();
                while (iterator.hasNext()) {
                    CalendarDay day = iterator.next();
                    if (day.isSelectable() && day.getDate().equals(date)) {
                        week.animateDate(date);
                    }
                }
            }
        }
    }

    /**
     * Redraws only the attached week rows without rebinding them; requestAdapterDataChange is the
     * call that rebuilds rows from data.
     */
    public void refreshListView() {
        int count = mListView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = mListView.getChildAt(i);
            if (v instanceof CtripWeekViewBase) {
                CtripWeekViewBase week = (CtripWeekViewBase) v;
                week.invalidate();
            }
        }
    }

    public void requestAdapterDataChange() {
        if (weeksAdapter != null) {
            weeksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes the floating month title, shows the first month's name, and installs the scroll
     * listener that keeps the title and visible-range callback current.
     */
    private void initMonthTitle() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMonthTitle.getLayoutParams();
        int statusBar = CalendarUtil.getStatusBarHeight();

        int margin = DeviceUtil.getPixelFromDip(4);

        params.height = monthTitleHeight;
        mMonthTitle.requestLayout();

        // Position 0 is always the first month's title row, since monthOffsets[0] is 0.
        String text = weeksAdapter.getMonthTitle(0);
        if (!TextUtils.isEmpty(text)) {
            mMonthTitle.setText(text);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onScrollCalendar();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int nextPage = weeksAdapter.getNextMonthStart(firstVisibleItem);
                // The text changes only when the first visible row changes; translation is reset
                // then and reapplied below if the next title is close.
                if (mLastFirstVisibleItem != firstVisibleItem) {
                    int offset = weeksAdapter.getMonthStartOffset(firstVisibleItem);
                    String text = weeksAdapter.getMonthTitle(offset);
                    mMonthTitle.setTranslationY(0);

                    if (!TextUtils.isEmpty(text)) {
                        mMonthTitle.setText(text);
                    }
                }

                // push the floating month title up as the next month's title arrives
                if (nextPage == firstVisibleItem + 1) {
                    View firstChild = view.getChildAt(0);

                    if (null != firstChild) {
                        int bottom = firstChild.getBottom();

                        if (bottom < monthTitleHeight) {
                            // For example, with a 90px title and a first child whose bottom is at
                            // 60px, translationY is -30, so the title slides up as the next
                            // month's title row rises.
                            float trans_height = bottom - monthTitleHeight;
                            mMonthTitle.setTranslationY(trans_height);
                        } else {
                            mMonthTitle.setTranslationY(0);
                        }
                    }
                }
                mLastFirstVisibleItem = firstVisibleItem;
                // Runs on every scroll callback, but it notifies only when the visible date range
                // changes.
                getStartAndEndVisiableDay();
            }
        });


    }

    /**
     * Finds the first and last week rows on screen and takes the first selectable day of the first
     * and the last selectable day of the last. It reports them only when either differs from the
     * last report and at least one is non-null, so a screen with only title rows keeps the old
     * values. Any exception is logged and swallowed.
     */
    private void getStartAndEndVisiableDay() {
        try {
            Calendar startDate = null;
            Calendar endDate = null;
            Integer startPosition = null;
            Integer endPosition = null;
            for (int position = mListView.getFirstVisiblePosition(); position <= mListView
                    .getLastVisiblePosition(); position++) {
                // Child indexes count from the first visible position, not from the adapter's
                // start.
                View child = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                if (child != null && child instanceof CtripWeekViewBase) {
                    if (startPosition == null)
                        startPosition = position;
                    endPosition = position;
                }
            }
            if (startPosition != null && endPosition != null) {
                ArrayList<CalendarDay> startDays = new ArrayList<CalendarDay>();
                weeksAdapter.fillWeekRow(startPosition, startDays);
                ArrayList<CalendarDay> endPDays = new ArrayList<CalendarDay>();
                weeksAdapter.fillWeekRow(endPosition, endPDays);
                for (int i = 0; i < startDays.size(); i++) {
                    if (startDays.get(i).isSelectable()) {
                        startDate = startDays.get(i).getDate();
                        break;
                    }
                }
                for (int i = 0; i < endPDays.size(); i++) {
                    if (endPDays.get(i).isSelectable()) {
                        endDate = endPDays.get(i).getDate();
                    }
                }
            }
            if (!CalendarUtil.isSameDay(startDate, lastVisiableStartCalendar)
                    || !CalendarUtil.isSameDay(endDate, lastVisiableEndCalendar)) {
                if (startDate != null || endDate != null) {
                    lastVisiableStartCalendar = startDate;
                    lastVisiableEndCalendar = endDate;
                    onVisiableDateChange(startDate, endDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("visibility_Date  erro");
        }
    }

    /**
     * Maps flat list positions to month title rows and week rows through monthOffsets, and serves
     * as the touch listener of every week row.
     */
    protected class WeekAdapter extends BaseAdapter implements View.OnTouchListener {
        private GestureDetector gestureDetector;
        private List<ArrayList<CalendarDay>> weeks = new ArrayList<ArrayList<CalendarDay>>();
        private int itemCount;
        /**
         * monthOffsets[i] is the list position of month i's title row; it starts at 0 and
         * increases with each month.
         */
        private int[] monthOffsets;
        private boolean showFourLines;

        public WeekAdapter(Context context, ArrayList<ArrayList<CalendarDay>> dates,
                              int totalMonth, boolean showFourLines) {
            gestureDetector = new GestureDetector(context, new GestureListener());
            setData(dates, totalMonth);
            this.showFourLines = showFourLines;
        }

        /**
         * Resolves a position to its month and row within that month, appends the seven days for
         * week rows, and returns the row kind. With offsets [0,6], index 3 is month 0 row 3 (days
         * 14..20), and index 8 is month 1 row 2 (days 7..13).
         */
        private int fillWeekRow(final int index, final ArrayList<CalendarDay> dayList) {
            int type = DAYSNUMBER;
            int start = 0;
            int monthStart = 0;
            for (int i = 0; i < monthOffsets.length; i++) {
                if (index < monthOffsets[i]) {
                    monthStart = i - 1 < 0 ? 0 : i - 1;
                    start = index - monthOffsets[monthStart];
                    break;
                } else if (index >= monthOffsets[monthOffsets.length - 1]) {
                    monthStart = monthOffsets.length - 1 < 0 ? 0 : monthOffsets.length - 1;
                    start = index - monthOffsets[monthStart];
                    break;
                }
            }
            // start is the 1-based week row within the month, so row 1 copies days 0..6.
            if (start >= 1) {
                ArrayList<CalendarDay> subList = new ArrayList<CalendarDay>();
                for (int i = 0; i < DAYS_PER_WEEK; i++) {
                    subList.add(weeks.get(monthStart).get((start - 1) * DAYS_PER_WEEK + i));
                }
                dayList.addAll(subList);

                type = DAYSNUMBER;
            } else if (start == 0) {
                type = MONTHTITLE;
            }
            return type;
        }

        /**
         * Same month lookup as fillWeekRow without copying days; an empty offset table yields
         * MONTHTITLE.
         */
        private int getItemType(final int index) {
            int start = 0;
            for (int i = 0; i < monthOffsets.length; i++) {
                if (index < monthOffsets[i]) {
                    if (i - 1 < 0) {
                        start = index;
                        break;
                    }
                    start = index - monthOffsets[i - 1];
                    break;
                } else if (index >= monthOffsets[monthOffsets.length - 1]) {
                    if (monthOffsets.length - 1 < 0) {
                        break;
                    }
                    start = index - monthOffsets[monthOffsets.length - 1];
                    break;
                }
            }
            if (start == 0) {
                return MONTHTITLE;
            } else {
                return DAYSNUMBER;
            }
        }

        /**
         * Returns the title position of the month containing current: with offsets [0,6,13],
         * current 9 gives 6.
         */
        private int getMonthStartOffset(int current) {
            for (int i = monthOffsets.length - 1; i >= 0; --i) {
                if (current >= monthOffsets[i]) {
                    return monthOffsets[i];
                }
            }
            return 0;
        }

        /**
         * Gives "year年month月" only for a title row, taking the year and 1-based month from the
         * month's day at index 7; every other row gets "".
         */
        private String getMonthTitle(int position) {

            int monthIndex = 0;
            for (int i = 0; i < monthOffsets.length; i++) {
                if (position < monthOffsets[i]) {
                    monthIndex = i - 1;
                    if (monthIndex < 0) {
                        break;
                    }
                    position = position - monthOffsets[monthIndex];
                    break;
                } else if (position >= monthOffsets[monthOffsets.length - 1]) {
                    monthIndex = monthOffsets.length - 1;
                    if (monthIndex < 0) {
                        break;
                    }
                    position = position - monthOffsets[monthOffsets.length - 1];
                    break;
                }
            }
            if (position == 0 && monthIndex < weeks.size() && weeks.get(monthIndex).size() > 7) {
                return weeks.get(monthIndex).get(7).getDate().get(Calendar.YEAR) + "年" + (weeks.get(monthIndex).get(7).getDate().get(Calendar.MONTH) + 1) + "月";

            }
            return "";
        }

        /**
         * Traced with offsets [0,6,13]: current 5 gives 6, 6 gives 6, 12 gives 13, 14 gives 13,
         * and 0 gives 0; a single month gives 0. So onScroll's nextPage == first+1 test holds only
         * on the last week row before a following month's title.
         */
        private int getNextMonthStart(int current) {
            if (monthOffsets.length == 1) {
                return 0;
            }
            for (int i = monthOffsets.length - 2; i >= 0; i--) {
                if (current > monthOffsets[i]) {
                    return monthOffsets[i + 1];
                }
            }
            return 0;
        }

        /**
         * Keeps at most totalMonth months through subList and rebuilds the offset table. For
         * example, months of 35 and 42 days give offsets [0,6] and 13 rows.
         */
        private void setData(ArrayList<ArrayList<CalendarDay>> dates, int totalMonth) {
            if (dates != null && dates.size() >= totalMonth) {
                weeks = dates.subList(0, totalMonth);
            } else {
                weeks = dates;
            }
            itemCount = 0;
            monthOffsets = new int[weeks.size()];
            // each month takes one title row plus its week rows
            for (int i = 0; i < weeks.size(); i++) {
                monthOffsets[i] = itemCount;
                // Integer division, so a trailing partial week would produce no row.
                itemCount += weeks.get(i).size() / 7 + 1;
            }
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, title and week row, which lets ListView recycle each kind only into
            // its own kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Filled by fillWeekRow with the row's seven days, and left empty for title rows.
            ArrayList<CalendarDay> sparseBooleanArray = new ArrayList<CalendarDay>();
            int type = fillWeekRow(position, sparseBooleanArray);
            String title = getMonthTitle(position);
            LogUtil.d("dev_calendar", "type = " + type + "  month = " + title + "  position = " + position);
            if (type == MONTHTITLE) {
                MonthTitleHolder holder = null;
                // ListView passes back only a convertView of the same view type, so a recycled
                // title view always carries its MonthTitleHolder tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_calendar_month_title_layout, null);
                    holder = new MonthTitleHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.calendar_month_title);
                    convertView.setTag(holder);
                } else {
                    holder = (MonthTitleHolder) convertView.getTag();
                }
                holder.titleView.setText(title);
            } else {
                CtripWeekViewBase view = null;
                if (convertView == null) {

                    view = getCtripWeekView();
                    view.setCalendarViewBase(CtripCalendarViewBase.this);
                } else {
                    // Recycled views of the week type are always week views, so the cast matches
                    // the view that was returned earlier.
                    view = (CtripWeekViewBase) convertView;
                }
                // The subclass hook runs on every bind, new or recycled, before the row is
                // initialised with its days.
                CtripCalendarViewBase.this.setValue(view);
                view.init(position, sparseBooleanArray, type, title);
                view.setOnTouchListener(this);
                view.setClickable(true);
                convertView = view;
                // Remembers the first week view ever built; scrollToDayInternal uses its row
                // height.
                if (firstWeekView == null) {
                    firstWeekView = view;
                }
            }

            return convertView;
        }

        public List<ArrayList<CalendarDay>> getWeeks() {
            return weeks;
        }

        public int[] getMonthOffsets() {
            return monthOffsets;
        }

        private CtripWeekViewBase firstWeekView;

        public CtripWeekViewBase getFirstWeekView() {
            return firstWeekView;
        }

        /**
         * Only onSingleTapUp returns true, so the detector reports handled just for the up event
         * of a tap; scrolls and flings stay with the list.
         */
        class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1,
                                   MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1,
                                    MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        }

        private void onDayClicked(CalendarDay date) {
            onDateSelected(date);
        }

        /**
         * Records the touched row, and on a tap inside a week row works out the day and its cell
         * position. It returns true only for a completed tap while the list is enabled.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            currenTouchView = v;
            boolean handled = gestureDetector.onTouchEvent(event);
            if (mListView.isEnabled() && handled) {
                CtripWeekViewBase ctripWeekView = (CtripWeekViewBase) v;

                if (ctripWeekView.getType() == DAYSNUMBER) {
                    CalendarDay day = ctripWeekView.getDateFromOffset(event.getX());
                    selectDayView = ctripWeekView.getSelectDayPopView(event.getX());
                    int myWidth = ctripWeekView.getItemWidth();
                    // left edge of the touched cell
                    int baseX = (int) (event.getX() / (myWidth)) * myWidth;
                    int[] location = new int[2];
                    ctripWeekView.getLocationOnScreen(location);
                    // The x is replaced by the cell's left edge while y stays the row's screen
                    // top; the pair is stored as the popup view's tag.
                    location[0] = baseX;
                    selectDayView.setTag(location);
                    // The popup tag is set for any tap on a week row, but selection fires only for
                    // selectable days.
                    if (day != null && day.isSelectable()) {
                        onDayClicked(day);
                    }
                }

                return true;
            }
            return false;
        }

        class MonthTitleHolder {
            TextView titleView;
        }
    }

    /**
     * Created with the fragment and bound to that thread's Looper; holiday clicks post their
     * delayed highlight here.
     */
    Handler mHandler = new Handler();

    protected boolean isbIsLeft() {
        return bIsLeft;
    }

    protected void setbIsLeft(boolean pbIsLeft) {
        bIsLeft = pbIsLeft;
    }

    protected void setRestBitmap(Bitmap bitmap) {
        restBitmap = bitmap;
    }

    protected Bitmap getRestBitmap() {
        return restBitmap;
    }

    protected void setWorkBitmap(Bitmap bitmap) {
        workBitmap = bitmap;
    }

    protected Bitmap getWorkBitmap() {
        return workBitmap;
    }

    protected void setNormalBitmap(Bitmap bitmap) {
        normalBitmap = bitmap;
    }

    protected Bitmap getNormalBitmap() {
        return normalBitmap;
    }

    protected void setSelectBitmap(Bitmap bitmap) {
        selectBitmap = bitmap;
    }

    protected Bitmap getSelectBitmap() {
        return selectBitmap;
    }

    protected void setSelectBackBitmap(Bitmap bitmap) {
        selectBackBitmap = bitmap;
    }

    protected Bitmap getSelectBackBitmap() {
        return selectBackBitmap;
    }

    protected void setDuringBitmap(Bitmap bitmap) {
        duringBitmap = bitmap;
    }

    protected Bitmap getDuringBitmap() {
        return duringBitmap;
    }

    private Calendar lastVisiableStartCalendar = null;
    private Calendar lastVisiableEndCalendar = null;


	private String bizType;
    /**
     * Only logs when the host activity is finishing; nothing else changes on pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity().isFinishing()) {
            LogUtil.e("calendar_test", "isFinishing");
        }
    }

    /**
     * Logs a cancel trace event tagged with bizType.
     */
    protected void finishAnimation() {
        Map<String,String> params = new HashMap<>();
        params.put("biztype",bizType);
        params.put("choosetype","single");
		LogUtil.logTrace("o_calendar_page_cancel",params);
    }

    /**
     * Hook called for every week row bind, before the row's init.
     */
    protected void setValue(CtripWeekViewBase view) {

    }

    /**
     * Throws if no theme was set, since every week view draws with it (prepareData copies it from
     * the model); returns null when detached from an activity.
     */
    protected CtripWeekViewBase getCtripWeekView() {
        if (getActivity() != null) {
            if(mCalendarTheme == null ){
                throw new NullPointerException("calendar theme can not be null");
            }

            return new CtripWeekViewBase(getActivity(),mCalendarTheme,mIsShowFourLines,mIsDefaultDisable);
        } else {
            return null;
        }
    }

    protected void onDateSelectedLong(CalendarDay date) {
        refreshListView();
    }

}
