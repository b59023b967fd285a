/*
 * Lets a listener hear that a player's playback has completed.
 */
package ctrip.base.ui.mediatools.selector.widget.player

interface OnPlayerStatusChangedListener {
    fun onCompletion()
}
