package ctrip.base.ui.mediatools.selector.widget.player

/**
 * Hears the player's position (ms) against the video's duration while it plays.
 */
interface OnProgressChangedListener {
    fun onProgressChanged(currentTime: Long, totalTime: Long)
}
