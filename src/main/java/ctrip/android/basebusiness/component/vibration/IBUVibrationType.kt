/*
 * Names the six feedback kinds that vibrationWithType maps to fixed vibration patterns.
 */
package ctrip.android.basebusiness.component.vibration

enum class IBUVibrationType {
    PRIMARY_VIBRATION_LIGHT,
    PRIMARY_VIBRATION_NORMAL,
    NOTIFICATION_VIBRATION_SUCCESS,
    NOTIFICATION_VIBRATION_WARNING,
    NOTIFICATION_VIBRATION_ERROR,
    NOTIFICATION_VIBRATION_MESSAGE,
}
