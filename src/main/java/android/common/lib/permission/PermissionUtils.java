/*
 * A fluent Request collects permissions and two result callbacks; request() either reports at once
 * or asks the user through CTPermissionHelper and reports when it answers. Reporting re-checks
 * each permission with PermissionChecker, so the lists reflect what is held at that moment.
 */
package android.common.lib.permission;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

/**
 * Asks for runtime permissions: the ones already held are granted at once, the others are asked
 * of the user through the host activity.
 */
public class PermissionUtils {

    public static Request obtainRequest(Context context) {
        return new Request(context);
    }

    public static class Request {
        private final Context context;
        /**
         * Empty by default: with no permissions both lists stay empty and neither callback runs.
         */
        private String[] permissions = new String[0];
        private PermissionResult<List<String>> granted;
        private PermissionResult<List<String>> denied;

        Request(Context context) {
            this.context = context;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request onGranted(PermissionResult<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(PermissionResult<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void request() {
            final PermissionChecker checker = new PermissionChecker(context);
            // A context that is not an Activity can't show the dialog, so the current state is
            // reported as it is and missing permissions go to onDenied.
            if (checker.hasPermission(permissions) || !(context instanceof Activity)) {
                report(checker);
                return;
            }
            CTPermissionHelper.requestPermissions((Activity) context, permissions, true, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] results) {
                    report(checker);
                }

                @Override
                public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] results) {
                    report(checker);
                }
            });
        }

        private void report(PermissionChecker checker) {
            List<String> yes = new ArrayList<>();
            List<String> no = new ArrayList<>();
            // A permission listed twice is checked and reported twice.
            for (String permission : Arrays.asList(permissions)) {
                (checker.hasPermission(permission) ? yes : no).add(permission);
            }
            // Each callback runs only when its list is non-empty, so a mixed result calls both,
            // granted first.
            if (!yes.isEmpty() && granted != null) {
                granted.onResult(yes);
            }
            if (!no.isEmpty() && denied != null) {
                denied.onResult(no);
            }
        }
    }
}
