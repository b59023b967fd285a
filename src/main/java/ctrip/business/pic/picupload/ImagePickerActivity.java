/*
 * Runs the older album picker's screen: onCreate puts one ImagePickerFragment in place, and the
 * fragment reads its settings back through the getters below, each taken from the launching intent
 * with a default when the extra is absent. Results leave through the static callback, which is
 * cleared on first use so that only one of success, cancel or a crop result reaches it. A crop
 * coming back under request 291 is either uploaded through the same fragment or handed straight to
 * the callback, depending on the picker type.
 */
package ctrip.business.pic.picupload;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;

/**
 * The older album picker's screen, opened by ImagePicker.openAlbum: it hosts ImagePickerFragment
 * and hands what the fragment gives (local copies, or the uploaded photos' URLs) to the caller's
 * ImagePickerCallback. A photo cropped by CropImage (request 291) comes back here first.
 */
public class ImagePickerActivity extends AlbumBaseActivity {
    static final String PARAM_PICKER_TYPE = "PARAM_PICKER_TYPE";
    static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
    static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
    static final String PARAM_PICKER_CHANNEL = "PARAM_PICKER_CHANNEL";
    static final String PARAM_PICKER_PUBLIC = "PARAM_PICKER_PUBLIC";
    static final String PARAM_PICKER_PICINFO = "PARAM_PICKER_PICINFO";

    /**
     * Static so that it is still reachable from the instance the picker runs in; it is set to null
     * after use so a later result can't call it twice.
     */
    static ImagePickerCallback callback;
    /**
     * Kept so that onActivityResult can pass a cropped photo to the same fragment for upload.
     */
    private ImagePickerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ImagePickerFragment();
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "ImagePickerFragment");
    }

    /** 0: hand back local copies; 1: upload the photos and hand back their URLs. */
    public int getPickerType() {
        return getIntent().getIntExtra(PARAM_PICKER_TYPE, 0);
    }

    public int getMaxSelectCount() {
        // With no extra, only one photo may be chosen.
        return getIntent().getIntExtra(PARAM_MAX_SELECT_COUNT, 1);
    }

    /** The byte limit of the copies and uploads (0: the uploader's default). */
    public int getMaxImageFileSize() {
        return getIntent().getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, 0);
    }

    public boolean getCanEdit() {
        return getIntent().getBooleanExtra(PARAM_CAN_EDIT, false);
    }

    public String getChannel() {
        return getIntent().getStringExtra(PARAM_PICKER_CHANNEL);
    }

    public boolean isPublic() {
        return getIntent().getBooleanExtra(PARAM_PICKER_PUBLIC, false);
    }

    public boolean isNeedPicInfo() {
        return getIntent().getBooleanExtra(PARAM_PICKER_PICINFO, false);
    }

    /** A shot photo is uploaded at once rather than handed back. */
    public boolean isForceUpload() {
        // The same test as getPickerType() == 1, so shooting and picking upload under the same
        // setting.
        return getPickerType() == 1;
    }

    public boolean isWhiteTitle() {
        return false;
    }

    public boolean isShowCamera() {
        return true;
    }

    public String getTempFolderPath() {
        return PicSelectActivity.PICSELECT_TEMPFOLDER_PATH;
    }

    public void onImagePickerSelected(final ArrayList<ImagePicker.ImageInfo> imageInfos) {
        // The callback is copied and cleared before the posted call runs, so a cancel or crop
        // result arriving meanwhile finds null and can't answer a second time.
        final ImagePickerCallback pickerCallback = callback;
        callback = null;
        if (pickerCallback != null) {
            runOnUiThread(() -> pickerCallback.onPickSuccess(imageInfos));
        }
    }

    public void onImagePickerCanceled() {
        // Does nothing when the callback has already been used or cleared.
        if (callback != null) {
            callback.onPickCancel();
            callback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop with result data is handled; a crop screen closed by cancel
        // returns RESULT_CANCELED and is ignored here.
        if (requestCode != 291 || resultCode != RESULT_OK || data == null) {
            return;
        }
        String cropped = data.getStringExtra("image-path");
        // Type 1 sends the one cropped path up through the fragment, which takes over reporting
        // and closing.
        if (getPickerType() == 1) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cropped);
            fragment.uploadImage(paths, getChannel(), isPublic(), isNeedPicInfo(), null);
        } else if (callback != null) {
            // Otherwise the crop is handed back as a local copy limited to getMaxImageFileSize(),
            // and the screen closes at once.
            ImagePicker.deliver(cropped, getMaxImageFileSize(), callback);
            callback = null;
            finish();
        }
    }
}
