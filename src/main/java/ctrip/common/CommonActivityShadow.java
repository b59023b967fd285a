/*
 * Hooks into the base activity's lifecycle callbacks to add shared behaviour. It sets up a volume
 * observer for H5 and CRN activities that forwards changes to CtripEventCenter, and adds a debug
 * float button that opens a debug screen. It runs a local-broadcast receiver that shows or
 * dismisses in-app notifications, and handles the back key by closing tracked dialog fragments
 * before popping the fragment back stack or finishing. The receiver is built and registered in
 * onActivityStarted, registered again in onResume only after onPause has unregistered it, and
 * notificationReceiverRegistered records which state it is in. Most other callbacks are empty or
 * return null or zero.
 */
package ctrip.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.innernotify.InnerNotifyManager;
import ctrip.android.basebusiness.activity.ActivityShadow;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNTransparentActivity;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.reactnative.preloadv2.CRNTransparentActivityV2;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.CommonVolumeChangeObserver;
import ctrip.business.innernotify.InnerNotifyModel;
import ctrip.business.innernotify.InnerNotifyType;
import ctrip.foundation.ubt.UBTPageInfo;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity的影子处理：音量监听、调试悬浮窗、应用内通知广播及返回键处理
 */
public class CommonActivityShadow implements ActivityShadow {


    /**
     * A new receiver replaces this one on every onActivityStarted call; onResume and onPause
     * register and unregister whichever instance is current at that moment.
     */
    private BroadcastReceiver notificationReceiver;


    public CommonActivityShadow() {
    }

    /**
     * Created on the first qualifying onCreate and reused by later ones; releaseVolumeObserver
     * only unregisters it and leaves the field set.
     */
    private CommonVolumeChangeObserver volumeObserver;

    private void initVolumeObserver(CtripBaseActivity activity) {
        try {
            // Only H5 containers and the four CRN activity classes get a volume observer; any
            // other activity is skipped here and in releaseVolumeObserver, so the two checks must
            // stay identical.
            if (activity instanceof H5Container || activity instanceof CRNBaseActivity || activity instanceof CRNBaseActivityV2 || activity instanceof CRNTransparentActivity || activity instanceof CRNTransparentActivityV2) {
                if (volumeObserver == null)
                    volumeObserver = new CommonVolumeChangeObserver(activity);
                // The observer is registered before the listener is attached, and every call
                // replaces the listener with a fresh one.
                volumeObserver.register();
                volumeObserver.setVolumeChangeListener(new CommonVolumeChangeObserver.VolumeChangeListener() {

                    @Override
                    public void onVolumeChanged(int volume, boolean cannotResume) {
                        JSONObject props = new JSONObject();
                        try {
                            // The payload's "volume" key carries 1 when cannotResume is true and 0
                            // otherwise; the numeric volume argument is not put into the event.
                            props.put("volume", cannotResume ? 1 : 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CtripEventCenter.getInstance().sendMessage("CommonVolumeChangeEvent", props);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while creating or registering the observer is printed and swallowed, so
            // onCreate carries on.
            e.printStackTrace();
        }
    }


    private void showDebugFloatView(final Activity activity) {
        // On MCD release packages the debug button is never added.
        if (ctrip.android.basebusiness.env.Package.isMCDReleasePackage()) {
            return;
        }
        // The view is created and attached inside a posted Runnable rather than inline in
        // onActivityCreated.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                CtripFloatDebugView ctripDebugView = new CtripFloatDebugView(activity, R.drawable.ic_launcher);
                // Both margins are measured back from the screen edge: the first from the height
                // minus 180dp and the second from the width minus 50dp; on a 1920x1080 screen at
                // density 3 that gives 1920-540=1380 and 1080-150=930.
                ctripDebugView.setImageMargin(DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(180.0F), DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50.0F));
                // Adding at index getChildCount places the button after every existing child of
                // the content view, so it is drawn on top of them.
                contentView.addView(ctripDebugView, contentView.getChildCount());
                ctripDebugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
                    @Override
                    public void onOpen() {
                        Intent intent = new Intent();
                        // The debug activity is resolved by class name at runtime, so this class
                        // needs no compile-time reference to it.
                        intent.setClassName(activity, "ctrip.android.debug." + "activity.DebugEnterActivity");
                        activity.startActivity(intent);

                    }
                });
            }
        });
    }

    private void releaseVolumeObserver(CtripBaseActivity activity) {
        try {
            if (activity instanceof H5Container || activity instanceof CRNBaseActivity || activity instanceof CRNBaseActivityV2 || activity instanceof CRNTransparentActivity || activity instanceof CRNTransparentActivityV2) {
                // Only unregisters; the same observer is reused if a later onCreate registers it
                // again.
                if (volumeObserver != null)
                    volumeObserver.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<String> getDialogFragmentTags() {
        // Returns the live list, so callers add or remove tags directly on the list onKeyDown
        // reads.
        return dialogFragmentTags;
    }

    /**
     * Tags are expected in the order dialogs were shown, because onKeyDown looks at the last tag
     * first; entries are never removed here, even after their dialog is dismissed.
     */
    public ArrayList<String> dialogFragmentTags = new ArrayList<String>();

    /**
     * 点击back按键的消息拦截
     *
     * @param keyCode
     * @param event
     * @return 是否停止事件传递
     */
    @Override
    public boolean onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event) {
        // Only the back key is handled; every other key returns false so the event keeps
        // propagating.
        boolean stopEvent = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            // 从后往前查找仍存在的dialog_fragment，找到即停止查找
            int size = dialogFragmentTags.size();
            if (size > 0) {
                for (int index = size - 1; index >= 0; index--) {
                    String tag = dialogFragmentTags.get(index);
                    Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
                    // The first tag that still resolves to a fragment ends the search. With tags
                    // [a, b, c], where c is gone and b is a DialogFragment, b is dismissed and
                    // true is returned; a is never checked. If b were not a DialogFragment, the
                    // loop would stop and back-stack handling would run.
                    if (dialogFragment != null) {
                        if (dialogFragment instanceof DialogFragment) {
                            ((DialogFragment) dialogFragment).dismissAllowingStateLoss();
                            return true;
                        }
                        break;
                    }
                }
            }
            // With an empty back stack the activity is finished and "c_back" is logged; otherwise
            // one back-stack entry is popped. Either way the back event is consumed.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                LogUtil.logCode("c_back");
                activity.finishCurrentActivity();
                stopEvent = true;
            } else {
                try {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // If popBackStackImmediate throws, the error is only logged and the event is
                    // still reported as consumed.
                    fm.popBackStackImmediate();
                } catch (Exception e) {
                    LogUtil.e("CtripActivityShadow", "onKeyDown getSupportFragmentManager ", e);
                }
                stopEvent = true;
            }
        }
        return stopEvent;
    }

    @Override
    public void onWindowFocusChanged(CtripBaseActivity activity, boolean hasFocus) {

    }

    @Override
    public void saveUserRecord(CtripBaseActivity activity) {

    }

    @Override
    public void setNeedRemoveCacheBean(boolean need) {

    }

    @Override
    public void goHome(CtripBaseActivity activity, int tabIndex) {

    }

    @Override
    public Object supportBaseDataByType(int dataType) {
        return null;
    }

    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {

        return null;
    }

    @Override
    public void onCreate(CtripBaseActivity activity, Bundle savedInstanceState) {
        initVolumeObserver(activity);
    }

    @Override
    public void onActivityCreated(CtripBaseActivity activity, Bundle savedInstanceState) {
        showDebugFloatView(activity);
    }

    @Override
    public void onActivityStarted(CtripBaseActivity activity) {
        // Kept in a field so onResume and onPause can reach the same manager later.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ctrip.android.app.notification.cancle");
        intentFilter.addAction("ctrip.android.app.notification");
        // The receiver captures the activity passed to this onActivityStarted call and shows
        // notifications on that activity.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;

                LogUtil.d("buge_broad", "onReceive: " + action);

                if (action.equals("ctrip.android.app.notification")) {
                    // Show requests that arrive while the activity is finishing are dropped;
                    // cancel requests below are not checked against the activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    InnerNotifyModel innerNotifyModel = new InnerNotifyModel();
                    // A missing titleType extra yields null, and the other string extras likewise
                    // stay null when absent.
                    innerNotifyModel.titleType = (InnerNotifyType) intent.getSerializableExtra("titleType");
                    innerNotifyModel.title = intent.getStringExtra("title");
                    innerNotifyModel.body = intent.getStringExtra("body");
                    innerNotifyModel.url = intent.getStringExtra("url");
                    innerNotifyModel.__xyz__ = intent.getStringExtra("__xyz__");
                    innerNotifyModel.intent = intent.getParcelableExtra("intent");
                    innerNotifyModel.isStrong = intent.getBooleanExtra("isStrong", false);
                    InnerNotifyManager.show(activity, innerNotifyModel);
                } else if (action.equals("ctrip.android.app.notification.cancle")) {
                    InnerNotifyManager.dismissCurrent();
                }
            }
        };

        // 注册本地广播监听，接收应用内通知消息
        localBroadcastManager.registerReceiver(notificationReceiver, intentFilter);
        // The filter is saved so onResume can re-register the same receiver with the same two
        // actions.
        notificationFilter = intentFilter;
        // Set to true here, so an onResume that directly follows onActivityStarted skips
        // registering a second time.
        notificationReceiverRegistered = true;
    }

    private LocalBroadcastManager localBroadcastManager;

    private IntentFilter notificationFilter;

    private boolean notificationReceiverRegistered;

    @Override
    public void onActivityResumed(CtripBaseActivity activity) {

    }

    @Override
    public void onActivityPaused(CtripBaseActivity activity) {

    }

    @Override
    public void onActivityStopped(CtripBaseActivity activity) {

    }


    @Override
    public void onResume(CtripBaseActivity activity) {
        // The static current activity is overwritten on every resume of any activity using this
        // shadow.
        MainApplication.currentActivity = activity;
        // Registers only after an onPause has cleared the flag and only once onActivityStarted has
        // built the manager, receiver and filter; this keeps the receiver from being registered
        // twice.
        if (!notificationReceiverRegistered && localBroadcastManager != null && notificationReceiver != null) {
            localBroadcastManager.registerReceiver(notificationReceiver, notificationFilter);
            notificationReceiverRegistered = true;
        }
    }

    @Override
    public void onConfigurationChanged(CtripBaseActivity activity, @NonNull Configuration newConfig) {

    }

    @Override
    public void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause(CtripBaseActivity activity) {
        // Unregisters whenever the manager exists and clears the flag so the next onResume
        // registers again; any visible in-app notification is hidden even when no manager was set.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(notificationReceiver);
            notificationReceiverRegistered = false;
        }
        InnerNotifyManager.hide();
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {

    }

    @Override
    public void onFinish(CtripBaseActivity activity) {

    }


    @Override
    public void onActivityDestroyed(CtripBaseActivity activity) {
        // Mirrors initVolumeObserver from onCreate, using the same activity-type check.
        releaseVolumeObserver(activity);
    }

    @Override
    public void onActivityRestart(CtripBaseActivity activity) {

    }

    @Override
    public void onCreateOptionsMenu(CtripBaseActivity activity, Menu menu) {

    }

    @Override
    public void onPrepareOptionsMenu(CtripBaseActivity activity, Menu menu) {

    }

    @Override
    public void onOptionsMenuClosed(CtripBaseActivity activity, Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(CtripBaseActivity activity, MenuItem item) {

    }

    @Override
    public UBTPageInfo getUBTPageInfo() {
        return null;
    }

    @Override
    public int getPageViewId() {
        return 0;
    }

    @Override
    public Bundle onSaveInstanceState(CtripBaseActivity activity, Bundle savedInstanceState) {
        return null;
    }


}
