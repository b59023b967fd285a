/*
 * Records microphone audio into AMR files through one shared MediaRecorder. prepareAudio picks a
 * new random file path, configures and starts the recorder, and reports success or failure to the
 * stage callback. While the prepared flag is set, getVoiceLevel turns the recorder's amplitude
 * into a display level. cancel and release both stop and free the recorder, and cancel also
 * deletes the file recorded so far. These calls read and replace shared state in turn: the
 * recorder, the current path and the prepared flag.
 */
package ctrip.android.imlib.sdk.support.audio;

import android.media.MediaRecorder;

import ctrip.android.imlib.sdk.callback.IMAudioStageCallBack;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;

import java.io.File;
import java.util.UUID;

public class CTChatAudioManager {
    private MediaRecorder mRecorder;
    private String mDirString = FileUtil.IM_AUDIO_FOLDER;
    private String mCurrentFilePathString;
    private boolean isPrepared;
    private static CTChatAudioManager mInstance;
    public IMAudioStageCallBack mListener;
    /**
     * Divisor for the raw amplitude in getVoiceLevel; any amplitude below twice this value (1200)
     * gives a ratio of at most 1 and so level 0 before the minimum is applied.
     */
    private int BASE = 600;

    private CTChatAudioManager() {
    }

    // generate file's name
    private String generalFileName() {
        // A random UUID gives each recording its own name, so in practice a new recording does not
        // overwrite an earlier one in the same folder.
        return UUID.randomUUID().toString() + ".amr";
    }

    // generate file's absolute path
    private String generalFilePath() {
        // The folder and any missing parents are created first so the recorder has somewhere to
        // write the file.
        File dir = new File(mDirString);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = generalFileName();
        File file = new File(dir, fileName);
        return file.getAbsolutePath();
    }

    public static CTChatAudioManager getInstance() {
        if (mInstance == null) {
            synchronized (CTChatAudioManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (mInstance == null) {
                    mInstance = new CTChatAudioManager();
                }
            }
        }
        return mInstance;
    }

    // check device's microphone
    private void startCheckAudio() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls the amplitude on a background thread. The first reading only seeds last.
                // After that the loop returns quietly as soon as a reading equals the previous
                // one, sleeping 100 ms between comparisons. Only after ten comparisons that all
                // differed does it notify both listeners. Any exception is printed and ends the
                // check, for example one from a recorder that was released meanwhile.
                int time = 0, last = -1;
                try {
                    while (time < 10) {
                        int now = mRecorder.getMaxAmplitude();
                        if (last != -1) {
                            // the amplitude changes, so the microphone works
                            if (last == now) {
                                return;
                            }
                            time++;
                            Thread.sleep(100);
                        }
                        last = now;
                    }
                    if (mListener != null) {
                        mListener.failedPrepares();
                    }

                    if (mErrorListener != null) {
                        mErrorListener.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // cancel recording
    public void cancel() {
        // The recorder is freed before the file is deleted so nothing is still writing to it.
        // Clearing the path makes getCurrentFilePath return null afterwards.
        release();
        if (mCurrentFilePathString != null) {
            File f = new File(mCurrentFilePathString);
            f.delete();
            mCurrentFilePathString = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePathString;
    }

    // get voice level
    public int getVoiceLevel(int maxLevel) {
        // Until prepareAudio has started the recorder, the level is fixed at 1.
        if (isPrepared) {
            int level;
            try {
                // Integer division by BASE, then level = floor(maxLevel × log10(ratio)) + 1. With
                // maxLevel 7, amplitude 1200 gives ratio 2 and 7 × 0.301 = 2.1, so level 3.
                // Amplitude 6000 gives ratio 10 and level 8, which the cap below turns into 7.
                int ratio = mRecorder.getMaxAmplitude() / BASE;
                if (ratio > 1) {
                    double db = 0;// 分贝
                    db = maxLevel * Math.log10(ratio);

                    level = (int) db + 1;
                } else {
                    level = 0;
                }
                // Any level under 3, the quiet case included, becomes a random value from 1 to 3.
                // A prepared recorder therefore reports at least 1, unless maxLevel is lower and
                // the cap applies.
                if (level < 3) {
                    level = (int) (Math.random() * 3) + 1;
                }
                if (level <= maxLevel) {
                    return level;
                }
                return maxLevel;
            } catch (Exception e) {
                // Any failure falls back to level 1, for example reading the amplitude after
                // release has nulled the recorder while the flag is still set.
                return 1;
            }
        }
        return 1;
    }

    // prepare Audio, with media recorder settings
    public void prepareAudio() {
        try {
            // Cleared first so getVoiceLevel returns 1 while the recorder is being set up and
            // after a failed setup.
            isPrepared = false;
            LogUtils.d("AudioRecord", "prepared = " + isPrepared);
            // A new path is made on each call. It stays set even if a later step fails, so cancel
            // can still delete whatever was written.
            mCurrentFilePathString = generalFilePath();
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // parameters, then output file, then prepare and start. Any other order throws
            // IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(16000);
            // The recorder stops capturing on its own after 60,000 ms.
            mRecorder.setMaxDuration(60 * 1000);
            LogUtils.d("Aduio path:" + mCurrentFilePathString);
            mRecorder.setOutputFile(mCurrentFilePathString);
            mRecorder.prepare();

            mRecorder.start();
            // prepare end
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
            LogUtils.d("AudioRecord", "prepared = " + isPrepared);
        } catch (Exception e) {
            // A failure in any setup step or in start is reported as failedPrepares. The recorder
            // object stays assigned until release or cancel frees it.
            e.printStackTrace();
            if (mListener != null) {
                mListener.failedPrepares();
            }
        }
    }

    // release Audio
    public void release() {
        try {
            if (mRecorder != null) {
                try {
                    // stop throws if the recorder never started or captured nothing. The exception
                    // is ignored so release still runs and the native recorder is freed.
                    mRecorder.stop();
                } catch (Exception stopError) {
                }
                mRecorder.release();
                // With the field nulled, later release or cancel calls skip straight past this
                // block.
                mRecorder = null;
            }
        } catch (Exception e) {
        }
    }

    public void setOnAudioStageListener(IMAudioStageCallBack listener) {
        mListener = listener;
    }

    /**
     * Second failure listener, notified only by the microphone check, alongside mListener's
     * failedPrepares.
     */
    private OnAudioErrorListener mErrorListener;

    public void setAudioErrorListener(OnAudioErrorListener listener) {
        mErrorListener = listener;
    }

    public interface OnAudioErrorListener {
        void onError();
    }
}
