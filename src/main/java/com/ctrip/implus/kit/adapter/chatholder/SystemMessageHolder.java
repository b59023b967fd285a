/*
 * Shows a SystemMessage's text in the full-width system layout, with no avatar or bubble.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.SystemMessage;

import java.util.List;

/**
 * A line of the chat itself, such as the day between messages the presenter puts in.
 */
public class SystemMessageHolder extends BaseNoticeMessageHolder<SystemMessage> {
    private final TextView tvMessage;

    public SystemMessageHolder(Context context) {
        super(context);
        // The lookup works here because the base constructor has already inflated the system
        // layout.
        tvMessage = FindViewUtils.findView(itemView, R.id.chat_text);
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_system;
    }

    @Override
    public void setData(Message message, SystemMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        // The text is taken straight from the SystemMessage content; the message, conversation and
        // member arguments are not used.
        tvMessage.setText(content.getContent());
    }
}
