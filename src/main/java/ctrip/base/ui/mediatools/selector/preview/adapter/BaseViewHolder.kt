/*
 * Base for preview pages: the adapter binds each holder with an item and the shared mute flag,
 * then releases it.
 */
package ctrip.base.ui.mediatools.selector.preview.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bindData(item: CTMediaSelectorMediaInfo?, isMute: Boolean)
    abstract fun release()
}
