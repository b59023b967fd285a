package com.ctrip.implus.kit.location;

/**
 * What a Baidu map page allows and shows: compass, places, gestures, scale and zoom controls, and
 * its zoom level.
 */
public class CtripBaiduMapParamModel {
    public boolean mNeedCompass;
    public boolean mNeedMapPoi;
    public boolean mNeedOverlookGestures;
    public boolean mNeedRotateGestures;
    public boolean mNeedScrollGestures;
    public boolean mNeedZoomGestures;
    public boolean mShowScale;
    public boolean mShowZoomControls;
    public float mZoom;
}
