/*
 * Names the scenes; each nameVal matches its constant's name exactly.
 */
package ctrip.android.loginbase.util

/**
 * Desc: 在serviceCode中使用的sceneEnum
 */
enum class ServiceSceneEnum(val nameVal: String) {
    LOGIN("LOGIN"),
    SECOND_CHECK("SECOND_CHECK"),
    THIRD_BIND("THIRD_BIND");
}
