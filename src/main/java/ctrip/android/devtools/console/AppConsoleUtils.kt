/*
 * Stateless helpers for the console cover time and JSON formatting, lookup in a name/value JSON
 * array, and UBT trace logging for tab clicks. Each helper catches its exceptions, prints them and
 * returns a fallback instead of failing.
 */
package ctrip.android.devtools.console

import android.text.TextUtils
import ctrip.foundation.util.UBTLogUtil
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.HashMap

object AppConsoleUtils {

    /**
     * Epoch millis are shown as hours, minutes and seconds in the default time zone, with the date
     * dropped. A new formatter is built on every call.
     */
    fun timeFormat(time: Long): String {
        return SimpleDateFormat("HH:mm:ss").format(time);
    }

    /**
     * Input that does not parse as a JSON object, such as an array or plain text, comes back
     * unchanged. Otherwise it is re-indented by four spaces.
     */
    fun formatJson(jsonString: String) : String {
        var formatJson = jsonString
        try {
            val jsonObject = JSONObject(jsonString)
            formatJson = jsonObject.toString(4)
        }catch (t: Exception) {
            t.printStackTrace()
        }
        return formatJson
    }

    /**
     * 请求类型
     */
    fun requestTypeFormat(array: JSONArray?, key : String) : String{
        val defaultNullValue = ""
        if (array == null || array.length()  < 1 || TextUtils.isEmpty(key)) {
            return defaultNullValue
        }
        // The value of the first element whose name equals key is returned; for example,
        // [{"name":"a","value":"1"}] with key "a" gives "1". No match, or a non-object element met
        // before the match, gives an empty string.
        try {
            for (i in 0 until array.length()){
                val keyObj = array.getJSONObject(i)
                if (keyObj == null) {
                    continue
                }
                var typeKey = keyObj.optString("name", "")
                if (typeKey == key) {
                    return keyObj.optString("value", "")
                }
            }
        }catch (t: Exception) {
            t.printStackTrace()
        }
        return defaultNullValue

    }

    fun logTabClick(type: String, extData : Map<String , String>?) {
        try {
            val data = HashMap<String, String>()
            if (extData != null && extData.isNotEmpty()) {
                data.putAll(extData)
            }
            // type is written after extData is copied, so it replaces any type entry in extData.
            data["type"] = type
            UBTLogUtil.logDevTrace("app_console_tab_click", data)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
    fun logNetworkTabClick(type:String, extData: Map<String, String>?) {
        try {
            val data = HashMap<String, String>()
            if (extData != null && extData.isNotEmpty()) {
                data.putAll(extData)
            }
            data["type"] = type
            UBTLogUtil.logDevTrace("app_console_network_usage_click", data)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }


}
