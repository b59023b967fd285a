package ctrip.base.ui.imageeditor.multipleedit.utils;

import androidx.exifinterface.media.ExifInterface;

import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;

public class ImageEditPicExifUtil {
    /**
     * The place stored in a photo's EXIF, or null when it has none.
     */
    public static Coordinate getPhotoLocation(String path) {
        try {
            double[] latLong = new ExifInterface(path).getLatLong();
            return latLong == null ? null : new Coordinate(latLong[1], latLong[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
