package com.ctrip.ctbeston.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.ctbeston.activity.BaseHomeActivity;
import com.ctrip.ctbeston.fragment.WebViewFragment;
import com.ctrip.ctbeston.model.login.CtripTDSManagerModel;
import com.ctrip.ctbeston.model.login.TDSAndroidTab;

import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

import app.media2.UrlConfig;
import res.R;

/**
 * The home shell: a bottom tab bar over web tabs (home, products, orders, mine) and the message tab,
 * which shows the IM conversation list. Tab URLs come from the CtripTDSManager config (or the
 * bundled masterToolConfig.json), falling back to UrlConfig. Each tab's fragment is made the first
 * time the tab is selected and is then shown and hidden.
 */
public class MainActivity extends BaseHomeActivity implements BaseHomeActivity.UserInfoListener {
    public static final String EXTRA_SELECT_MESSAGE_TAB = "extra_select_message_tab";
    public static final int TAB_HOME = 0;
    public static final int TAB_PRODUCT = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_ORDER = 3;
    public static final int TAB_MINE = 4;

    private static final int[] TAB_VIEW_IDS = {R.id.main_tab_home, R.id.main_tab_product,
            R.id.main_tab_message, R.id.main_tab_order, R.id.main_tab_mine};

    private final String[] tabUrls = new String[TAB_VIEW_IDS.length];
    private TDSAndroidTab configTabs;
    private final Fragment[] tabFragments = new Fragment[TAB_VIEW_IDS.length];
    private View tabBar;
    private int currentTab = -1;

    @Override
    public String getPageId() {
        return "10650012345";
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_best_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabBar = findViewById(R.id.main_tab_bar);
        tabUrls[TAB_HOME] = UrlConfig.Companion.getIndexUrl();
        tabUrls[TAB_PRODUCT] = UrlConfig.Companion.getDestinationUrl();
        tabUrls[TAB_ORDER] = UrlConfig.Companion.getOrderSummaryUrl();
        tabUrls[TAB_MINE] = UrlConfig.Companion.getMyUrl();
        CtripTDSManagerModel config = null;
        try {
            config = getConfigTools(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config != null && config.getUrl() != null && !config.getUrl().isEmpty()) {
            configTabs = config.getUrl().get(0);
            applyTabUrls(false);
        }
        setUserInfoListener(this);
        // Every login (the B-login's, the account SDK's, a saved session's) ends here: the IM
        // workbench signs in as AppInitializer.initLogin does at a start (a second call for the same
        // session changes nothing), so the message tab has its session.
        CtripBLoginManager manager = CtripBLoginManager.getInstance();
        if (manager.isUserLogin()) {
            Bus.callData(this, "implus/login", manager.getBLoginUserID(), manager.getBLoginTicket());
        }
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(v -> selectTab(index));
        }
        selectTab(getIntent().getBooleanExtra(EXTRA_SELECT_MESSAGE_TAB, false) ? TAB_MESSAGE : TAB_HOME);
    }

    /** Links from the config replace the defaults; a channel (non-TDS) user gets the channel home and mine pages. */
    private void applyTabUrls(boolean channel) {
        if (configTabs == null) {
            return;
        }
        setTabUrl(TAB_HOME, channel && notEmpty(configTabs.getChannelHome()) ? configTabs.getChannelHome() : configTabs.getHome());
        setTabUrl(TAB_PRODUCT, configTabs.getSearchProduct());
        setTabUrl(TAB_ORDER, configTabs.getOrderSummary());
        setTabUrl(TAB_MINE, channel && notEmpty(configTabs.getChannelMy()) ? configTabs.getChannelMy() : configTabs.getMy());
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private void setTabUrl(int index, String url) {
        if (notEmpty(url)) {
            tabUrls[index] = url;
        }
    }

    @Override
    public void refreshPartyType(boolean isOtherParty) {
        applyTabUrls(isOtherParty);
    }

    public String getTabUrl(int index) {
        return tabUrls[index];
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_SELECT_MESSAGE_TAB, false)) {
            switchToMessageListTab();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getTabFragment(int index) {
        return tabFragments[index];
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && tabFragments[currentTab] != null) {
            transaction.hide(tabFragments[currentTab]);
        }
        if (tabFragments[index] == null) {
            tabFragments[index] = createTabFragment(index);
            if (tabFragments[index] != null) {
                transaction.add(R.id.main_tab_content, tabFragments[index]);
            }
        } else {
            transaction.show(tabFragments[index]);
        }
        // WebViewFragment takes its url and type from newInstance when its view is made, so the
        // new tab is committed at once.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            findViewById(TAB_VIEW_IDS[i]).setSelected(i == index);
        }
    }

    private Fragment createTabFragment(int index) {
        if (index == TAB_MESSAGE) {
            try {
                Object fragmentClass = Bus.callData(this, "implus/inquireConListFragmentClass");
                if (fragmentClass instanceof Class) {
                    return (Fragment) ((Class<?>) fragmentClass).newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", tabUrls[index]);
        bundle.putInt("bundle_type", index);
        return WebViewFragment.Companion.newInstance(bundle);
    }

    public void switchToMessageListTab() {
        selectTab(TAB_MESSAGE);
    }

    public void hideTabBar() {
        tabBar.setVisibility(View.GONE);
    }

    public void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
    }

    /**
     * Back and the volume keys go to the web tab first; back leaves the shell only when the page
     * has no history left.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentTab >= 0 && tabFragments[currentTab] instanceof WebViewFragment) {
            boolean handled = ((WebViewFragment) tabFragments[currentTab]).onKeyDown(keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!handled) {
                    return true;
                }
                moveTaskToBack(true);
                return true;
            }
            if (handled) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
