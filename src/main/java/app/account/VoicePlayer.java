/*
 * Plays one voice file at a time through a single MediaPlayer and reports prepared, pause, resume,
 * stop, completion and error events to one PlaybackListener. outputMode tracks the audio route (0
 * speaker, 1 wired headset, 2 earpiece). The route is changed by the saved play_speaker preference
 * at construction, by the proximity sensor while a clip plays, and by headset broadcasts. The
 * first play registers the sensor listener and the headset receiver. While outputMode is 1, the
 * speaker and earpiece switches return without changing anything.
 */
package app.account;

import android.common.lib.logcat.L;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ctrip.implus.lib.utils.SharedPreferencesUtils;

import app.message.PlaybackListener;

import java.io.File;
import java.io.IOException;

/**
 * 1.暂停播放
 * 2.继续播放
 * 3.开始播放
 * 4.停止播放
 */

public class VoicePlayer implements SensorEventListener {

    /**
     * Holds the application context taken in the constructor, not the context the caller passed
     * in.
     */
    private Context context;

    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    private HeadsetReceiver headsetReceiver;

    private Sensor proximitySensor;
    private SensorManager sensorManager;

    private static VoicePlayer instance = null;
    private PlaybackListener listener;
    /**
     * Set by pausePlayback on an active clip and cleared by play and resumePlayback.
     * resumePlayback restarts the player only while this flag is true.
     */
    private boolean pausedByUser = false;

    // 0: 扬声器, 1: 有线耳机, 2: 听筒
    private int outputMode = 0;
    /**
     * Path of the clip last passed to play. A repeat play of the same path while it is still
     * playing only swaps the listener.
     */
    private String currentPath;

    /**
     * Returns the one shared player; the context passed on later calls is ignored once the
     * instance exists.
     */
    public static VoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                instance = new VoicePlayer(context);
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Sets up the player and the initial audio route first, then looks up the proximity sensor
     * through SensorProxy.
     */
    private VoicePlayer(Context context) {
        this.context = context.getApplicationContext();
        initPlayer();
        initAudioRoute();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = SensorProxy.getSensorIfAllowed(sensorManager, Sensor.TYPE_PROXIMITY);
    }


    /**
     * 初始化声音播放模式
     */
    private void initAudioRoute() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // play_speaker defaults to true when unset. When it is false, audio goes to the earpiece
        // in communication mode. outputMode stays 0 in both cases.
        boolean speaker = SharedPreferencesUtils.get(context, "play_speaker", true);
        if (speaker) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * A non-null headsetReceiver serves as the registered flag, so the sensor listener and the
     * receiver are registered only once, on the first play.
     */
    private void registerHeadsetReceiver() {
        if (headsetReceiver != null) {
            return;
        }
        SensorProxy.registerListenerIfAllowed(sensorManager, this,
                proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(headsetReceiver, intentFilter);
    }

    public void switchToEarpiece() {
        // 耳机模式优先
        if (instance.getOutputMode() == 1) return;
        outputMode = 2;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Runs regardless of the current mode and sets outputMode to 1. From then on, switchToSpeaker
     * and switchToEarpiece return early.
     */
    public void switchToWiredHeadset() {
        outputMode = 1;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void switchToSpeaker() {
        // 耳机模式优先
        if (instance.getOutputMode() == 1) return;
        outputMode = 0;
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public int getOutputMode() {
        return outputMode;
    }

    /**
     * Rounds up to whole seconds: 1200 ms gives 2 and 0 ms gives 0. Any exception thrown by the
     * player yields 0.
     */
    public int getCurrentPositionSeconds() {
        if (mediaPlayer == null) {
            return 0;
        } else {
            try {
                double ceil = Math.ceil(mediaPlayer.getCurrentPosition() / 1000.0);
                return (int) ceil;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Acts only while a clip plays, no wired headset route is set and the speaker preference is
     * on. A reading equal to the sensor's maximum range counts as far and routes to the speaker;
     * any other reading routes to the earpiece. Example: with a maximum range of 5.0, a reading of
     * 5.0 selects the speaker and 0.0 selects the earpiece.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (instance.getOutputMode() == 1) return;
        if (!SharedPreferencesUtils.get(context, "play_speaker", true)) return;
        if (!instance.isPlaying()) return;
        float value = event.values[0];

        if (value == proximitySensor.getMaximumRange()) {
            L.d("onSensorChanged, value1 = " + value + "-getMaximumRange-" + proximitySensor.getMaximumRange());
        } else {
            L.d("onSensorChanged, value2 = " + value + "-getMaximumRange-" + proximitySensor.getMaximumRange());
        }

        if (instance.isPlaying()) {
            if (value == proximitySensor.getMaximumRange()) {
                instance.switchToSpeaker();
            } else {
                instance.switchToEarpiece();
            }
        } else {
            if (value == proximitySensor.getMaximumRange()) {
                instance.switchToSpeaker();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Only a playing clip is paused. The flag set here lets resumePlayback restart the clip later,
     * and a headset becoming noisy uses this same path.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && isPlaying()) {
            pausedByUser = true;
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * If the same path is already playing, the new callback takes over and gets onPrepared at
     * once, without restarting. For a different path, stopPlayback sends onStop to the old
     * listener, which is then cleared so it is not told twice. Otherwise any earlier listener gets
     * onStop before the new one is installed.
     */
    public void play(String videoPath, final PlaybackListener callback) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {//正在播放一个音频
            if (TextUtils.equals(currentPath, videoPath)) {
                listener = callback;
                if (callback != null) {
                    callback.onPrepared();
                }
                return;
            } else {
                stopPlayback();
                listener = null;
            }
        }
        currentPath = videoPath;
        pausedByUser = false;
        if (listener != null) {
            listener.onStop();
        }
        listener = callback;
        try {
            //注册广播
            registerHeadsetReceiver();

            if (mediaPlayer == null) {
                initPlayer();
            } else {
                // reset returns a reused player to the idle state, so setDataSource can be called
                // again.
                mediaPlayer.reset();
            }

            // From Android O on, the file is passed as a content Uri from FileProvider under the
            // authority package name plus ".fileprovider", so videoPath must be a file that this
            // provider exposes. Older versions parse the path directly as a Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                File file = new File(videoPath);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                mediaPlayer.setDataSource(context, contentUri);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(videoPath));
            }

            // prepareAsync returns at once. This listener later calls onPrepared and then starts
            // playback.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPrepared();
                    }
                    mediaPlayer.start();

                }
            });

            // On completion, the route is recomputed from the headset state and the mode is set
            // back to normal, leaving the communication mode used for the earpiece.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    updateOutputRoute();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (listener != null) {
                        listener.onError();
                    }
                    // reset leaves the player idle, so the next play can set a new data source on
                    // it.
                    mediaPlayer.reset();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    // Returning true keeps MediaPlayer from also calling the OnCompletionListener.
                    return true;
                }
            });

            mediaPlayer.prepareAsync();

        } catch (IOException | IllegalStateException e) {
            // Failures while setting the source or starting preparation reach the listener as
            // onError.
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Chooses the wired headset when one is plugged in, and otherwise the speaker.
     */
    public void updateOutputRoute() {
        if (audioManager.isWiredHeadsetOn()) {
            switchToWiredHeadset();
        } else {
            switchToSpeaker();
        }
    }

    public void resumePlayback() {
        if (mediaPlayer != null && pausedByUser) {
            pausedByUser = false;
            mediaPlayer.start();
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    /**
     * pos is in milliseconds, as MediaPlayer.seekTo expects. A seek is ignored unless a clip is
     * playing, so a paused clip keeps its position.
     */
    public void seekTo(int pos) {
        if (mediaPlayer != null && isPlaying()) {
            try {
                mediaPlayer.seekTo(pos);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * A paused clip is not stopped here, because isPlaying returns false while paused.
     */
    public void stopPlayback() {
        if (mediaPlayer != null && isPlaying()) {
            try {
                mediaPlayer.stop();
                if (listener != null) {
                    listener.onStop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A noisy event pauses playback and asks for the speaker. A plug event with state 1 routes
     * audio to the headset, and state 0 resumes a clip paused through pausePlayback. A missing
     * state extra reads as 0.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY: {
                    //耳机拔出
                    L.d(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    L.d("headset pull out");
                    instance.pausePlayback();
                    if (instance.isPausedByUser()) {
                        L.d("music play pause");
                    }
                    instance.switchToSpeaker();
                }
                break;

                case Intent.ACTION_HEADSET_PLUG: {
                    int state = intent.getIntExtra("state", 0);
                    //耳机插入
                    if (state == 1) {
                        L.d("headset insert");
                        instance.switchToWiredHeadset();

                    } else if (state == 0) {//耳机拔出
                        instance.resumePlayback();
                        if (instance.isPlaying()) {
                            L.d("music play resume");
                        }
                    }
                }
                break;
            }
        }
    }

}
