// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
// A change of where the map looks, applied to its current status.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(BaiduMap map, MapStatus current);
}
