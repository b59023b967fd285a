/*
 * Reports a permission request's outcome: all granted, denied, or denied with rationale still
 * showable.
 */
package com.ctrip.ctbeston.permission

interface PermissionResultCallBack {
    fun onRequestPermissionSuccess(): Unit
    fun onRequestPermissionFailure(permissions: ArrayList<String>): Unit
    fun onRequestPermissionShouldShowRationales(permissions: ArrayList<String>): Unit
}
