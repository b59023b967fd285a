/*
 * Fills an AuthModel with the current permission state for the given context and logs the result
 * as JSON through Utils.doDebugLog. Most fields become "InUse" or "Denied", while contacts and
 * calendar get a two-character read/write flag instead.
 */
package ctrip.android.sephone.apiutils.jazz

import android.content.Context
import com.alibaba.fastjson.JSON
import ctrip.android.sephone.apiutils.auth.AuthHelper
import ctrip.android.sephone.apiutils.auth.AuthModel

object AuthInfoUtils {

    fun getAuthInfo(context: Context, authModel: AuthModel) {
        val useStat = "InUse"
        val disableStat = "Denied"
        // The three sensor fields share one check, so they always hold the same value. Push and
        // remind likewise share the notification check.
        authModel.accelerometer = if (AuthHelper.isSensorsPermissionGranted(context)) useStat else disableStat
        authModel.gyro = if (AuthHelper.isSensorsPermissionGranted(context)) useStat else disableStat
        authModel.stepCounting = if (AuthHelper.isSensorsPermissionGranted(context)) useStat else disableStat
        authModel.audio = if (AuthHelper.isRecordAudioPermissionGranted(context)) useStat else disableStat
        authModel.camera = if (AuthHelper.isCameraPermissionGranted(context)) useStat else disableStat

        // The first character is r for read access or a dash, the second is w for write access or
        // a dash, so read granted with write denied gives "r-".
        val address = StringBuilder()
        address.append(if (AuthHelper.isReadContactsPermissionGranted(context)) "r" else "-")
        address.append(if (AuthHelper.isWriteContactsPermissionGranted(context)) "w" else "-")
        authModel.address = address.toString()

        val calendar = StringBuilder()
        calendar.append(if (AuthHelper.isReadCalendarPermissionGranted(context)) "r" else "-")
        calendar.append(if (AuthHelper.isWriteCalendarPermissionGranted(context)) "w" else "-")
        authModel.calendar = calendar.toString()

        authModel.photo = if (AuthHelper.isWriteExternalStoragePermissionGranted(context)) useStat else disableStat
        authModel.location = if (AuthHelper.isLocationPermissionGranted(context)) useStat else disableStat
        authModel.push = if (AuthHelper.isNotificationPermissionGranted(context)) useStat else disableStat
        authModel.remind = if (AuthHelper.isNotificationPermissionGranted(context)) useStat else disableStat
        authModel.fpr = if (AuthHelper.isFingerPrintRegister(context)) useStat else disableStat
        authModel.wifi = if (AuthHelper.isWifiSupported(context)) useStat else disableStat

        // The model is changed in place and not returned, so callers read the filled fields from
        // the object they passed in.
        Utils.doDebugLog("getAuthInfo", JSON.toJSONString(authModel))
    }

}
