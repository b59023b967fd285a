/*
 * Watches system volume-change broadcasts for stream type 3 and reports each new level with its
 * direction to a VolumeListener. register creates a receiver that records the starting volume and
 * holds the observer only weakly. unregister detaches it and clears the listener. The order is
 * setListener, then register, then unregister; broadcasts that arrive with no listener set are
 * ignored.
 */
package com.ctrip.ctbeston.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public class VolumeChangeObserver {
    private AudioManager audioManager;
    private Context context;
    private VolumeListener listener;
    private VolumeBroadcastReceiver receiver;
    private boolean registered = false;

    /**
     * Static with a WeakReference, so a registered receiver does not hold the observer strongly.
     * The no-argument constructor leaves observerRef unset; register uses only the one-argument
     * form.
     */
    public static class VolumeBroadcastReceiver extends BroadcastReceiver {
        private int lastVolume = 0;
        private WeakReference<VolumeChangeObserver> observerRef;

        public VolumeBroadcastReceiver() {
        }

        public VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            observerRef = new WeakReference<>(observer);
            // This baseline makes the first broadcast's direction relative to the volume at
            // registration time.
            lastVolume = observer.getVolume();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                return;
            }
            // Ignores broadcasts for other streams; 3 is also the stream that getVolume reads.
            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != 3) {
                return;
            }

            VolumeChangeObserver observer = observerRef.get();
            if (observer == null) {
                return;
            }
            VolumeListener listener = observer.getListener();
            if (listener == null) {
                return;
            }
            int currentVolume = observer.getVolume();
            // Negative means getVolume had no AudioManager, so nothing is reported and lastVolume
            // keeps its value.
            if (currentVolume < 0) {
                return;
            }

            // For example, lastVolume 5 and current 7 gives isUp true. Current 5 gives false, so
            // an unchanged level counts as down.
            boolean isUp = lastVolume < currentVolume;
            listener.onVolumeChanged(currentVolume, isUp);

            // Updated after the callback, so the listener's direction is always relative to the
            // previous report.
            this.lastVolume = currentVolume;
        }
    }

    public VolumeChangeObserver(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService("audio");
    }

    public int getVolume() {
        AudioManager manager = audioManager;
        if (manager != null) {
            // Returns -1 when no AudioManager was obtained; onReceive treats that as no reading.
            return manager.getStreamVolume(3);
        }
        return -1;
    }

    public VolumeListener getListener() {
        return listener;
    }

    /**
     * Each call makes a new receiver and replaces the field. Only the last one is unregistered
     * later.
     */
    public void register() {
        receiver = new VolumeBroadcastReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, iFilter);
        registered = true;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(receiver);
                // If unregisterReceiver throws, listener and registered are left unchanged, so a
                // later unregister tries again.
                listener = null;
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume, boolean isUp);
    }
}
