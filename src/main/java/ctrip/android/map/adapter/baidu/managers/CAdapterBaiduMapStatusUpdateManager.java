/*
 * Turns adapter camera options into Baidu MapStatusUpdates and applies them through the map view.
 * setBaiduMapBounds converts the coordinates on the single-task executor, then builds the bounds
 * and padded update on the UI thread. setBaiduMapStatus converts the centre on the calling thread
 * and applies the update directly. Both hand the final update and animate flag to
 * CAdapterBaiduMapView.setMapStatus.
 */
package ctrip.android.map.adapter.baidu.managers;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.android.map.adapter.baidu.CAdapterBaiduMapView;
import ctrip.android.map.adapter.baidu.CAdapterBaiduModelConvert;
import ctrip.android.map.adapter.model.CAdapterMapBoundsAndPaddingOptions;
import ctrip.android.map.adapter.model.CAdapterMapBoundsPadding;
import ctrip.android.map.adapter.model.CAdapterMapCenterZoomOptions;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.task.CAdapterMapSingleTaskExecutor;
import ctrip.android.map.adapter.util.CAdapterMapUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度更新地图
 */
public class CAdapterBaiduMapStatusUpdateManager {
    private final CAdapterBaiduMapView mCAdapterBaiduMapView;
    private final BaiduMap mBaiduMap;

    public CAdapterBaiduMapStatusUpdateManager(CAdapterBaiduMapView baiduMapView, BaiduMap baiduMap) {
        mCAdapterBaiduMapView = baiduMapView;
        mBaiduMap = baiduMap;
    }

    /**
     * 设置地图范围
     * @param boundsAndPaddingOptions 移动范围和padding
     */
    public void setBaiduMapBounds(final CAdapterMapBoundsAndPaddingOptions boundsAndPaddingOptions) {
        // Null options, a null coordinate list or an empty list all return without changing the
        // map.
        if (boundsAndPaddingOptions == null || boundsAndPaddingOptions.getCoordinates() == null || boundsAndPaddingOptions.getCoordinates().size() == 0) {
            return;
        }
        List<CAdapterMapCoordinate> coordinates = boundsAndPaddingOptions.getCoordinates();
        // 只有一个点时重复一次以构造范围
        if (coordinates.size() == 1) {
            // A new list is built, so the caller's list is not modified. For example, [A] becomes
            // [A, A], and the bounds collapse to a single point.
            List<CAdapterMapCoordinate> list = new ArrayList<>();
            list.add(coordinates.get(0));
            list.add(coordinates.get(0));
            coordinates = list;
        }
        final List<CAdapterMapCoordinate> finalCalculeLatLngs = coordinates;
        // Coordinate conversion runs on the task executor rather than the calling thread. The
        // converted list is then handed to the UI thread.
        CAdapterMapSingleTaskExecutor.addTask(new Runnable() {
            @Override
            public void run() {
                final List<LatLng> bdLatLngs = new ArrayList<>();
                for (CAdapterMapCoordinate latLng : finalCalculeLatLngs) {
                    bdLatLngs.add(CAdapterBaiduModelConvert.convertBD02LatLng(latLng));
                }
                // The bounds builder and setMapStatus run on the UI thread, where Android view
                // work belongs.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean animate = boundsAndPaddingOptions.isAnimate();
                        CAdapterMapBoundsPadding padding = boundsAndPaddingOptions.getPadding();
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng latLng : bdLatLngs) {
                            builder.include(latLng);
                        }
                        // Padding values are dp and are converted to px per side, for example a 10
                        // dp left padding becomes dp2px(10). A null padding gives 0 on every side.
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(builder.build(),
                                padding != null ? CAdapterMapUtil.dp2px(padding.getLeft()) : 0,
                                padding != null ? CAdapterMapUtil.dp2px(padding.getTop()) : 0,
                                padding != null ? CAdapterMapUtil.dp2px(padding.getRight()) : 0,
                                padding != null ? CAdapterMapUtil.dp2px(padding.getBottom()) : 0
                        );
                        mCAdapterBaiduMapView.setMapStatus(mapStatusUpdate, animate);
                    }
                });
            }
        });
    }

    /**
     * 设置地图中心点和缩放等级
     * @param centerZoomOptions 地图中心点和缩放等级
     */
    public void setBaiduMapStatus(final CAdapterMapCenterZoomOptions centerZoomOptions) {
        if (centerZoomOptions == null) {
            return;
        }
        // A negative zoom means no zoom was requested. For example, zoom -1 with a centre moves
        // only the centre, while a zoom of 0 is kept.
        Float zoom = centerZoomOptions.getZoom() >= 0 ? centerZoomOptions.getZoom() : null;
        // Unlike the bounds path, this conversion runs synchronously on the caller's thread.
        LatLng bdCenter = centerZoomOptions.getCenter() != null ? CAdapterBaiduModelConvert.convertBD02LatLng(centerZoomOptions.getCenter()) : null;
        // If neither a zoom nor a centre is usable, the method returns and no update is sent.
        if (zoom == null && bdCenter == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        if (zoom != null) {
            builder = builder.zoom(zoom);
        }
        if (bdCenter != null) {
            builder.target(bdCenter);
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
        boolean isAnimat = centerZoomOptions.isAnimate();
        mCAdapterBaiduMapView.setMapStatus(update, isAnimat);
    }
}
