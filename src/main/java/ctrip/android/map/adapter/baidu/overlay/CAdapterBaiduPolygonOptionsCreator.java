/*
 * Converts adapter polygon options into Baidu PolygonOptions, or returns null when the polygon is
 * unusable. Each coordinate is converted to a Baidu LatLng. A non-empty identifier and at least
 * three points are required. The stroke width is converted from dp to pixels, and the identifier
 * is stored in the extra bundle under the manager's key.
 */
package ctrip.android.map.adapter.baidu.overlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.adapter.baidu.CAdapterBaiduModelConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.overlay.CPolygonOptions;
import ctrip.android.map.adapter.util.CAdapterMapUtil;

import java.util.ArrayList;
import java.util.List;

class CAdapterBaiduPolygonOptionsCreator {

    static OverlayOptions convertOverlayOptions(CPolygonOptions polygonOptions) {
        if (polygonOptions == null) {
            return null;
        }
        final String identify = polygonOptions.getIdentify();
        List<LatLng> points = new ArrayList<>();
        List<CAdapterMapCoordinate> list = polygonOptions.getPoints();
        if (list != null) {
            for (CAdapterMapCoordinate coordinate : list) {
                points.add(CAdapterBaiduModelConvert.convertBD02LatLng(coordinate));
            }
        }
        // Fewer than three points cannot enclose an area, so two points return null just like a
        // missing identifier.
        if (TextUtils.isEmpty(identify) || points.size() < 3) {
            return null;
        }
        int zIndex = polygonOptions.getzIndex();
        int strokeWidth = CAdapterMapUtil.dp2px(polygonOptions.getStrokeWeight());
        int strokeColor = polygonOptions.getStrokeColor();
        // Only the exact string "dashed" selects a dotted stroke; null or any other value gives a
        // solid one.
        boolean dottedLine = "dashed".equals(polygonOptions.getStrokeStyle());
        int fillColor = polygonOptions.getFillColor();
        Bundle bundle = new Bundle();
        bundle.putString(CAdapterBaiduOverlaysManager.OVERLAY_ID_KEY, identify);
        // Polygons are built non-clickable and with thinning turned off.
        PolygonOptions baiduOptions = new PolygonOptions()
                .points(points)
                .fillColor(fillColor)
                .zIndex(zIndex)
                .dottedStroke(dottedLine)
                .setClickable(false)
                .isThined(false)
                .extraInfo(bundle);
        // A stroke is attached only for a positive pixel width, so a zero weight leaves the
        // polygon without a Stroke.
        if (strokeWidth > 0) {
            baiduOptions.stroke(new Stroke(strokeWidth, strokeColor));
        }
        return baiduOptions;
    }

}
