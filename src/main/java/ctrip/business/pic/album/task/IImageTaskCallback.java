package ctrip.business.pic.album.task;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import ctrip.business.pic.album.model.ImageInfo;

public interface IImageTaskCallback {
    /**
     * True drops the image at this path from the page.
     */
    boolean needFilter(String path);

    void postMedia(@Nullable ArrayList<ImageInfo> imageInfos, int count);
}
