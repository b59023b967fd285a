package ctrip.android.map.adapter.baidu.managers;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;

import ctrip.android.map.adapter.baidu.CAdapterBaiduMapView;
import ctrip.android.map.adapter.location.CAdapterMapLocationManager;

/**
 * The user's location marker on the Baidu map, which can turn the marker with the phone's heading.
 */
public class CAdapterBaiduMapLocationManager extends CAdapterMapLocationManager {
    private final BaiduMap mBaiduMap;

    public CAdapterBaiduMapLocationManager(Context context, CAdapterBaiduMapView mapView, BaiduMap baiduMap) {
        super(context, mapView);
        this.mBaiduMap = baiduMap;
    }

    @Override
    protected boolean isMapSupportLocationDirection() {
        return mBaiduMap != null;
    }
}
