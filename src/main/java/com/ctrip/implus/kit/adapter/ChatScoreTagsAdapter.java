/*
 * Shows score tags as toggleable text items in a RecyclerView. The adapter keeps the chosen tags
 * in a second list, which it matches by `getId()` rather than by object identity. `setTags`
 * replaces the data and resets the selection. Binding sets each item's selected look from that
 * list. A click flips the view's selected flag and calls `selectTag` or `deselectTag`, so the list
 * and the views stay in step without rebinding. Callers read the result through `getSelectedTags`.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.implus.kit.ImplusResources;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.ScoreTagNode;
import com.ctrip.implus.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatScoreTagsAdapter extends RecyclerView.Adapter<ChatScoreTagsAdapter.ChatScoreTagViewHolder> {

    private LayoutInflater inflater;
    /**
     * Items in display order. A null entry binds nothing, and the view keeps whatever it showed
     * before.
     */
    private List<ScoreTagNode> tags;
    /**
     * Chosen tags, compared by id. `selectTag` keeps each id here at most once.
     */
    private List<ScoreTagNode> selectedTags;

    public ChatScoreTagsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        tags = new ArrayList<>();
        selectedTags = new ArrayList<>();
    }

    /**
     * The selection is cleared before the data is swapped, so ids from the old set do not stay
     * marked. The entries are copied into this adapter's own list.
     */
    public void setTags(List<ScoreTagNode> tags) {
        selectedTags.clear();
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public ChatScoreTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ImplusResources.layout.implus_recycle_item_score_tag, parent, false);
        ChatScoreTagViewHolder holder = new ChatScoreTagViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ChatScoreTagViewHolder holder, int position) {
        // When the tag is null, the holder's text, selected state and click listener are all left
        // unchanged.
        final ScoreTagNode tag = tags.get(position);
        if (tag != null) {
            holder.tagText.setText(tag.getCategoryDesc());
            boolean selected = false;
            // The loop scans the whole list without breaking. `selected` ends true if any entry's
            // id equals this tag's id.
            if (CollectionUtils.isNotEmpty(selectedTags)) {
                for (ScoreTagNode node : selectedTags) {
                    if (node != null) {
                        if (node.getId() == tag.getId()) {
                            selected = true;
                        }
                    }
                }
            }
            // Both states are set explicitly because recycled holders keep the selected flag from
            // their previous item.
            if (selected) {
                holder.tagText.setSelected(true);
            } else {
                holder.tagText.setSelected(false);
            }
            // The view's current selected flag decides the direction of the toggle. The list is
            // updated directly and no notify call is made, since the view has already changed.
            holder.tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tagText.isSelected()) {
                        holder.tagText.setSelected(false);
                        deselectTag(tag);
                    } else {
                        holder.tagText.setSelected(true);
                        selectTag(tag);
                    }
                }
            });
        }
    }

    /**
     * Adds the tag only if no entry has the same id. For example, selecting two objects that both
     * have id 5 keeps just the first one.
     */
    public void selectTag(ScoreTagNode tag) {
        if (tag != null) {
            boolean isExist = false;
            for (ScoreTagNode node : selectedTags) {
                if (node != null) {
                    if (node.getId() == tag.getId()) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                selectedTags.add(tag);
            }
        }
    }

    /**
     * Removes the stored entry whose id matches. That entry may be a different object from `tag`,
     * which is why it is looked up first instead of removing `tag` directly.
     */
    public void deselectTag(ScoreTagNode tag) {
        if (tag != null) {
            ScoreTagNode target = null;
            for (ScoreTagNode node : selectedTags) {
                if (node != null) {
                    if (node.getId() == tag.getId()) {
                        target = node;
                        break;
                    }
                }
            }
            if (target != null) {
                selectedTags.remove(target);
            }
        }
    }

    /**
     * Returns the adapter's live list, not a copy. Changing it changes which items bind as
     * selected.
     */
    public List<ScoreTagNode> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class ChatScoreTagViewHolder extends RecyclerView.ViewHolder{

        /**
         * The selected flag of this view mirrors whether the tag is in `selectedTags`.
         */
        private TextView tagText;
        public ChatScoreTagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) FindViewUtils.findView(itemView, ImplusResources.id.tv_tag);
        }
    }
}
