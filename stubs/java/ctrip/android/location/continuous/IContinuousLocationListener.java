// Stand-in for the travel platform's location SDK: the callbacks of continuous locating.
package ctrip.android.location.continuous;

import java.util.Map;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocation;

public interface IContinuousLocationListener {
    void onLocationFail(CTLocation.CTLocationFailType type, String errorCode, String errorMessage, Map<String, String> traceDatas);

    void onCoordinateSuccess(CTCoordinate2D coordinate);
}
