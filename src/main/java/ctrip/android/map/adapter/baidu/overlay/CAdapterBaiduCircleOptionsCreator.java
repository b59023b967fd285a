/*
 * Turns a circle model into Baidu CircleOptions, or returns null when the input, its identify or
 * its center is missing. The identify travels in the overlay's extra info under the shared
 * overlay-id key, and the circle is created non-clickable.
 */
package ctrip.android.map.adapter.baidu.overlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;

import ctrip.android.map.adapter.baidu.CAdapterBaiduModelConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.overlay.CCircleOptions;
import ctrip.android.map.adapter.util.CAdapterMapUtil;

class CAdapterBaiduCircleOptionsCreator {

    static OverlayOptions convertOverlayOptions(CCircleOptions circleOptions){
        if(circleOptions == null){
            return null;
        }
        String identify = circleOptions.getIdentify();
        int zIndex = circleOptions.getzIndex();
        CAdapterMapCoordinate coordinate = circleOptions.getPoint();
        // The radius is truncated toward zero, e.g. 150.9 becomes 150.
        int radius = (int) circleOptions.getRadius();
        int fillColor = circleOptions.getFillColor();
        // The stroke weight is given in dp and converted to pixels here.
        int strokeWeight = CAdapterMapUtil.dp2px(circleOptions.getStrokeWeight());
        int strokeColor = circleOptions.getStrokeColor();
        // Only the exact string dashed gives a dotted stroke; null or any other value gives a
        // solid one.
        boolean isDashed = "dashed".equals(circleOptions.getStrokeStyle());

        if (TextUtils.isEmpty(identify) || coordinate == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(CAdapterBaiduMarkersManager.OVERLAY_ID_KEY, identify);
        CircleOptions options = new CircleOptions().center(CAdapterBaiduModelConvert.convertBD02LatLng(coordinate))
                .extraInfo(bundle).radius(radius)
                .fillColor(fillColor)
                .dottedStroke(isDashed)
                .zIndex(zIndex)
                .setClickable(false);

        // With a weight of 0 or less no Stroke is set, so the stroke color is unused.
        if(strokeWeight > 0){
            options.stroke(new Stroke(strokeWeight,strokeColor));
        }

        return options;
    }
}
