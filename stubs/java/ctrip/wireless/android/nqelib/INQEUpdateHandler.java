// Stand-in for the travel platform's network-quality estimation library: hears when the
// estimated network quality changes.
package ctrip.wireless.android.nqelib;

public interface INQEUpdateHandler {
    void onNQEUpdate(int newQualityType, int oldQualityType, NQEMetrics metrics, int updateReason);
}
