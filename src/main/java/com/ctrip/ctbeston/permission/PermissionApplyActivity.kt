/*
 * Hosts a single runtime permission request. onCreate reads the permission names from the
 * "requestPermissions" intent extra and asks the system for them. onRequestPermissionsResult then
 * sorts the answers, reports them through the static callback and finishes. The caller must assign
 * the companion's mPermissionResultCallBack before starting the activity, or the first access to
 * it throws UninitializedPropertyAccessException. Because that field is static, every instance
 * shares one callback.
 */
package com.ctrip.ctbeston.permission

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.app.ActivityCompat

import ctrip.android.basebusiness.activity.CtripBaseActivity

class PermissionApplyActivity : CtripBaseActivity() {
    lateinit var permissionList : Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The array is kept so the result handler can check that every requested name was granted.
        permissionList = intent?.getStringArrayListExtra("requestPermissions")!!.toTypedArray()
        intent.getStringExtra("callBack")
        ActivityCompat.requestPermissions(this, permissionList, PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            val successPermissions = ArrayList<String>()
            val deniedPermissions = ArrayList<String>()
            val shouldShowRequests = ArrayList<String>()
            // Sort each result into granted, permanently denied, or denied with rationale to show
            for ((index, permission) in permissions.withIndex()) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    successPermissions.add(permission)
                } else {
                    // A name goes to the rationale list only once; a repeated denied name falls
                    // through to deniedPermissions instead.
                    if (!shouldShowRequests.contains(permission) &&  ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permission
                        )
                    ) {
                        shouldShowRequests.add(permission);
                    } else {
                        deniedPermissions.add(permission);
                    }

                }
            }
            // Success fires only when every requested name was granted. For example, if CAMERA and
            // LOCATION are requested and only CAMERA is granted, no success is reported and
            // LOCATION goes to one of the other lists.
            if (!successPermissions.isEmpty() && successPermissions.containsAll(permissionList.asList())) {
                mPermissionResultCallBack.onRequestPermissionSuccess()
            }
            // These checks are independent, so failure and rationale callbacks can both fire for
            // the same answer.
            if (!deniedPermissions.isEmpty()) {
                mPermissionResultCallBack.onRequestPermissionFailure(deniedPermissions)
            }
            if (!shouldShowRequests.isEmpty()) {
                mPermissionResultCallBack.onRequestPermissionShouldShowRationales(shouldShowRequests)
            }
            finish()
        }
    }

    companion object {
        private val TAG = PermissionApplyActivity::class.java.simpleName
        const val PERMISSION_REQUEST_CODE = 0X01
        /**
         * Set by the starter before it starts this activity; it receives the answer.
         */
        lateinit var mPermissionResultCallBack: PermissionResultCallBack
    }
}
