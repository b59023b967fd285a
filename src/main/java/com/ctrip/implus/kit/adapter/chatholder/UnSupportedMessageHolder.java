/*
 * Shows a fixed localized notice that the message type is not supported, in the system-notice
 * layout, whatever message is bound.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;

import java.util.List;

public class UnSupportedMessageHolder extends BaseNoticeMessageHolder<MessageContent> {


    private TextView tvMessage;

    public UnSupportedMessageHolder(Context context) {
        super(context);
        this.tvMessage = FindViewUtils.findView(itemView, R.id.chat_text);
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_system;
    }

    /**
     * Ignores every argument and does not call the base setData, so each bind changes only the
     * text view.
     */
    @Override
    public void setData(Message msgModel, MessageContent model, Conversation targetConversation, List<GroupMember> senderMemberInfoList) {
        this.tvMessage.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_not_support_message_type));
    }
}
