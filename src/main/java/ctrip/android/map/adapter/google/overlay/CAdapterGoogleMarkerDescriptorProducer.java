/*
 * Builds the page-ready form of one marker. It uses the marker's bitmap, or renders the marker's
 * view when the bitmap is missing or recycled. It then encodes the icon as a PNG data URL and
 * copies position, size in dp, direction, angle, z-index, POI collision and accessibility text
 * into the page model.
 */
package ctrip.android.map.adapter.google.overlay;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapMarkerOptions;
import ctrip.android.map.adapter.overlay.CMarkerOptions;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptor;
import ctrip.android.map.adapter.overlay.markicon.CMarkerDescriptorProducer;
import ctrip.android.map.adapter.util.CAdapterMapUtil;

import java.io.ByteArrayOutputStream;

/**
 * Turns a marker's options into what the page draws: its Google position and its icon as a PNG
 * data URL. A marker without identify, coordinate or icon gets a null descriptor and is skipped.
 */
class CAdapterGoogleMarkerDescriptorProducer extends CMarkerDescriptorProducer {

    /**
     * Always returns a descriptor built with true; only its options tell whether the marker can be
     * drawn.
     */
    @Override
    public CMarkerDescriptor doGenerate(CMarkerOptions markerOptions) {
        Bitmap icon = markerOptions.getMarkerIcon();
        if (icon == null || icon.isRecycled()) {
            // Whatever this returns, including null or a recycled bitmap, is caught by the check
            // below.
            icon = createBitmapFromView(markerOptions.getMarkerView());
        }
        // Runs before the validity check, so the cache is cleared for skipped markers too.
        markerOptions.clearSelfCache();
        CAdapterGoogleMapMarkerOptions options = null;
        if (!TextUtils.isEmpty(markerOptions.getIdentify()) && markerOptions.getCoordinate() != null
                && icon != null && !icon.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            options = new CAdapterGoogleMapMarkerOptions();
            options.identify = markerOptions.getIdentify();
            options.coordinate = CAdapterGoogleCoordinate.convertGoogleCoordinate(markerOptions.getCoordinate());
            // NO_WRAP keeps the base64 text on one line, with no line breaks inside the data URL.
            options.icon = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            options.width = CAdapterMapUtil.px2dip(icon.getWidth());
            options.height = CAdapterMapUtil.px2dip(icon.getHeight());
            // The enum constant's name, or null when no direction is set.
            options.direction = markerOptions.getDirection() != null ? markerOptions.getDirection().name() : null;
            options.angle = markerOptions.getAngle();
            options.zIndex = markerOptions.getzIndex();
            options.poiCollided = markerOptions.isPoiCollided();
            options.accessibilityDescription = markerOptions.getAccessibilityDescription();
        }
        return new CMarkerDescriptor<CAdapterGoogleMapMarkerOptions>(true, options);
    }
}
