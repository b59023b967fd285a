/*
 * Turns one adapter marker description into a Baidu MarkerOptions, or returns null when the marker
 * cannot be drawn. The icon is the supplied bitmap when it is usable, otherwise a bitmap rendered
 * from the marker view. The identifier goes into the options' extra bundle under the manager's
 * OVERLAY_ID_KEY, so the overlay the map creates can be matched back to its source later.
 * getAnchor turns the marker's direction into the anchor fractions applied to the icon.
 */
package ctrip.android.map.adapter.baidu.overlay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;

import ctrip.android.map.adapter.baidu.CAdapterBaiduModelConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CMarkerDirection;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptorProducer;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.android.map.adapter.util.CAdapterMapUtil;

class CAdapterBaiduMarkersOptionsCreator {
    /**
     * Returns null for null options, an empty identifier, a missing coordinate, no usable bitmap,
     * or a null descriptor from the factory; otherwise returns fully configured MarkerOptions.
     */
    static OverlayOptions convertMarkerOptions(CMarkerOptions markerOptions) {
        if (markerOptions == null) {
            return null;
        }
        OverlayOptions overlayOptions = null;
        final CAdapterMapCoordinate coordinate = markerOptions.getCoordinate();
        String identify = markerOptions.getIdentify();
        int zIndex = markerOptions.getzIndex();
        Bitmap markIcon;
        markIcon = markerOptions.getMarkerIcon();
        // A recycled bitmap can no longer be drawn, so it is handled like a missing one and the
        // marker view is rendered instead.
        if (markIcon == null || markIcon.isRecycled()) {
            markIcon = CMarkerDescriptorProducer.createBitmapFromView(markerOptions.getMarkerView());
        }
        // Called after the icon has been taken and before validation, so it runs whether or not a
        // marker is produced.
        markerOptions.clearSelfCache();
        if (!TextUtils.isEmpty(identify) && coordinate != null && markIcon != null && !markIcon.isRecycled()) {
            final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markIcon);
            if (bitmapDescriptor == null) {
                return null;
            }
            Bundle bundle = new Bundle();
            // The manager reads this key back from the added overlay to pair it with its source
            // options and to honour pending removals.
            bundle.putString(CAdapterBaiduOverlaysManager.OVERLAY_ID_KEY, identify);
            MarkerOptions baiduOptions = new MarkerOptions();
            baiduOptions.extraInfo(bundle);
            baiduOptions.icon(bitmapDescriptor);
            baiduOptions.position(CAdapterBaiduModelConvert.convertBD02LatLng(coordinate));
            baiduOptions.zIndex(zIndex);
            float angle = markerOptions.getAngle();
            // The angle is passed to Baidu negated, so an angle of 30 becomes rotate(-30); zero
            // leaves rotation unset.
            if (angle != 0) {
                baiduOptions.rotate(-angle);
            }
            baiduOptions.clickable(true);
            // Force display is on by default and turned off only when the config switch asks for
            // it.
            baiduOptions.isForceDisPlay(!CAdapterMapConfigUtil.closeBaiduMarkerForceDisplay());
            if (markerOptions.isPoiCollided()) {
                baiduOptions.poiCollided(true);
            }
            // Anchor values are fractions of the icon's width and height; with no direction the
            // bottom centre of the icon sits on the coordinate.
            float[] anchor = getAnchor(markerOptions.getDirection());
            baiduOptions.anchor(anchor[0], anchor[1]);
            if (markerOptions.getOffset() != null) {
                // Offsets are given in dp and converted to pixels here.
                baiduOptions.xOffset(CAdapterMapUtil.dp2px(markerOptions.getOffset().getX()));
                baiduOptions.yOffset(CAdapterMapUtil.dp2px(markerOptions.getOffset().getY()));
            }
            // Animation value 1 sets a scale of 0.3 on both axes; any other value leaves the scale
            // untouched.
            if(markerOptions.getAnimation() == 1){
                baiduOptions.scaleX(.3f);
                baiduOptions.scaleY(.3f);
            }
            overlayOptions = baiduOptions;
        }
        return overlayOptions;
    }

    /**
     * Null and any direction not listed fall back to {0.5, 1}. For example, LEFT gives {1, 0.5},
     * which puts the midpoint of the icon's right edge on the coordinate.
     */
    private static float[] getAnchor(CMarkerDirection direction) {
        if (direction == null) {
            return new float[]{0.5f, 1f};
        }

        switch (direction) {
            case DOWN:
                return new float[]{0.5f, 0};
            case LEFT:
                return new float[]{1f, 0.5f};
            case RIGHT:
                return new float[]{0f, 0.5f};
            case CENTER:
                return new float[]{0.5f, 0.5f};
            default:
                return new float[]{0.5f, 1f};
        }
    }
}
