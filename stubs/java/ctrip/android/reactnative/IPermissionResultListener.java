// Stand-in for the CRN host's permission-result listener (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative;

public interface IPermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
