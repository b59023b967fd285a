/*
 * A full-screen pager over the media list handed in through its Builder. It opens at the builder's
 * position with no animation. The fragment passes its lifecycle on to PreviewAdapter: resume and
 * stop go to the adapter with the pager, and destroying the view asks it to clear video. A
 * fragment made other than through build() keeps the default builder, with a null list and
 * position 0.
 */
package ctrip.base.ui.mediatools.selector.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo
import ctrip.base.ui.mediatools.selector.preview.adapter.PreviewAdapter

/**
 * Pages through the selector's photos and videos full screen, starting at the given position. A
 * video page plays while it is the current page of a resumed screen.
 */
class PreviewFragment : Fragment() {

    class Builder {
        internal var mediaList: List<CTMediaSelectorMediaInfo>? = null
        internal var position = 0

        fun setMediaList(mediaList: List<CTMediaSelectorMediaInfo>?) = apply { this.mediaList = mediaList }

        fun setPosition(position: Int) = apply { this.position = position }

        /**
         * The new fragment keeps this same builder, and its list and position are read only in
         * onCreateView, so values set after build() still apply if they are set before the view is
         * created.
         */
        fun build(): PreviewFragment = PreviewFragment().also { it.builder = this }
    }

    private var builder = Builder()
    private var viewPager: ViewPager2? = null
    private var adapter: PreviewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager2(inflater.context)
        pager.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val previewAdapter = PreviewAdapter(builder.mediaList, builder)
        pager.adapter = previewAdapter
        // With smoothScroll false the pager jumps straight to the start page instead of scrolling
        // through the pages before it.
        pager.setCurrentItem(builder.position, false)
        viewPager = pager
        adapter = previewAdapter
        return pager
    }

    override fun onResume() {
        super.onResume()
        adapter?.onResume(viewPager)
    }

    override fun onStop() {
        super.onStop()
        adapter?.onStop(viewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.clearVideo(viewPager)
    }
}
