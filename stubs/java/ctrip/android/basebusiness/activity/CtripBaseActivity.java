// Stand-in for the travel platform's base-business library: CtripBaseActivity, the base of the
// app's screens. It reports its page view, hands each lifecycle step to its ActivityShadow, and
// lets the shadow take the back key.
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
    private ActivityShadow shadow;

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
        if (shadow != null) {
            shadow.saveUserRecord(this);
        }
    }

    public void goHome(int tabIndex) {
        if (shadow != null) {
            shadow.goHome(this, tabIndex);
        }
    }

    public void finishCurrentActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shadow = shadowCreator == null ? null : shadowCreator.create();
        if (shadow != null) {
            shadow.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (shadow != null) {
            shadow.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (shadow != null) {
            shadow.onActivityStarted(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shadow != null) {
            shadow.onActivityRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageCode = getPageCode();
        if (!TextUtils.isEmpty(pageCode)) {
            UBTLogUtil.logPageView(pageCode, getPageCodeData());
        }
        if (shadow != null) {
            shadow.onResume(this);
            shadow.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shadow != null) {
            shadow.onPause(this);
            shadow.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shadow != null) {
            shadow.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shadow != null) {
            shadow.onActivityDestroyed(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shadow != null) {
            shadow.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shadow != null) {
            shadow.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (shadow != null) {
            shadow.onWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shadow != null) {
            shadow.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (shadow != null && shadow.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shadow != null) {
            shadow.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (shadow != null) {
            shadow.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        if (shadow != null) {
            shadow.onOptionsMenuClosed(this, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (shadow != null) {
            shadow.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shadow != null) {
            shadow.onSaveInstanceState(this, outState);
        }
    }

    @Override
    public void finish() {
        if (shadow != null) {
            shadow.onFinish(this);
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
