/*
 * Mutable holder for route-search input: start and end coordinates, an optional Baidu uid for each
 * end, and a route type string. The getters and setters are plain and do no validation, so any
 * field may be null.
 */
package ctrip.android.map.adapter.service.route;

import androidx.annotation.NonNull;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.foundation.ProguardKeep;

/**
 * ProguardKeep keeps the class and its member names intact through code shrinking, so code that
 * reaches them by name still finds them.
 */
@ProguardKeep
public class CAdapterRouteSearchOptions {

    // 起点经纬度
    private CAdapterMapCoordinate start;
    // 终点经纬度
    private CAdapterMapCoordinate end;

    // 起点百度uid
    private String startBaiduUid;
    // 终点百度uid
    private String endBaiduUid;
    // 路线规划类型
    private String routeType;

    public CAdapterMapCoordinate getEnd(){
        return end;
    }
    public String getEndBaiduUid(){
        return endBaiduUid;
    }
    public String getRouteType(){
        return routeType;
    }
    public CAdapterMapCoordinate getStart(){
        return start;
    }
    public String getStartBaiduUid(){
        return startBaiduUid;
    }
    public void setEnd(CAdapterMapCoordinate end) {
        this.end = end;
    }

    public void setEndBaiduUid(String endBaiduUid) {
        this.endBaiduUid = endBaiduUid;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setStart(CAdapterMapCoordinate start) {
        this.start = start;
    }

    public void setStartBaiduUid(String startBaiduUid) {
        this.startBaiduUid = startBaiduUid;
    }

    /**
     * Null fields print as null, and the coordinates print through their own toString.
     */
    @NonNull
    @Override
    public String toString() {
        return "{" +
                "start=" + start +
                ", end=" + end +
                ", startBaiduUid=" + startBaiduUid +
                ", endBaiduUid=" + endBaiduUid +
                ", routeType='" + routeType +
                '}';
    }


}
