/*
 * Plays chat voice files through one shared MediaPlayer and routes the sound between loudspeaker,
 * wired headset and earpiece. play registers a proximity sensor listener and a headset broadcast
 * receiver, sets the data source and prepares asynchronously, starting playback in the prepared
 * callback. Playback events go to the current callback. Sensor readings and headset broadcasts
 * switch the route through the changeTo methods, which update currentMode and the AudioManager
 * together. Both measuring methods reuse and reset the same player, which stops any playback in
 * progress. After release, play or a measuring method creates a new player.
 */
package ctrip.android.imlib.sdk.support.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import ctrip.android.imlib.sdk.callback.IMAudioMeasureCallback;
import ctrip.android.imlib.sdk.callback.IMAudioPalyCallBack;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CTChatPlayerManager implements SensorEventListener {
    private MediaPlayer mediaPlayer;
    private static CTChatPlayerManager playerManager;
    private IMAudioPalyCallBack callback;
    private boolean isPause = false;
    /**
     * Route values held in currentMode. Speaker is the starting route, matching initAudioManager
     * turning the speakerphone on.
     */
    public static final int MODE_SPEAKER = 0; // default mode
    public static final int MODE_HEADSET = 1;
    public static final int MODE_EARPIECE = 2;
    private int currentMode = MODE_SPEAKER;

    private HeadsetReceiver receiver;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor sensor;

    private Context context;

    /**
     * Path most recently passed to play. It stays set after playback ends, and getAssembleFilePath
     * and isAudioAssemble read it.
     */
    private String filePath;

    private CTChatPlayerManager(Context context) {
        // Keeping the application context stops this long-lived singleton from holding on to the
        // caller's Activity or other short-lived component.
        this.context = context.getApplicationContext();
        initMediaPlayer();
        initAudioManager();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // Obtained through the privacy proxy, so sensor is null when the rule does not allow
        // sensor access.
        sensor = CTChatPlayerManager$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(sensorManager,
                Sensor.TYPE_PROXIMITY);
    }

    /**
     * Estimates the duration of an AMR file by counting its frames.
     *
     * @return formatted duration
     * @throws IOException
     */
    public static int getAmrDuration(File file) throws IOException {
        long duration = -1;
        // Payload size in bytes for each 4-bit frame type, indexed by bits 3 to 6 of a frame's
        // header byte. Each frame takes up its payload plus that one header byte.
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            // Opened in "r" mode, so a file that cannot be read makes the constructor throw,
            // and the method returns 0.
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            // Scanning begins at byte offset 6, where the first frame header is read.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;

            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                // A failed read, which happens when pos lands exactly on the file length, replaces
                // the starting -1 with (length - 6) / 650, for example 10 for a 6506-byte file.
                // The frame time is still added after that. If pos steps past the length instead,
                // the loop ends with duration still -1.
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Worked step: header byte 0x3C gives (0x3C >> 3) & 0x0F = 7 and packedSize[7] =
                // 31, so pos moves 32 bytes to the next header.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }

            // 帧  * 20 --- 4帧 大概 80ms
            duration += frameCount * 20;
        } catch (Exception e) {
            // Any exception during the scan, including an unreadable file, makes the method return
            // 0. Only close in the finally block can still throw IOException to the caller.
            e.printStackTrace();
            return 0;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }

        // Each frame counts 20 ms. For example, 250 frames plus the -1 start give 4999 ms, which
        // rounds to 5 s. Anything up to 1000 ms reports 1 s, and anything past 60 s reports 60.
        return ChatMediaDurationUtil.transformDuration(duration);
    }

    public static CTChatPlayerManager getInstance(Context context) {
        if (playerManager == null) {
            synchronized (CTChatPlayerManager.class) {
                // The context is used only when the instance is first created. Later calls return
                // the existing instance and ignore the argument.
                playerManager = new CTChatPlayerManager(context);
            }
        }
        return playerManager;
    }

    /**
     * media player initialization
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // From Android O the player gets AudioAttributes carrying the music stream type; older
        // versions set the stream type directly. Either way playback uses STREAM_MUSIC, the stream
        // that raiseVolume and lowerVolume adjust.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setAudioAttributes(builder.build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }


    /**
     * audio manager initialization
     */
    private void initAudioManager() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone is turned on at creation to match the default MODE_SPEAKER route.
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Error listener that carries a count of remaining retries. The no-argument form allows one
     * retry.
     */
    private abstract static class RetryErrorListener implements MediaPlayer.OnErrorListener {

        protected int retryCount;

        public RetryErrorListener(int retryCount) {
            this.retryCount = retryCount;
        }

        public RetryErrorListener() {
            this.retryCount = 1;
        }
    }

    /**
     * register media's listener
     */
    private void register() {
        // Runs on every play. The sensor listener is added through the privacy proxy. Any earlier
        // headset receiver is unregistered before a new one is registered, so the old one is
        // dropped.
        CTChatPlayerManager$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(sensorManager,
                this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        try {
            // A registration failure is only printed, and playback then goes on without headset
            // handling.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // headset's change listener
    static class HeadsetReceiver extends BroadcastReceiver {
        /**
         * Acts on the static playerManager instance, so getInstance must already have created it.
         * A plug event with state 1 switches to headset mode. State 0 switches back to the speaker
         * only if the headset route was active. A becoming-noisy broadcast pauses playback and
         * switches to the speaker.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // state defaults to 0 when the extra is missing, and that case is handled as
                    // an unplug.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        LogUtils.d("耳机已插入");
                        playerManager.changeToHeadsetMode();
                    } else if (state == 0) {
                        if (playerManager.getCurrentMode() == MODE_HEADSET) {
                            playerManager.changeToSpeakerMode();
                        }
                        if (playerManager.isPlaying()) {
                            LogUtils.d("音乐恢复播放");
                        }
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    LogUtils.d(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    LogUtils.d("耳机已拔出");
                    playerManager.pause();
                    if (playerManager.isPause()) {
                        LogUtils.d("音乐已暂停");
                    }
                    playerManager.changeToSpeakerMode();
                default:
                    break;
            }
        }
    }

    /**
     * 判断是否有音频在播放
     *
     * @return
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 设置播放回调
     *
     * @param callback
     */
    public void setCallback(IMAudioPalyCallBack callback) {
        this.callback = callback;
    }

    /**
     * Reloads the current file for the retry path. reset returns the player to idle, the audio
     * mode goes back to MODE_NORMAL, and preparation runs again asynchronously. Exceptions are
     * only printed, so a failed retry sends no callback.
     */
    private void justPlay(String filePath) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                if (audioManager != null) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    File mFile = new File(filePath);
                    // getUriForFile needs a FileProvider declared with the package name plus
                    // .fileprovider as its authority and a path covering the file. Without one it
                    // throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile);
                    mediaPlayer.setDataSource(context, uri);
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(filePath));
                }
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param filePath the path of the audio
     * @param callback the callback of the audio's playing state
     */
    public void play(final String filePath, final IMAudioPalyCallBack callback) {
        // Playing the file that is already playing does not restart it. The new callback takes
        // over and gets onPrepared right away while playback continues.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (TextUtils.equals(this.filePath, filePath)) {
                this.callback = callback;
                if (this.callback != null) {
                    this.callback.onPrepared();
                }
                return;
            }

            // Switching files stops the current one, which sends onStop to the old callback.
            // Clearing the callback afterwards keeps the step below from sending onStop a second
            // time.
            stop();
            this.callback = null;
        }

        this.filePath = filePath;

        // When nothing was playing, the previous callback, if any, is told onStop before it is
        // replaced.
        if (this.callback != null) {
            this.callback.onStop();
        }
        this.callback = callback;

        try {
            // register the media's listeners
            register();

            // release nulls the player, so it is rebuilt here. Otherwise reset brings it back to
            // idle so a new data source can be set.
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else {
                // reset the state of the mediaPlayer
                mediaPlayer.reset();
            }
            // set the data source
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                File mFile = new File(filePath);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile);
                mediaPlayer.setDataSource(context, uri);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(filePath));
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if (CTChatPlayerManager.this.callback != null) {
                        CTChatPlayerManager.this.callback.onPrepared();
                    }

                    // Playback starts only once asynchronous preparation has finished, and the
                    // callback hears onPrepared before the sound begins.
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (CTChatPlayerManager.this.callback != null) {
                        CTChatPlayerManager.this.callback.onComplete();
                    }
                    // After a normal finish the route returns to headset or speaker, depending on
                    // whether a wired headset is plugged in. This undoes any earpiece switch the
                    // proximity sensor made.
                    resetPlayMode();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            });
            mediaPlayer.setOnErrorListener(new RetryErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The first error retries once. Returning true keeps MediaPlayer from also
                    // calling the completion listener.
                    if (retryCount > 0) {
                        retryCount--;
                        // The retry reloads the same file. retryCount belongs to this listener,
                        // and each play call creates a new one, so each play gets one retry.
                        justPlay(filePath);
                    } else {
                        // Once the retry is used up, the error goes to the current callback and
                        // both the player and the audio mode are reset.
                        if (CTChatPlayerManager.this.callback != null) {
                            CTChatPlayerManager.this.callback.onError(what, extra);
                        }

                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                        if (audioManager != null) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Only IOException from setDataSource is caught here, and it is reported as an IO
            // error. Other exceptions, such as one from getUriForFile, reach the caller.
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /**
     * get the path of the audio
     *
     * @return
     */
    public String getAssembleFilePath() {
        return filePath;
    }

    /**
     * is the target file is being played
     *
     * @param filePath the path of the audio
     * @return
     */
    public boolean isAudioAssemble(String filePath) {
        // A null or empty path never matches. Otherwise the path is compared with the last one
        // given to play, which stays set after playback ends.
        if (StringUtil.isEmptyInNull(filePath)) {
            return false;
        }

        return filePath.equals(this.filePath);
    }

    /**
     * stop the service
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }

        // stop is issued only while playing. A paused or finished player gets neither a stop call
        // nor onStop.
        if (isPlaying()) {
            try {
                mediaPlayer.stop();
                if (this.callback != null) {
                    this.callback.onStop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * measure the duration of the audio
     *
     * @param filePath the path of the audio
     * @param callback the callback to measure the file's duration
     */
    public void measureAudioTime(String filePath, final IMAudioMeasureCallback callback) {
        // Measures asynchronously. The prepared player's duration in milliseconds goes through
        // transformDuration, so results lie between 1 and 60 seconds; for example, 2500 ms gives
        // 3.
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                File mFile = new File(filePath);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile);
                mediaPlayer.setDataSource(context, uri);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(filePath));
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int second = ChatMediaDurationUtil.transformDuration(mediaPlayer.getDuration());
                    if (callback != null) {
                        callback.onMeasure(second);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        callback.onError(what, extra);
                    }
                    // Returning false makes MediaPlayer call the completion listener next, and
                    // that listener resets the player.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    // Synchronous measuring duration of the audio is more accurate but will block the calling thread
    public int measureAudioTimeSync(String filePath) {
        // Blocks in prepare, then returns milliseconds divided by 1000 and rounded, without
        // transformDuration's 1 to 60 second limits. For example, 400 ms gives 0 and 2500 ms gives
        // 3.
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                File mFile = new File(filePath);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile);
                mediaPlayer.setDataSource(context, uri);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(filePath));
            }
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // callback here is the playback callback field, so a measuring error is
                    // reported to whoever registered for playback events.
                    if (callback != null) {
                        callback.onError(what, extra);
                    }
                    return false;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                }
            });

            mediaPlayer.prepare();
            return Math.round(mediaPlayer.getDuration() / 1000f);
        } catch (IOException e) {
            // Only IOException is caught, giving 0. Other exceptions reach the caller.
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * get current play position
     *
     * @return
     */
    public int getCurrentPlayPosition() {
        if (mediaPlayer == null)
            return 0;
        try {
            // Rounds up to whole seconds: 1001 ms gives 2, and 0 ms gives 0.
            return (int) Math.ceil(mediaPlayer.getCurrentPosition() / 1000.0);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored while the headset route is active or nothing is playing, so the
        // route changes only during playback.
        if (playerManager.getCurrentMode() == MODE_HEADSET) {
            return;
        }
        if (!playerManager.isPlaying()) {
            return;
        }
        float distance = event.values[0];
        if (distance == sensor.getMaximumRange()) {
            LogUtils.d("远离距离感应器,传感器的值:" + distance + "-getMaximumRange-" + sensor.getMaximumRange());
        } else {
            LogUtils.d("靠近距离感应器,传感器的值:" + distance + "-getMaximumRange-" + sensor.getMaximumRange());
        }
        if (playerManager.isPlaying()) {
            // A reading equal to the sensor's maximum range counts as far away and selects the
            // loudspeaker. Any smaller distance selects the earpiece.
            if (distance == sensor.getMaximumRange()) {
                playerManager.changeToSpeakerMode();
            } else {
                playerManager.changeToEarpieceMode();
            }
        } else {
            if (distance == sensor.getMaximumRange()) {
                playerManager.changeToSpeakerMode();
            }
        }

    }

    /**
     * seek the playing audio to the given position
     *
     * @param seekTime
     */
    public void seekToProgress(int seekTime) {
        // seekTime is in milliseconds, as MediaPlayer.seekTo expects. The call is skipped unless
        // audio is playing.
        if (mediaPlayer == null || !isPlaying()) return;
        try {
            mediaPlayer.seekTo(seekTime);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * raise the audio volume
     */
    public void raiseVolume() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Raises the music stream one step, only while it is below its maximum. FLAG_SHOW_UI
        // brings up the system volume panel.
        if (currentVolume < maxVolume) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * lower the audio volume
     */
    public void lowerVolume() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Lowers the music stream one step, only while it is above zero.
        if (currentVolume > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * pause the audio
     */
    public void pause() {
        if (mediaPlayer != null && isPlaying()) {
            // Only a playing player is paused, and only then is isPause set and onPause sent.
            isPause = true;
            mediaPlayer.pause();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    /**
     * resume the audio
     */
    public void resume() {
        // Resumes whenever a player exists and is not playing, clearing isPause and sending
        // onResume.
        if (mediaPlayer != null && !isPlaying()) {
            isPause = false;
            mediaPlayer.start();
            if (callback != null) {
                callback.onResume();
            }
        }
    }

    /**
     * get the audio's state
     *
     * @return
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     * destroy the playerManager
     */
    public void release() {
        if (mediaPlayer != null) {
            // reset runs before release to return the player to idle. Nulling the field makes play
            // or a measuring method build a new one. The sensor and receiver are unregistered even
            // when no player exists.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            isPause = false;
        }
        unregister();
    }

    private void unregister() {
        try {
            sensorManager.unregisterListener(this);
            // unregisterReceiver throws when the receiver is null or not registered. The sensor
            // listener is removed first, so it is gone even then, and the exception is only
            // logged.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtils.d("error when unregister", e.getMessage());
        }
    }

    public void changeToEarpieceMode() {
        currentMode = MODE_EARPIECE;
        audioManager.setSpeakerphoneOn(false);
        // With the speakerphone off, MODE_IN_COMMUNICATION sends the sound to the earpiece.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void changeToHeadsetMode() {
        currentMode = MODE_HEADSET;
        audioManager.setSpeakerphoneOn(false);
        // Speakerphone off with MODE_NORMAL lets the plugged-in headset carry the sound.
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void changeToSpeakerMode() {
        currentMode = MODE_SPEAKER;
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public void resetPlayMode() {
        // Falls back to the speaker whenever no wired headset is reported. This route is applied
        // after each playback completes.
        if (audioManager.isWiredHeadsetOn()) {
            changeToHeadsetMode();
        } else {
            changeToSpeakerMode();
        }
    }
}
