/*
 * Swallows every MediaPlayer error by returning true, reporting it handled; one stateless shared
 * instance serves all players.
 */
package ctrip.base.ui.mediatools.selector.widget.player

import android.media.MediaPlayer

internal class IgnoreErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        //吃掉异常
        return true
    }

    companion object {
        val IGNORING_ERROR_LISTENER = IgnoreErrorListener()
    }
}
