/*
 * Shows a horizontally scrolling strip of category tabs held in one inner LinearLayout.
 * setTabItems rebuilds the tabs and, after a short delay on the UI thread, scrolls the preselected
 * tab into view. A click or updateSelectTab marks one tab selected, deselects the rest and centres
 * the chosen tab. Only a click reports the tab key to the OnTabClickListener; updateSelectTab
 * changes the tabs without a callback.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

public class CTTemplateTabLayout extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout mFilterTabLayout;
    private OnTabClickListener mListener;
    private String lastSelectedName;

    public CTTemplateTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void clear() {
        scrollTo(0, 0);
        mFilterTabLayout.removeAllViews();
    }

    private void initView() {
        mFilterTabLayout = new LinearLayout(getContext());
        mFilterTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView accepts only one direct child, so any existing children are
        // cleared before the row is added.
        removeAllViews();
        addView(mFilterTabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Centres the tab and clamps the target to between zero and the row width minus the view
     * width. For example, a view 400 wide and a tab at left 500 with width 100 give 500 - 150 =
     * 350; with a row 1000 wide the maximum is 600, so the strip scrolls by 350 minus the current
     * scroll.
     */
    private void scrollToTab(CTTemplateTabItemView targetTab) {
        if (targetTab == null) {
            return;
        }
        int left = targetTab.getLeft();
        int offset = (getWidth() - targetTab.getWidth()) / 2;
        int expectPosition = left - offset;
        expectPosition = Math.max(expectPosition, 0);
        int maxPosition = mFilterTabLayout.getWidth() - getWidth();
        expectPosition = Math.min(maxPosition, expectPosition);
        int deltaX = expectPosition - getScrollX();
        smoothScrollBy(deltaX, 0);
    }

    private void setSelectedTab(CTTemplateTabItemView selectedView) {
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View view = mFilterTabLayout.getChildAt(i);
            if (!(view instanceof CTTemplateTabItemView)) {
                continue;
            }
            CTTemplateTabItemView tabView = (CTTemplateTabItemView) view;
            // Views are compared by identity, so only the clicked instance is selected.
            if (selectedView == tabView) {
                tabView.setSelected(true);
                scrollToTab(tabView);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CTTemplateTabItemView) {
            CTTemplateTabItemView tabView = (CTTemplateTabItemView) view;
            setSelectedTab(tabView);
            if (mListener != null) {
                mListener.onTabSelected(tabView.getTabKey());
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void setTabItems(List<String> items, String lastSelectedTab) {
        // Clearing resets the scroll to the start and removes the old tabs; each category string
        // serves as both the tab's label and its key.
        clear();
        CTTemplateTabItemView scrollToView = null;
        for (int count = 0; count < items.size(); count++) {
            String templateCategory = items.get(count);
            CTTemplateTabItemView tabView = new CTTemplateTabItemView(getContext());
            // Every tab equal to lastSelectedTab is marked selected, and the last of them is the
            // one scrolled to.
            if (templateCategory != null && templateCategory.equals(lastSelectedTab)) {
                tabView.setSelected(true);
                scrollToView = tabView;
            }
            mFilterTabLayout.addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabView.setTabData(templateCategory, templateCategory, count == 0);
            tabView.setOnClickListener(this);
        }
        final CTTemplateTabItemView finalSelectedTab = scrollToView;
        // The scroll is delayed 100 ms so the tabs have been laid out and have real positions; it
        // also checks that the tab is still selected, since a click in the meantime may have
        // changed the selection.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalSelectedTab != null && finalSelectedTab.isSelectedTab()) {
                    scrollToTab(finalSelectedTab);
                }
            }
        }, 100);
    }

    public void updateSelectTab(String tabName) {
        this.lastSelectedName = tabName;
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View childAt = mFilterTabLayout.getChildAt(i);
            if (!(childAt instanceof CTTemplateTabItemView)) {
                continue;
            }
            CTTemplateTabItemView tabView = (CTTemplateTabItemView) childAt;
            // A null name, or one matching no key, leaves every tab unselected.
            if (tabName != null && tabName.equals(tabView.getTabKey())) {
                tabView.setSelected(true);
                scrollToTab(tabView);
            } else {
                tabView.setSelected(false);
            }
        }
    }

    public interface OnTabClickListener {
        void onTabSelected(String tabKey);
    }
}
