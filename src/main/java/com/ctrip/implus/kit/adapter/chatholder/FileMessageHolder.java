/*
 * Binds a file message bubble, showing the file name and a formatted size. A tap posts a
 * FileMessageClickEvent on the UI thread through EventBusHelper. Long press opens the pop menu
 * with the delete and forward actions.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.FileMessageClickEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.FileMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

/**
 * A file message: the file's name and size; a tap opens its preview.
 */
public class FileMessageHolder extends BaseMessageHolder<FileMessage> {
    private final TextView nameView;
    private final TextView sizeView;

    public FileMessageHolder(Context context, boolean right) {
        super(context, right);
        // The click and long-press listeners go on the file container, not on the two text views,
        // so a tap anywhere on the card is handled.
        View file = FindViewUtils.findView(itemView, R.id.chat_message_file);
        nameView = FindViewUtils.findView(itemView, R.id.chat_file_name);
        sizeView = FindViewUtils.findView(itemView, R.id.chat_file_size);
        file.setOnLongClickListener(onPopWindowLongClickListener);
        file.setOnClickListener(v -> {
            // Nothing is posted before a message is bound or while fromCiteDialog is set.
            if (message != null && !fromCiteDialog) {
                FileMessageClickEvent event = new FileMessageClickEvent();
                event.chatMessage = message;
                // The event carries the side of the bubble as well as the message.
                event.right = this.right;
                EventBusHelper.postOnUiThread(event);
            }
        });
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_file;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE, ChatMessageManager.PopActions.FORWARD);
    }

    @Override
    public void setData(Message message, FileMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(message, content, conversation, chatMembers);
        nameView.setText(content.getFileName());
        // The raw size is formatted by FileUtil.formatFileSize before it is shown.
        sizeView.setText(FileUtil.formatFileSize(content.getFileSize()));
    }
}
