/*
 * Describes one marker: coordinate, angle, offset, icon bitmap or custom view, direction,
 * collision flag, animation, accessibility text and an internal click listener. It is Serializable
 * and also annotated for fastjson. The bitmap, view, listener and descriptor are transient and
 * excluded from JSON, so they are lost when the object is serialized and must be set again. The
 * direction is excluded only from JSON, not from Java serialization. clearSelfCache drops the view
 * and the icon.
 */
package ctrip.android.map.adapter.overlay;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.android.map.adapter.crn.CRNAdapterMapMarkerView;
import ctrip.android.map.adapter.listener.OnAdapterMapMarkerClickListener;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapMarkerOffset;
import ctrip.android.map.adapter.model.CMarkerDirection;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptor;

import java.io.Serializable;

/**
 * customer Marker options
 */
public class CMarkerOptions extends COverlayOptions implements Serializable {
    /**
     * 坐标
     */
    private CAdapterMapCoordinate coordinate;

    /**
     * 角度
     */
    private float angle;

    /**
     * 偏移量
     */
    private CAdapterMapMarkerOffset offset;


    /**
     * Excluded from both fastjson output and Java serialization, so a deserialized copy has a null
     * icon.
     */
    @JSONField(serialize = false)
    private transient Bitmap markerIcon;

    /**
     * The same exclusion applies, and a CRNAdapterMapMarkerView held here is released through
     * clearSelfCache.
     */
    @JSONField(serialize = false)
    private transient View markerView;

    /**
     * 是否开放Marker碰撞规则
     */
    private boolean poiCollided;
    /**
     * 方向
     */
    @JSONField(serialize = false)
    private CMarkerDirection direction;

    /**
     * 增加无障碍描述
     **/
    private String accessibilityDescription;

    public String getAccessibilityDescription() {
        return accessibilityDescription;
    }


    public void setAccessibilityDescription(String accessibilityDescription) {
        this.accessibilityDescription = accessibilityDescription;
    }

    /**
     * Marker动画
     */
    private int animation = 0;

    /**
     * 内部监听器
     */
    @JSONField(serialize = false)
    private transient OnAdapterMapMarkerClickListener internalClickListener;

    /**
     * Populated by the marker builders through the package-private setter below. Null when no
     * listener was given.
     */
    public OnAdapterMapMarkerClickListener internalClickListener() {
        return internalClickListener;
    }

    @JSONField(serialize = false)
    private transient CMarkerDescriptor cMarkerDescriptor;


    /**
     * Zero until set. CAdapterMapMarker.updateAttributes changes it only when a non-null angle is
     * supplied.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Zero by default. CAdapterMapMarker.updateAttributes treats -1 as "leave unchanged", so -1
     * never reaches this field through that path.
     */
    public int getAnimation() {
        return animation;
    }

    public CMarkerDescriptor getCMarkerDescriptor() {
        return cMarkerDescriptor;
    }

    public CAdapterMapCoordinate getCoordinate() {
        return coordinate;
    }

    public CMarkerDirection getDirection() {
        return direction;
    }

    public Bitmap getMarkerIcon() {
        return markerIcon;
    }

    public View getMarkerView() {
        return markerView;
    }

    public CAdapterMapMarkerOffset getOffset() {
        return offset;
    }

    /**
     * False unless setPoiCollided(true) was called.
     */
    public boolean isPoiCollided() {
        return poiCollided;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setCMarkerDescriptor(CMarkerDescriptor cMarkerDescriptor) {
        this.cMarkerDescriptor = cMarkerDescriptor;
    }

    public void setCoordinate(CAdapterMapCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setDirection(CMarkerDirection direction) {
        this.direction = direction;
    }

    /**
     * Package-private, so only classes in this package can set it.
     */
    void setInternalClickListener(OnAdapterMapMarkerClickListener internalClickListener) {
        this.internalClickListener = internalClickListener;
    }

    public void setMarkerIcon(Bitmap markerIcon) {
        this.markerIcon = markerIcon;
    }


    public void setMarkerView(View markerView) {
        this.markerView = markerView;
    }

    public void setOffset(CAdapterMapMarkerOffset offset) {
        this.offset = offset;
    }

    public void setPoiCollided(boolean poiCollided) {
        this.poiCollided = poiCollided;
    }

    /**
     * 清除自身缓存View和图标
     */
    public void clearSelfCache(){

        // A CRNAdapterMapMarkerView gets onRemoveSelf before its reference is dropped. Any other
        // view is simply released.
        if(getMarkerView() instanceof CRNAdapterMapMarkerView){
            ((CRNAdapterMapMarkerView) getMarkerView()).onRemoveSelf();
        }
        // Both caches are nulled afterwards, whatever their type, so a later render needs a new
        // view or icon.
        setMarkerView(null);
        setMarkerIcon(null);
    }

}
