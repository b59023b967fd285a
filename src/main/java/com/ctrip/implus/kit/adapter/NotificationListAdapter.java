package com.ctrip.implus.kit.adapter;

import android.common.lib.imageloader.ImageLoaderManager;
import android.common.lib.imageloader.core.DisplayImageOptions;
import android.common.lib.imageloader.fresco.RoundParams;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.TimeUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerViewAdapter;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.IQConversation;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Notification list of conversations split into collapsible blocks. Each block shows a header row,
 * with its sub items below while expanded, and an optional VoIP header row sits on top. mixed
 * holds the rows as displayed, subs holds each block's items, and expanded holds each block's
 * state.
 */
public class NotificationListAdapter extends CustomRecyclerViewAdapter<Conversation> {

    public static final int TYPE_VOIP_HEADER = 4;
    public static final int TYPE_GROUP = 3;
    
    public static VoipClickListener onVoipClickListener;
    private final List<Boolean> expanded = new ArrayList<>();
    private final List<List<Conversation>> subs = new ArrayList<>();
    private final List<Conversation> mixed = new ArrayList<>();
    private final List<Integer> headerIndices = new ArrayList<>();

    private boolean clearCache = false;
    private boolean enableVoIPHeader = false;

    private void flushTempList(List<Conversation> tmp) {
        int tmpSize = tmp.size();
        // tmp must not be empty. A lone entry marked as a header is shown as it is, with no sub
        // items. Any other run gets a synthetic header titled with the first entry's conversation
        // id, using its conversation key as the avatar and the summed unread count, e.g. 2, 0 and
        // 5 give 7.
        if (tmpSize == 1 && tmp.get(0).getExtraInt2() == IQConversation.TYPE_HEADER) {
            mixed.add(tmp.get(0));
            subs.add(new ArrayList<>());
        } else {
            Conversation conversation = new Conversation();
            // conversation id 作为标题
            conversation.setTitle(tmp.get(0).getConversationId());
            conversation.setAvatarUrl(tmp.get(0).getConversationKey());
            int unreadCountSum = 0;
            for (Conversation c : tmp) {
                unreadCountSum += c.getUnReadCount();
            }
            conversation.setUnReadCount(unreadCountSum);
            
            mixed.add(conversation);
            sortByLastActiveTimeDesc(tmp);
            // 将临时区块导入到缓存列表
            subs.add(new ArrayList<>(tmp));
        }
        // 清空临时列表以便下一组数据
        tmp.clear();
    }

    private boolean haveSub(Conversation conversation) {
        return conversation.getExtraInt1() == 0;
    }

    private void parseIQConversations(List<Conversation> list) {
        mixed.clear();
        subs.clear();
        enableVoIPHeader = false;
        List<Conversation> sub = new ArrayList<>();
        for (Conversation conversation : list) {
            if (TextUtils.equals(conversation.getPartnerId(), "voip_header")) {
                // Every VoIP header entry is kept out of the blocks and placed at the front of
                // mixed. Block i's header then sits at index i + 1 of mixed.
                mixed.add(0, conversation); // 插入到mixed的最上端
                enableVoIPHeader = true;
                continue;
            }
            // A block is a run of consecutive entries with the same getExtraInt1(). An equal value
            // that comes after a different one starts a new block, so the list should already be
            // grouped by that value.
            if (!sub.isEmpty() && conversation.getExtraInt1() != sub.get(sub.size() - 1).getExtraInt1()) {
                flushTempList(sub);
            }
            sub.add(conversation);
        }
        if (!sub.isEmpty()) {
            flushTempList(sub);
        }
    }

    private void sortAndGroup(List<Conversation> list) {
        // Collections.sort is stable, so the second sort groups by getExtraInt1() ascending and
        // keeps newest-first order inside each group.
        sortByLastActiveTimeDesc(list);
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return Integer.compare(o1.getExtraInt1(), o2.getExtraInt1());
            }
        });
    }

    private void sortByLastActiveTimeDesc(List<Conversation> sub) {
        Collections.sort(sub, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return Long.compare(o2.getLastActiveTime(), o1.getLastActiveTime());
            }
        });
    }

    @Override
    public int getItemCount() {
        headerIndices.clear();
        // 加上透传头的偏移量，当刷新开启且透传头开启时的偏移为2，只开一个则为1，都不开则为0
        int offset = isPullRefreshEnable() ? (enableVoIPHeader ? 2 : 1) : (enableVoIPHeader ? 1 : 0);
        // Rebuilds headerIndices as a side effect. getItemViewType, header binding and header
        // clicks all look positions up in it. Example: with refresh and the VoIP header both on,
        // the offset is 2, and blocks [expanded with 3 items, collapsed] give header positions 2
        // and 6.
        for (int ii = 0; ii < expanded.size(); ii++) {
            // 记录每个区块头的位置
            headerIndices.add(offset);
            offset += (expanded.get(ii) ? subs.get(ii).size() : 0) + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // 复写获取某布局id的逻辑，添加对给透传头的判断，返回透传头位置的类型维VoIP透传头，区块头返回区块头布局，区块中的item返回普通item布局
        int type = super.getItemViewType(position);
        // Types 0 and 1 come from the base adapter and are passed through unchanged.
        if (type == 0 || type == 1) {
            return type;
        } else {
            // The VoIP header is the first row, or the second when the refresh row takes position
            // 0. A row that is neither a block header nor the VoIP header is a sub item (type 2).
            if (enableVoIPHeader && position == (pullRefreshEnable ? 1 : 0)) {
                return TYPE_VOIP_HEADER;
            } else {
                if (headerIndices.contains(position)) {
                    return TYPE_GROUP;
                } else {
                    return 2;
                }
            }
        }
    }

    @Override
    public void initItemView(RecyclerView.ViewHolder holder, int position, Conversation data) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // VoIP header
        if (holder instanceof VoIPHeaderViewHolder) {
            VoIPHeaderViewHolder voIPHeaderViewHolder = (VoIPHeaderViewHolder) holder;
            // Rows map to mixed by subtracting only the refresh row, because the VoIP header is
            // itself stored in mixed.
            Conversation conversation = mixed.get(position - (isPullRefreshEnable() ? 1 : 0));
            voIPHeaderViewHolder.setText(conversation.getTitle());
            voIPHeaderViewHolder.setUnreadCount(conversation.getUnReadCount());
            String avatarUrl = conversation.getAvatarUrl();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .setRoundParams(new RoundParams(DensityUtils.dp2px(ContextHolder.getContext(), 30.0F), 0.0F, 0))
                    .showImageForEmptyUri(R.drawable.implus_bg_system_notify_avatar_new)
                    .showImageOnFail(R.drawable.implus_bg_system_notify_avatar_new)
                    .showImageOnLoading(R.drawable.implus_bg_system_notify_avatar_new)
                    .build();
            ImageLoaderManager.getInstance().displayImage(avatarUrl, voIPHeaderViewHolder.getAvatarImageView(), options);
        }

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // position - 1排除刷新头对position的扰动
            Conversation conversation = mixed.get(position - (isPullRefreshEnable() ? 1 : 0));
            headerViewHolder.setText(conversation.getTitle());
            headerViewHolder.setShowExpandState(haveSub(conversation));
            // mixed和subs有所不同，所以通过区块头列表找出下标去取expand数组中的内容
            headerViewHolder.setExpandState(expanded.get(headerIndices.indexOf(position)));
            headerViewHolder.setUnreadCount(conversation.getUnReadCount());
            String avatarUrl = conversation.getAvatarUrl();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .setRoundParams(new RoundParams(DensityUtils.dp2px(ContextHolder.getContext(), 30.0F), 0.0F, 0))
                    .showImageForEmptyUri(R.drawable.implus_bg_system_notify_avatar_new)
                    .showImageOnFail(R.drawable.implus_bg_system_notify_avatar_new)
                    .showImageOnLoading(R.drawable.implus_bg_system_notify_avatar_new)
                    .build();
            ImageLoaderManager.getInstance().displayImage(avatarUrl, headerViewHolder.getAvatarImageView(), options);
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Conversation conversation = mixed.get(position - (isPullRefreshEnable() ? 1 : 0));
            itemViewHolder.setText(conversation.getTitle());
            itemViewHolder.setSubText(conversation.getLastMsgContent());
            itemViewHolder.setUnreadCount(conversation.getUnReadCount());
            // The timestamp is hidden when the last message time is 0.
            if (conversation.getLastMsgTime() == 0) {
                itemViewHolder.setTimestampVisibility(false);
            } else {
                itemViewHolder.setLatestMsgTime(TimeUtils.getConversationTimeStr(itemViewHolder.itemView.getContext(), conversation.getLastActiveTime()));
                itemViewHolder.setTimestampVisibility(true);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VOIP_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_voip_header, parent, false);
            return new VoIPHeaderViewHolder(view);
        }
        if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_group_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.implus_group_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            // Other view types are created by the base adapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public void setClearCache(boolean clear) {
        clearCache = clear;
    }

    @Override
    public void setDataList(List<Conversation> list) {
        parseIQConversations(list);
        if (clearCache) {
            // 重设区块
            expanded.clear();
            for (int ii = enableVoIPHeader ? 1 : 0; ii < mixed.size(); ii++) {
                expanded.add(false);
            }
            int firstExpand = enableVoIPHeader ? 1 : 0;
            // 寻找第一条有未读的会话的位置，使其展开
            for (int i = firstExpand; i < mixed.size(); i++) {
                if (mixed.get(i).getUnReadCount() > 0) {
                    firstExpand = i;
                    break;
                }
            }
            if (!mixed.isEmpty()) {
                int realIdx = firstExpand - (enableVoIPHeader ? 1 : 0);
                if (realIdx >= 0 && realIdx < expanded.size()) {
                    expanded.set(realIdx, true);
                }
                if (realIdx >= 0 && realIdx < subs.size()) {
                    List<Conversation> conversationList = subs.get(realIdx);
                    // The expanded block's sub items go directly after its header in mixed.
                    mixed.addAll(firstExpand + 1, conversationList);
                }
            }
            // The reset applies to this call only; later calls keep the current expand states.
            clearCache = false;
        } else {
            // 倒序导入，避免区块太多时size改变导致后面的区块位置错误问题
            for (int ii = expanded.size() - 1; ii >= 0; ii--) {
                if (expanded.get(ii)) {
                    mixed.addAll((enableVoIPHeader ? 1 : 0) + ii + 1, subs.get(ii));
                }
            }
        }
        super.setDataList(mixed);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder setItemViewHolder(View view) {
        return null;
    }

    static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void setText(String text);
    }

    class VoIPHeaderViewHolder extends BaseViewHolder {
        private final TextView header;
        private final ImageView avatar;
        private final TextView unreadCount;

        public VoIPHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header_text);
            avatar = itemView.findViewById(R.id.iv_avatar);
            unreadCount = itemView.findViewById(R.id.unread_count);
            // Clicks on the VoIP header are consumed and do nothing.
            itemView.setOnClickListener(v -> {
                // 点击不做处理
            });
        }

        public ImageView getAvatarImageView() {
            return avatar;
        }

        @Override
        public void setText(String text) {
            header.setText(text);
        }

        public void setUnreadCount(int count) {
            // Counts above 99 show "99+". Zero or a negative count hides the badge and leaves its
            // old text in place.
            if (count > 99) {
                unreadCount.setText("99+");
            } else if (count > 0) {
                unreadCount.setText(String.valueOf(count));
            }
            unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
    
    class HeaderViewHolder extends BaseViewHolder {
        private final TextView header;
        private final ImageView avatar;
        private final ImageView expandIndicator;
        private final TextView unreadCount;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header_text);
            avatar = itemView.findViewById(R.id.iv_avatar);
            expandIndicator = itemView.findViewById(R.id.expand_indicator);
            unreadCount = itemView.findViewById(R.id.unread_count);
            itemView.setOnClickListener(v -> {
                // 区块中第一个子项的位置
                int realIndex = getAdapterPosition() + 1;
                // expanded数组需要区块下标，而此处获取到的为adapter position，需要转换（区块数组中区块头的位置偏移了透传头的item）
                int expandIndex = headerIndices.indexOf(getAdapterPosition());
                // getAdapterPosition() gives -1 for a detached holder, and no header index is
                // negative, so such clicks are ignored.
                if (expandIndex == -1) {
                    return;
                }
                if (expandIndex >= 0 && expandIndex < subs.size()) {
                    List<Conversation> conversationList = subs.get(expandIndex);
                    // A block without sub items opens the chat for the header conversation itself
                    // instead of toggling.
                    if (conversationList.size() == 0) {
                        int location = getAdapterPosition() - (isPullRefreshEnable() ? 1 : 0);
                        VendorChatActivity.startChat(ContextHolder.getContext(), mixed.get(location));
                        return;
                    }
                    if (expanded.get(expandIndex)) {
                        // Collapsing removes every entry in mixed that equals one of the block's
                        // items. The list is replaced silently, then only the affected range is
                        // notified so the change animates.
                        mixed.removeAll(conversationList);
                        setDataListWithoutNotify(mixed);
                        notifyItemRangeRemoved(realIndex, conversationList.size());
                    } else {
                        // Expanding inserts the block's items right after the header. The adapter
                        // position becomes a mixed index by dropping the refresh row.
                        mixed.addAll(realIndex - (isPullRefreshEnable() ? 1 : 0), conversationList);
                        setDataListWithoutNotify(mixed);
                        notifyItemRangeInserted(realIndex, conversationList.size());
                    }
                    // The flag flips only after mixed is updated, because the branch above reads
                    // the old state.
                    expanded.set(expandIndex, !expanded.get(expandIndex));
                    setExpandState(expanded.get(expandIndex));
                }
            });
        }

        public ImageView getAvatarImageView() {
            return avatar;
        }

        public void setExpandState(boolean expand) {
            expandIndicator.setImageResource(expand ? R.mipmap.implus_icon_up_arrow : R.mipmap.implus_icon_down_arraw);
        }

        public void setShowExpandState(boolean show) {
            expandIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setText(String text) {
            header.setText(text);
        }

        public void setUnreadCount(int count) {
            if (count > 99) {
                unreadCount.setText("99+");
            } else if (count > 0) {
                unreadCount.setText(String.valueOf(count));
            }
            unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private final TextView title;
        private final TextView subTitle;
        private final TextView msgTime;
        private final TextView unreadCount;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_username);
            subTitle = itemView.findViewById(R.id.tv_last_msg);
            msgTime = itemView.findViewById(R.id.tv_msg_time);
            unreadCount = itemView.findViewById(R.id.tv_unread_count);
            itemView.setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                // -1 means the holder currently has no adapter position.
                if (adapterPosition == -1) {
                    return;
                }
                int location = adapterPosition - (isPullRefreshEnable() ? 1 : 0);
                if (location >= 0) {
                    VendorChatActivity.startChat(ContextHolder.getContext(), mixed.get(location));
                } else {
                    HashMap map = new HashMap();
                    map.put("class", "NotificationListAdapter");
                    map.put("error", "index out of bound: " + location);
                    ImTraceLogger.reportErrorLog(map);
                }
            });
        }

        public void setLatestMsgTime(String time) {
            msgTime.setText(time);
        }

        public void setSubText(String subText) {
            subTitle.setText(subText);
        }

        @Override
        public void setText(String text) {
            title.setText(text);
        }

        public void setTimestampVisibility(boolean visible) {
            msgTime.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setUnreadCount(int count) {
            if (count > 99) {
                unreadCount.setText("99+");
            } else if (count > 0) {
                unreadCount.setText(String.valueOf(count));
            }
            unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public interface VoipClickListener {

    }
}
