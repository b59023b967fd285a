/*
 * Static audio helpers shared by all players: a transient audio-focus request and its release
 * through the system AudioManager, plus one mute flag for the whole process. cancelAudioFocus
 * gives back what requestAudioFocus took. Both catch and print any failure, such as a missing
 * context or service, instead of throwing to the caller.
 */
package ctrip.base.ui.videoplayer.player.util;

import android.content.Context;
import android.media.AudioManager;

import ctrip.foundation.FoundationContextHolder;

/**
 * The players' audio focus and the mute state they all share.
 */
public class CTVideoPlayerAudioManager {

    /**
     * volatile so a write on one thread is seen by players on other threads. It lives only in
     * memory, so it starts out false in each new process.
     */
    private static volatile boolean globalMute;

    /**
     * 请求音频焦点
     */
    @SuppressWarnings("deprecation")
    public static void requestAudioFocus() {
        try {
            AudioManager audioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            // With a null listener the player gets no callback when another app takes focus.
            // GAIN_TRANSIENT asks for focus for a short time only.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放音频焦点
     */
    @SuppressWarnings("deprecation")
    public static void cancelAudioFocus() {
        try {
            AudioManager audioManager = (AudioManager) FoundationContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Passes the same null listener that the request used, so this release pairs with that
            // request.
            audioManager.abandonAudioFocus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isGlobalMute() {
        return globalMute;
    }

    /**
     * Only writes the static field; every player that calls isGlobalMute sees the new value.
     */
    public static void saveGlobaMuteStatus(boolean isMute) {
        globalMute = isMute;
    }
}
