/*
 * Runs one continuous location session for a business scene and forwards changed fixes to one
 * listener. startLocation records the scene and listener, registers the app background and
 * activity resume hooks once, and starts a session through CAdapterMapLocationApiProvider. The tag
 * that call returns is kept so the same session can be stopped later. A session starts only while
 * three conditions hold: the manager is not released, the app is in the foreground, and the API
 * call switched location on. So going to the background stops it, and the next activity resume
 * restarts it unless stopLocation or release came first. Every start, stop, failure and coordinate
 * change is logged with a snapshot of this state.
 */
package ctrip.android.map.adapter.location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.map.adapter.externalapi.CAdapterMapLocationApiProvider;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

class CAdapterMapContinuousLocationManager {
    private static final String ACTIONTYPE_CHANGE_LOCATION="changeLocation";
    private static final String ACTIONTYPE_LOCATION_FAIL="locationFail";
    private static final String ACTIONTYPE_START_LOCATION="startLocation";
    private static final String ACTIONTYPE_STOP_LOCATION="stopLocation";

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback;
    private OnGetLocationListener mLocationListener;
    /**
     * Set by startLocation and cleared by stopLocation; it is the caller's on/off switch, which
     * lifecycle events never change.
     */
    private boolean mIsOpenStatusFromApiCall;
    private boolean mIsAppOnForeground;
    private boolean mIsReleased;
    /**
     * Tag of the running session as returned by the provider; it stays non-null from a start until
     * a stop succeeds, and is passed back to stop that session.
     */
    private String mCurrentContinuousLocationTag;
    /**
     * Last forwarded fix, used to drop repeats; cleared on a successful stop so the first fix of a
     * new session is always reported.
     */
    private CTCoordinate2D mLastCoordinate2D;
    private String mCurrentBiztypeScene;
    private FoundationContextHolder.OnAppEnterBackgroundListener mOnAppEnterBackgroundListener;
    interface OnGetLocationListener{
        void onGetLocationResult(CTCoordinate2D coordinate2D,String errorMsg);
    }
    private boolean canContinueLocating(){
        return !mIsReleased&&mIsAppOnForeground&&mIsOpenStatusFromApiCall;
    }
    private Map<String,Object> createBaseLog(){
        Map<String,Object> result=new HashMap<>();
        result.put("locationType","continuous");
        result.put("isReleased",mIsReleased);
        result.put("isAppOnForeground",mIsAppOnForeground);
        result.put("keepLocation",mIsOpenStatusFromApiCall?"on":"off");
        result.put("bizType",mCurrentBiztypeScene);
        result.put("continuousLocationTag",mCurrentContinuousLocationTag);
        try {
            // Serialized with fastjson; any exception is swallowed, so the log is still sent, just
            // without the coordinate key.
            result.put("coordinate",mLastCoordinate2D!=null?JSON.toJSONString(CAdapterMapLocationUtil.coordinate2DToCoordinate(mLastCoordinate2D)):"");
        } catch (Exception ignored) {
        }
        return result;
    }
    private void doStartLocation(final String callFrom){
        if(!canContinueLocating()){
            return;
        }
        // A running session is stopped before a new one starts; if that stop fails the method
        // returns, so the old tag is not overwritten and that session keeps running.
        if(mCurrentContinuousLocationTag!=null){
            if(!doStopLocation("beforeStartLocation")){
                return;
            }
        }
        mCurrentContinuousLocationTag=CAdapterMapLocationApiProvider.startContinuousLocation(mCurrentBiztypeScene
            , new CAdapterMapLocationApiProvider.OnLocationResultCallback() {
                @Override
                public void onLocationFail(String failType, String failReason) {
                    // Failures are always logged and forwarded with a null coordinate and the
                    // provider's reason as the message.
                    Map<String,Object>extraMap=new HashMap<>();
                    extraMap.put("failType",failType);
                    extraMap.put("failReason",failReason);
                    logLocationStatusChange(ACTIONTYPE_LOCATION_FAIL,callFrom,null,extraMap);
                    // The listener field is read when the callback fires, so a later startLocation
                    // with a new listener also redirects results of a session already running.
                    if(mLocationListener!=null){
                        mLocationListener.onGetLocationResult(null,failReason);
                    }
                }

                @Override
                public void onLocationSuccess(CTCoordinate2D coordinate2D) {
                    // Only fixes that differ from the last one, as judged by isSameCTCoordinate2D,
                    // are logged and forwarded; repeated identical fixes are dropped silently.
                    if(mLastCoordinate2D==null||!CAdapterMapLocationUtil.isSameCTCoordinate2D(mLastCoordinate2D,coordinate2D)){
                        mLastCoordinate2D=coordinate2D;
                        logLocationStatusChange(ACTIONTYPE_CHANGE_LOCATION,callFrom,null,null);
                        if(mLocationListener!=null){
                            mLocationListener.onGetLocationResult(coordinate2D,null);
                        }
                    }
                }
            });
        logLocationStatusChange(ACTIONTYPE_START_LOCATION,callFrom,null,null);
    }
    private boolean doStopLocation(final String callFrom){
        // Also called when no session exists, with a null tag; on failure the tag and last
        // coordinate are kept, so a later stop or restart retries with them.
        boolean result=CAdapterMapLocationApiProvider.stopContinuousLocation(mCurrentBiztypeScene,mCurrentContinuousLocationTag);
        logLocationStatusChange(ACTIONTYPE_STOP_LOCATION,callFrom,result,null);
        if(result){
            mCurrentContinuousLocationTag=null;
            mLastCoordinate2D=null;
        }
        return result;
    }
    private void logLocationStatusChange(final String actionType,final String callFrom,Boolean isStopSuccess,Map<String,Object> extra){
        Map<String,Object>stringObjectMap=createBaseLog();
        stringObjectMap.put("actionType",actionType);
        stringObjectMap.put("callFrom",callFrom);
        // A boxed Boolean, so only stop actions add isStopSuccess; null leaves the key out.
        if(isStopSuccess!=null){
            stringObjectMap.put("isStopSuccess",isStopSuccess);
        }
        if(extra!=null){
            // Extra entries are merged last and replace any base key of the same name.
            stringObjectMap.putAll(extra);
        }
        CAdapterMapLogUtil.logLocationStatusChange(stringObjectMap);
    }
    private void registerAppLifecycleListener(){
        // 进入后台时停止定位，Activity resume 时重新开始定位
        if(mOnAppEnterBackgroundListener!=null){
            return;
        }
        mOnAppEnterBackgroundListener=new FoundationContextHolder.OnAppEnterBackgroundListener() {
            @Override
            public void onAppEnterBackground() {
                // Cleared before stopping so canContinueLocating blocks restarts until an activity
                // resumes.
                mIsAppOnForeground=false;
                doStopLocation("onAppEnterBackground");
            }
        };
        FoundationContextHolder.addOnAppEnterBackgroundListener(mOnAppEnterBackgroundListener);
        mActivityLifecycleCallback=new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only the first resume after a background event restarts the session; resumes
                // while already in the foreground do nothing.
                if(!mIsAppOnForeground){
                    mIsAppOnForeground=true;
                    doStartLocation("onAppEnterForeground");
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        };
        Application application=FoundationContextHolder.getApplication();
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
    }
    void release(){
        // Set first, so a later resume finds canContinueLocating false and does not restart.
        mIsReleased=true;
        doStopLocation("onRelease");
        if(mActivityLifecycleCallback!=null){
            FoundationContextHolder.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
        }
        if(mOnAppEnterBackgroundListener!=null){
            FoundationContextHolder.removeOnAppEnterBackgroundListener(mOnAppEnterBackgroundListener);
        }
    }
    void startLocation(final String biztypeScene,OnGetLocationListener locationListener){
        mIsOpenStatusFromApiCall =true;
        mLocationListener=locationListener;
        mCurrentBiztypeScene=biztypeScene;
        // Foreground state is sampled here because the hooks only report later transitions; if the
        // app is in the background now, the session waits for the next resume.
        mIsAppOnForeground=FoundationContextHolder.isAppOnForeground();
        registerAppLifecycleListener();
        doStartLocation("apiCall");
    }
    void stopLocation(){
        // Clearing the flag before stopping keeps a later activity resume from restarting the
        // session.
        mIsOpenStatusFromApiCall=false;
        doStopLocation("apiCall");
    }
}
