package android.common.lib.permission;

public class PermissionUtils {
}
