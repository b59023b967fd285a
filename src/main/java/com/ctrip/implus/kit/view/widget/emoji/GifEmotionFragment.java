/*
 * Builds the animated-expression pages lazily, when initGVAndVP is called. EmoUtils.youyouEmotion
 * is split into GridLayout pages of ITEMS_PAGE_COUNT cells, each with a cover and the item's
 * description. A tap posts an EmotionSendEvent on the event bus instead of calling the edit
 * listener. The pager gets an EmotionPagerAdapter, and the indicator gets one dot per page.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.implus.kit.events.EmotionSendEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The animated expressions, 4 to a row, 2 rows a page, each with its name; a tap sends one.
 * The grid is made when the tab is first opened.
 */
public class GifEmotionFragment extends BaseEmoFragment<GifEmotionItemInfo> {

    /**
     * Overrides the base grid size before any page is built. ITEMS_PAGE_COUNT is recomputed from
     * the other two, giving 4 × 2 = 8 cells a page.
     */
    public GifEmotionFragment() {
        ITEMS_NUM_ROW = 4;
        ITEMS_PAGE_ROW = 2;
        ITEMS_PAGE_COUNT = ITEMS_NUM_ROW * ITEMS_PAGE_ROW;
    }

    public void initGVAndVP() {
        // The null check skips calls made before the pager exists, and the adapter check makes
        // later calls do nothing. Together they build the pages exactly once.
        if (emotionViewPager == null || emotionPagerAdapter != null) {
            return;
        }
        gifEmotionData = EmoUtils.youyouEmotion;
        totalGifItems = gifEmotionData.size();
        // This division rounds up. With 8 cells a page, 20 items give (20 + 7) / 8 = 3 pages,
        // holding items 0–7, 8–15 and 16–19.
        totalPages = (totalGifItems + ITEMS_PAGE_COUNT - 1) / ITEMS_PAGE_COUNT;
        List<View> pages = new ArrayList<>();
        // Covers are 56 dp square.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int page = 0; page < totalPages; page++) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(ITEMS_NUM_ROW);
            // The upper bound is clamped to the list size, so the last page ends at the final
            // item.
            for (int i = page * ITEMS_PAGE_COUNT; i < Math.min(totalGifItems, (page + 1) * ITEMS_PAGE_COUNT); i++) {
                final GifEmotionItemInfo info = gifEmotionData.get(i);
                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                ImageView cover = new ImageView(getContext());
                // The local cover file is used when it exists. Otherwise the image loads from the
                // item's server URL, so the grid can show before the package is on disk.
                if (FileUtil.isFileExist(info.getCoverPath())) {
                    IMImageLoaderUtil.displayCommonImg(info.getCoverPath(), cover);
                } else {
                    IMImageLoaderUtil.displayGifImage(info.getGifUrl(), cover);
                }
                cell.addView(cover, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setText(info.getDes());
                cell.addView(name);
                // Each listener captures its own final info, so a tap sends that cell's item.
                cell.setOnClickListener(v -> {
                    EmotionSendEvent event = new EmotionSendEvent();
                    event.emotionItemInfo = info;
                    EventBusHelper.post(event);
                });
                // Weight 1f on both row and column spreads the cells evenly over the grid.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                grid.addView(cell, params);
            }
            pages.add(grid);
        }
        emotionPagerAdapter = new EmotionPagerAdapter(pages);
        emotionViewPager.setAdapter(emotionPagerAdapter);
        emotionIndicator.initIndicator(totalPages);
    }
}
