/*
 * Hosts an H5 page in an activity that hands it to an H5Fragment. onCreate reads the URL and
 * options from the launching intent, rewrites the host and copies everything into a Bundle for the
 * fragment. Back presses, activity results and NFC intents go first to business hooks or the
 * fragment, and the activity gets them only if those do not consume them. The loadURL field is set
 * before super.onCreate and is reused by the status bar checks, resume tracking and the page URL
 * getter.
 */
package ctrip.android.view.h5v2.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.CtripH5ContainerHelper;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.basepage.CacheManager;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.android.watermark.Watermark;
import ctrip.foundation.pagemeta.CTPageMeta;
import ctrip.foundation.pagemeta.PageType;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class H5Container extends CtripBaseActivity {
    public boolean disableBack = false;
    /**
     * These keys are read from the launching intent and reused unchanged as keys in the fragment's
     * Bundle.
     */
    public static final String URL_TITLE = "url title";
    public static final String PAGE_NAME = "page name";
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
    public static final String LOADING_TIPS = "LOADING_TIPS";
    public static final String STRING_DATA_TO_LOAD = "STRING_DATA_TO_LOAD";
    public static final String HTML_DATA_TO_LOAD = "HTML_DATA_TO_LOAD";
    public static final String SHOW_LOADING = "show_loading";//是否显示loading
    public static final String HIDE_NAVBAR_AND_BACK_ALWAYS = "hide_navbar_and_back_always";
    static final String FRAGMENTS_TAG = "android:support:fragments";
    public static final String UPDATEWEBVIEW = "update web view";
    public static final String URL_LOAD = "load url";
    protected String loadURL;
    protected FrameLayout mTransparentView;
    protected H5ContainerLayout h5ContainerLayout;
    public H5Fragment h5Fragment;

    public String getLoadURL() {
        return this.loadURL;
    }

    @Override
    protected boolean ignoreBaseWatermark() {
        return true;
    }

    private void addWatermark(String url) {
        try {
            new Watermark().addWatermark(this, Watermark.PageType.H5PAGE, this.getClass().getName(), url);
        } catch (Throwable e) {
        }
    }

    // ---------------- 初始化组件成员
    private void loadComponentViews() {
        mTransparentView = findViewById(R.id.transparent_temp_fl);
        h5ContainerLayout = findViewById(R.id.h5_container_ccl);

    }

    @Override
    public String getActivityPageUrl() {
        return getLoadURL();
    }

    /**
     * The commit runs synchronously, so h5Fragment is attached before onCreate returns. Subclasses
     * may override this to change how the fragment is committed.
     */
    protected void initFragment(Bundle bundle) {
        h5Fragment = new H5Fragment(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.h5FragmentView, h5Fragment, H5Fragment.TAG);
        ft.commitNowAllowingStateLoss();
    }

    private int mWhiteStatusbarTextColorStatus = 0; // 0:默认，-1:设置为白色

    /**
     * 是否是白色的状态栏字体，
     * <p>
     * 1. 配置黑色状态栏字体的H5页面，都是白色状态栏字体
     * <p>
     * 2. 通过状态栏api设置白色字体
     */
    public boolean isContainerWhiteStatusbar() {
        // Returns true if the helper reports black status bar text configured for loadURL, or if
        // the status field holds -1.
        return CtripH5ContainerHelper.getInstance().isH5ContainerBlackStatusBarText(loadURL)
                || mWhiteStatusbarTextColorStatus == -1;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true result from the business config consumes the result, and the fragment is then not
        // called.
        if (HybridConfigV2.getHybridBusinessConfig().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (h5Fragment != null) {
            // File chooser handling runs for every request code the business config does not
            // consume. Only request code 16385 is also forwarded to the fragment's own
            // onActivityResult.
            h5Fragment.handleFileChooser(requestCode, resultCode, data);
            if (requestCode == 16385) {
                h5Fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the whitelisted base page can start preloading while the
        // activity is still being restored.
        preloadForRestart(savedInstanceState);
        if (savedInstanceState != null && H5MobileConfig.disableRestore()) {
            // The key is removed before super.onCreate, so no fragment state saved under it is
            // there during restore.
            savedInstanceState.remove(FRAGMENTS_TAG);
        }

        loadURL = getIntent().getStringExtra(URL_LOAD);
        // The watermark gets the URL as passed in, before the host is rewritten.
        addWatermark(loadURL);
        loadURL = H5V2UrlUtil.changeDevHostToPrd(loadURL);
        // The match ignores case: a URL containing "disableAnimation=YES" skips the slide-in. A
        // null URL also skips it.
        if (loadURL != null && !loadURL.toLowerCase().contains("disableanimation=yes"))
            overridePendingTransition(R.anim.common_anim_slide_in_right, R.anim.common_anim_slide_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity_common);
        loadComponentViews();
        Bundle bundle = new Bundle();
        String stringData = getIntent().getStringExtra(STRING_DATA_TO_LOAD);
        bundle.putString(URL_LOAD, loadURL);
        bundle.putString(STRING_DATA_TO_LOAD, stringData);
        bundle.putString(HTML_DATA_TO_LOAD, getIntent().getStringExtra(HTML_DATA_TO_LOAD));
        LogUtil.d("load url " + loadURL);
        bundle.putString(PAGE_NAME, getIntent().getStringExtra(PAGE_NAME));
        bundle.putString(URL_TITLE, getIntent().getStringExtra(URL_TITLE));
        bundle.putBoolean(HIDE_NAVBAR_FLAG, getIntent().getBooleanExtra(HIDE_NAVBAR_FLAG, false));
        bundle.putBoolean(SHOW_LOADING, getIntent().getBooleanExtra(SHOW_LOADING, false));
        bundle.putBoolean(HIDE_NAVBAR_AND_BACK_ALWAYS, getIntent().getBooleanExtra(HIDE_NAVBAR_AND_BACK_ALWAYS, false));
        bundle.putBundle("ext_params_bundle", getIntent().getBundleExtra("ext_params_bundle"));
        // When the helper has a black or white text setting for this URL, the activity applies it
        // itself and tells the fragment not to change the nav bar content.
        if (CtripH5ContainerHelper.getInstance().isH5ContainerBlackStatusBarText(loadURL)
                || CtripH5ContainerHelper.getInstance().isH5ContainerWhiteStatusBarText(loadURL)) {
            CtripH5ContainerHelper.getInstance().updateH5ContainerStatusBar(loadURL, this);
            bundle.putBoolean("change_navbar_content", false);
        }
        initFragment(bundle);
    }

    void preloadForRestart(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The host rewrite matches the one in onCreate, so the preloaded page uses the same
            // host.
            loadURL = getIntent().getStringExtra(URL_LOAD);
            loadURL = H5V2UrlUtil.changeDevHostToPrd(loadURL);
            if (H5MobileConfig.isInWebV2RestartWhiteList(loadURL)) {
                CacheManager.getInstance().preLoadBasePageHTMLResource(CtripURLUtil.addFromFlagForURL(loadURL));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.common_anim_slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When disableBack is set, every back key event is swallowed, repeats included.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableBack) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first press goes to the fragment. If the fragment does not handle it,
            // normal activity back handling runs.
            boolean handled = h5Fragment.onKeyBack();
            return !handled ? super.onKeyDown(keyCode, event) : true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // The NFC check runs before super.onNewIntent, and any exception it throws is
            // swallowed so the intent is still delivered.
            boolean needCallPaymentalBus = needCallPaymentBusForNFC(intent);
            if (needCallPaymentalBus) {
                Bus.callData(this, "payment/NFCData", intent);
            }
        } catch (Exception e) {

        }
        super.onNewIntent(intent);
    }

    private boolean needCallPaymentBusForNFC(Intent intent) {
        boolean needCallPaymental = false;

        if (intent == null) {
            return false;
        }
        if (h5Fragment != null) {
            if (h5Fragment.mWebView != null && h5Fragment.mWebView.getUrl() != null) {
                String url = h5Fragment.mWebView.getUrl();
                LogUtil.d("needCallPaymentBusForNFC url=", url);
                // Returns true only if the web view's current URL contains "nfc_data_callback". A
                // null intent, fragment, web view or URL gives false.
                if (!StringUtil.isEmpty(url) && url.contains("nfc_data_callback")) {
                    needCallPaymental = true;
                }
            }

        }

        return needCallPaymental;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(this);
        String name = "";
        if (watchEntry != null) {
            watchEntry.setUrl(loadURL);
            // The product name stays empty when there is no watch entry or the URL is an online
            // HTTP URL. Either way the page meta is still set, with that empty name.
            if (!CtripURLUtil.isOnlineHTTPURL(loadURL)) {
                name = PackageFilePath.getSandboxNameByPageURL(loadURL);
                watchEntry.setProductName(name);
            }
        }
        CTPageMeta.getInstance().setPageProductName(name, this.getClass().getName(), PageType.H5);
    }

    @Override
    protected void onResumeFragments() {
        try {
            // If fragment resumption throws, fragments may be cleared (the config switch defaults
            // to on) and the activity is always finished.
            super.onResumeFragments();
        } catch (Exception e) {
            if (H5MobileConfig.isFunctionEnable("removeAllFragments", true)) {
                removeAllFragment();
            }
            finish();
        }
    }

    private void removeAllFragment() {
        try {
            // Uses reflection to reach the FragmentManager's fragment store, reset its active
            // fragments and then restore its added list from null. Any failure is ignored.
            Field mFragmentStoreField = FragmentManager.class.getDeclaredField("mFragmentStore");
            mFragmentStoreField.setAccessible(true);
            final Object mFragmentStore = mFragmentStoreField.get(getSupportFragmentManager());
            final Class mFragmentStoreCls = Class.forName("androidx.fragment.app.FragmentStore");
            final Method resetActiveFragmentsMethod = mFragmentStoreCls.getDeclaredMethod("resetActiveFragments");
            resetActiveFragmentsMethod.setAccessible(true);
            resetActiveFragmentsMethod.invoke(mFragmentStore);
            Method restoreAddedFragmentsMethod = mFragmentStoreCls.getDeclaredMethod("restoreAddedFragments", List.class);
            restoreAddedFragmentsMethod.setAccessible(true);
            restoreAddedFragmentsMethod.invoke(mFragmentStore, new Object[]{null});
            LogUtil.d("remove fragments");
        } catch (Throwable e) {

        }
    }
}
