/*
 * Checks that PermissionApplyActivity reports a permission result to the callback held in its
 * static mPermissionResultCallBack field. The callback is set before the activity is launched with
 * CAMERA in its requestPermissions extra. A granted result fed in under PERMISSION_REQUEST_CODE
 * then reaches only the success method, and the activity finishes.
 */
package com.ctrip.ctbeston.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.common.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class PermissionApplyActivityTest {

    @Test
    public void theAnswerGoesToTheCallbackTheStarterSet() {
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        List<String> told = new ArrayList<>();
        // The callback lives in a static field, so it has to be set before the activity is built,
        // and it stays set after this test.
        PermissionApplyActivity.mPermissionResultCallBack = new PermissionResultCallBack() {
            @Override
            public void onRequestPermissionSuccess() {
                told.add("granted");
            }

            @Override
            public void onRequestPermissionFailure(ArrayList<String> permissions) {
                told.add("denied " + permissions);
            }

            @Override
            public void onRequestPermissionShouldShowRationales(ArrayList<String> permissions) {
                told.add("rationale " + permissions);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionApplyActivity.class)
                .putStringArrayListExtra("requestPermissions", new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)));
        PermissionApplyActivity activity = Robolectric.buildActivity(PermissionApplyActivity.class, intent).setup().get();

        // The result is fed straight in, the way the system would deliver it, under the activity's
        // own request code.
        activity.onRequestPermissionsResult(PermissionApplyActivity.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one call was made, to the success method, with neither failure nor rationale.
        assertEquals(Arrays.asList("granted"), told);
        assertTrue(activity.isFinishing());
    }
}
