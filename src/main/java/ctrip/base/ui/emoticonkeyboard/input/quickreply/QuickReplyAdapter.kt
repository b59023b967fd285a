/*
 * Shows quick-reply texts in a RecyclerView, one TextView per row. setData fills the adapter's own
 * list and onBindViewHolder turns each entry into rich text. A row click sends a trace event
 * through mTraceManager, then passes the row's data and shown text to onItemClickListener. The
 * listener and trace manager are both optional and are read when an event happens, so they can be
 * set after binding.
 */
package ctrip.base.ui.emoticonkeyboard.input.quickreply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.commoncomponent.R
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager
import ctrip.base.ui.emoticonkeyboard.emoticon.CTEmoticon
import ctrip.base.ui.emoticonkeyboard.input.config.AtUserText

class QuickReplyAdapter : RecyclerView.Adapter<QuickReplyAdapter.ViewHolder>() {

    private val data: MutableList<AtUserText> = mutableListOf()
    var onItemClickListener: OnItemClickListener? = null
    var mTraceManager: EmoticonKeyboardTraceManager? = null

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show up here, and then redraws every row.
     */
    fun setData(emoticonList: List<AtUserText>) {
        data.clear()
        data.addAll(emoticonList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textContent = data[position]
        holder.tvContent.setText(
            CTEmoticon.convertToSpannableString(holder.tvContent, CTEmoticon.replaceAtUser(textContent))
        )
        holder.tvContent.setOnClickListener {
            if (onItemClickListener == null) {
                return@setOnClickListener
            }
            // The position is read at click time instead of being taken from the bind call,
            // because rows can move after binding. A value of -1 means the holder is no longer
            // tied to an item, and then nothing is traced or reported.
            val clickPosition = holder.adapterPosition
            if (clickPosition == -1) {
                return@setOnClickListener
            }
            mTraceManager?.traceInputPannelSingleQuickReplyClick(clickPosition)
            // The listener gets the rich text as displayed, not only the raw item.
            onItemClickListener?.onItemClick(
                it,
                clickPosition,
                data[clickPosition],
                holder.tvContent.text
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.emoticon_keyboard_quick_reply_item, parent, false)
        )
    }

    /**
     * A show trace fires each time a row is attached, so a row that is scrolled out and back in is
     * reported again.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        if (position == -1) {
            return
        }
        mTraceManager?.traceInputPannelSingleQuickReplyShow(position)
    }

    /**
     * The item layout's root view must be a TextView, because it is cast directly.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent = view as TextView
    }

    /**
     * 快捷回复的item点击监听
     */
    interface OnItemClickListener {
        /**
         * 快捷回复的item点击监听
         * @param replyItem 点击的快捷回复数据
         * @param textSpan 展示的消息富文本
         */
        fun onItemClick(view: View, position: Int, replyItem: AtUserText, textSpan: CharSequence)
    }


}
