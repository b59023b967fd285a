package ctrip.business.pic.listener;

import android.widget.TextView;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;

/**
 * What an album's photo grid (DestBasePicChoiceFragment) asks of the picker that opened it: the
 * shared selection and its limit, the album, and the title bar's buttons.
 */
public interface DestMultiPicChoiceListener {
    ArrayList<ImageInfo> getSelectImgs();

    int getMaxPicNum();

    int getAlbumId();

    BaseAlbumFragment getPickerFragment();

    String getDisplayName();

    void initClickListener(DestBasePicChoiceFragment.TitleView titleView, String fragTag);

    void haveDoneAction(TextView doneTextView);

    /** The photos to show instead of the album's, or null for the album's. */
    ArrayList<ImageInfo> getImageContent();
}
