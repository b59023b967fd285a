/*
 * Runs a three-tab debug screen (API, config, log) built on a ViewPager with one fragment per tab.
 * The page can change by tapping a tab header or by swiping, and both paths end in selectTab,
 * which turns the active header blue and the others black. An underline image one third of the
 * screen wide slides under the headers while a swipe is in progress. onCreate turns on debug mode,
 * then finds the views, builds the pager and sizes the underline, in that order. The scroll math
 * reads screenWidth and currentPage, which initTabWidth and onPageSelected keep current.
 */
package com.ctrip.ubt.debug;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.ubt.mobile.R;
import com.ctrip.ubt.mobile.UBTInitiator;

import java.util.ArrayList;
import java.util.List;

/**
 * UBT debug界面主activity
 */
public class UBTDebugActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Header labels; only their text colors change, in selectTab and resetTabColors.
     */
    private TextView apiTextView, configTextView, logTextView;
    /**
     * Underline under the headers; initTabWidth sets its width and onPageScrolled moves it by
     * changing its left margin.
     */
    private ImageView tabLine;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private APIFragment apiFragment;
    private ConfigFragment configFragment;
    private LogFragment logFragment;
    /**
     * List order fixes the page indexes: 0 API, 1 config, 2 log, the same indexes that onClick and
     * selectTab use.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the last settled page, set in onPageSelected; onPageScrolled uses it to tell which
     * way the user is swiping.
     */
    private int currentPage = 0;
    /**
     * Display width in pixels, 0 until initTabWidth runs; the underline moves in steps of one
     * third of it.
     */
    private int screenWidth = 0;
    private LinearLayout apiTab, configTab, logTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches this content
        // view.
        setContentView(R.layout.activity_ubtdebug);
        // Switches the shared initiator into debug mode whenever this screen is created.
        UBTInitiator.getInstance().setUBTDebugMode(true);
        //初始化控件
        initViews();
        //初始化ViewPager
        initPager();
        //初始化Tab行下面的横线的宽度
        initTabWidth();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        apiTextView = (TextView) findViewById(R.id.ubtdebug_api_tv);
        configTextView = (TextView) findViewById(R.id.ubtdebug_config_tv);
        logTextView = (TextView) findViewById(R.id.ubtdebug_log_tv);
        tabLine = (ImageView) findViewById(R.id.ubtdebug_tab_line_iv);
        viewPager = (ViewPager) findViewById(R.id.ubtdebug_page_vp);

        apiTab = (LinearLayout) findViewById(R.id.ubtdebug_tab_api_ll);
        configTab = (LinearLayout) findViewById(R.id.ubtdebug_tab_config_ll);
        logTab = (LinearLayout) findViewById(R.id.ubtdebug_tab_log_ll);

        // The whole tab container is clickable, not just its label, and every click goes to
        // onClick.
        apiTab.setOnClickListener(this);
        configTab.setOnClickListener(this);
        logTab.setOnClickListener(this);
    }

    /**
     * 顶部tab标签点击事件监听
     */
    @Override
    public void onClick(View v) {
        // A click from any other view id falls back to index 0, the API page.
        int index = 0;
        if (v.getId() == R.id.ubtdebug_tab_api_ll) {
            index = 0;
        } else if (v.getId() == R.id.ubtdebug_tab_config_ll) {
            index = 1;
        } else if (v.getId() == R.id.ubtdebug_tab_log_ll) {
            index = 2;
        }
        // Recolors the headers at once; setCurrentItem then fires onPageSelected, which recolors
        // again and updates currentPage.
        selectTab(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        //初始化三个Fragment
        apiFragment = new APIFragment();
        configFragment = new ConfigFragment();
        logFragment = new LogFragment();

        //添加到List
        fragments.add(apiFragment);
        fragments.add(configFragment);
        fragments.add(logFragment);

        // The adapter keeps a reference to this same list, so the three fragments above are the
        // pages it serves.
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        //为viewPager添加Fragment适配器
        viewPager.setAdapter(adapter);
        //设置默认的item
        viewPager.setCurrentItem(0);
        //缓存页数
        viewPager.setOffscreenPageLimit(2);
        // Keeps the underline position and header colors in step with swipes as well as with tab
        // taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Edits the underline's existing LinearLayout params and applies them again at the
                // end; any position/page pair not listed below leaves the margin unchanged.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
                // position is the left one of the two visible pages, and positionOffset runs 0..1
                // toward the next page. Example with screenWidth 1080: currentPage 0, position 0,
                // offset 0.5 gives 0 + 0.5*360 = 180. currentPage 1, position 0, offset 0.25 gives
                // 360 - 0.75*360 = 90.
                if (currentPage == 0 && position == 0) {
                    //API页 滑动到 配置页， 向右移动
                    lp.leftMargin = (int) (currentPage * (screenWidth / 3) + positionOffset * (screenWidth * 1.0 / 3));
                } else if (currentPage == 1 && position == 0) {
                    //配置页 滑动返回 API页， 向左移动
                    lp.leftMargin = (int) (currentPage * (screenWidth / 3) - (1 - positionOffset) * (screenWidth * 1.0 / 3));
                } else if (currentPage == 1 && position == 1) {
                    //配置页 滑动到 日志页， 向右移动
                    lp.leftMargin = (int) (currentPage * (screenWidth / 3) + positionOffset * (screenWidth * 1.0 / 3));
                } else if (currentPage ==2 && position ==1){
                    //日志页 滑动到 配置页， 向左移动
                    lp.leftMargin = (int) (currentPage * (screenWidth / 3) - (1 - positionOffset) * (screenWidth * 1.0 / 3));
                }
                // Applying the params again triggers a relayout, so the new margin shows on
                // screen.
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Moves the base page only once a page is selected, so the next swipe measures
                // from the new page.
                currentPage = position;
            }
        });
    }

    /**
     * 标签颜色切换
     */
    private void selectTab(int index) {
        // Clears every header first, so at most one is blue; an index outside 0..2 leaves all of
        // them black.
        resetTabColors();
        switch (index) {
            case 0:
                apiTextView.setTextColor(Color.BLUE);
                break;
            case 1:
                configTextView.setTextColor(Color.BLUE);
                break;
            case 2:
                logTextView.setTextColor(Color.BLUE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置Tab下面的横线的宽度
     */
    private void initTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the full display width in pixels through the window manager.
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // One third of the width because there are three tabs; integer division, so 1081 px gives
        // 360.
        lp.width = screenWidth / 3;
        tabLine.setLayoutParams(lp);
    }

    /**
     * 标签颜色复位
     */
    private void resetTabColors() {
        configTextView.setTextColor(Color.BLACK);
        logTextView.setTextColor(Color.BLACK);
        apiTextView.setTextColor(Color.BLACK);
    }

    /**
     * Serves pages straight from the given list: page i is fragments.get(i), and the page count is
     * the list size.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Replaces the empty list created by the field initializer with a reference to the
            // caller's list.
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
