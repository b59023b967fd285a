package ctrip.business.pic.album.ui;

import android.view.View;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImageInfo;

/**
 * What the photo preview asks of the grid that opened it.
 */
public interface PicPreViewListener {
    void onDismiss();

    void onShowing();

    int getImageCount();

    int getImagePosition();

    String getAlbumName();

    View getSelectView();

    ArrayList<ImageInfo> getImages();

    boolean isSupportCreationTemplate();

    void onLoadMore();

    void reloadListItemImage(int position);

    void itemClick(int position);
}
