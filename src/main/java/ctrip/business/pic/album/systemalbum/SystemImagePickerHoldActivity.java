/*
 * Acts as a short-lived host between the caller and the system image picker: onCreate reads a
 * callback id and an AlbumConfig from its intent, then fires an ACTION_PICK request for images.
 * When the result comes back, the activity finishes at once while a background task copies the
 * chosen image to a local file and builds an ImagePickerImageInfo. The outcome is posted to the UI
 * thread and delivered to the PickCallback registered under intentId in SystemImagePickerLauncher,
 * and that callback is then removed. Each delivery carries a log map built from the config.
 */
package ctrip.business.pic.album.systemalbum;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import ctrip.base.ui.mediatools.base.CTMediaToolsBaseActivity;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SystemImagePickerHoldActivity extends CTMediaToolsBaseActivity {
    /**
     * This request code is used both to start the picker and, in onActivityResultHandle, to accept
     * only the picker's result.
     */
    private static final int REQUEST_SYSTEM_ALBUM_CODE = 1263;
    /**
     * Set in onCreate and used only to log how long the picker took to launch.
     */
    private long callTime;
    private String intentId;
    private AlbumConfig mAlbumConfig;

    static String getIntentId(SystemImagePickerHoldActivity systemImagePickerHoldActivity) {
        return systemImagePickerHoldActivity.intentId;
    }

    static Map getLogBaseMapOf(SystemImagePickerHoldActivity systemImagePickerHoldActivity) {
        return systemImagePickerHoldActivity.getLogBaseMap();
    }

    private void doCallback(final ImagePickerImageInfo imagePickerImageInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is looked up at delivery time; if none is registered under this id,
                // the result is dropped.
                SystemImagePickerLauncher.PickCallback callback = SystemImagePickerLauncher.getCallback(SystemImagePickerHoldActivity.this.intentId);
                if (callback != null) {
                    ImagePickerImageInfo pickedInfo = imagePickerImageInfo;
                    if (pickedInfo != null) {
                        callback.onImagePicked(pickedInfo, SystemImagePickerHoldActivity.this.getLogBaseMap());
                    } else {
                        callback.onCancel();
                    }
                }
                // The callback is removed in every case, so a later result under the same id finds
                // no callback.
                SystemImagePickerLauncher.removeCallback(SystemImagePickerHoldActivity.this.intentId);
            }
        });
    }

    static void dispatchActivityResult(SystemImagePickerHoldActivity systemImagePickerHoldActivity, int requestCode, Intent intent) {
        systemImagePickerHoldActivity.onActivityResultHandle(requestCode, intent);
    }

    static void startSystemAlbumOf(SystemImagePickerHoldActivity systemImagePickerHoldActivity) {
        systemImagePickerHoldActivity.startSystemAlbum();
    }

    private Map<String, Object> getLogBaseMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("CTUnified", Boolean.TRUE);
        hashMap.put("albumType", "system");
        AlbumConfig mAlbumConfig = this.mAlbumConfig;
        if (mAlbumConfig != null) {
            hashMap.put("biztype", mAlbumConfig.getBuChannel());
            hashMap.put("source", this.mAlbumConfig.getSource());
            hashMap.put("ext", this.mAlbumConfig.getExt());
        }
        return hashMap;
    }

    private void onActivityResultHandle(int requestCode, Intent intent) {
        ImagePickerImageInfo imagePickerImageInfo = null;
        // A different request code or a null intent counts as a cancel, because doCallback with
        // null leads to onCancel.
        if (REQUEST_SYSTEM_ALBUM_CODE != requestCode || intent == null) {
            doCallback(null);
            return;
        }
        try {
            Uri data = intent.getData();
            if (data == null) {
                throw new NullPointerException("uri is null");
            }
            InputStream inputStream = getContentResolver().openInputStream(data);
            if (inputStream == null) {
                throw new NullPointerException("inputStream is null");
            }
            // The picked content is copied to a local file path, and both the URI string and that
            // path go into the built info.
            String originalPath = PickedImageFactory.buildOriginalPath("");
            PickedImageFactory.copyStreamToFile(inputStream, originalPath);
            String uri = data.toString();
            AlbumConfig albumConfig = this.mAlbumConfig;
            // Without a config, the size limit passed is -1.
            imagePickerImageInfo = PickedImageFactory.buildPickedImageInfo(uri, originalPath, false, albumConfig != null ? albumConfig.getMaxReturnImageFileSize() : -1L);
        } catch (Exception e) {
            e.printStackTrace();
            PicSelectLogUtil.logError("getImageInfo", e + ",StackTrace=" + ThreadUtils.getStackTraceString(e.getStackTrace()), getLogBaseMap());
        }
        doCallback(imagePickerImageInfo);
    }

    private void startSystemAlbum() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_SYSTEM_ALBUM_CODE);
        if (this.callTime > 0) {
            // Logs the time from onCreate to launch in seconds; for example, 1500 ms gives 1.5.
            CTMediaToolsLogApiProvider.logMetric("o_bbz_imageselected_call_time", (System.currentTimeMillis() - this.callTime) / 1000.0d, getLogBaseMap());
        }
    }

    @Override
    public String getPageCode() {
        String pageCode;
        AlbumConfig albumConfig = this.mAlbumConfig;
        // MULTI gives the all-select code, VIDEO gives the video code, and any other mode or a
        // null config gives the image code.
        if (albumConfig == null || albumConfig.getViewMode() != AlbumConfig.ViewMode.MULTI) {
            if (albumConfig != null && albumConfig.getViewMode() == AlbumConfig.ViewMode.VIDEO) {
                pageCode = "widget_video_select";
            } else {
                pageCode = "widget_img_select";
            }
        } else {
            pageCode = "widget_all_select";
        }
        return pageCode;
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        return getLogBaseMap();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        // resultCode is ignored; the result is handled off the UI thread while the activity
        // finishes without waiting for it.
        super.onActivityResult(requestCode, resultCode, intent);
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                SystemImagePickerHoldActivity.dispatchActivityResult(SystemImagePickerHoldActivity.this, requestCode, intent);
            }
        });
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.callTime = System.currentTimeMillis();
        this.intentId = getIntent().getStringExtra("intent_id_key");
        this.mAlbumConfig = (AlbumConfig) getIntent().getSerializableExtra("AlbumConfig");
        // A non-null bundle means the activity is being recreated, so it finishes instead of
        // opening the picker again.
        if (bundle != null) {
            finish();
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemImagePickerHoldActivity.startSystemAlbumOf(SystemImagePickerHoldActivity.this);
                }
            }, 0L);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any touch on this holder finishes it.
        finish();
        return super.onTouchEvent(motionEvent);
    }
}
