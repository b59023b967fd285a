/*
 * Connects a map view to its host Activity's lifecycle by registering application-wide activity
 * callbacks. Each callback acts only when the reporting activity is the map view's current
 * activity. Start and resume are always forwarded. Pause, stop and destroy are skipped when the
 * view's disable flag is set. On a forwarded destroy, the callback unregisters itself.
 */
package ctrip.android.map.adapter.crn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.foundation.FoundationContextHolder;

public class CRNAdapterMapViewLifecycleHandle {

    void registerActivityLifecycleCallbacks(CRNAdapterMapView mapView){
        // The new callback is stored on the view so that unregisterActivityLifecycleCallbacks on
        // the view can later find the same instance.
        mapView.activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if(isMapViewActivity(CRNAdapterMapViewLifecycleHandle.this, mapView,activity)){
                    mapView.onStart();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if(isMapViewActivity(CRNAdapterMapViewLifecycleHandle.this, mapView,activity)){
                    mapView.onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // With isDisableDestroyedLifecycle true, pause, stop and destroy are ignored, so
                // the callback stays registered until it is explicitly unregistered.
                if(!mapView.isDisableDestroyedLifecycle()
                        && isMapViewActivity(CRNAdapterMapViewLifecycleHandle.this, mapView,activity)){
                    mapView.onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if(!mapView.isDisableDestroyedLifecycle()
                        && isMapViewActivity(CRNAdapterMapViewLifecycleHandle.this, mapView,activity)){
                    mapView.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if(!mapView.isDisableDestroyedLifecycle()
                        && isMapViewActivity(CRNAdapterMapViewLifecycleHandle.this, mapView,activity)){
                    mapView.onDestroy();
                    // "this" is the anonymous callback itself, so no further events reach the view
                    // after its destroy.
                    unregisterActivityLifecycleCallbacks(this);
                }
            }
        };

        FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(mapView.activityLifecycleCallbacks);
    }

    void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks){
        if(activityLifecycleCallbacks != null){
            FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    static boolean isMapViewActivity(CRNAdapterMapViewLifecycleHandle handle, CRNAdapterMapView mapView, Activity bizActivity){
        return handle.thisActivityIsMapViewActivity(mapView, bizActivity);
    }

    private boolean thisActivityIsMapViewActivity(CRNAdapterMapView mapView, Activity bizActivity){
        // Reference comparison: a view with no current activity never matches a real activity.
        return mapView != null && mapView.getCurrentActivity() == bizActivity;
    }
}
