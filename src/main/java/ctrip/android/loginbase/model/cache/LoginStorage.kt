/*
 * Reads and writes login data in one key-value storage namespace. User data and persistence
 * cookies are stored as Base64 (NO_WRAP) of EncodeUtil-encoded UTF-8 JSON, and decoding runs the
 * same steps in reverse. Each codec function catches its failure, logs a metric named after the
 * function together with the exception message, and returns a fallback: an empty list, null or "".
 */
package ctrip.android.loginbase.model.cache

import android.util.Base64
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.env.Env
import ctrip.android.loginbase.model.service.data.proguard.PersistenceCookie
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.storage.CTKVStorage
import ctrip.foundation.util.EncodeUtil
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil

/**
 * Login数据存储于SP相关
 */
object LoginStorage {

    /**
     * Every read and write in this object uses this single namespace.
     */
    private const val KEY_STORAGE_LOGIN = "ctrip.business.usersettings"

    fun getDataFromStorage(key: String): String? {
        // A missing key yields "", not null.
        return CTKVStorage.getInstance().getString(KEY_STORAGE_LOGIN, key, "")
    }

    /**
     * decode PersistenceCookies
     */
    fun decodePersistenceCookies(eCookiesString: String?): List<PersistenceCookie> {
        runCatching {
            // Returning inside the inline runCatching lambda exits the whole function, so blank
            // input returns an empty list without logging a metric.
            if (eCookiesString.isNullOrBlank()) return emptyList()
            val ecry = Base64.decode(eCookiesString, Base64.NO_WRAP)
            val userModelJson = EncodeUtil.Decode(ecry)
            // If Decode returns null, `!!` throws inside runCatching, and the failure is logged
            // below like a parse error.
            return JSON.parseArray(String(userModelJson!!, Charsets.UTF_8), PersistenceCookie::class.java)
        }.onFailure {
            if (Env.isTestEnv()) {
                it.printStackTrace()
            }
            // All four codec functions share this metric key with value 0. The "func" tag tells
            // them apart.
            UBTLogUtil.logMetric(
                /*key*/"m_login_json_parse_exception",
                /*value*/0,
                /*tags*/mapOf("func" to "decodePersistenceCookies", "exception" to (it.message ?: ""))
            )
        }
        // Reached only after a caught failure, because every successful path returns inside the
        // block.
        return emptyList()
    }

    /**
     * 反序列化存储于 sp 中的用户信息
     */
    fun decodeUserModel(eUserModelString: String?): LoginData? {
        // Null or empty input returns null without logging, before any decoding starts.
        if (StringUtil.emptyOrNull(eUserModelString)) return null
        runCatching {
            val ecry = Base64.decode(eUserModelString, Base64.NO_WRAP)
            val userModelJson = EncodeUtil.Decode(ecry)
            return JsonUtils.parse(String(userModelJson!!, Charsets.UTF_8), LoginData::class.java)
        }.onFailure {
            if (Env.isTestEnv()) {
                it.printStackTrace()
            }
            UBTLogUtil.logMetric(
                /*key*/"m_login_json_parse_exception",
                /*value*/0,
                /*tags*/mapOf("func" to "decodeUserModel", "exception" to (it.message ?: ""))
            )
        }
        return null
    }

    /**
     * Encode PersistenceCookies as String
     */
    fun encodePersistenceCookies(persistenceCookies: Set<PersistenceCookie>?): String {
        runCatching {
            // A null or empty set gives "", the same result as a failure, so callers cannot tell
            // the two apart.
            if (persistenceCookies.isNullOrEmpty()) return ""
            val userModelJsonString = JsonUtils.toJson(persistenceCookies)
            // encodeToByteArray produces UTF-8, which matches the UTF-8 decoding in
            // decodePersistenceCookies.
            val byteArray: ByteArray = EncodeUtil.Encode(userModelJsonString!!.encodeToByteArray())
            return Base64.encodeToString(byteArray, Base64.NO_WRAP)
        }.onFailure {
            if (Env.isTestEnv()) {
                it.printStackTrace()
            }
            UBTLogUtil.logMetric(
                /*key*/"m_login_json_parse_exception",
                /*value*/0,
                /*tags*/mapOf("func" to "encodePersistenceCookies", "exception" to (it.message ?: ""))
            )
        }
        return ""
    }

    /**
     * UserModel 序列化存储
     */
    fun encodeUserModel(userModel: LoginData?): String? {
        userModel ?: return null
        // Unlike the runCatching blocks, this catches only Exception. It also prints the stack
        // trace in every environment, not just in test.
        try {
            val userModelJsonString = JsonUtils.toJson(userModel)
            val byteArray: ByteArray = EncodeUtil.Encode(userModelJsonString!!.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(byteArray, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            UBTLogUtil.logMetric(
                /*key*/"m_login_json_parse_exception",
                /*value*/0,
                /*tags*/mapOf("func" to "encodeUserModel", "exception" to (e.message ?: ""))
            )
        }
        // A failed encode returns null, and saveToStorage in LoginUser then stores "".
        return null
    }

    fun saveDataToStorage(key: String, obj: Any) {
        // An empty key is ignored, and any value type other than the five listed (a Double, for
        // example) is dropped without being stored.
        if (key.isNotEmpty()) {
            when (obj) {
                is Boolean -> CTKVStorage.getInstance().setBoolean(KEY_STORAGE_LOGIN, key, obj)
                is String -> CTKVStorage.getInstance().setString(KEY_STORAGE_LOGIN, key, obj)
                is Float -> CTKVStorage.getInstance().setFloat(KEY_STORAGE_LOGIN, key, obj)
                is Int -> CTKVStorage.getInstance().setInt(KEY_STORAGE_LOGIN, key, obj)
                is Long -> CTKVStorage.getInstance().setLong(KEY_STORAGE_LOGIN, key, obj)
            }
        }
    }
}
