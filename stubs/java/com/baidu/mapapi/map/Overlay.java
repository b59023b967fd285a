// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
// An overlay the map holds: its options as set, until it is removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;
    int zIndex;
    boolean removed;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
        removed = true;
    }
}
