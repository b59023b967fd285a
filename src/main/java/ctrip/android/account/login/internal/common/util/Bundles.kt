package ctrip.android.account.login.internal.common.util

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * Reads a Serializable of the given class, or null when the key is absent or holds another type.
 */
fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        clazz.takeIf { it.isInstance(getSerializable(key)) }?.cast(getSerializable(key))
    }
}
