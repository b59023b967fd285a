package ctrip.business.performance

/**
 * Whole-device CPU summary with per-core details in cpuCoreInfo.
 */
internal data class CPUInfo( val coreCount:Int, val cpuCoreInfo:List<CPUCoreInfo>, val manufacturer:String, val model:String, )
