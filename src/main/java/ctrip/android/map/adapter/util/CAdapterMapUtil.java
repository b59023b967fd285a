/*
 * Static helpers for map code: px/dp conversion using the app context's display density, masking a
 * key for logs, the WGS84 bounding box of a coordinate list, finding the Activity behind a
 * Context, and elapsed seconds between two millisecond timestamps. The methods share no state. The
 * density-based methods need FoundationContextHolder to hold a context already.
 */
package ctrip.android.map.adapter.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;

import com.facebook.react.uimanager.ThemedReactContext;

import ctrip.android.map.adapter.model.CAdapterMapBounds;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapSimpleLatLng;
import ctrip.android.map.adapter.type.CAdapterMapCoordinateType;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;

public class CAdapterMapUtil {

    /**
     * Divides by the screen density: 300 px at density 3.0 gives 100.0.
     */
    public static double px2dip(double pxValue) {
        final float scale = FoundationContextHolder.getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * 对 key 做脱敏处理，只保留首尾各四分之一，长度不足 8 时返回空串
     */

    public static String encodeKey(String key) {
        if (key != null && key.length() >= 8) {
            int len = 4;
            // With a 10-character key, length/4 is 2, so the result is the first 2 characters,
            // "***", then the last 2. Keys shorter than 8 skip this branch.
            return key.substring(0, key.length() / len) + "***" + key.substring(key.length() - key.length() / len, key.length());
        }
        return "";
    }

    public static int dp2px(double dpValue) {
        // Adding 0.5 before the int cast rounds positive results to nearest: 1.5 dp at density 3
        // gives 4.5, then 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dpValue, FoundationContextHolder.context.getResources()
                        .getDisplayMetrics()) + 0.5f);
    }

    public static CAdapterMapBounds getCAdapterMapBounds(List<CAdapterMapCoordinate> points) {
        // A null or empty list yields null rather than empty bounds.
        if (points == null || points.size() == 0) {
            return null;

        }
        // The start values sit past every real coordinate, so the first converted point replaces
        // them. If every conversion returns null, they come back unchanged.
        double north = -90;
        double south = 90;
        double east = -Double.MAX_VALUE;
        double west = Double.MAX_VALUE;
        for (CAdapterMapCoordinate adapterMapCoordinate : points) {
            // Each point is converted to WGS84 first, so mixed input types are compared in one
            // system. Points that fail to convert are skipped.
            CAdapterMapSimpleLatLng latLng = CAdapterMapLatLngConvert.convertToWGS84(adapterMapCoordinate);
            if (latLng == null) {
                continue;
            }
            double lat = latLng.getLat();
            double lng = latLng.getLng();
            north = Math.max(north, lat);
            east = Math.max(east, lng);
            south = Math.min(south, lat);
            west = Math.min(west, lng);
        }
        // The first corner takes the largest latitude and longitude, the second the smallest; both
        // are tagged WGS84.
        CAdapterMapCoordinate easterly = new CAdapterMapCoordinate(CAdapterMapCoordinateType.WGS84, north, east);
        CAdapterMapCoordinate southWest = new CAdapterMapCoordinate(CAdapterMapCoordinateType.WGS84, south, west);
        return new CAdapterMapBounds(easterly, southWest);
    }

    public static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers one by one until an Activity is found, and returns null if
        // the chain ends without one.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ThemedReactContext) {
            return ((ThemedReactContext) context).getCurrentActivity();
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 计算耗时
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return -1:无效值 >=0:正常值 单位秒
     */
    public static float calculateSpeedTimeWithTimestamp(long startTime,long endTime) {
        // Zero, negative or reversed timestamps give -1. Otherwise the result is in seconds: 1000
        // to 2500 gives 1.5.
        if (startTime <= 0 || endTime <=0 || endTime < startTime) {
            return -1;
        }
        return (endTime - startTime)/1000f;
    }
}
