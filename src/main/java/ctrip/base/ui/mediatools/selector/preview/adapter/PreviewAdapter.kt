/*
 * Feeds the media preview pager from its own copy of the media list and picks a video or image
 * holder for each item by its runtime type. A single GlobalState instance is handed to every
 * VideoViewHolder, so setMute changes the flag that each video reads on bind and on play. The
 * lifecycle calls onResume, onStop, clearVideo and setMute reach only the holder at the pager's
 * current item. That holder is found through the RecyclerView that ViewPager2 keeps as its first
 * child. Holders are released when detached from the window and again when recycled.
 */
package ctrip.base.ui.mediatools.selector.preview.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import ctrip.android.ctmediatools.R
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo
import ctrip.base.ui.mediatools.selector.preview.PreviewFragment

class PreviewAdapter(mediaList: List<CTMediaSelectorMediaInfo>?, val builder: PreviewFragment.Builder) :
    RecyclerView.Adapter<BaseViewHolder>() {

    companion object {
        const val VIEW_TYPE_IMAGE = 1
        const val VIEW_TYPE_VIDEO = 2
    }

    /**
     * Copied into a new ArrayList so that adding to or removing from the caller's list does not
     * change the adapter; a null list becomes empty.
     */
    private var mImageList =
        ArrayList<CTMediaSelectorMediaInfo>(mediaList ?: mutableListOf<CTMediaSelectorMediaInfo>())
    private var mGlobalState = GlobalState()

    class GlobalState {
        var isMute = false
    }

    /**
     * True only on the last item; with an empty list itemCount - 1 is -1, so no position matches.
     */
    fun canLoadMore(position: Int): Boolean = position == itemCount - 1

    /**
     * With pause true the current video is only paused and keeps its player; otherwise it is fully
     * released. Nothing happens if the current page is not a video or its holder is not laid out.
     */
    fun clearVideo(viewPaper: ViewPager2?, pause: Boolean = false) {
        if (viewPaper == null) return
        val position = viewPaper.currentItem

        // ViewPager2 hosts its pages in a RecyclerView as its first child; any other child leaves
        // recyclerView null and no holder is found.
        val child = viewPaper.getChildAt(0)
        val recyclerView = if (child is RecyclerView) {
            child as? RecyclerView
        } else {
            null
        }
        val holder = recyclerView?.findViewHolderForAdapterPosition(position)
        if (pause) {
            (holder as? VideoViewHolder)?.onStop()
        } else {
            (holder as? VideoViewHolder)?.release()
        }
    }

    fun getItem(position: Int): CTMediaSelectorMediaInfo? =
        mImageList.getOrNull(position)

    override fun getItemCount(): Int = mImageList.size

    /**
     * Any CTMediaSelectorVideoInfo becomes a video page; every other item is shown as an image.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mImageList[position] is CTMediaSelectorVideoInfo) {
            VIEW_TYPE_VIDEO
        } else {
            VIEW_TYPE_IMAGE
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun onResume(viewPaper: ViewPager2?) {
        if (viewPaper == null) return
        val position = viewPaper.currentItem
        val child = viewPaper.getChildAt(0)
        val recyclerView = if (child is RecyclerView) {
            child as? RecyclerView
        } else {
            null
        }
        (recyclerView?.findViewHolderForAdapterPosition(position) as? VideoViewHolder)?.onResume()
    }

    fun onStop(viewPaper: ViewPager2?) {
        if (viewPaper == null) return
        val position = viewPaper.currentItem
        val child = viewPaper.getChildAt(0)
        val recyclerView = if (child is RecyclerView) {
            child as? RecyclerView
        } else {
            null
        }
        (recyclerView?.findViewHolderForAdapterPosition(position) as? VideoViewHolder)?.onStop()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updatePreview(mediaList: List<CTMediaSelectorMediaInfo>?, clearData: Boolean) {
        if (mediaList == null) {
            return
        }

        if (clearData) {
            mImageList.clear()
            mImageList.addAll(mediaList)
            notifyDataSetChanged()
        } else {
            val oldSize = mImageList.size
            val newSize = mediaList.size
            mImageList.addAll(mediaList)
            notifyItemRangeInserted(oldSize, newSize)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindData(getItem(position), mGlobalState.isMute)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_VIDEO) {
            val view: View = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.common_media_tools_selector_preview_video_item, parent, false)
            // Video holders get mGlobalState itself, not a copy of the flag, so later mute changes
            // reach them.
            VideoViewHolder(view, this.mGlobalState)
        } else {
            // Image pages need no layout file: a full-size ImageView fits the picture inside the
            // page.
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            ImageViewHolder(view)
        }
    }

    /**
     * Releasing on detach stops playback as soon as a page leaves the window. Release also clears
     * the video holder's bound item, so binding the same media again sets up its player anew.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.release()
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.release()
    }

    /**
     * The flag is stored first so that holders bound later pick it up even when viewPaper is null;
     * only the current page is muted or unmuted right away.
     */
    fun setMute(mute: Boolean, viewPaper: ViewPager2?) {
        mGlobalState.isMute = mute
        if (viewPaper == null) return
        val position = viewPaper.currentItem
        val child = viewPaper.getChildAt(0)
        val recyclerView = if (child is RecyclerView) {
            child as? RecyclerView
        } else {
            null
        }
        (recyclerView?.findViewHolderForAdapterPosition(position) as? VideoViewHolder)?.setMute(
            mGlobalState.isMute
        )
    }
}
