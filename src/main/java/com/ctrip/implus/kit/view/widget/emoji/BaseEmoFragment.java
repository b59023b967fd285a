/*
 * Base for an emoji panel page: it inflates a layout holding an inner pager and a dot indicator,
 * and keeps grid settings and data lists for the page contents. onCreateView calls initView and
 * then initListener, because the listener needs the pager that initView finds. The outer pager
 * passed to setBaseVP goes to the indicator and is made scrollable again whenever the inner
 * pager's scroll state changes.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;

import java.util.List;

public class BaseEmoFragment<T> extends Fragment {
    protected EmotionViewPager baseVP;
    protected EmotionViewPager emotionViewPager;
    protected View rootView;
    /**
     * 21 equals ITEMS_NUM_ROW times ITEMS_PAGE_ROW, that is 7 by 3.
     */
    protected int ITEMS_PAGE_COUNT = 21;
    protected int ITEMS_NUM_ROW = 7;
    protected int ITEMS_PAGE_ROW = 3;
    protected int totalPages;
    protected int totalClassicItems, totalGifItems;
    protected List<ClassicEmojiItemInfo> classicEmojiData;
    protected List<NewClassicEmojiItemInfo> classicEmojiDataNew;
    protected List<GifEmotionItemInfo> gifEmotionData;
    protected EmotionPagerAdapter emotionPagerAdapter;
    protected EmoIndicatorView emotionIndicator;
    protected EmoLayout.OnEmojiEditListener onEmojiEditListener;

    /**
     * Uses the height saved under "extra_keyboard_height", or three sevenths of the display height
     * when none is saved. For a 2400 px display that is 2400 * 3 / 7 = 1028 after integer
     * division. A null context falls back to ContextHolder.
     */
    public int getDefKeyboardHeight(Context ctx) {
        Context context = ctx != null ? ctx : ContextHolder.getContext();
        int defKeyboardHeight = SharedPreferencesUtils.get(context, "extra_keyboard_height", 0);
        if (defKeyboardHeight == 0) {
            int displayHeightPixels = DensityUtils.getDisplayHeightPixelsNew(context);
            defKeyboardHeight = (displayHeightPixels * 3 / 7);
        }
        return defKeyboardHeight;
    }

    protected void initListener() {
        //对表情进行监听，并为表情对应的圆点进行播放动画
        emotionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last selected page so the indicator animates from that page to the new
            // one.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                emotionIndicator.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (baseVP != null) {
                    baseVP.setScrollable(true);
                }
            }
        });

    }

    protected void initView(View rootView) {
        emotionViewPager = rootView.findViewById(R.id.vp_chat_emoji_layout);
        emotionIndicator = rootView.findViewById(R.id.chat_emoji_indicator);
        // baseVP is read here, so setBaseVP must be called before the view is created, otherwise
        // the indicator receives null.
        emotionIndicator.setBaseVP(baseVP, emotionViewPager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.implus_fragment_eomji, container, false);
        initView(rootView);
        initListener();
        return rootView;
    }


    public void setBaseVP(EmotionViewPager baseViewPagerVP2) {
        this.baseVP = baseViewPagerVP2;
    }

    /**
     * true shows the first page and false shows the last page at totalPages - 1. EmoLayout uses
     * this so that moving to a later category opens it at its start and moving to an earlier one
     * opens it at its end.
     */
    public void setCurrentPage(boolean isCurrent) {
        if (isCurrent) {
            emotionViewPager.setCurrentItem(0, false);
        } else {
            emotionViewPager.setCurrentItem(totalPages - 1, false);
        }

    }

    public void setOnEmojiEditListener(EmoLayout.OnEmojiEditListener onEmojiEditListener) {
        this.onEmojiEditListener = onEmojiEditListener;
    }

}
