/*
 * Feeds chat messages to a RecyclerView, choosing a holder type for each message through
 * ChatHolderFactory. When a full page is present and loading is enabled, it adds one loading row
 * after the messages. setMessages rebuilds the list, dropping duplicates and inferring read state;
 * refreshReadTag marks every message read. During binding it shows a read or unread tag on message
 * holders in conversations that are not single. Each holder created here gets the presenter, this
 * adapter as its resend listener, the cite-dialog flag and the audio controller. All of these are
 * read at creation time, so setters called later reach only holders made afterwards.
 */
package com.ctrip.implus.kit.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.AudioController;
import callback.OnReSendClickedListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.chatholder.AudioMessageHolder;
import com.ctrip.implus.kit.adapter.chatholder.BaseChatHolder;
import com.ctrip.implus.kit.adapter.chatholder.BaseMessageHolder;
import com.ctrip.implus.kit.adapter.chatholder.LoadingHolder;
import com.ctrip.implus.kit.adapter.chatholder.ChatHolderFactory;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.sdkenum.MessageReceiptStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.utils.MessageUtils;

import app.account.ChatConfig;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter
        extends RecyclerView.Adapter<BaseChatHolder>
      implements OnReSendClickedListener {

    private List<Message> messages;
    private List<GroupMember> chatMembers;
    private Conversation mConversation;
    private LifecyclePresenter mPresenter;

    private AudioController audioController;
    /**
     * Labels and colours for the read tag, resolved once when the adapter is constructed.
     */
    String read = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_have_read);
    String unread = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_no_read);
    int readTxtColor = Color.parseColor("#999999");
    int unreadTxtColor = Color.parseColor("#FF6913");


    private OnReSendClickedListener onReSendClickedListener;

    private int onePageMessageCount = 10;  //每页的消息数，默认为10
    private boolean needLoadMore = true; //是否需要loading视图
    private boolean fromCiteDialog = false; //是否是从消息引用进来的弹框


    public ChatAdapter(Conversation conversation,LifecyclePresenter mPresenter) {
        mConversation = conversation;
        this.messages = new ArrayList<>();
        this.chatMembers = new ArrayList<>();
        this.mPresenter = mPresenter;
    }

    /**
     * 替换数据
     * @param list
     */
    private void replaceMessages(List<Message> list) {
        // The list is rebuilt from scratch, and the argument must be non-null.
        messages.clear();
        int i = 0;
        boolean hasReadStatus = false;
        while (i<list.size()) {
            Message newMessage = list.get(i);
            // Duplicates by equals are skipped, so the first occurrence in the argument wins.
            if(!messages.contains(newMessage)){
                messages.add(newMessage);
                if(ConversationType.GROUP == newMessage.getConversationType()){//群组消息需要判断receipt
                    // One flag serves both group and single messages. After a read marker of
                    // either type, every later message of either type is marked read, while the
                    // marker itself is left unchanged.
                    if(hasReadStatus){//后面都是已读
                        newMessage.setReceiptStatus(MessageReceiptStatus.READ);
                        i++;
                        continue;
                    }
                    // A marker is either a sent message that is already read, or a received
                    // message whose sender id is not "system" in any letter case. Example: [sent
                    // unread, received from a user, sent unread] leaves the first message unread,
                    // sets the flag on the second and marks the third read.
                    if((MessageDirection.SEND == newMessage.getMessageDirection() && MessageReceiptStatus.READ == newMessage.getReceiptStatus())
                            || (MessageDirection.RECEIVE == newMessage.getMessageDirection()  && !newMessage.getMessageFromId().equalsIgnoreCase("system"))){
                        hasReadStatus = true;
                    }
                } else if(ConversationType.SINGLE == newMessage.getConversationType()){//单聊消息需要判断read
                    if(hasReadStatus){//后面都是已读
                        newMessage.setReadStatus(MessageReadStatus.READ);
                        i++;
                        continue;
                    }
                    if((MessageDirection.SEND == newMessage.getMessageDirection() && MessageReadStatus.READ == newMessage.getReadStatus())
                            || (MessageDirection.RECEIVE == newMessage.getMessageDirection()  && !newMessage.getMessageFromId().equalsIgnoreCase("system"))){
                        hasReadStatus = true;
                    }
                }
            }
            i++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the loading view, placed after the last message.
        return messages.size() + (needLoading() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -2 for a negative position and -1 for the loading row at index messages.size().
        // Any other position takes its type from its message.
        if (position < 0){
            return -2;
        }
        if(needLoadMore) {
            if (position == messages.size()) {
                return -1;
            }
            return ChatHolderFactory.getHolderType(messages.get(position));
        }else{
           return ChatHolderFactory.getHolderType(messages.get(position));
        }
    }


    /**
     * Finds the first message whose id matches, ignoring case, or returns -1 if none does.
     * messageId must be non-null.
     */
    public int getPositionByMessageId(String messageId){
        int index=-1;
        for (int i = 0 ;i< messages.size() ;i++){
            Message message=messages.get(i);
            if (messageId.equalsIgnoreCase(message.getMessageId())){
                index=i;
                return index;
            }
        }
        return index;
    }


    public boolean needLoading() {
        // The loading row appears only with at least onePageMessageCount (10) messages and loading
        // enabled. For example, 9 messages never get it.
        return messages.size() >= onePageMessageCount && messages.size() != 0 && needLoadMore;
    }

    @Override
    public void onReSend(Message message) {
        // A self system revoke message keeps its send status, while any other message is marked as
        // sending and redrawn at once. The outer listener is called in both cases.
        if(!MessageUtils.isSelfSystemRevokeMessage(message)){
            message.setSendStatus(MessageSendStatus.SENDING);
            notifyDataSetChanged();
        }
        if (null != onReSendClickedListener) {
            onReSendClickedListener.onReSend(message);
        }
    }

    public void refreshReadTag(String fromId, long readMillis, boolean notifyDataChanged){
        // fromId and readMillis only gate the update. When fromId is non-empty and readMillis is
        // positive, every group and single message in the list is marked read, whatever its time
        // or sender.
        if(!TextUtils.isEmpty(fromId) && readMillis > 0){
            for(Message currentMessage : messages){
                if(ConversationType.GROUP == currentMessage.getConversationType()){//群组消息需要判断receipt
                    currentMessage.setReceiptStatus(MessageReceiptStatus.READ);
                } else if(ConversationType.SINGLE == currentMessage.getConversationType()){//单聊消息需要判断read
                    currentMessage.setReadStatus(MessageReadStatus.READ);
                }
            }

            // With false, the statuses change but no redraw is requested; the change shows on the
            // next refresh.
            if(notifyDataChanged){
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置是否需要loading视图
     * @param needLoadMore 是否加载loading视图
     */
    public void setLoadMoreEnabled(boolean needLoadMore) {
        this.needLoadMore =needLoadMore;
        // Redraws because the item count and the last row's type both depend on this flag.
        notifyDataSetChanged();
    }

    /**
     * 设置该聊天显示的成员
     */
    public void setMembers(List<GroupMember> members) {
        // Copies the members into this adapter's own list; the argument must be non-null. No
        // refresh is requested.
        chatMembers.clear();
        chatMembers.addAll(members);
    }

    public void setMessages(List<Message> messages) {
        replaceMessages(messages);
    }

    public void setOnReSendClickedListener(OnReSendClickedListener onReSendClickedListener) {
        this.onReSendClickedListener = onReSendClickedListener;
    }

    @Override
    public void onBindViewHolder(BaseChatHolder holder, int position) {
        // The loading row has no message, so binding stops there.
        if (position >= messages.size()) {
            return;
        }
        Message message = messages.get(position);
        holder.setDataForHolder(message, message.getContent(),mConversation, chatMembers);
        if (holder instanceof BaseMessageHolder) {
            BaseMessageHolder messageHolder=(BaseMessageHolder)holder;
            TextView readTag = messageHolder.readTag;
            if (null != readTag) {
                // The read tag shows only when sessions are enabled in ChatConfig, the
                // conversation exists and is not single, the message did not fail to send, and the
                // adapter is not in the cite dialog. Otherwise it is hidden.
                if(ChatConfig.getInstance().getSessionEnabled()
                        && null != mConversation
                        && mConversation.getType() != ConversationType.SINGLE
                        && message.getSendStatus() != MessageSendStatus.ERROR
                        && !fromCiteDialog){
                    // Single messages use their read status and group messages their receipt
                    // status. A message of any other type leaves the tag's text as it was but
                    // still shows it.
                    if(ConversationType.SINGLE == message.getConversationType()){
                        readTag.setText(MessageReadStatus.READ == message.getReadStatus() ? read : unread);
                        readTag.setTextColor(MessageReadStatus.READ == message.getReadStatus() ? readTxtColor : unreadTxtColor);
                    } else if(ConversationType.GROUP == message.getConversationType()){
                        readTag.setText(MessageReceiptStatus.READ == message.getReceiptStatus() ? read : unread);
                        readTag.setTextColor(MessageReceiptStatus.READ == message.getReceiptStatus() ? readTxtColor : unreadTxtColor);
                    }
                    readTag.setVisibility(View.VISIBLE);
                } else {
                    readTag.setVisibility(View.GONE);
                }
            }

            // Runs after the branch above, so a self system revoke message hides the tag in every
            // case.
            if(MessageUtils.isSelfSystemRevokeMessage(message) && null != readTag){
                readTag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading row gets a plain LoadingHolder with no presenter or listeners.
        if (viewType == -1) {
            return new LoadingHolder(parent.getContext());
        }
        BaseChatHolder holder = ChatHolderFactory.createHolder(parent.getContext(), viewType);
        holder.setPresenter(mPresenter);
        if (holder instanceof BaseMessageHolder) {
            BaseMessageHolder messageHolder = (BaseMessageHolder) holder;
            // The adapter acts as resend listener, so it can mark the message as sending before
            // forwarding to the outer listener.
            messageHolder.setOnReSendClickedListener(this);
            // The cite-dialog flag and the audio controller are read only here, when the holder is
            // created. setFromCiteDialog and setAudioController therefore reach only holders
            // created after they are called.
            messageHolder.setFromCiteDialog(fromCiteDialog);
        }
        if (holder instanceof AudioMessageHolder) {
            AudioMessageHolder audioHolder = (AudioMessageHolder) holder;
            audioHolder.setAudioController(audioController);
        }
        return holder;
    }

    public void setAudioController(AudioController audioController) {
        this.audioController = audioController;
    }

    public void setFromCiteDialog(boolean fromCiteDialog) {
        // No redraw is requested; the bind checks use the new value from the next bind on.
        this.fromCiteDialog = fromCiteDialog;
    }
}
