/*
 * Holds the options for a permission request: the permission names, a toast text shown on refusal,
 * whether media-file read access is wanted, and whether to skip the prompt dialog after a refusal.
 * Each field has a getter and a setter, with no checks.
 */
package ctrip.base.ui.mediatools.styleimpl.permission;

/** 请求权限配置项 */
public class RequestPermissionsParam
{
    /**
     * 请求权限
     */
    private String[] requestPermissions;
    /**
     * 拒绝时的吐司
     */
    private String permissionToast;
    /**
     * 是否请求多媒体文件读取权限
     */
    private boolean isRequestMediaFilePermission = false;
    /**
     * 拒绝后是否不再弹框提示
     */
    private boolean noDialogIfRefuse;

    /**
     * noDialogIfRefuse is left at its default false here.
     */
    public RequestPermissionsParam(String[] requestPermissions, String permissionToast, boolean isRequestMediaFilePermission)
    {
        this.requestPermissions = requestPermissions;
        this.permissionToast = permissionToast;
        this.isRequestMediaFilePermission = isRequestMediaFilePermission;
    }

    /**
     * Sets all four options at once.
     */
    public RequestPermissionsParam(String[] requestPermissions, String permissionToast, boolean isRequestMediaFilePermission, boolean noDialogIfRefuse)
    {
        this.requestPermissions = requestPermissions;
        this.permissionToast = permissionToast;
        this.isRequestMediaFilePermission = isRequestMediaFilePermission;
        this.noDialogIfRefuse = noDialogIfRefuse;
    }

    /**
     * Only the dialog flag is set, so requestPermissions and permissionToast stay null and the
     * media flag stays false until a setter fills them.
     */
    public RequestPermissionsParam(boolean noDialogIfRefuse) {
        this.noDialogIfRefuse = noDialogIfRefuse;
    }

    public String getPermissionToast()
    {
        return permissionToast;
    }

    /**
     * Returns the stored array itself, so changes to it show up in this object.
     */
    public String[] getRequestPermissions()
    {
        return requestPermissions;
    }

    public boolean isNoDialogIfRefuse()
    {
        return noDialogIfRefuse;
    }

    public boolean isRequestMediaFilePermission()
    {
        return isRequestMediaFilePermission;
    }

    public void setNoDialogIfRefuse(boolean noDialogIfRefuse)
    {
        this.noDialogIfRefuse = noDialogIfRefuse;
    }

    public void setPermissionToast(String permissionToast)
    {
        this.permissionToast = permissionToast;
    }

    public void setRequestMediaFilePermission(boolean requestMediaFilePermission)
    {
        isRequestMediaFilePermission = requestMediaFilePermission;
    }

    public void setRequestPermissions(String[] requestPermissions)
    {
        this.requestPermissions = requestPermissions;
    }
}
