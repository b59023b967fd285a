/*
 * Turns the parameters of a CRN photo-browser call into a GalleryV2Option and opens the V2 gallery
 * page with it. openNewGalleryPager copies the top-level fields into a GalleryV2Option.Builder and
 * maps the string aspect-ratio code to an enum. It passes the image list through transList, which
 * builds one GalleryV2ImageItem per CRN item and leaves the shared ImageItem fields to
 * transGalleryV2ImageItem. The builder is built only inside the Runnable given to
 * ThreadUtils.runOnUiThread, where Gallery.openGalleryV2Page receives the result.
 */
package ctrip.business.plugin.task;

import android.app.Activity;

import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryImageBrowserConfigs;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2ImageItem;
import ctrip.base.ui.gallery.gallerylist.model.GalleryV2Option;
import ctrip.business.plugin.crn.photobrowser.CRNGalleryImageItem;
import ctrip.business.plugin.crn.photobrowser.CRNGalleryParams;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理新版相册调用task
 * 使用功能：当前页面显示多张图片
 */
@ProguardKeep
public class GalleryV2PluginTask {
    /**
     * Returns without opening anything, and without any signal to the caller, when the activity is
     * null or finishing or params is null.
     */
    public static void openNewGalleryPager(final Activity activity, final CRNGalleryParams params) {

        if (activity == null || activity.isFinishing() || params == null)
            return;
        // Declared final because the Runnable below captures it, and build() is only called when
        // that Runnable runs.
        final GalleryV2Option.Builder optionBuilder = new GalleryV2Option.Builder();
        // These four values are copied without a null check, so a missing value reaches the
        // builder as null.
        optionBuilder.setGalleryTitle(params.galleryTitle);
        optionBuilder.setBuChanel(params.buChanel);
        optionBuilder.setPageId(params.pageId);
        optionBuilder.setCrnBottomViewUrl(params.crnBottomViewUrl);
        // aspectRatio is a string code: "1" selects Type43 and "2" selects TypeR6, while any other
        // value leaves the builder's aspect ratio unset.
        if (params.aspectRatio != null) {
            if ("1".equals(params.aspectRatio)) {
                optionBuilder.setAspectRatioType(GalleryV2Option.ImageAspectRatioType.Type43);
            } else if ("2".equals(params.aspectRatio)) {
                optionBuilder.setAspectRatioType(GalleryV2Option.ImageAspectRatioType.TypeR6);
            }
        }
        // Each of these fields is checked against null and applied only when present, so an absent
        // field keeps whatever the builder already holds.
        if (params.isShowFirstNumber != null) {
            optionBuilder.setShowFirstNumber(params.isShowFirstNumber);
        }
        if (params.isShowSecond != null) {
            optionBuilder.setShowSecond(params.isShowSecond);
        }
        if (params.isShowSecondNumber != null) {
            optionBuilder.setShowSecondNumber(params.isShowSecondNumber);
        }
        if (params.bottomInfo != null) {
            optionBuilder.setBottomInfo(params.bottomInfo);
        }
        if (params.bottomInfoUrl != null) {
            optionBuilder.setBottomInfoUrl(params.bottomInfoUrl);
        }
        if (params.items != null) {
            optionBuilder.setItems(transList(params.items));
        }
        if (params.imageBrowserConfigs != null) {
            optionBuilder.setImageBrowserConfigs(params.imageBrowserConfigs);
        }
        // Opening the gallery page is deferred to the UI thread, so this method may return before
        // the page opens.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gallery.openGalleryV2Page(activity, optionBuilder.build());
            }
        });
    }

    /**
     * Fills the ImageItem fields that the V2 item inherits, renaming as it goes: url becomes
     * largeUrl, thumbnailURL becomes smallUrl and imageDescription becomes description.
     */
    private static void transGalleryV2ImageItem(CRNGalleryImageItem crnGalleryImageItem, ImageItem galleryImageItem) {
        galleryImageItem.largeUrl = crnGalleryImageItem.url;
        galleryImageItem.smallUrl = crnGalleryImageItem.thumbnailURL;
        galleryImageItem.name = crnGalleryImageItem.name;
        galleryImageItem.description = crnGalleryImageItem.imageDescription;
        galleryImageItem.titleJumpUrl = crnGalleryImageItem.titleJumpUrl;
        galleryImageItem.groupCount = crnGalleryImageItem.groupCount;
        galleryImageItem.groupId = crnGalleryImageItem.groupId;
        galleryImageItem.itemIdInGroup = crnGalleryImageItem.itemIdInGroup;
    }

    /**
     * Returns null for a null list and an empty list for an empty one; otherwise it yields one
     * converted item per input, in the same order.
     */
    private static ArrayList<GalleryV2ImageItem> transList(List<CRNGalleryImageItem> crnItems) {
        if (crnItems == null)
            return null;
        ArrayList<GalleryV2ImageItem> items = new ArrayList<>();
        for (CRNGalleryImageItem crnItem : crnItems) {
            GalleryV2ImageItem item = new GalleryV2ImageItem();
            if (crnItem.classA != null) {
                item.setClassA(crnItem.classA);
            }

            if (crnItem.classB != null) {
                item.setClassB(crnItem.classB);
            }

            if (crnItem.copyright != null) {
                item.setCopyright(crnItem.copyright);
            }

            // imageType is a string code: "1" means video, "2" means 360 and "3" means VR; any
            // other value leaves the item's type as constructed.
            if (crnItem.imageType != null) {
                if ("1".equals(crnItem.imageType)) {
                    item.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_VIDEO);
                } else if ("2".equals(crnItem.imageType)) {
                    item.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_360);
                } else if ("3".equals(crnItem.imageType)) {
                    item.setImageType(GalleryV2ImageItem.GalleryImageType.TYPE_VR);
                }
            }
            transGalleryV2ImageItem(crnItem, item);
            items.add(item);
        }
        return items;
    }
}
