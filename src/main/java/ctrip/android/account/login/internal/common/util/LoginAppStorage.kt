/*
 * Keeps login data under one storage domain. The string and boolean get/set pairs go through
 * CTKVStorage, and the overload used is picked by the type of the default or value. The login task
 * user data string goes through CTStorage, under the same DOMAIN name.
 */
package ctrip.android.account.login.internal.common.util

import ctrip.android.basebusiness.db.CTStorage
import ctrip.foundation.storage.CTKVStorage

internal object LoginAppStorage {
    const val DOMAIN = "login_app_storage"

    fun get(key: String, default: String): String {
        return CTKVStorage.getInstance().getString(DOMAIN, key, default)
    }

    fun set(key: String, value: String): Boolean {
        return CTKVStorage.getInstance().setString(DOMAIN, key, value)
    }

    fun get(key: String, def: Boolean): Boolean {
        return CTKVStorage.getInstance().getBoolean(DOMAIN, key, def)
    }

    fun set(key: String, value: Boolean): Boolean {
        return CTKVStorage.getInstance().setBoolean(DOMAIN, key, value)
    }

    const val KEY_LOGIN_TASK_USER_DATA: String = "key_login_task_user_data"
    fun getLoginTaskUserData(default: String = ""): String {
        return CTStorage.getInstance().get(DOMAIN, KEY_LOGIN_TASK_USER_DATA, default, false)
    }

    fun setLoginTaskUserData(json: String) {
        CTStorage.getInstance().set(DOMAIN, KEY_LOGIN_TASK_USER_DATA, json, -1, false, true)
    }
}
