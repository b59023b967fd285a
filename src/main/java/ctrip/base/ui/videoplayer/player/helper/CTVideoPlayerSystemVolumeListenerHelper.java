/*
 * Passes system volume changes for the music and system streams to one callback on the UI thread.
 * registerSystemVolumeListener stores the callback and registers a single broadcast receiver for
 * the volume-changed action. Later calls reuse that receiver and only replace the callback.
 * unRegisterSystemVolumeListener unregisters the receiver from the given context and clears both
 * fields.
 */
package ctrip.base.ui.videoplayer.player.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CTVideoPlayerSystemVolumeListenerHelper {
    private VolumeChangeReceiver mVolumeReceiver;
    private OnSystemVolumeChangeListener mVolumeChangeListener;
    /**
     * Both strings are written as literals matching the platform's volume-changed broadcast action
     * and its stream-type extra.
     */
    private String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";// 音量类型的key
    private String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";// 音量变化常量注册广播Action

    public void registerSystemVolumeListener(Context context,OnSystemVolumeChangeListener onSystemVolumeChangeListener){
        if (context == null){
            return;
        }
        // The callback is replaced even when a receiver is already registered.
        this.mVolumeChangeListener = onSystemVolumeChangeListener;
        if (mVolumeReceiver == null) {
            mVolumeReceiver = new VolumeChangeReceiver(); //实例化广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(VOLUME_CHANGE_ACTION);//注册监听音量广播
            context.registerReceiver(mVolumeReceiver, filter);
        }
    }

    public void unRegisterSystemVolumeListener(Context context){
        if (mVolumeReceiver != null && context != null){
            context.unregisterReceiver(mVolumeReceiver);
        }
        // Both fields are cleared in every case, so the next register call creates and registers a
        // new receiver.
        mVolumeReceiver = null;
        mVolumeChangeListener = null;
    }

    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取声音类型  AudioManager.STREAM_MUSIC   AudioManager.STREAM_SYSTEM
            int volumeType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            // A missing extra gives -1, which matches neither stream, so that broadcast is
            // ignored.
            String action = intent.getAction();
            //音量变化监听
            if(action.equals(VOLUME_CHANGE_ACTION) && (volumeType == AudioManager.STREAM_MUSIC || volumeType == AudioManager.STREAM_SYSTEM) ) {
                // The listener is read when the task runs, so one cleared in the meantime is
                // skipped.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mVolumeChangeListener != null){
                            mVolumeChangeListener.onSystemVolumeChanged();
                        }
                    }
                });
            }
        }
    }

    public interface OnSystemVolumeChangeListener{
        void onSystemVolumeChanged();
    }
}
