/*
 * Records microphone audio into AMR narrow-band files under the app cache and tells a
 * RecordStateListener whether recording started. startRecording makes a new file and a new
 * recorder and sets prepared, which getVolumeLevel checks before polling. stopRecording releases
 * the recorder but keeps filePath for getFilePath, while discard also deletes the file. The single
 * instance keeps the context of the first getInstance call.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.logcat.L;
import android.content.Context;
import android.media.MediaRecorder;

import callback.RecordStateListener;

import java.io.File;
import java.util.UUID;

public class AudioRecorder {

    private Context context;
    private String audioDir;

    private MediaRecorder recorder;
    private String filePath;
    private boolean prepared;

    private RecordCallback callback;
    public RecordStateListener listener;

    /**
     * With a null context, audioDir stays null; createFilePath then fails, and startRecording
     * catches the failure and calls failedPrepares.
     */
    private AudioRecorder(Context context) {

        if (context != null) {
            this.context = context.getApplicationContext();
            File cache = this.context.getExternalCacheDir();

            if (cache == null) {
                cache = this.context.getCacheDir();
            }
            this.audioDir = cache.getPath() + File.separator + "IMPlus/audio";
        }
    }

    private static AudioRecorder instance;

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    private String createFilePath() {
        File folder = new File(audioDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String fileName = generateFileName();
        File file = new File(folder, fileName);
        return file.getAbsolutePath();
    }

    public static AudioRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stopping first releases the recorder's hold on the file before it is deleted; filePath is
     * cleared so getFilePath returns null afterwards.
     */
    public void discard() {
        stopRecording();

        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    private int amplitudeScale = 600;

    /**
     * getMaxAmplitude gives the peak since the last call, which is divided by amplitudeScale and
     * mapped through log10. With maxLevel 7, a peak of 6000 gives 10, then 7*1+1 = 8, clamped to
     * 7; a peak of 1200 gives 2, then (int)(7*0.301)+1 = 3. Results under 3 are replaced by a
     * random 1 to 3 so the meter moves in silence. Before recording, or on any exception, it
     * returns 1.
     */
    public int getVolumeLevel(int maxLevel) {
        if (prepared) {
            try {
                int value = recorder.getMaxAmplitude() / amplitudeScale;
                if (value > 1) {
                    value = (int) (maxLevel * Math.log10(value)) + 1;
                } else {
                    value = 0;
                }

                if (value < 3) {
                    value = (int) (Math.random() * 3) + 1;
                }
                return value <= maxLevel ? value : maxLevel;

            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * MediaRecorder needs this order: source, then output format, then encoder and output file,
     * then prepare and start. The output is mono at 8000 Hz and capped at 60 seconds; any failure
     * leaves prepared false and calls failedPrepares.
     */
    public void startRecording() {
        try {
            prepared = false;
            L.d("AudioRecord", "prepared = " + prepared, new Object[]{});
            filePath = createFilePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(16000);
            recorder.setMaxDuration(60 * 1000);

            L.d("Aduio path:" + filePath);
            recorder.setOutputFile(filePath);

            recorder.prepare();
            recorder.start();
            prepared = true;
            if (listener != null) {
                listener.wellPrepared();
            }
            L.d("AudioRecord", "prepared = " + prepared, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failedPrepares();
            }
        }
    }

    /**
     * stop throws when no audio has been captured yet, so that error is swallowed and release
     * still runs. prepared is left unchanged, so a later getVolumeLevel hits the null recorder and
     * returns 1 from its catch.
     */
    public void stopRecording() {
        try {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception stopError) {
                }
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            //noop
        }

    }

    public interface RecordCallback {
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }
}
