/*
 * Declares the picker's result callbacks: chosen images, a filtered image with its original, a
 * chosen video, videoSelectedRecord, and cancelling either image or video picking.
 */
package ctrip.business.pic.album.core;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;

/**
 * What the album picker hands back to its caller.
 */
public interface AlbumCallback {
    void imageSelected(ArrayList<ImagePickerImageInfo> selectImageInfos);

    void imageSelectedCancel();

    void imageFilterSelected(ImagePickerImageInfo originImageInfo, ImagePickerImageInfo filterImageInfo);

    void videoSelected(VideoInfo videoInfo);

    void videoSelectedCancel();

    void videoSelectedRecord();
}
