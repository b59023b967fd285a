package ctrip.base.ui.imageeditor.styleimpl.permission;

/**
 * The permissions the image editor asks for, and the toast shown when they are refused.
 */
public class RequestPermissionsParam {
    private final String[] requestPermissions;
    private final String permissionToast;

    public RequestPermissionsParam(String[] requestPermissions, String permissionToast) {
        this.requestPermissions = requestPermissions;
        this.permissionToast = permissionToast;
    }

    public String[] getRequestPermissions() {
        return requestPermissions;
    }

    public String getPermissionToast() {
        return permissionToast;
    }
}
