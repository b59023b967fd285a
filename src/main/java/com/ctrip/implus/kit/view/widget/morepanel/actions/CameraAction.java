/*
 * Launches the system camera to take one photo into an app-owned file, then sends that file as an
 * image message. onClick makes sure CAMERA permission is held and then calls showCapturePhotoView.
 * That method builds a timestamp-named jpeg path and stores it in captureImagePath. It hands the
 * camera a FileProvider URI for that file and starts it from the fragment. onActivityResult reads
 * the stored path back, sends it through handlePictures and sendImageMessage, then clears it.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.Manifest;
import android.app.Activity;
import android.common.lib.logcat.L;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.model.message.MessageException;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CameraAction extends BaseAction {

    private String captureImgName;
    /**
     * Set before the camera starts and read when its result arrives. It is cleared after sending,
     * so a second result cannot send the same photo again.
     */
    private String captureImagePath;

    public CameraAction() {
        super(R.mipmap.implus_chat_media_camera, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_take_photo));
    }

    /**
     * An empty path is skipped. A valid path serves as both the image and the thumbnail path.
     */
    private void handlePictures(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            sendImageMessage(imagePath, imagePath);
        }
    }

    /**
     * Builds the same fixed channel and scene debug JSON as AlbumAction through its
     * mapToJsonObject. A MessageException is logged and nothing is sent.
     */
    private void sendImageMessage(String url, String thumbUrl) {
        try {
            Map<String, String> debugMap = new HashMap<>();
            debugMap.put("channel", "im_business");
            debugMap.put("scene", "default");
            String debugStr = AlbumAction.mapToJsonObject(debugMap).toString();

            Message imageMessage = MessageBuilder.createImageMessage(getConversation()
                    .getType(), getConversation().getPartnerId(), getConversation().getBizType(), url, debugStr);
            ImageMessage imageContent = (ImageMessage) imageMessage.getContent();
            imageContent.setThumbPath(thumbUrl);
            sendMessage(imageMessage);
        } catch (MessageException e) {
            L.exception(e);
        }
    }

    private void showCapturePhotoView() {

        // The name is the current time in milliseconds plus ".jpeg", such as "1234567890123.jpeg".
        captureImgName = System.currentTimeMillis() + ".jpeg";
        File parent = null;
        // Folder fallback order: external Pictures when storage is mounted, then the external
        // files root, then a "Pictures" folder under internal files. The chosen folder is created
        // if it is missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            parent = ContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (parent == null) {
            parent = ContextHolder.getContext().getExternalFilesDir(null);
        }
        if (parent == null) {
            parent = new File(ContextHolder.getContext().getFilesDir(), "Pictures");
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File captureImageFile = new File(parent, captureImgName);
        captureImagePath = captureImageFile.getAbsolutePath();
        // The authority is the package name plus ".fileprovider". FileProvider throws if no
        // provider with that authority covers this file.
        Uri captureImageUri = FileProvider.getUriForFile(ContextHolder.getContext(),
                ContextHolder.getContext().getPackageName() + ".fileprovider", captureImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
        getFragment().startActivityForResult(intent, makeRequestCode(4));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo is sent only on RESULT_OK with a stored path. A cancelled capture leaves the
        // path set until the next capture overwrites it.
        if (resultCode == Activity.RESULT_OK && requestCode == 4
                && captureImagePath != null) {
            handlePictures(captureImagePath);
            captureImagePath = null;
        }
    }

    @Override
    public void onClick() {
        // This trace report runs before the activity check.
        ImTraceLogger.reportExitEvent();
        if (getActivity() == null) {
            return;
        }
        // Opens the camera at once if permission is held. Otherwise it asks for it and checks the
        // real grant state again in the callback. A denial or an error opens nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showCapturePhotoView();
        } else {
            CTPermissionHelper.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, true, new CTPermissionHelper.CTPermissionCallback() {
                        @Override
                        public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] permissionResult) {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                showCapturePhotoView();
                            }
                        }

                        @Override
                        public void onPermissionsError(String s, String[] strings, @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {

                        }
                    });
        }
    }
}
