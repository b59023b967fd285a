/*
 * Process-wide slot for the Application the helpers read; null until assigned.
 */
package ctrip.android.sephone.apiutils.jazz

import android.app.Application

class ApplicationHolder {
    companion object {
        val applicationNullTag = "applicationNullTag"

        var currentApplication: Application? = null
    }
}
