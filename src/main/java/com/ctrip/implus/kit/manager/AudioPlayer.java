/*
 * Plays the audio of a chat message, fetching it into the app cache first when no usable local
 * file is given. playAudioMessage either plays an existing file at once, or starts a download and
 * plays the downloaded file when it succeeds. playAudio turns the voice player's events into
 * AudioMessageCallback events. Download start and completion are posted to the UI thread, while
 * playback events are passed on directly from the player's listener. One shared instance is
 * created on first use, and release stops the shared voice player.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.downloader.DownloadInfo;
import android.common.lib.downloader.DownloadListener;
import android.common.lib.downloader.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ThreadUtils;

import callback.AudioMessageCallback;
import app.message.PlaybackListener;
import app.account.VoicePlayer;

import java.io.File;
import java.util.UUID;

public class AudioPlayer {

    private static AudioPlayer instance;

    private String generateFileName(String url) {

        int lastDotIndex = url.lastIndexOf(".");
        String suffix = lastDotIndex != -1 ? url.substring(lastDotIndex) : "";
        String uuid = UUID.randomUUID().toString();
        return uuid + suffix;
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Six player events fold into three callback events. Prepared and resumed become
     * onAudioStarted, paused and stopped become onAudioStop, and completion and error both become
     * onAudioFinished, so the caller cannot tell an error from a normal end. A null callback plays
     * the file with no notifications.
     */
    private void playAudio(final Context context, String localPath, final AudioMessageCallback callback) {

        VoicePlayer.getInstance(context).play(localPath, new PlaybackListener() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onAudioFinished();
                }
            }

            @Override
            public void onPrepared() {
                if (callback != null) {
                    callback.onAudioStarted();
                }
            }

            @Override
            public void onPause() {
                if (callback != null) {
                    callback.onAudioStop();
                }
            }

            @Override
            public void onResume() {
                if (callback != null) {
                    callback.onAudioStarted();
                }
            }

            @Override
            public void onStop() {
                if (callback != null) {
                    callback.onAudioStop();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onAudioFinished();
                }
            }
        });
    }

    /**
     * When filePath is missing, the message content must be an AudioMessage, because it is cast
     * without a check to read the URL. With retry true, a failed download calls this method once
     * more with retry false, so there are at most two attempts before failure is reported.
     */
    public void playAudioMessage(
            final Context context,
            final Message message,
            final String filePath,
            final boolean retry,
            final AudioMessageCallback callback) {
        File file = null;
        // A null or empty path counts as not yet downloaded.
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
        }

        // if file is exists means it is been downloaded
        if (file != null && file.exists()) {
            playAudio(context, filePath, callback);
        } else {
            // otherwise download it first
            String audioUrl = ((AudioMessage) message.getContent()).getUrl();
            // With no URL the method only shows a toast and returns, so the callback gets neither
            // a download start nor a completion.
            if (TextUtils.isEmpty(audioUrl)) {
                if (context != null) {
                    Toast.makeText(context, "url is null", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            if (callback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadStarted();
                    }
                });
            }

            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache is the fallback. The target is <cache>/implus/download/<uuid><suffix> and is
            // new on each call, so the caller has to keep the path from onDownloadComplete and
            // pass it back as filePath to avoid downloading again.
            File cacheDir = ContextHolder.getContext().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = ContextHolder.getContext().getCacheDir();
            }
            String path = cacheDir
                    .getAbsoluteFile() +
                    "/implus/download"
                    + File.separator
                    + generateFileName(audioUrl);

            final DownloadInfo downloadInfo = DownloadManager.getInstance().generatorDownloadInfo(audioUrl, path);

            DownloadManager.getInstance().startDownload(downloadInfo, new DownloadListener() {

                // Start, progress and stop events are ignored, so no download progress reaches the
                // callback.
                @Override
                public void onStart(DownloadInfo downloadInfo) {

                }

                @Override
                public void onProgress(DownloadInfo downloadInfo, int progress) {

                }

                @Override
                public void onStop(DownloadInfo downloadInfo) {

                }

                @Override
                public void onError(final DownloadInfo downloadInfo) {

                    if (retry) {
                        playAudioMessage(context, message, filePath, false, callback);
                        return;
                    }

                    // The failure toast and onDownloadComplete(false, ...) are both skipped when
                    // callback is null.
                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(context, I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_download_failed));
                                callback.onDownloadComplete(false, downloadInfo.getFilePath());
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(final DownloadInfo downloadInfo) {

                    if (callback != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadComplete(true, downloadInfo.getFilePath());
                            }
                        });
                    }

                    // playAudio runs here on the listener's thread while the completion above
                    // waits in the UI queue, so playback can begin before onDownloadComplete(true,
                    // ...) runs.
                    playAudio(context, downloadInfo.getFilePath(), callback);
                }
            });
        }
    }

    /**
     * A null context falls back to the application context held by ContextHolder; the player is
     * only touched when isInitialized reports true.
     */
    public void release(Context context) {

        if (context == null) {
            context = ContextHolder.getContext();
        }

        if (VoicePlayer.isInitialized()) {
            VoicePlayer.getInstance(context).stopPlayback();
        }
    }
}
