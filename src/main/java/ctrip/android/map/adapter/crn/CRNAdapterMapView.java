/*
 * A map view hosted in a React Native context that keeps its init props and the themed context it
 * was created with. Whether bitmaps are generated on the main thread is decided once, at
 * construction. Each layout request also queues an explicit measure and layout at the current
 * bounds. Activity lifecycle wiring is delegated to CRNAdapterMapViewLifecycleHandle, which stores
 * its callback in this view's field.
 */
package ctrip.android.map.adapter.crn;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;

import ctrip.android.map.adapter.CAdapterMapView;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;

import java.util.List;

public class CRNAdapterMapView extends CAdapterMapView {
    private final ThemedReactContext mThemedReactContext;
    private final CAdapterMapInitProps mInitProps;
    private final CRNAdapterMapViewLifecycleHandle mLifecycleHandle = new CRNAdapterMapViewLifecycleHandle();
    private final boolean mIsGenerateBitmapOnMainThread;
    /**
     * Assigned by the lifecycle handle when callbacks are registered and read back when they are
     * unregistered. It stays null until registration.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;


    public CRNAdapterMapView(@NonNull ThemedReactContext context, CAdapterMapInitProps initProps) {
        super(context, initProps);
        mThemedReactContext = context;
        mInitProps = initProps;
        // Computed once, so config changes after construction do not affect this view.
        mIsGenerateBitmapOnMainThread = initJudgeIsGenerateBitmapOnMainThread();
    }

    /**
     * Checks in order: the init-props flag, then the global config flag, then whether the view's
     * biztype is in the configured biztype list. Missing props, list or biztype all give false.
     */
    private boolean initJudgeIsGenerateBitmapOnMainThread() {
        if (mInitProps == null) {
            return false;
        }
        if (mInitProps.isGenerateBitmapOnMainThread()) {
            return true;
        }
        if (CAdapterMapConfigUtil.isGenerateBitmapOnMainThreadFromMCDConfig()) {
            return true;
        }
        List<String> biztypeList = CAdapterMapConfigUtil.getGenerateBitmapOnMainThreadBiztypesFromMCDConfig();
        return biztypeList != null && mInitProps.getBiztype() != null
                && biztypeList.contains(mInitProps.getBiztype());
    }

    private void postMeasureAndLayout() {
        // Posting defers the pass to the view's message queue, so it runs after the current layout
        // request has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                int widthSpecTemp = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpecTemp = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);
                if(widthSpecTemp > 0 && heightSpecTemp > 0){
                    measure(widthSpecTemp, heightSpecTemp);
                    // Keeps the current width, height and origin.
                    layout(getLeft(),
                            getTop(),
                            getLeft() + getWidth(),
                            getTop() + getHeight());
                }

            }
        });
    }

    Activity getCurrentActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        } else if (getContext() instanceof ThemedReactContext) {
            // With a React context, the activity is whatever that context currently reports. Any
            // other context gives null, and then no lifecycle event will match this view.
            return ((ThemedReactContext) getContext()).getCurrentActivity();
        }
        return null;
    }

    ThemedReactContext getThemedReactContext() {
        return mThemedReactContext;
    }

    boolean isDisableDestroyedLifecycle() {
        if (mInitProps != null && mInitProps.isDisableDestroyedLifecycle()) {
            return true;
        }
        return false;
    }

    public boolean isGenerateBitmapOnMainThread() {
        return mIsGenerateBitmapOnMainThread;
    }

    void registerActivityLifecycleCallbacks() {
        mLifecycleHandle.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every layout request is followed by a posted measure and layout at the view's current
        // size and position.
        postMeasureAndLayout();
    }

    void unregisterActivityLifecycleCallbacks() {
        // Passes the stored callback; if registration never happened, the field is null and
        // nothing is unregistered.
        mLifecycleHandle.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
