/*
 * Plays the voice clip of a chat message and forwards playback and download events to an
 * AudioPlaybackListener. If the given path names an existing file, it is played at once. Otherwise
 * the remote URL is read from the "ext" object of the message's custom JSON content, downloaded
 * into the cache and then played. Download start, completion and failure are posted to the UI
 * thread. Player events are forwarded from whatever thread VoicePlayer uses. A failed download is
 * retried once by calling playAudioMessage again with retry set to false.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.downloader.DownloadInfo;
import android.common.lib.downloader.DownloadListener;
import android.common.lib.downloader.DownloadManager;
import android.content.Context;
import android.text.TextUtils;

import listeners.AudioPlaybackListener;

import app.account.VoicePlayer;
import app.message.PlaybackListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AudioManager {

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static AudioManager instance;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * An empty or null filePath, or a path to a file that does not exist, selects the download
     * branch. That branch reads message.getContent(), so the message must then carry CustomMessage
     * content.
     */
    public void playAudioMessage(final Context context, final Message message, final String filePath,
                                 final boolean retry, final AudioPlaybackListener listener) {
        boolean isLocalFile = false;
        File audioFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            audioFile = new File(filePath);
        }
        if (audioFile != null && audioFile.exists()) {
            isLocalFile = true;
        }

        if (isLocalFile) {
            playLocalAudio(context, filePath, listener);
        } else {
            if (listener != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadStarted();
                    }
                });
            }

            // The cast throws ClassCastException for any other content type. It is reached only
            // when no local file exists.
            CustomMessage customMessage = (CustomMessage) message.getContent();
            Map<String, String> map = new HashMap<>();
            map.put("msgId", message.getMessageId());
            map.put("localId", message.getLocalId());
            map.put("bizType", message.getBizType());
            map.put("preLoad", "0");
            String url = "";
            try {
                // A missing or non-JSON content string, or one with no "ext" object, throws here.
                // The catch leaves url as "", which then takes the not-remote branch below.
                JSONObject extData = new JSONObject(customMessage.getContent()).getJSONObject("ext");
                // optString gives "" when "url" is absent, so a message without a URL also ends in
                // the not-remote branch.
                url = extData.optString("url");
                map.put("audioUrl", url);
                map.put("duration", extData.optInt("duration", 0) + "");
                map.put("realSize", extData.optLong("size") + "");
            } catch (Exception e) {
                map.put("audioUrl", "");
                map.put("duration", "0");
                map.put("realSize", "0");
            }
            //不是远程音频
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                // Reached for an empty URL or one without an http prefix. The listener gets
                // onDownloadComplete(false, url), and nothing is downloaded or played.
                final String finalUrl = url;
                if (listener != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(false, finalUrl);
                        }
                    });
                }

                return;
            }

            long start = System.currentTimeMillis();

            // Each request gets a new random name under the external cache's implus/download
            // folder, so ".../voice.amr" becomes "<uuid>.amr" and replaying a remote message
            // downloads it again. getExternalCacheDir returns null when shared storage is
            // unavailable, and the internal cache is used instead.
            File cacheDir = ContextHolder.getContext().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = ContextHolder.getContext().getCacheDir();
            }
            String tempPath = cacheDir.getAbsoluteFile() + "/implus/download"
                    + File.separator + generateFileName(url);
            DownloadInfo downloadInfo = DownloadManager.getInstance().generatorDownloadInfo(url, tempPath);
            // Only onSuccess and onError act. Start, progress and stop events from the downloader
            // are ignored.
            DownloadManager.getInstance().startDownload(downloadInfo, new DownloadListener() {
                @Override
                public void onStart(DownloadInfo mDownloadInfo) {
                }

                @Override
                public void onProgress(DownloadInfo mDownloadInfo, int progress) {
                }

                @Override
                public void onStop(DownloadInfo mDownloadInfo) {
                }

                @Override
                public void onSuccess(final DownloadInfo mDownloadInfo) {
                    if (listener != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete(true, mDownloadInfo.getFilePath());
                            }
                        });
                    }
                    playLocalAudio(context, mDownloadInfo.getFilePath(), listener);
                }

                @Override
                public void onError(final DownloadInfo mDownloadInfo) {
                    // The nested call passes retry=false, so there are at most two download
                    // attempts. The second attempt fires onDownloadStarted again and writes to a
                    // fresh random file name.
                    if (retry) {
                        playAudioMessage(context, message, filePath, false, listener);
                    } else {
                        // The failure toast and onDownloadComplete(false, path) appear only when a
                        // listener was supplied. Without one, the final failure is silent.
                        if (listener != null) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(
                                            context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_audio_download_failed));
                                    listener.onDownloadComplete(false, mDownloadInfo.getFilePath());
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts playback through the shared VoicePlayer and relays its events directly, without
     * posting to the UI thread. Both onComplete and onError end in onAudioFinished, so the
     * listener sees the same call for a normal end and for a playback error.
     */
    private void playLocalAudio(final Context context, final String path, final AudioPlaybackListener listener) {
        VoicePlayer.getInstance(context).play(path, new PlaybackListener() {
            @Override
            public void onPrepared() {
                if (listener != null) {
                    listener.onAudioStarted();
                }
            }

            @Override
            public void onStop() {

                Map<String, String> map = new HashMap<>();
                map.put("audioPath", path);
                map.put("status", "play stop");
                map.put("size", FileUtil.getFileSize(path) + "");

                if (listener != null) {
                    // A stop is reported separately from a finish, so the listener can tell an
                    // interrupted clip from one that ended.
                    listener.onAudioStop();
                }
            }

            @Override
            public void onPause() {

                if (listener != null) {
                    listener.onAudioPause();
                }
            }

            @Override
            public void onResume() {

                if (listener != null) {
                    listener.onAudioResume();
                }
            }

            @Override
            public void onComplete() {

                Map<String, String> map = new HashMap<>();
                map.put("audioPath", path);
                map.put("status", "play complete");
                map.put("size", FileUtil.getFileSize(path) + "");

                if (listener != null) {
                    listener.onAudioFinished();
                }
            }

            @Override
            public void onError() {

                Map<String, String> map = new HashMap<>();
                map.put("audioPath", path);
                map.put("status", "play error");
                map.put("size", FileUtil.getFileSize(path) + "");

                if (listener != null) {
                    listener.onAudioFinished();
                }
            }
        });
    }

    /**
     * A null context falls back to the application context held by ContextHolder, so this can be
     * called without a screen context.
     */
    public void stopAudio(Context context) {
        VoicePlayer.getInstance(context == null ? ContextHolder.getContext() : context).stopPlayback();
    }

    /**
     * Only installs forwarding callbacks on the shared VoicePlayer through setListener and never
     * calls play. These callbacks fire only when playback of this path is started elsewhere. The
     * onError to onAudioFinished mapping matches playLocalAudio.
     */
    public void playAudioFile(final Context context, final String path, final AudioPlaybackListener listener) {
        VoicePlayer.getInstance(context).setListener(new PlaybackListener() {
            @Override
            public void onStop() {

                Map<String, String> map = new HashMap<>();
                map.put("audioPath", path);
                map.put("status", "play stop");
                map.put("size", FileUtil.getFileSize(path) + "");

                if (listener != null) {
                    listener.onAudioStop();
                }
            }

            @Override
            public void onPause() {

                if (listener != null) {
                    listener.onAudioPause();
                }
            }

            @Override
            public void onResume() {

                if (listener != null) {
                    listener.onAudioResume();
                }
            }

            @Override
            public void onComplete() {

                Map<String, String> map = new HashMap<>();
                map.put("audioPath", path);
                map.put("status", "play complete");
                map.put("size", FileUtil.getFileSize(path) + "");

                if (listener != null) {
                    listener.onAudioFinished();
                }
            }

            @Override
            public void onError() {

                Map<String, String> map = new HashMap<>();
                map.put("audioPath", path);
                map.put("status", "play error");
                map.put("size", FileUtil.getFileSize(path) + "");

                if (listener != null) {
                    listener.onAudioFinished();
                }
            }

            @Override
            public void onPrepared() {
                if (listener != null) {
                    listener.onAudioStarted();
                }
            }
        });
    }

    private String generateFileName(String originalFileName) {
        // The suffix runs from the last "." of the URL's last path segment. A segment with no "."
        // gives an empty suffix.
        String lastSegment = originalFileName.substring(originalFileName.lastIndexOf("/") + 1);
        int dotIndex = lastSegment.lastIndexOf(".");
        String subFix = dotIndex >= 0 ? lastSegment.substring(dotIndex) : "";
        return UUID.randomUUID().toString() + subFix;
    }

}
