/*
 * Writes a decimal latitude and longitude into an image's EXIF data as degree/minute/second
 * rationals with hemisphere refs, using ExifInterface. Both coordinates follow the same steps, and
 * any exception is logged, not rethrown.
 */
package app.media;

import android.annotation.TargetApi;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;

/**
 * Writes GPS location informations into the exif data of a photo.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ExifLocationWriter {

    /**
     * Add gps exif informations to a image file.
     * 
     * @param imagePath
     *            local image path.
     * @param latitude
     *            the latitude
     * @param longitude
     *            the longitude
     */
    public static void writeGpsLocation(String imagePath, double latitude, double longitude) {
        try {
            // ExifInterface reads the existing tags here, so a missing or unreadable file throws
            // at once and no tag is written.
            ExifInterface exifFormat = new ExifInterface(imagePath);
            
            // latitude.
            String[] latitudeParts = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");
            // Location.convert with FORMAT_SECONDS turns 48.8583 into text like "48:51:29.88".
            // Splitting the seconds at the dot keeps only whole seconds, so the tag becomes
            // "48/1,51/1,29/1". Math.abs removed the sign, and the ref tag carries it instead.
            String[] latitudeSecParts = latitudeParts[2].split("\\.");
            String secondsStr = null;
            // Seconds text without a dot still splits into one element, so latitudeSecParts[0] is
            // normally the whole-seconds part.
            if (latitudeSecParts.length == 0) {
                secondsStr = latitudeParts[2];
            } else {
                secondsStr = latitudeSecParts[0];
            }
            StringBuilder latitudeStr = new StringBuilder();
            latitudeStr.append(latitudeParts[0]);
            latitudeStr.append("/1,");
            latitudeStr.append(latitudeParts[1]);
            latitudeStr.append("/1,");
            latitudeStr.append(secondsStr);
            latitudeStr.append("/1");
            // Both refs use a strict greater-than, so a latitude of exactly 0 is written as S and
            // a longitude of exactly 0 as W.
            exifFormat.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeStr.toString());
            
            // latitude ref
            exifFormat.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude > 0 ? "N" : "S");

            // longitude
            String[] longitudeParts = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");
            // Longitude repeats the latitude steps and reuses secondsStr. For example, 2.2945
            // converts to "2:17:40.2" and is written as "2/1,17/1,40/1".
            String[] longitudeSecParts = longitudeParts[2].split("\\.");
            if (longitudeSecParts.length == 0) {
                secondsStr = longitudeParts[2];
            } else {
                secondsStr = longitudeSecParts[0];
            }
            StringBuilder longitudeStr = new StringBuilder();
            longitudeStr.append(longitudeParts[0]);
            longitudeStr.append("/1,");
            longitudeStr.append(longitudeParts[1]);
            longitudeStr.append("/1,");
            longitudeStr.append(secondsStr);
            longitudeStr.append("/1");
            exifFormat.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeStr.toString());

            // longitude ref
            exifFormat.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude > 0 ? "E" : "W");
            
            // The tags set above exist only in memory until saveAttributes rewrites the file.
            exifFormat.saveAttributes();
        } catch (Exception e) {
            // ignore it. do not report 
            e.printStackTrace();
        }
    }
}
