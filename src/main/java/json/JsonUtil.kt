package json

import com.alibaba.fastjson.JSON

/**
 * JSON text to model objects (fastjson). Blank text or text that does not parse gives null.
 */
object JsonUtil {

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) {
            return null
        }
        return try {
            JSON.parseObject(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> parse(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)

    @JvmStatic
    fun toJson(value: Any?): String = JSON.toJSONString(value)
}
