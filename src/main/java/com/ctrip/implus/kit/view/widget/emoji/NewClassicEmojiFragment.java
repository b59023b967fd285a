/*
 * Builds the token-expression pages with image cells when the view is created. needEmotion picks
 * one of two EmoUtils lists, which is split into pages of ITEMS_PAGE_COUNT cells in GridLayouts of
 * ITEMS_NUM_ROW columns. A tap reports the item to onEmojiEditListener through onNewEmojiInput.
 * The pages go to an EmotionPagerAdapter on the base fragment's pager, with one indicator dot per
 * page.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;


import java.util.ArrayList;
import java.util.List;

/**
 * The expressions sent as bracketed tokens ("[Grin]"), 8 to a row, 3 rows a page; an empty cell
 * (res -1) is the delete key.
 */
public class NewClassicEmojiFragment extends BaseEmoFragment<NewClassicEmojiItemInfo> {
    /**
     * Picks the source list: true takes classicEmotionNewWithUU and false takes classicEmotionNew.
     * It is fixed at construction.
     */
    private final boolean needEmotion;

    /**
     * Only the row width is overridden. ITEMS_PAGE_ROW keeps the base value, and ITEMS_PAGE_COUNT
     * is recomputed from both, e.g. 8 × 3 = 24 when the base row count is 3.
     */
    public NewClassicEmojiFragment(boolean needEmotion) {
        this.needEmotion = needEmotion;
        ITEMS_NUM_ROW = 8;
        ITEMS_PAGE_COUNT = ITEMS_NUM_ROW * ITEMS_PAGE_ROW;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        classicEmojiDataNew = needEmotion ? EmoUtils.classicEmotionNewWithUU : EmoUtils.classicEmotionNew;
        totalClassicItems = classicEmojiDataNew.size();
        // This division rounds up. With 24 cells a page, 50 items give (50 + 23) / 24 = 3 pages,
        // and the last page holds 2 cells. An empty list gives no pages.
        totalPages = (totalClassicItems + ITEMS_PAGE_COUNT - 1) / ITEMS_PAGE_COUNT;
        List<View> pages = new ArrayList<>();
        // Cells are 36 dp high, and weight 1f makes the columns share the width.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int page = 0; page < totalPages; page++) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(ITEMS_NUM_ROW);
            // The upper bound is clamped to the list size, so the last page ends at the final
            // item.
            for (int i = page * ITEMS_PAGE_COUNT; i < Math.min(totalClassicItems, (page + 1) * ITEMS_PAGE_COUNT); i++) {
                final NewClassicEmojiItemInfo info = classicEmojiDataNew.get(i);
                ImageView cell = new ImageView(getContext());
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.height = size;
                params.setGravity(Gravity.CENTER);
                // Any res of 0 or below, not only -1, gets the delete icon and the delete action.
                if (info.getRes() > 0) {
                    cell.setImageResource(info.getRes());
                    cell.setOnClickListener(v -> {
                        if (onEmojiEditListener != null) {
                            onEmojiEditListener.onNewEmojiInput(info);
                        }
                    });
                } else {
                    // Uses the platform's stock delete drawable.
                    cell.setImageResource(android.R.drawable.ic_input_delete);
                    cell.setOnClickListener(v -> {
                        if (onEmojiEditListener != null) {
                            onEmojiEditListener.onDeleteClicked();
                        }
                    });
                }
                grid.addView(cell, params);
            }
            pages.add(grid);
        }
        // A new adapter is made on each onCreateView, so recreating the view rebuilds all pages.
        emotionPagerAdapter = new EmotionPagerAdapter(pages);
        emotionViewPager.setAdapter(emotionPagerAdapter);
        emotionIndicator.initIndicator(totalPages);
        return view;
    }
}
