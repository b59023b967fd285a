/*
 * Selects which predefined platform effect systemVibration plays.
 */
package ctrip.android.basebusiness.component.vibration

enum class SystemVibrationEffect {
    TICK,
    CLICK,
    DOUBLE_CLICK,
    HEAVY_CLICK
}
