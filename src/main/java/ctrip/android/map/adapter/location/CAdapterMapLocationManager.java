/*
 * Shows the user's position as a single marker on an ICAdapterMap and reports each position to a
 * caller callback. showLocationMarker first registers or drops the orientation sensor, then draws
 * the last cached coordinate and reports it. It then hands the options to the continuous location
 * manager, whose changed fixes move the marker and are reported again. Sensor readings rotate the
 * existing marker. The marker and its scaled icon are cached and rebuilt only when the direction
 * mode changes. onDestroy stops the sensor and releases the continuous manager; subclasses may
 * override the z-index, direction support, rendering and click data.
 */
package ctrip.android.map.adapter.location;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import ctrip.android.ctadaptermap.R;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.map.adapter.ICAdapterMap;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.externalapi.CAdapterMapLocationApiProvider;
import ctrip.android.map.adapter.listener.OnAdapterMapMarkerClickListener;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapMarkerInfo;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.model.CMarkerDirection;
import ctrip.android.map.adapter.overlay.CAdapterMapMarker;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Collections;

public abstract class CAdapterMapLocationManager implements SensorEventListener {
    protected final ICAdapterMap mAdapterMap;
    /**
     * True only after a listener registration succeeded and until it is unregistered; it also
     * decides whether markers use the direction icon.
     */
    private boolean hasSensorManagerRegistered;
    private CAdapterMapMarker mCurrentMarker;
    private float mCurrentXAngle=0f;
    /**
     * Direction mode of the cached bitmap; renderLocationMarker compares it with the requested
     * mode to detect a switch.
     */
    private boolean mCurrentBitmapWithDirection;
    private Bitmap mCurrentMarkerBitmap;
    private final CAdapterMapContinuousLocationManager mContinuousLocationManager=
            new CAdapterMapContinuousLocationManager();
    /**
     * The context argument is not kept; resources come from FoundationContextHolder instead.
     */
    public CAdapterMapLocationManager(Context context,ICAdapterMap adapterMap){
        this.mAdapterMap=adapterMap;
    }
    protected boolean isMapSupportLocationDirection() {
        return CAdapterMapConfigUtil.defaultSupportLocationDirection();
    }
    private SensorManager mSensorManager;
    /**
     * A null coordinate becomes a failure result with no coordinate; a null callback is ignored.
     */
    private void callbackLocationResult(CAdapterMapLocationCallback callback,CTCoordinate2D coordinate2D){
        if(callback!=null){
            if(coordinate2D!=null){
                callback.onLocationResult(new CAdapterMapLocationResult(true,
                        CAdapterMapLocationUtil.coordinate2DToCoordinate(coordinate2D)));
            }else{
                callback.onLocationResult(new CAdapterMapLocationResult(false,null));
            }
        }
    }
    private Bitmap decodeLocationIconResource(boolean withDirection){
        Bitmap bitmap;
        // Picks one of four drawables: with or without the direction arrow, in the t_ or c_
        // variant chosen by isTripStyle.
        if(withDirection){
            bitmap = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(),
                    CAdapterMapExternalApiProvider.isTripStyle() ? R.drawable.t_adapter_map_marker_location_with_direction : R.drawable.c_adapter_map_marker_location_with_direction);
        }else{
            bitmap = BitmapFactory.decodeResource(FoundationContextHolder.context.getResources(),
                    CAdapterMapExternalApiProvider.isTripStyle()?R.drawable.t_adapter_map_marker_location:R.drawable.c_adapter_map_marker_location);
        }
        return bitmap;
    }
    private void registerSensorListener(){
        if(!hasSensorManagerRegistered){
            try {
                // In privacy restricted mode nothing is registered and the flag stays false, so
                // markers are drawn without direction.
                if (CAdapterMapExternalApiProvider.isPrivacyRestrictedMode()){
                    return;
                }
                if(mSensorManager==null){
                    mSensorManager=(SensorManager)FoundationContextHolder.getContext().getSystemService(Context.SENSOR_SERVICE);
                }
                if(mSensorManager!=null){
                    // Both calls go through the privacy-checked proxies; a denied registerListener
                    // check leaves the flag false.
                    hasSensorManagerRegistered=CAdapterMapLocationManager$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(mSensorManager,this,
                            CAdapterMapLocationManager$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(mSensorManager,Sensor.TYPE_ORIENTATION)
                            ,SensorManager.SENSOR_DELAY_UI);
                }
            } catch (Exception e) {
                // Failures are only printed, leaving the flag false and the marker without
                // direction.
                e.printStackTrace();
            }
        }
    }
    private void startContinueLocatingIfNeed(CAdapterMapLocationOptions options,final CAdapterMapLocationCallback callback){
        if(options==null){
            return;
        }
        // Starts only with a non-empty scene and keepLocation "on" in any letter case. "off" stops
        // the session, while any other value, or "on" with an empty scene, leaves the session as
        // it is.
        if(!TextUtils.isEmpty(options.getBiztypeScene())&&"on".equalsIgnoreCase(options.getKeepLocation())){
            mContinuousLocationManager.startLocation(options.getBiztypeScene(), new CAdapterMapContinuousLocationManager.OnGetLocationListener() {
                @Override
                public void onGetLocationResult(CTCoordinate2D coordinate2D, String errorMsg) {
                    if(coordinate2D!=null){
                        LogUtil.d("onGetLocationResult success : "+coordinate2D.toString());
                        // Each changed fix is reported first and then moves the marker, using the
                        // sensor flag as it stands when the fix arrives.
                        callbackLocationResult(callback,coordinate2D);
                        renderLocationMarker(CAdapterMapLocationUtil.coordinate2DToCoordinate(coordinate2D)
                        ,coordinate2D.accuracy,hasSensorManagerRegistered,callback);
                    }else{
                        LogUtil.d("onGetLocationResult fail : "+errorMsg);
                    }
                }
            });
        }else if("off".equalsIgnoreCase(options.getKeepLocation())){
            mContinuousLocationManager.stopLocation();
        }
    }
    private void startLocating(CAdapterMapLocationOptions options,final CAdapterMapLocationCallback callback){
        // The cached coordinate gives the caller an immediate answer before any continuous session
        // starts: a success with the marker drawn, or a failure result when nothing is cached.
        CTCoordinate2D coordinate2D=CAdapterMapLocationApiProvider.getCachedCoordinateForLocationMarker();
        if(coordinate2D!=null){
            renderLocationMarker(CAdapterMapLocationUtil.coordinate2DToCoordinate(coordinate2D)
            ,coordinate2D.accuracy,hasSensorManagerRegistered,callback);
            callbackLocationResult(callback,coordinate2D);
        }else{
            callbackLocationResult(callback,null);
        }
        startContinueLocatingIfNeed(options,callback);
    }
    private void unRegisterSensorListener(){
        if(mSensorManager!=null){
            mSensorManager.unregisterListener(this);
        }
        // Reset even without a sensor manager, so the next render switches to the plain icon.
        hasSensorManagerRegistered=false;
    }
    private void updateCurrentLocationMarker(final CAdapterMapUpdateMarkerAttributes attributes){
        if(mCurrentMarker!=null&&attributes!=null){
            mCurrentMarker.updateAttributes(attributes);
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.values!=null&&event.values.length>0){
            double newXAngle=event.values[0];
            // Changes under one unit are ignored to limit marker updates; from 10.0, a reading of
            // 10.6 is dropped while 11.2 becomes the new angle.
            if(Math.abs(mCurrentXAngle-newXAngle)<1){
                return;
            }
            mCurrentXAngle=(float)newXAngle;
            onSensorEventChanged(mCurrentXAngle);
        }
    }
    /**
     * Builds an angle-only update so the marker rotates in place; nothing happens while no marker
     * exists.
     */
    protected void onSensorEventChanged(float currentXAngle){
        CAdapterMapUpdateMarkerAttributes attributes=new CAdapterMapUpdateMarkerAttributes();
        attributes.setAngle(currentXAngle);
        updateCurrentLocationMarker(attributes);
    }
    protected int getMakerIndex(){
        // Highest possible z-index for the location marker.
        return Integer.MAX_VALUE;
    }
    protected Bitmap getMarkerBitmap(boolean withDirection){
        // The icon is decoded and scaled only when none is cached yet or the direction mode
        // changed.
        if(mCurrentMarkerBitmap==null||mCurrentBitmapWithDirection!=withDirection){
            Bitmap bitmap=decodeLocationIconResource(withDirection);
            // If decoding fails or the width is zero, the previously cached bitmap, possibly null
            // or of the other mode, is returned unchanged.
            if(bitmap!=null&&bitmap.getWidth()>0){
                Resources resources=FoundationContextHolder.getContext().getResources();
                int width=resources.getDimensionPixelOffset(withDirection?R.dimen.c_adapter_map_marker_location_with_direction_size
                :R.dimen.c_adapter_map_marker_location_size);
                // Scales to the dimension's width and keeps the aspect ratio: a 100x120 source
                // with a 60 pixel width becomes 60x72.
                mCurrentMarkerBitmap=Bitmap.createScaledBitmap(bitmap,width,(width*bitmap.getHeight())/bitmap.getWidth(),true);
                mCurrentBitmapWithDirection=withDirection;
            }
        }
        return mCurrentMarkerBitmap;
    }
    public void showLocationMarker(CAdapterMapLocationOptions options,final CAdapterMapLocationCallback callback){
        // Direction needs both map support and the option; otherwise any earlier sensor
        // registration is dropped.
        if(isMapSupportLocationDirection()&&options!=null&&options.isEnableDirection()){
            registerSensorListener();
        }else{
            unRegisterSensorListener();
        }
        startLocating(options,callback);
    }
    protected CAdapterMapLocationInfo buildLocationMarkerClickData(CAdapterMapCoordinate coordinate){
        // Returns null when the map, its type or the coordinate is missing, and that null is still
        // passed to onLocationMarkerClick.
        if(mAdapterMap!=null&&mAdapterMap.getAdapterMapType()!=null&&coordinate!=null){
            return new CAdapterMapLocationInfo(mAdapterMap.getAdapterMapType().getValue(),coordinate);
        }
        return null;
    }
    protected void renderLocationMarker(CAdapterMapCoordinate coordinate,double radius
            ,boolean withDirection,final CAdapterMapLocationCallback callback){
        if(coordinate==null||mAdapterMap==null){
            return;
        }
        // When the requested mode differs from the cached icon's mode, the old marker is removed
        // so a new one is built with the matching icon.
        if(mCurrentBitmapWithDirection!=withDirection){
            if(mCurrentMarker!=null){
                mAdapterMap.removeMarkers(Collections.singletonList(mCurrentMarker));
                mCurrentMarker=null;
            }
        }
        if(mCurrentMarker!=null){
            // An existing marker only moves; its icon and z-index stay, and its angle changes only
            // through sensor events.
            CAdapterMapUpdateMarkerAttributes updateMarkerAttributes=new CAdapterMapUpdateMarkerAttributes();
            updateMarkerAttributes.setCoordinate(coordinate);

            updateCurrentLocationMarker(updateMarkerAttributes);
        }else{
            CMarkerOptions markerOptions=new CMarkerOptions();
            markerOptions.setzIndex(this.getMakerIndex());
            markerOptions.setMarkerIcon(getMarkerBitmap(withDirection));
            markerOptions.setCoordinate(coordinate);
            markerOptions.setDirection(CMarkerDirection.CENTER);
            // A new marker starts at the last sensor angle, anchored at its center.
            markerOptions.setAngle(getCurrentXAngle());
            mCurrentMarker=new CAdapterMapMarker.Builder().setMarkerOptions(markerOptions)
                    .setOnMarkerClick(new OnAdapterMapMarkerClickListener() {
                        @Override
                        public void onMarkerClick(CAdapterMapMarkerInfo markerInfo) {
                            // Click data is built from the marker stored at click time, reading
                            // its options' coordinate rather than the coordinate this render
                            // received.
                            if(callback!=null&&mCurrentMarker!=null&&mCurrentMarker.getMarkerOptions()!=null){
                                callback.onLocationMarkerClick(buildLocationMarkerClickData(mCurrentMarker.getMarkerOptions().getCoordinate()));
                            }
                        }
                    }).build();
            mAdapterMap.addMarkers(Collections.singletonList(mCurrentMarker));
        }
    }
    protected float getCurrentXAngle(){
        return mCurrentXAngle;
    }
    public void onDestroy() {
        // Stops sensor updates and releases the continuous session along with its lifecycle hooks;
        // the marker itself stays on the map.
        unRegisterSensorListener();
        mContinuousLocationManager.release();
    }

}
