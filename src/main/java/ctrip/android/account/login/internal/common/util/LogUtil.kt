/*
 * Sends developer trace events under one fixed trace key, with scene and action always set in the
 * property map.
 */
package ctrip.android.account.login.internal.common.util

import ctrip.foundation.util.UBTLogUtil

object LogUtil {

    const val KEY_DEV_TRACE = "d_uisdk_login_staistic"

    const val KEY_SCENE = "scene"

    const val KEY_ACTION = "action"

    fun logDevTrace(
        scene: String, action: String,
        block: (MutableMap<String, Any?>.() -> Unit)? = null
    ) {
        val property = hashMapOf<String, Any?>().apply {
            put(KEY_SCENE, scene)
            put(KEY_ACTION, action)
        }
        // The block runs after scene and action are set, so it can add fields or overwrite those
        // two.
        block?.invoke(property)
        UBTLogUtil.logDevTrace(KEY_DEV_TRACE, property)
    }
}
