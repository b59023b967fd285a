/*
 * Opens an H5 page as a pre-rendered activity. It shows the transparent overlay and makes the
 * container layout slide in horizontally. After a delay read from CRNConfig for the URL, it slides
 * the layout into place and runs three timed follow-ups. These clear the fragment's pre-rendering
 * flag, correct the current activity if the activity is still in the foreground, and restore
 * translucency through a reflective call.
 */
package ctrip.android.view.h5v2.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.Method;

/**
 * H5预渲染入口
 *
 */
public class H5PreRender extends H5Container {
    //预渲染页面滑入动画开始前的延迟时间
    protected long mPreRenderDelayMS = -1;
    /**
     * Set by onPause and onStop and cleared by onResume. The activity correction runs only while
     * this is false.
     */
    private boolean isActivityPausedOrStoped;
    private boolean isPreRendering = true;

    private void restoreLastActivityStopState() {
        try {
            // Calls Activity's hidden convertFromTranslucent through reflection. A failure only
            // prints the stack trace.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(H5PreRender.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initFragment(Bundle bundle) {
        h5Fragment = new H5Fragment(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.h5FragmentView, h5Fragment, H5Fragment.TAG);
        // Unlike the parent, this commit is not run immediately, so h5Fragment exists as an object
        // but may not be attached yet when onCreate continues.
        ft.commitAllowingStateLoss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the views looked up in super.onCreate, so it must come after that call.
        mTransparentView.setVisibility(View.VISIBLE);
        h5ContainerLayout.setHorizontalSlide(true);
        h5ContainerLayout.setSupportPreRender(true);
        mPreRenderDelayMS = CRNConfig.getPreRenderDelayMS(loadURL);
        // With duration 350 and this delay D, the pre-rendering flag is cleared at D+50 ms, the
        // activity correction runs at D+350 ms and translucency is restored at D+1400 ms.
        ThreadUtils.postDelayed(new Runnable() {
            public void run() {
                h5ContainerLayout.slide2CorrectPosition(350);
                restoreStateAfterAnim(350);
            }
        }, mPreRenderDelayMS);
    }

    private void restoreStateAfterAnim(final int duration) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                h5Fragment.setPreRendering(false);
            }
        }, duration / 7);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (!isActivityPausedOrStoped && mActivityShadow != null) {
                    HybridConfigV2.getHybridBusinessConfig().correctCurrentActivity(H5PreRender.this);
                }
            }
        }, duration);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreLastActivityStopState();
            }
        }, 4 * duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPausedOrStoped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPausedOrStoped = true;
    }

    protected void onStop() {
        // The flag is set after super.onStop, which keeps the correction task from running once
        // the activity has stopped.
        LogUtil.d("eventWebviewDidAppear", "onStop" + this);
        super.onStop();
        isActivityPausedOrStoped = true;
    }


}
