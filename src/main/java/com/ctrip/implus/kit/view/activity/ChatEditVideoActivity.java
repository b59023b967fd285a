/*
 * Plays a video full screen in a loop and, when confirmed, records it in the system media library
 * and returns its path to the caller. The path comes from the "intent_path" extra, and
 * initVideoSize sizes the TextureView from MediaInfo. Once the TextureView's surface exists,
 * initMediaPlay builds a looping MediaPlayer on it. Pausing releases the player and its Surface,
 * and resuming rebuilds both on the kept SurfaceTexture. Confirming stops playback, inserts the
 * media-store row through RxJavaUtil and finishes with the path and result type 1, while back or
 * close finishes with RESULT_OK and no data.
 */
package com.ctrip.implus.kit.view.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DialogUtil;
import com.ctrip.implus.kit.utils.RxJavaUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

/**
 * 视频预览与确认发送
 */

public class ChatEditVideoActivity extends AppCompatActivity {

    private ImageView closeImageView;
    private TextureView textureView;
    private TextView completeTextView;
    /**
     * Created in initMediaPlay and left set after onPause releases it; onResume relies on that to
     * tell that playback had started and must be rebuilt.
     */
    private MediaPlayer mMediaPlayer;

    private MediaInfo mMediaInfo;

    /**
     * Kept from onSurfaceTextureAvailable so onResume can attach a new player to the same texture
     * without waiting for another callback.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Wraps surfaceTexture for the player; onPause releases it and sets it to null, and
     * initMediaPlay creates a fresh one on each call.
     */
    private Surface mSurface;

    private DialogUtil dialogUtil;
    private String path;
    /**
     * Milliseconds: first taken from MediaInfo in initVideoSize, then overwritten by the player's
     * own duration once it is prepared; this is the value written to the media store.
     */
    private int videoDuration;

    private InputMethodManager manager;

    /**
     * windowWidth is the width the TextureView is stretched to in initVideoSize.
     */
    private int windowWidth, windowHeight;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(74090);
        // The no-title feature has to be requested before setContentView, once the window decor is
        // built it is too late.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;

        dialogUtil = new DialogUtil(this);

        setContentView(R.layout.implus_activity_video_edit);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        //获取屏幕的尺寸和高度
        windowWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        windowHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();

        // initData must run before initVideoSize, which reads path; the surface callback
        // registered in initUI fires only after layout, by which time path is set as well.
        initUI();
        initData();
        initVideoSize();
        AppMethodBeat.o(74090);
    }

    private void initUI() {
        AppMethodBeat.i(74097);
        closeImageView = (ImageView) findViewById(R.id.img_back);
        textureView = (TextureView) findViewById(R.id.tvs_video);
        completeTextView = findViewById(R.id.tv_finish);

        // Playback can only begin once the TextureView has a SurfaceTexture, so player setup is
        // driven from this callback rather than from onCreate.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                AppMethodBeat.i(73946);
                surfaceTexture = surface;
                initMediaPlay(surface);
                AppMethodBeat.o(73946);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(73973);
                finishVideo(path);
                AppMethodBeat.o(73973);
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(73988);
                // Close goes through onBackPressed so both exits set RESULT_OK the same way.
                onBackPressed();
                AppMethodBeat.o(73988);
            }
        });
        AppMethodBeat.o(74097);
    }

    private void initData() {
        AppMethodBeat.i(74102);
        Intent intent = getIntent();
        // Read before any player or MediaInfo is built; every later step uses this field.
        path = intent.getStringExtra("intent_path");
        AppMethodBeat.o(74102);
    }

    private void initMediaPlay(SurfaceTexture surface) {
        AppMethodBeat.i(74116);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mSurface = new Surface(surface);
            mMediaPlayer.setSurface(mSurface);
            // With looping on, the video repeats until the player is stopped or released.
            mMediaPlayer.setLooping(true);
            // prepareAsync returns at once; the duration is read and playback started here when
            // preparation finishes, so errors during preparation do not reach the catch block
            // below.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AppMethodBeat.i(74005);
                    videoDuration = mMediaPlayer.getDuration();
                    mMediaPlayer.start();
                    AppMethodBeat.o(74005);
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure in setup, such as an unreadable path, is only logged; the screen then
            // shows no playback, but confirm still works.
            e.printStackTrace();
        }
        AppMethodBeat.o(74116);

    }

    private void initVideoSize() {
        AppMethodBeat.i(74129);
        mMediaInfo = new MediaInfo(path);
        // When d() is zero or less nothing is resized and videoDuration keeps its earlier value;
        // the check also keeps the division below from dividing by zero.
        if (mMediaInfo == null || mMediaInfo.d() <= 0) {
            AppMethodBeat.o(74129);
            return;
        }
        mMediaInfo.i();
        // j is scaled by 1000 and truncated to an int, for example 3.2567 becomes 3256.
        videoDuration = (int) (mMediaInfo.j * 1000.0f);

        // Ratio of e() to d(); the view height is the window width divided by it. Example: e() 400
        // and d() 800 give 0.5, so with windowWidth 1080 the height becomes 2160.
        float mHeight = 1.0f * mMediaInfo.e() / mMediaInfo.d();


        // False only when e() is zero or less, in which case the size from the layout XML stays.
        if (mHeight > 0) {
            ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
            layoutParams.width = windowWidth;
            layoutParams.height = (int) (layoutParams.width / mHeight);
            textureView.setLayoutParams(layoutParams);

        }
        AppMethodBeat.o(74129);

    }

    private void finishVideo(String path) {
        AppMethodBeat.i(74138);
        try {
            // Stopped before the background work starts; any exception from stop is only logged
            // and the send still goes ahead.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<String>() {
            @Override
            public String doInBackground() throws Throwable {
                AppMethodBeat.i(74022);
                // The file is sent as it is, so the output path equals the input path.
                String outPath = path;
                // Uses videoDuration as it stands at click time: the player's value if preparation
                // has finished, otherwise the MediaInfo value or 0.
                notifySystemImageAdd(outPath, videoDuration);
                AppMethodBeat.o(74022);
                return outPath;
            }

            @Override
            public void onFinish(String outPath) {
                AppMethodBeat.i(74031);
                // An empty or null path counts as failure and keeps the screen open with a toast.
                if (!TextUtils.isEmpty(outPath)) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_path", outPath);
                    // Type 1 marks a video result; the image editor returns 2 under the same key.
                    intent.putExtra("result_data_type", 1);
                    setResult(RESULT_OK, intent);
                    ChatEditVideoActivity.this.finish();

                } else {
                    Toast.makeText(getApplicationContext(), "视频编辑失败", Toast.LENGTH_SHORT).show();
                }
                AppMethodBeat.o(74031);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(74037);
                Toast.makeText(getApplicationContext(), "视频编辑失败", Toast.LENGTH_SHORT).show();
                AppMethodBeat.o(74037);
            }
        });
        AppMethodBeat.o(74138);
    }

    /**
     * 加入系统相册
     */
    private void notifySystemImageAdd(String targetPath, int duration) {
        AppMethodBeat.i(74148);
        try {
            File targetFile = new File(targetPath);

            // Failures here are swallowed without logging, so a path that cannot be inserted still
            // reaches onFinish and is returned to the caller.
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = getVideoContentValues(duration, targetFile, System.currentTimeMillis());
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The scan broadcast asks the media scanner to read the file itself, after the row
            // above was inserted directly.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(targetFile));
            sendBroadcast(intent);

        } catch (Exception e) {
        }
        AppMethodBeat.o(74148);
    }

    /**
     * 构建视频在系统媒体库中的记录
     */
    public static ContentValues getVideoContentValues(int duration, File targetFile, long time) {
        // Public and static so other callers can build the same row; title and display name are
        // both the file name, and the MIME type is always video/mp4 whatever the file holds.
        AppMethodBeat.i(74159);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, targetFile.getName());
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, targetFile.getName());
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // All three dates share one timestamp, in milliseconds from System.currentTimeMillis in
        // the caller.
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(time));
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(time));
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(time));
        contentValues.put(MediaStore.Video.Media.DATA, targetFile.getAbsolutePath());
        // File.length returns 0 when the file does not exist, so a missing file is recorded with
        // size 0.
        contentValues.put(MediaStore.Video.Media.SIZE, Long.valueOf(targetFile.length()));
        // The duration is stored in the "duration" column.
        contentValues.put("duration", Integer.valueOf(duration));
        AppMethodBeat.o(74159);
        return contentValues;
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(74169);
        // Set before super.onBackPressed finishes the activity; the caller gets RESULT_OK with no
        // intent, so it has to check for data rather than rely on the result code.
        setResult(RESULT_OK);
        super.onBackPressed();
        AppMethodBeat.o(74169);
    }

    @Override
    protected void onPause() {
        AppMethodBeat.i(74175);
        super.onPause();

        // The player is released, not paused, so onResume always builds a new one that plays from
        // the start.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        AppMethodBeat.o(74175);
    }

    @Override
    protected void onResume() {
        AppMethodBeat.i(74182);
        super.onResume();

        // On the first resume the surface is not yet available and mMediaPlayer is still null, so
        // setup is left to the surface callback and only one player is started.
        if (mMediaPlayer != null) {
            initMediaPlay(surfaceTexture);
            // Recomputes the size and resets videoDuration from MediaInfo until the new player is
            // prepared.
            initVideoSize();
        }
        AppMethodBeat.o(74182);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
