/*
 * Groups a CPU's core count, per-core details, manufacturer and model name.
 */
package ctrip.business.performance

internal data class CpuInfo( val coreCount:Int, val cpuCoreInfo:List<CpuCoreInfo>, val manufacturer:String, val model:String, )
