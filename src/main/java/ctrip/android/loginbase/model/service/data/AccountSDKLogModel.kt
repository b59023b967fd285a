package ctrip.android.loginbase.model.service.data

/**
 * One account-service call as reported by AccountLogUtil: its scene, when it started, and the
 * return code and result it ended with.
 */
class AccountSDKLogModel(private val scene: String) {
    private val startTime: Long = System.currentTimeMillis()

    @get:JvmName("returnCodeValue")
    var returnCode: Int = 0

    @get:JvmName("resultValue")
    var result: String = ""

    fun getScene(): String = scene

    fun getStartTime(): Long = startTime

    fun getReturnCode(): Int = returnCode

    fun getResult(): String = result

    fun getReportMap(): Map<String, Any> = mapOf("scene" to scene)
}
