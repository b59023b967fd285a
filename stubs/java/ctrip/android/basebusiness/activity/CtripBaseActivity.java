// Stand-in for the travel platform's base-business library: CtripBaseActivity, the base of the
// app's screens. It reports its page view, hands each lifecycle step to its ActivityShadow, and
// lets the mActivityShadow take the back key.
package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

public class CtripBaseActivity extends AppCompatActivity {

    public interface ActivityShadowCreator {
        ActivityShadow create();
    }

    private static ActivityShadowCreator shadowCreator;

    public static void setActivityShadowCreator(ActivityShadowCreator creator) {
        shadowCreator = creator;
    }

    protected String PageCode = "";
    private boolean ignoreDefaultAnim;
    protected ActivityShadow mActivityShadow;
    /** True from onPause until the next onResume. */
    protected boolean isActivityPausedOrStoped;

    /** Whether a sideways swipe from the edge closes the page; pages that page sideways turn it off. */
    protected boolean isSlideSwitch = true;

    public String getPageCode() {
        return PageCode;
    }

    public void setPageCode(String pageCode) {
        PageCode = pageCode;
    }

    public Map<String, Object> getPageCodeData() {
        return new HashMap<>();
    }

    /** When set, finish runs without the default transition. */
    public void ignoreDefaultAnim(boolean ignore) {
        ignoreDefaultAnim = ignore;
    }

    public void saveUserRecord() {
        if (mActivityShadow != null) {
            mActivityShadow.saveUserRecord(this);
        }
    }

    public void goHome(int tabIndex) {
        if (mActivityShadow != null) {
            mActivityShadow.goHome(this, tabIndex);
        }
    }

    public void finishCurrentActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityShadow = shadowCreator == null ? null : shadowCreator.create();
        if (mActivityShadow != null) {
            mActivityShadow.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mActivityShadow != null) {
            mActivityShadow.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityStarted(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPausedOrStoped = false;
        String pageCode = getPageCode();
        if (!TextUtils.isEmpty(pageCode)) {
            UBTLogUtil.logPageView(pageCode, getPageCodeData());
        }
        if (mActivityShadow != null) {
            mActivityShadow.onResume(this);
            mActivityShadow.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPausedOrStoped = true;
        if (mActivityShadow != null) {
            mActivityShadow.onPause(this);
            mActivityShadow.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityDestroyed(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActivityShadow != null) {
            mActivityShadow.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityShadow != null) {
            mActivityShadow.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mActivityShadow != null) {
            mActivityShadow.onWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mActivityShadow != null) {
            mActivityShadow.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActivityShadow != null && mActivityShadow.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        if (mActivityShadow != null) {
            mActivityShadow.onOptionsMenuClosed(this, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (mActivityShadow != null) {
            mActivityShadow.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivityShadow != null) {
            mActivityShadow.onSaveInstanceState(this, outState);
        }
    }

    @Override
    public void finish() {
        if (mActivityShadow != null) {
            mActivityShadow.onFinish(this);
        }
        super.finish();
        if (ignoreDefaultAnim) {
            overridePendingTransition(0, 0);
        }
    }

    /** A page that puts its own watermark skips the base one. */
    protected boolean ignoreBaseWatermark() {
        return false;
    }

    /** The URL a web page shows, for page ids and logs; null for native pages. */
    public String getActivityPageUrl() {
        return null;
    }
}
