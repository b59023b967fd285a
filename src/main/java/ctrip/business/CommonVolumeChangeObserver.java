/*
 * Listens for the system volume-changed broadcast through a receiver on the application context.
 * Only changes to the music stream are reported, with the current music volume and whether it is 0
 * or less. register must run before any event can arrive. unregister removes the receiver so that
 * register can add a new one later.
 */
package ctrip.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 媒体音量变化监听：音量变为 0 时无法继续播放
 */
public class CommonVolumeChangeObserver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume, boolean cannotResume);
    }

    private final Context context;
    private final AudioManager audioManager;
    private VolumeChangeListener volumeChangeListener;
    private BroadcastReceiver receiver;

    public CommonVolumeChangeObserver(Activity activity) {
        // The application context keeps the receiver off the activity; register and unregister
        // both use it.
        this.context = activity.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void register() {
        // A second register is ignored, so the receiver is never added twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing stream extra reads as -1 and is ignored.
                int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (stream != AudioManager.STREAM_MUSIC || volumeChangeListener == null) {
                    return;
                }
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeChangeListener.onVolumeChanged(volume, volume <= 0);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
