/*
 * Launches the camera app's video capture from onCreate and waits for its result. A good result is
 * copied into the temp media folder on a background thread. Then, on the UI thread, its first
 * frame is fetched as the cover and the callback from CTVideoEditStartManager gets both paths.
 * Every ending goes through close, which removes the request's callback before finishing.
 */
package ctrip.base.ui.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoRecordCallBack;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.base.ui.videoeditor.utils.VideoEditUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video for CTVideoEditStartManager with the device's camera app, limited to the
 * config's longest length, and hands the video with its first frame as cover to the caller's
 * callback. A cancelled recording closes the page without a callback.
 */
public class CTVideoRecordActivity extends CtripBaseActivity {
    /**
     * The request code that onActivityResult matches to pick out the capture result.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 0x3101;

    private String mRequestId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getIntent().getStringExtra(CTVideoEditStartManager.REQUEST_ID_KEY);
        VideoRecordConfig config = (VideoRecordConfig) getIntent().getSerializableExtra(CTVideoEditStartManager.VIDEO_RECORD_CONFIG_KEY);
        // On recreation the capture is already running and its result still arrives in
        // onActivityResult, so it is not launched twice.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (config != null && config.getVideoTimeMaxLenth() > 0) {
            // The limit is passed in seconds, as the config holds it; 0 or less leaves the camera
            // app unlimited.
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.getVideoTimeMaxLenth());
        }
        try {
            startActivityForResult(capture, REQUEST_VIDEO_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
            // Fails when no app can capture video; the page then closes without a callback.
            close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_CAPTURE) {
            return;
        }
        final Uri uri = data == null ? null : data.getData();
        // A result other than OK, or an OK without a uri, ends the request the same way as a
        // cancel.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            close();
            return;
        }
        // The copy runs off the UI thread because reading the whole video through the content
        // resolver can take long.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final String videoPath = copyToFile(uri);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed copy also ends without a callback.
                        if (videoPath == null) {
                            close();
                            return;
                        }
                        VideoEditUtil.asynFetchVideoFirstFrameFilePath(videoPath, new VideoEditUtil.OnFetchVideoFirstFrameFileCallback() {
                            @Override
                            public void onComplected(String coverPath) {
                                VideoRecordCallBack callBack = CTVideoEditStartManager.getVideoRecordCallBackById(mRequestId);
                                if (callBack != null) {
                                    VideoRecordOrEditInfo info = new VideoRecordOrEditInfo();
                                    info.setVideoPath(videoPath);
                                    info.setVideoCoverPath(coverPath);
                                    callBack.onVideoRecordComplete(info);
                                }
                                // Closing after the callback keeps the callback registered until
                                // it has run, since close removes it.
                                close();
                            }
                        });
                    }
                });
            }
        });
    }

    /** The camera app's video, copied into the media tools' folder; null when it can't be read. */
    private String copyToFile(Uri uri) {
        // Files go into the temp media folder, created when missing, and are named by the current
        // millisecond.
        File dir = new File(CTMediaToolsFileStorageManagerUtil.getTempMediaPath());
        dir.mkdirs();
        File file = new File(dir, "video_record_" + System.currentTimeMillis() + ".mp4");
        // Both streams close when the copy ends or fails; a null stream from the resolver or an
        // I/O error gives null.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void close() {
        CTVideoEditStartManager.removeVideoRecordCallBackById(mRequestId);
        finish();
    }
}
