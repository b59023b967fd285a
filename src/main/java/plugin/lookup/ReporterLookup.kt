/*
 * Maps a reporter id to a plugin object obtained through reflection from a plugin manager's static
 * lookup method. Only two ids are recognized, and a result is returned only when it implements the
 * matching reporter interface; anything else gives null.
 */
package plugin.lookup

import ctrip.flipper.business.IHttpInfoReporter
import ctrip.flipper.business.IRNProfileReporter

/**
 *
 * 插件的lookup方式进行获取，通过id找出最终的reporter实现层
 */
object ReporterLookup {
    @JvmStatic
    fun findReporter(id: String): Any? {
        return if (id == "CTHttp") {
            loadPlugin(id) as? IHttpInfoReporter
        } else if (id == "CTRNProfile") {
            loadPlugin(id) as? IRNProfileReporter
        } else null
    }

    private fun loadPlugin(id: String?): Any? {
        return try {
            val pluginClass = Class.forName("ctrip.android.triptools.TripToolPluginManager")
            val method = pluginClass.getDeclaredMethod("getTripToolPlugin", String::class.java)
            method.invoke(null, id)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
