package com.ctrip.implus.kit.view.widget.morepanel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.widget.emoji.EmoIndicatorView;
import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.lib.model.Conversation;

import java.util.List;

/**
 * Shared single instance. init must run before notifyUpdate, which does nothing until then and
 * after release.
 */
public class ActionsPanel {

    private static ActionsPanel INSTANCE;

    private ActionsPagerAdapter adapter;

    private ViewPager viewPager;

    private EmoIndicatorView indicator;

    private ActionsPanel() {

    }

    /**
     * Created lazily on the first call.
     */
    public static ActionsPanel getInstance(){

        if(INSTANCE == null){
            INSTANCE = new ActionsPanel();
        }

        return INSTANCE;
    }

    private void initPageListener(final EmoIndicatorView indicator, ViewPager vp){
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Remembers the previous page so the indicator can animate from it to the new one. It
            // starts at 0 to match the first page shown.
            int oldPagerPos = 0;

            @Override
            public void onPageSelected(int newPagerPos) {
                indicator.playByStartPointToNext(oldPagerPos, newPagerPos);
                oldPagerPos = newPagerPos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }

    public void init(View rootView, List<BaseAction> actions, Conversation conversation){

        viewPager = (ViewPager)rootView.findViewById(R.id.vp_panel);
        indicator = (EmoIndicatorView)rootView.findViewById(R.id.more_panel_indicator);

        adapter = new ActionsPagerAdapter(viewPager, actions, conversation);

        // The indicator is set up and shown only for two or more pages. With one page, its
        // visibility is left as the layout sets it.
        if(adapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setBaseVP(null, viewPager);
            indicator.initIndicator(adapter.getCount());
        }

        viewPager.setAdapter(adapter);

        initPageListener(indicator, viewPager);
    }

    /**
     * Drops what init took when its panel lies under the given view, so a closed screen is not
     * held. notifyUpdate then does nothing until the next init.
     */
    public void release(View rootView){
        if(viewPager != null && rootView.findViewById(R.id.vp_panel) == viewPager){
            adapter = null;
            viewPager = null;
            indicator = null;
        }
    }

    public void notifyUpdate(List<BaseAction> actions){

        // Does nothing before init has run, or after release.
        if(adapter == null || indicator == null || viewPager == null){
            return;
        }

        adapter.updateActions(actions);

        // As in init, the indicator is rebuilt for the new page count when there is more than one
        // page. Otherwise it is hidden.
        if(adapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setBaseVP(null, viewPager);
            indicator.initIndicator(adapter.getCount());
        } else {
            indicator.setVisibility(View.GONE);
        }
    }


}
