/*
 * Builds the system-emoji pages when the view is created. EmoUtils.classicEmotion is split into
 * pages of ITEMS_PAGE_COUNT cells, and each page is a GridLayout of ITEMS_NUM_ROW columns. Each
 * cell sends its item to onEmojiEditListener. The pages go to an EmotionPagerAdapter on the base
 * fragment's pager, and the indicator gets one dot per page.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The system emoji, 7 to a row, 3 rows a page; an empty cell (code -1) is the delete key.
 */
public class ClassicEmojiFragment extends BaseEmoFragment<ClassicEmojiItemInfo> {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is the base fragment's. This method only fills that fragment's pager
        // and indicator.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        classicEmojiData = EmoUtils.classicEmotion;
        totalClassicItems = classicEmojiData.size();
        // This division rounds up. With ITEMS_PAGE_COUNT 21 and 45 items, (45 + 20) / 21 = 3
        // pages, and the last page holds 3 cells. An empty list gives 0 pages.
        totalPages = (totalClassicItems + ITEMS_PAGE_COUNT - 1) / ITEMS_PAGE_COUNT;
        List<View> pages = new ArrayList<>();
        // Each cell is 36 dp high, and column weight 1f shares out the width.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int page = 0; page < totalPages; page++) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(ITEMS_NUM_ROW);
            // The upper bound is clamped to the list size, so the last page stops at the final
            // item.
            for (int i = page * ITEMS_PAGE_COUNT; i < Math.min(totalClassicItems, (page + 1) * ITEMS_PAGE_COUNT); i++) {
                final ClassicEmojiItemInfo info = classicEmojiData.get(i);
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.height = size;
                params.setGravity(Gravity.CENTER);
                // getValue is empty for a code of 0 or below, so such items get the delete action
                // instead of inserting an emoji.
                if (!info.getValue().isEmpty()) {
                    cell.setText(info.getValue());
                    cell.setOnClickListener(v -> {
                        // Taps are ignored while no edit listener is set.
                        if (onEmojiEditListener != null) {
                            onEmojiEditListener.onEmojiInput(info);
                        }
                    });
                } else {
                    cell.setText("\u232B");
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
        // A new adapter is made on each onCreateView, so recreating the view rebuilds every page.
        emotionPagerAdapter = new EmotionPagerAdapter(pages);
        emotionViewPager.setAdapter(emotionPagerAdapter);
        emotionIndicator.initIndicator(totalPages);
        return view;
    }
}
