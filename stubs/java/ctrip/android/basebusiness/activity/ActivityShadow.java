// Stand-in for the travel platform's base-business library: the app's hooks into every
// CtripBaseActivity (one shadow per activity, made by the creator the app registers with
// CtripBaseActivity.setActivityShadowCreator).
package ctrip.android.basebusiness.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import ctrip.foundation.ubt.UBTPageInfo;

public interface ActivityShadow {
    ArrayList<String> getDialogFragmentTags();

    /** Returns whether the key was handled. */
    boolean onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event);

    void onWindowFocusChanged(CtripBaseActivity activity, boolean hasFocus);

    void saveUserRecord(CtripBaseActivity activity);

    void setNeedRemoveCacheBean(boolean need);

    void goHome(CtripBaseActivity activity, int tabIndex);

    Object supportBaseDataByType(int dataType);

    View onCreateView(View parent, String name, Context context, AttributeSet attrs);

    void onCreate(CtripBaseActivity activity, Bundle savedInstanceState);

    void onActivityCreated(CtripBaseActivity activity, Bundle savedInstanceState);

    void onActivityStarted(CtripBaseActivity activity);

    void onActivityResumed(CtripBaseActivity activity);

    void onActivityPaused(CtripBaseActivity activity);

    void onActivityStopped(CtripBaseActivity activity);

    void onResume(CtripBaseActivity activity);

    void onConfigurationChanged(CtripBaseActivity activity, Configuration newConfig);

    void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data);

    void onPause(CtripBaseActivity activity);

    void dispatchTouchEvent(MotionEvent event);

    void onFinish(CtripBaseActivity activity);

    void onActivityDestroyed(CtripBaseActivity activity);

    void onActivityRestart(CtripBaseActivity activity);

    void onCreateOptionsMenu(CtripBaseActivity activity, Menu menu);

    void onPrepareOptionsMenu(CtripBaseActivity activity, Menu menu);

    void onOptionsMenuClosed(CtripBaseActivity activity, Menu menu);

    void onOptionsItemSelected(CtripBaseActivity activity, MenuItem item);

    UBTPageInfo getUBTPageInfo();

    int getPageViewId();

    Bundle onSaveInstanceState(CtripBaseActivity activity, Bundle savedInstanceState);
}
