/*
 * Pages a list of actions into a ViewPager, eight per page, with each page a four-column
 * RecyclerView grid filled by its own ActionsRecyclerAdapter. The page count is the ceiling of the
 * action count over eight, and it is recomputed when updateActions replaces the list. Every page
 * is rebuilt from the current list after each data change.
 */
package com.ctrip.implus.kit.view.widget.morepanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.lib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ActionsPagerAdapter extends PagerAdapter {

    /**
     * 每个gridview中图标的个数
     */
    private final int ITEM_COUNT_PER_GRID_VIEW = 8;
    private final Context context;
    private Conversation conversation;
    private List<BaseAction> actions;
    /**
     * Ceiling of the action count over eight: 9 actions give (9 + 7) / 8 = 2 pages, and 0 actions
     * give no pages.
     */
    private int gridViewCount;

    public ActionsPagerAdapter(ViewPager vp, List<BaseAction> _actions, Conversation _conversation) {
        context = vp.getContext();
        actions = new ArrayList<>(_actions);
        gridViewCount = (_actions.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;
        this.conversation = _conversation;
    }

    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Exclusive end of this page's slice before clamping. For 9 actions, page 1 gives 16,
        // which is clamped to 9, so the slice holds index 8 alone.
        int startIndex = (position + 1) * ITEM_COUNT_PER_GRID_VIEW;
        int endIndex = startIndex > actions.size() ? actions.size() : startIndex;
        // This is a view onto actions, not a copy. updateDataList copies it into the grid's own
        // list.
        List<BaseAction> items = actions.subList(position * ITEM_COUNT_PER_GRID_VIEW, endIndex);
        RecyclerView recyclerView = new RecyclerView(context);
        // Four columns with eight items per page gives at most two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        ActionsRecyclerAdapter actionFacePageAdapter = new ActionsRecyclerAdapter(context, conversation);
        recyclerView.setAdapter(actionFacePageAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        actionFacePageAdapter.updateDataList(items);
        container.addView(recyclerView);
        // The page view itself serves as the key object, which is why isViewFromObject compares by
        // identity.
        return recyclerView;
    }

    public void updateActions(List<BaseAction> _actions){

        actions.clear();
        actions.addAll(_actions);

        gridViewCount = (_actions.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes ViewPager destroy and re-create all pages after
        // notifyDataSetChanged, so each page picks up its new slice.
        return POSITION_NONE;
    }


}
