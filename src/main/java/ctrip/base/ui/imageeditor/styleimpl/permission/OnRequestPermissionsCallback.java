package ctrip.base.ui.imageeditor.styleimpl.permission;

/**
 * Hears whether every permission asked for was granted.
 */
public interface OnRequestPermissionsCallback {
    void onPermissionsResult(boolean granted);
}
