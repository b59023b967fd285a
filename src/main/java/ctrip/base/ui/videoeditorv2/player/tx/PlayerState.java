package ctrip.base.ui.videoeditorv2.player.tx;

/**
 * The editor player's state as its view reports it.
 */
public enum PlayerState {
    IDLE, PLAYING, PAUSED, COMPLETED, ERROR
}
