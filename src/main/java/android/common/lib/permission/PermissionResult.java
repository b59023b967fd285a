package android.common.lib.permission;

/**
 * Hears the permissions a request got, or was refused.
 */
public interface PermissionResult<T> {
    void onResult(T result);
}
