/*
 * Plays haptic feedback through the device's vibrator, choosing predefined, waveform or one-shot
 * effects by API level. Each vibration method first cancels any running vibration, then asks
 * isVibrationSupported, which needs both a high enough SDK level and a pass from
 * supportByBrandInfo. The brand check compares "BRAND_SDK" with a built-in list and a remotely
 * configured list, and caches its answer in brandVersionStatus for the object's lifetime.
 * vibrationWithType maps each IBUVibrationType to a fixed pattern, building it directly on capable
 * devices and otherwise routing through patternVibration or normalVibration. The vibrator is
 * resolved lazily on first use, so applicationContext must be ready by then.
 */
package ctrip.android.basebusiness.component.vibration

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.VibrationEffect.createOneShot
import android.os.VibrationEffect.createPredefined
import android.os.VibrationEffect.createWaveform
import android.os.Vibrator
import android.os.VibratorManager
import android.widget.Toast
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import java.util.Locale

class IBUVibrationManager(private val applicationContext: Context) : Application(){

    /**
     * Resolved on first access, which also runs the brand check through initializeVibrator, so the
     * remote config is read at that point.
     */
    private val vibrator: Vibrator by lazy { initializeVibrator() }

    /**
     * Clamping bounds for normalVibration; for example, a requested amplitude of 300 becomes 255.
     */
    private var AMPLITUDE_MIN_VALUE = 0
    private val  AMPLITUDE_MAX_VALUE = 255


    // Brand blacklist to default support in this black list does not support vibration
    private val defaultBlackList = listOf("Redmi_30")
    /**
     * -1 means the brand check has not run yet, so the first call to supportByBrandInfo computes
     * it and later calls reuse it.
     */
    private var brandVersionStatus = -1




    private fun initializeVibrator(): Vibrator {
        // A device blacklisted for its brand and SDK still gets a Vibrator, but through the legacy
        // VIBRATOR_SERVICE lookup even on API 31+.
        return if (isVibrationSupported(Build.VERSION_CODES.S)) {
            val vibratorManager =
                applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }


    private fun isSamsung(): Boolean {
        // Lowercasing with Locale.ROOT keeps the match independent of the user's locale, and
        // either the brand or the manufacturer may match.
        return Build.BRAND.lowercase(Locale.ROOT).contains("samsung") ||
                Build.MANUFACTURER.lowercase(Locale.ROOT).contains("samsung")
    }

    /**
     * The brand check runs only when the SDK test passes, so on an older device the cache may stay
     * unset.
     */
    private fun isVibrationSupported(minSdk: Int): Boolean {

       return if(Build.VERSION.SDK_INT >= minSdk)
                supportByBrandInfo()
       else
                false
    }




    private fun normalVibration(milliseconds: Long = 1000, amplitude: Int = 255) {
        vibrator.cancel()

        // On a blacklisted API 26+ device this check fails, so the else branch makes the
        // duration-only vibration instead of skipping it.
        if (isVibrationSupported(Build.VERSION_CODES.O)) {            // Android 8.0+ (API 26+)
            val safeAmplitude = amplitude.coerceIn(AMPLITUDE_MIN_VALUE, AMPLITUDE_MAX_VALUE)
            vibrator.vibrate(createOneShot(milliseconds, safeAmplitude))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }

    /**
     * Execute a vibration based on a system-defined pattern (API 29+).
     *
     * @param systemVibrationEffect Use system predefined effects such as TICK, CLICK, DOUBLE_CLICK, HEAVY_CLICK.
     */
    private fun systemVibration(systemVibrationEffect: SystemVibrationEffect) {
        vibrator.cancel()

        if (isVibrationSupported(Build.VERSION_CODES.Q)) {     // Android 10+ (API 29+)
            val effect = when (systemVibrationEffect) {
                SystemVibrationEffect.TICK -> createPredefined(VibrationEffect.EFFECT_TICK)
                SystemVibrationEffect.CLICK -> createPredefined(VibrationEffect.EFFECT_CLICK)
                SystemVibrationEffect.DOUBLE_CLICK -> createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK)
                SystemVibrationEffect.HEAVY_CLICK -> createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)
            }
            vibrator.vibrate(effect)
        } else {
            // Devices below API 29, or blacklisted ones, get a short toast instead of a vibration.
            Toast.makeText(applicationContext, "Not supported", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Execute pattern-based vibration (Android 8.0+).
     *
     * @param timings The sequence of durations to vibrate and pause (alternating on/off).
     * @param amplitudes The vibration intensity for each timing step (0-255).
     * @param repeat The starting index in the pattern to repeat from (use -1 for no repeat).
     */
    fun patternVibration(timings: LongArray, amplitudes: IntArray, repeat: Int) {
        vibrator.cancel()
        // Pre-26 and blacklisted devices return without vibrating.
        if (isVibrationSupported(Build.VERSION_CODES.O)) {     // Android 8.0+ (API 26+)
            // Any exception from building or playing the waveform, such as timings and amplitudes
            // of different lengths, is caught and ignored, so the call just ends silently.
            try {
                val pattern = createWaveform(
                    timings,
                    amplitudes,
                    repeat
                )
                vibrator.vibrate(pattern)
            } catch (e: Exception) {
            }
        }
    }

    fun vibrationWithType(vibrateType: IBUVibrationType){
        vibrator.cancel()

        // Hardware without amplitude control takes the fallback even on API 29+, because these
        // patterns depend on zero-amplitude gaps and graded strengths.
        if(isVibrationSupported(Build.VERSION_CODES.Q) && vibrator.hasAmplitudeControl() ) {         // Android 10+ (API 29+)

            val effect: VibrationEffect = when (vibrateType) {
                IBUVibrationType.PRIMARY_VIBRATION_LIGHT -> {
                    isSamsung().toString()
                    // Samsung devices get a weaker light tap, 77 instead of 128.
                    val amplitude = if (isSamsung()) 77 else 128
                    createWaveform(longArrayOf(10), intArrayOf(amplitude), -1)
                }

                IBUVibrationType.PRIMARY_VIBRATION_NORMAL -> {
                    createWaveform(longArrayOf(15), intArrayOf(128), -1)
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_SUCCESS -> {
                    // One 20 ms pulse at 178, 150 ms off, then one 20 ms pulse at 255, which is
                    // 190 ms in all; WARNING below plays the same shape with the strengths
                    // reversed.
                    createWaveform(
                        longArrayOf(20, 150, 20),
                        intArrayOf(178, 0, 255),
                        -1
                    )
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_WARNING -> {
                    createWaveform(
                        longArrayOf(20, 150, 20),
                        intArrayOf(255, 0, 178),
                        -1
                    )
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_ERROR -> {
                    // Four pulses separated by 75 ms gaps, with timings summing to
                    // 20+75+20+75+20+75+20 = 305 ms and the third pulse strongest.
                    createWaveform(
                        longArrayOf(20, 75, 20, 75, 20, 75, 20),
                        intArrayOf(178, 0, 178, 0, 255, 0, 127),
                        -1
                    )
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_MESSAGE -> {
                    // A single 400 ms pulse at full strength.
                    createOneShot(400, 255)
                }
            }

            vibrator.vibrate(effect)

        } else {
            // Fallback when API 29+ amplitude-controlled effects are unavailable
            when (vibrateType) {
                IBUVibrationType.PRIMARY_VIBRATION_LIGHT -> {
                    isSamsung().toString()
                    val amplitude = if (isSamsung()) 77 else 128

                    patternVibration(longArrayOf(10), intArrayOf(amplitude), -1)
                }

                IBUVibrationType.PRIMARY_VIBRATION_NORMAL ->
                    patternVibration(longArrayOf(20), intArrayOf(128), -1)


                IBUVibrationType.NOTIFICATION_VIBRATION_SUCCESS -> {
                    patternVibration(
                        longArrayOf(20, 150, 25),
                        intArrayOf(178, 0, 255),
                        -1
                    )
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_WARNING -> {
                    patternVibration(
                        longArrayOf(25, 150, 20),
                        intArrayOf(255, 0, 178),
                        -1
                    )
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_ERROR -> {
                    patternVibration(
                        longArrayOf(20, 75, 20, 75, 20, 75, 20),
                        intArrayOf(178, 0, 178, 0, 255, 0, 127),
                        -1
                    )
                }

                IBUVibrationType.NOTIFICATION_VIBRATION_MESSAGE -> {
                    // Below API 26 this becomes the legacy 400 ms vibrate call.
                    normalVibration(400,255)
                }
            }
        }
    }


    /**
     * Checks "BRAND_SDK" against the default and the remotely configured black lists.
     * The result is cached in brandVersionStatus (1 = supported, 2 = not supported).
     */
    private fun supportByBrandInfo(): Boolean {
        if (brandVersionStatus != -1)
            return brandVersionStatus == 1

        // For example, brand "Redmi" on SDK 30 yields "Redmi_30", which matches the default list;
        // the comparison is exact and case-sensitive.
        val brandVersionInfo = Build.BRAND + "_" + Build.VERSION.SDK_INT
        if (defaultBlackList.contains(brandVersionInfo)) {
            brandVersionStatus = 2
            return false
        }

        val iosConfig = CtripMobileConfigManager.getMobileConfigModelByCategory("CTVibrationConfig")
        // A missing config, a null JSON or no "blackList" array leaves this null, and the device
        // then counts as supported.
        val configBlackList = iosConfig?.configJSON()?.optJSONArray("blackList")

        if (configBlackList != null) {
            for (i in 0 until configBlackList.length()) {
                // Entries must be JSON strings, since the cast fails on any other type.
                val info = configBlackList[i] as String
                if (brandVersionInfo == info) {
                    brandVersionStatus = 2
                    return false
                }
            }
        }

        // No list matched, so the device is cached as supported for later calls.
        brandVersionStatus = 1
        return true
    }
}
