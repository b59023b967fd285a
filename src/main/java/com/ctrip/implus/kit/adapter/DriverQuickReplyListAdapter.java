/*
 * Lists shortcut replies, each with a title, a body whose highlight phrases are tinted orange, and
 * an optional edit link that opens a web page. updateCarDataList copies the given replies into the
 * adapter's own list and redraws. Tapping a row passes that reply's rich message and its position
 * to the listener. Tapping the edit link opens its URL and reports a trace entry tagged with the
 * bizType from setBizType.
 */
package com.ctrip.implus.kit.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.H5Navigator;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.ShortcutInfo;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

public class DriverQuickReplyListAdapter extends RecyclerView.Adapter<DriverQuickReplyListAdapter.ItemHolder> {
    /**
     * Entries are copied in by updateCarDataList, so later changes to the caller's list do not
     * reach the rows.
     */
    private List<ShortcutInfo> carDataList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return carDataList.size();
    }

    private OnReplyItemClickListener itemClickListener;
    /**
     * Used only in the trace report sent when an edit link is tapped. It stays null until
     * setBizType is called.
     */
    private String bizType;


    public void setBizType(String bizType) {
        this.bizType = bizType;
    }


    public void setItemClickListener(OnReplyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Passing null empties the list instead of failing.
     */
    public void updateCarDataList(List<ShortcutInfo> messages) {
        carDataList.clear();
        if (messages != null) {
            carDataList.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {

        final ShortcutInfo shortcutInfo = carDataList.get(position);

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(shortcutInfo.getTitle());
        }

        if (holder.tvEdit != null) {
            // The edit link appears only when both its text and its URL are present. Otherwise it
            // is hidden, so a recycled row does not keep showing an earlier reply's link.
            if (shortcutInfo.getEditTxt() != null && shortcutInfo.getEditUrl() != null) {
                holder.tvEdit.setVisibility(View.VISIBLE);
                TextView tvEditLocation = holder.tvEdit.findViewById(R.id.tv_edit_location);
                tvEditLocation.setText(shortcutInfo.getEditTxt());
                holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the page with the context from ContextHolder rather than the row's
                        // own context, with an empty string as the last argument.
                        H5Navigator.getInstance().openH5Url(ContextHolder.getContext(), shortcutInfo.getEditUrl(), "");
                        ImTraceLogger.reportBizContentAgent(bizType, shortcutInfo.getRichMessage());
                    }
                });
            } else {
                holder.tvEdit.setVisibility(View.GONE);
            }
        }

        if (shortcutInfo.getContent() != null && holder.tvContent != null) {
            SpannableString spannableString = new SpannableString(shortcutInfo.getContent());
            // indexOf finds only the first occurrence, so each phrase is tinted at most once, and
            // a phrase that is absent (start -1) is skipped. For example, content "call me at
            // gate" with highlight "gate" gets start 11 and end 15.
            for (String item : shortcutInfo.getHighlights()) {
                // A span object covers only one range at a time, so each phrase gets its own span.
                ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7700"));
                int start = shortcutInfo.getContent().indexOf(item);
                int end = start + item.length();
                if (start >= 0) {
                    spannableString.setSpan(
                            redForegroundColorSpan,
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            holder.tvContent.setText(spannableString);
        }

        if (holder.itemContentView != null) {
            holder.itemContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Sends the reply's rich message, not the displayed body, along with the
                        // position captured at bind time.
                        itemClickListener.onItemClick(carDataList.get(position).getRichMessage(), position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context from ContextHolder rather than the parent's context.
        View itemView = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.implus_recycle_item_reply_driver, parent, false);
        return new ItemHolder(itemView);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        private final LinearLayout itemContentView;
        private final LinearLayout tvEdit;
        private final TextView tvContent;
        private final TextView tvTitle;

        ItemHolder(View itemView) {
            super(itemView);
            itemContentView = (LinearLayout) FindViewUtils.findView(itemView, R.id.rl_item_view);
            tvContent = (TextView) FindViewUtils.findView(itemView, R.id.tv_content);
            tvTitle = (TextView) FindViewUtils.findView(itemView, R.id.title);
            tvEdit = (LinearLayout) FindViewUtils.findView(itemView, R.id.edit_location);
        }
    }


    /**
     * Receives a reply's rich message and its position in the list.
     */
    public interface OnReplyItemClickListener {
        void onItemClick(String content, int index);
    }


}
