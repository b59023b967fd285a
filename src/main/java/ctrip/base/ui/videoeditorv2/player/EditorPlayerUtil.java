package ctrip.base.ui.videoeditorv2.player;

import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerAudioManager;

/**
 * The editor player's audio focus, taken as the app's video players take it.
 */
public class EditorPlayerUtil extends CTVideoPlayerAudioManager {
}
