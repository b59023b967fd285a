package ctrip.android.basebusiness.accessible

/**
 * Whether a screen reader (TalkBack) is running; a change is passed on to the font/voice-over
 * observers.
 */
class CTEAAVoiceOver {
    @Volatile
    private var running = false

    fun isVoiceOverRunning(): Boolean = running

    fun setVoiceOverRunning(isRunning: Boolean) {
        if (running != isRunning) {
            running = isRunning
            CTAccessibleManger.notifyVoiceOverChange(isRunning)
        }
    }
}
