/*
 * Holds one CPU core's maximum frequency and a string map of its properties.
 */
package ctrip.business.performance

internal data class CpuCoreInfo(val maxFreq:Float, val info:Map<String, String>, )
