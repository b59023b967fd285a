/*
 * Shows one selected image in the preview pager. On bind, the item's original file path is turned
 * into a local image URL and passed to the image loader together with the holder's own view.
 */
package ctrip.base.ui.mediatools.selector.preview.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions

class ImageViewHolder(view: View): BaseViewHolder(view) {
    /**
     * The cast holds because PreviewAdapter builds image holders around a bare ImageView; isMute
     * plays no part for images.
     */
    override fun bindData(item: CTMediaSelectorMediaInfo?, isMute: Boolean) {
        loadImage(itemView as ImageView, item)
    }

    override fun release() {

    }

    /**
     * Options are rebuilt on every bind: memory cache on, disk cache off, RGB_565 bitmaps and
     * tap-to-retry disabled.
     */
    private fun getImageOptions(): DisplayImageOptions? {
        val builder: DisplayImageOptions.Builder = DisplayImageOptions.Builder()
        builder.cacheInMemory(true).cacheOnDisk(false)
        builder.setBitmapConfig(Bitmap.Config.RGB_565)
        builder.setTapToRetryEnabled(false)
        return builder.build()
    }

    private fun loadImage(view: ImageView, item: CTMediaSelectorMediaInfo?) {

        val originalFilePath = item?.originalFilePath
        val imgUrl = CTMediaToolsUtil.getLocalImgUrl(originalFilePath)

        CtripImageLoader.getInstance().displayImage(imgUrl, view, getImageOptions())
    }
}
