package ctrip.business.pic.album.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.model.TakePhotoResultInfo;

/**
 * Opens the preview of a photo just taken with the album's camera; the preview answers request
 * 272 with "isReCamera", "isNext" or "isEdit".
 */
public class TakePhotoPreviewManager {
    public static final int REQUEST_CODE = 272;

    public static void toTakePhotoPreviewWithRequestCode(Fragment fragment, AlbumFilterConfig filterConfig, TakePhotoResultInfo info, boolean canEdit) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), TakePhotoPreviewActivity.class);
        intent.putExtra("mFlterConfig", filterConfig);
        intent.putExtra("Take_PhotoResultInfo_key", info);
        intent.putExtra("canEdit", canEdit);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
