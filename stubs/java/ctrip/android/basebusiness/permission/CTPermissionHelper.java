// Stand-in for the travel platform's base-business library: CTPermissionHelper asks for runtime
// permissions through a headless fragment and reports each permission's grant result. The
// boolean of the request calls is not used by this stand-in.
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CTPermissionHelper {
    private static final String FRAGMENT_TAG = "CTPermissionHelper";
    private static final int REQUEST_CODE = 0x2901;

    public static class PermissionResult {
        public String permission;
        public int grantResult;

        public PermissionResult(String permission, int grantResult) {
            this.permission = permission;
            this.grantResult = grantResult;
        }
    }

    public interface CTPermissionCallback {
        void onPermissionCallback(String[] permissions, PermissionResult[] grantResults);

        void onPermissionsError(String errMsg, String[] permissions, PermissionResult[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, CTPermissionCallback callback) {
        requestPermissions(activity, permissions, false, callback);
    }

    public static void requestPermissions(Activity activity, String[] permissions, boolean showTip, CTPermissionCallback callback) {
        if (activity == null || permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onPermissionsError("invalid request", permissions, new PermissionResult[0]);
            }
            return;
        }
        if (allGranted(activity, permissions)) {
            deliver(activity, permissions, callback);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            if (callback != null) {
                callback.onPermissionsError("activity can not request permissions", permissions, results(activity, permissions));
            }
            return;
        }
        request(((FragmentActivity) activity).getSupportFragmentManager(), permissions, callback);
    }

    public static void requestPermissionsByFragment(Fragment fragment, String[] permissions, boolean showTip, CTPermissionCallback callback) {
        requestPermissionsByFragment(fragment, permissions, callback);
    }

    public static void requestPermissionsByFragment(Fragment fragment, String[] permissions, CTPermissionCallback callback) {
        if (fragment == null || fragment.getActivity() == null || permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onPermissionsError("invalid request", permissions, new PermissionResult[0]);
            }
            return;
        }
        if (allGranted(fragment.getActivity(), permissions)) {
            deliver(fragment.getActivity(), permissions, callback);
            return;
        }
        request(fragment.getChildFragmentManager(), permissions, callback);
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static PermissionResult[] results(Activity activity, String[] permissions) {
        PermissionResult[] results = new PermissionResult[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = new PermissionResult(permissions[i], ContextCompat.checkSelfPermission(activity, permissions[i]));
        }
        return results;
    }

    private static void deliver(Activity activity, String[] permissions, CTPermissionCallback callback) {
        if (callback != null) {
            callback.onPermissionCallback(permissions, results(activity, permissions));
        }
    }

    private static void request(FragmentManager manager, String[] permissions, CTPermissionCallback callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /** Receives the grant results and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        CTPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PermissionResult[] results = new PermissionResult[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = new PermissionResult(names[i], i < grantResults.length ? grantResults[i] : PackageManager.PERMISSION_DENIED);
            }
            if (callback != null) {
                callback.onPermissionCallback(names, results);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
