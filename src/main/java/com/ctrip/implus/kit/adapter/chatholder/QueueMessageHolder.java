/*
 * Binds a queue notice card. It parses the custom message's JSON content and fills a title and a
 * body from its ext object. It also wires an exit-queue button that posts a DropOutManualEvent on
 * the event bus. The button is shown and enabled only when the conversation direction is B2O or
 * O2B.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.DropOutManualEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;

import java.util.List;

public class QueueMessageHolder extends BaseNoticeMessageHolder<CustomMessage>{

    private TextView tvQueueTitle;
    private TextView tvQueueContent;
    private TextView tvExitQueue;

    public QueueMessageHolder(Context context) {
        super(context);
        tvQueueTitle = FindViewUtils.findView(itemView, R.id.tv_wait_title);
        tvQueueContent = FindViewUtils.findView(itemView, R.id.tv_wait_content);
        tvExitQueue = FindViewUtils.findView(itemView, R.id.tv_exit_queue);
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_queue_card;
    }

    @Override
    public void setData(Message message, CustomMessage data, Conversation conversation, List<GroupMember> group) {

        // Title and content are applied only when ext exists and has a content key. Otherwise
        // both views are left empty.
        tvQueueTitle.setText("");
        // Both texts are cleared first, so a reused holder never shows the previous message's
        // title or body when the new content lacks them.
        tvQueueContent.setText("");
        JSONObject jsonData = JSON.parseObject(data.getContent());
        if (jsonData != null && jsonData.containsKey("ext")) {
            JSONObject ext = jsonData.getJSONObject("ext");
            if(ext != null &&ext.containsKey("content")) {
                // The title is optional: when content is present but there is no title key, the
                // title view stays blank while the body is filled.
                if (ext.containsKey("title")) {
                    String title=ext.getString("title");
                    tvQueueTitle.setText(title);
                }
                if (ext.containsKey("content")) {
                    String content=ext.getString("content");
                    tvQueueContent.setText(content);
                }
            }
        }
        // Each bind replaces the previous listener; the posted event carries no message data.
        tvExitQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusHelper.post(new DropOutManualEvent());
            }
        });
        // Visibility, enabled state and text color are set in both branches, so a reused holder
        // never keeps an earlier conversation's button state. For example, a B2O conversation
        // shows the enabled button, while any other direction removes it from layout with GONE.
        if(conversation.getDirection() == ConversationDirection.B2O || conversation.getDirection() == ConversationDirection.O2B){
            tvExitQueue.setVisibility(View.VISIBLE);
            tvExitQueue.setEnabled(true);
            tvExitQueue.setTextColor(Color.parseColor("#111111"));
        }else{
            tvExitQueue.setVisibility(View.GONE);
            tvExitQueue.setEnabled(false);
            tvExitQueue.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }
}
