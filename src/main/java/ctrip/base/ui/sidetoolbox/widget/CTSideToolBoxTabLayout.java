/*
 * Horizontal row of tab views built from a list of title models, with one tab shown as selected.
 * setTabItems clears any earlier tabs and the listener, then adds one CTSideToolBoxTabItem per
 * model, and the first tab starts selected. A click on a tab, or a call to setCurrentIndex,
 * updates every tab's indicator and then tells the listener the tab and its position. Because
 * setTabItems clears the listener, setOnTabSelectedListener has to be called after it.
 */
package ctrip.base.ui.sidetoolbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 Title 导航 View ,横向排列
 */

public class CTSideToolBoxTabLayout extends LinearLayout {


    /**
     * Tabs in the order they were added, which matches their child order and the index reported to
     * the listener.
     */
    private List<CTSideToolBoxTabItem> mTabItems = new ArrayList<>();
    private OnTabSelectedListener mOnTabSelectedListener;

    public CTSideToolBoxTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void addTabItem(CTSideToolBoxTabItem item, int index) {
        // Only the first tab added after a clear starts selected.
        if (mTabItems.isEmpty()) {
            item.setIndicatorEnable(true);
        } else {
            item.setIndicatorEnable(false);
        }
        mTabItems.add(item);
        addView(item);
        // The click handler captures this tab's index from setTabItems, so a click reports that
        // position; it fires again even when the tab is already selected.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshIndicator(item);
                onTabSelected(item, index);
            }
        });
    }

    private void onTabSelected(CTSideToolBoxTabItem item, int index) {
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.tabSelected(item, index);
        }
    }

    /**
     * Compares by reference, so only currentItem ends up enabled; an item not in the list leaves
     * every tab disabled.
     */
    private void refreshIndicator(CTSideToolBoxTabItem currentItem) {
        for (CTSideToolBoxTabItem item : mTabItems) {
            if (item == currentItem) {
                item.setIndicatorEnable(true);
            } else {
                item.setIndicatorEnable(false);
            }
        }
    }

    public void clear() {
        mTabItems.clear();
        removeAllViews();
        // Dropping the listener here means it must be registered again after each setTabItems.
        mOnTabSelectedListener = null;
    }

    public void setCurrentIndex(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to the tab count minus one;
        // otherwise it has the same effect as clicking that tab, listener call included.
        CTSideToolBoxTabItem item = mTabItems.get(index);
        refreshIndicator(item);
        onTabSelected(item, index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.mOnTabSelectedListener = onTabSelectedListener;
    }


    /**
     * 添加Tabs
     *
     * @param models
     */
    public void setTabItems(List<Model> models) {
        clear();
        for (int i = 0, size = models.size(); i < size; i++) {
            CTSideToolBoxTabItem item = new CTSideToolBoxTabItem(getContext());
            item.setTitle(models.get(i).title);
            // Width wraps the title and height fills the row.
            item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addTabItem(item, i);
        }
    }


    /**
     * Tab 选择监听
     */
    public interface OnTabSelectedListener {

        /**
         * 数据 tab 选中监听
         *
         * @param tabItem      选中的 Item
         * @param selectedPosition Item 索引
         */
        void tabSelected(CTSideToolBoxTabItem tabItem, int selectedPosition);
    }

    /**
     * 标题导航模型，用于初始化
     */
    public static class Model {
        public String title;
        public String key;

        public Model(String title, String key) {
            this.title = title;
            this.key = key;
        }
    }

}
