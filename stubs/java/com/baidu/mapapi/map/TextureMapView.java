// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map;
    private boolean scaleControlShown = true;
    private Point scaleControlPosition;
    private boolean customStyleEnabled;
    private MapCustomStyleOptions customStyle;

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options);
        scaleControlShown = options == null || options.scaleControlEnabled;
        // Loaded is announced on the next main-loop turn after construction, whereas the SDK waits
        // for the map to finish loading.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                map.announceLoaded();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; the SDK's view pauses and resumes drawing with these.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.removeOverLays(map.getOverlays());
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void setScaleControlPosition(Point point) {
        scaleControlPosition = point;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable;
    }

    /** A local style file is taken when it exists; an online style id cannot be fetched. */
    public void setMapCustomStyle(MapCustomStyleOptions options, CustomMapStyleCallBack callBack) {
        customStyle = options;
        if (callBack == null || options == null) {
            return;
        }
        String path = options.getLocalCustomStyleFilePath();
        if (path != null && new java.io.File(path).exists()) {
            callBack.onCustomMapStyleLoadSuccess(true, path);
        } else {
            callBack.onCustomMapStyleLoadFailed(-1, "style not available", path);
        }
    }
}
