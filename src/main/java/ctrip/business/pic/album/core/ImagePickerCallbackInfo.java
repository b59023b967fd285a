package ctrip.business.pic.album.core;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImagePickerImageInfo;

/**
 * Pairs the picked images with a page identity. Both start null, and setImageList stores the
 * caller's list itself, so changes made to it later show through.
 */
public class ImagePickerCallbackInfo {
    private ArrayList<ImagePickerImageInfo> imageList;
    private String pageIdentity;

    public ArrayList<ImagePickerImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ImagePickerImageInfo> imageList) {
        this.imageList = imageList;
    }

    public String getPageIdentity() {
        return pageIdentity;
    }

    public void setPageIdentity(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }
}
