// Stand-in for the platform base-business permission callback (the platform's library, not rebuilt).
package ctrip.android.basebusiness.permission;

public interface PermissionListener {
    void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions);

    void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions);

    void onShowRequestPermissionRationale(int requestCode, boolean isCancel, String... permissions);

    void onPermissionsError(int requestCode, int[] grantResults, String errMsg, String... permissions);
}
