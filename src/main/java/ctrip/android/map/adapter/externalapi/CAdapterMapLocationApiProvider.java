/*
 * Supplies device location to the map adapter. It returns the fresher of the cached one-shot fix
 * and the cached continuous fix. It also starts and stops continuous location updates, translating
 * the location service's listener into the simpler OnLocationResultCallback. The id returned by
 * startContinuousLocation, together with the same bizType, is what stopContinuousLocation needs.
 * Failures are caught and turned into a null id, a false result or a failure callback.
 */
package ctrip.android.map.adapter.externalapi;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.location.continuous.CTContinuousLocationManager;
import ctrip.android.location.continuous.IContinuousLocationListener;
import ctrip.foundation.FoundationContextHolder;

import java.util.Map;

public class CAdapterMapLocationApiProvider {

    /**
     * 获取设备缓存定位与连续定位中较新的定位
     */
    public static CTCoordinate2D getCachedCoordinateForLocationMarker() {
        // 获取当前设备定位 (缓存数据)
        CTCoordinate2D deviceLocate = CTLocationUtil.getCachedCoordinate();
        // 获取当前连续定位
        CTCoordinate2D coordinate2D = CTContinuousLocationManager.getInstance(FoundationContextHolder.getApplication()).getCachedContinuousLocate();
        // 两者都有时取更新时间较新的
        if (deviceLocate != null && coordinate2D != null) {
            // The comparison is strict, so on equal timestamps the continuous fix wins; for
            // example 1000 versus 1000 returns coordinate2D.
            if (deviceLocate.timestampFromUpdate > coordinate2D.timestampFromUpdate) {
                return deviceLocate;
            } else {
                return coordinate2D;
            }
        } else {
            // When only one source has a value it is returned as is; when both are null the method
            // returns null.
            if (deviceLocate != null) {
                return deviceLocate;
            }
            if (coordinate2D != null) {
                return coordinate2D;
            }
        }
        return null;
    }

    /**
     * Results of a continuous-location session: success carries the coordinate, and failure
     * carries a type string and one combined message.
     */
    public interface OnLocationResultCallback {
        public void onLocationSuccess(CTCoordinate2D coordinate2D);

        public void onLocationFail(String errorCode, String errorMessage);
    }

    public static String startContinuousLocation(String bizType, OnLocationResultCallback onLocationResultCallback) {
        String locateId = null;
        try {
            // The id identifies this session for stopContinuousLocation; it stays null if starting
            // throws.
            locateId = CTContinuousLocationManager.getInstance(FoundationContextHolder.getApplication()).startContinuousLocate(
                    bizType,
                    new IContinuousLocationListener() {
                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType type, String errorCode, String errorMessage,
                                                   Map<String, String> traceDatas) {
                            if (onLocationResultCallback != null) {
                                // The failure type is stringified with String.valueOf, and the
                                // code and message are merged into one string such as
                                // "errorCode=E1,errorMessage=timeout"; traceDatas is dropped.
                                onLocationResultCallback.onLocationFail(String.valueOf(type), "errorCode=" + errorCode + "," + "errorMessage=" + errorMessage);
                            }
                        }

                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            // A null callback is ignored here and in the failure path, so results
                            // are discarded rather than throwing.
                            if (onLocationResultCallback != null) {
                                onLocationResultCallback.onLocationSuccess(coordinate);
                            }
                        }
                    }
            );
        } catch (Throwable e) {
            e.printStackTrace();
            // If starting throws, the callback receives a failure with code "catchThrowable"
            // before the method returns null.
            if (onLocationResultCallback != null) {
                onLocationResultCallback.onLocationFail("catchThrowable", e.toString());
            }
        }
        return locateId;
    }

    public static boolean stopContinuousLocation(String bizType, String locateId) {
        boolean result = false;
        try {
            // Passes through the manager's result; any Throwable is printed and leaves the result
            // false.
            result = CTContinuousLocationManager.getInstance(FoundationContextHolder.getApplication()).stopContinuousLocate(
                    bizType,
                    locateId
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }
}
