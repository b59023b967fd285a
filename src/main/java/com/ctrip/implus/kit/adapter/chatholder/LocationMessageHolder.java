/*
 * Binds a location message bubble, showing the place name and address. A tap posts a
 * LocationMessageClickEvent built from the message's LocationMessage content on the UI thread.
 * Long press opens the pop menu with the delete and forward actions.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.LocationMessageClickEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

/**
 * A location message: the place's name and address; a tap shows the place on the map.
 */
public class LocationMessageHolder extends BaseMessageHolder<LocationMessage> {
    private final TextView nameView;
    private final TextView addressView;

    public LocationMessageHolder(Context context, boolean right) {
        super(context, right);
        // The listeners go on the location container, so the name and address lines share one tap
        // and long-press target.
        View location = FindViewUtils.findView(itemView, R.id.chat_message_location);
        nameView = FindViewUtils.findView(itemView, R.id.chat_location_name);
        addressView = FindViewUtils.findView(itemView, R.id.chat_location_address);
        location.setOnLongClickListener(onPopWindowLongClickListener);
        location.setOnClickListener(v -> {
            // Nothing is posted before a message is bound or while fromCiteDialog is set.
            if (message != null && !fromCiteDialog) {
                // The content is cast from the bound message rather than from the setData
                // argument, which means the message's content must be a LocationMessage.
                EventBusHelper.postOnUiThread(new LocationMessageClickEvent((LocationMessage) message.getContent()));
            }
        });
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_location;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.DELETE, ChatMessageManager.PopActions.FORWARD);
    }

    @Override
    public void setData(Message message, LocationMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(message, content, conversation, chatMembers);
        // The POI name is shown when it is present; when it is null or empty the title is shown
        // instead.
        nameView.setText(TextUtils.isEmpty(content.getPoiname()) ? content.getTitle() : content.getPoiname());
        addressView.setText(content.getAddress());
    }
}
