/*
 * Binds a CBZ04 robot answer. The message's JSON body is parsed with fastjson into a QAModel, the
 * title is shown as emoji text, and one tappable TextView is added for each question in
 * ext.answerList. A tap on a question posts a QAMsgListItemClickEvent that carries that item. The
 * text-bubble layouts are reused, and the pop menu offers copy only.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.QAMsgListItemClickEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.emoji.ChatEmojiTextView;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.QuestionItemModel;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

/**
 * A robot answer (CBZ04): its title and the questions it offers (ext.answerList); tapping a
 * question asks the robot it.
 */
public class QAMessageHolder extends BaseMessageHolder<CustomMessage> {
    private final ChatEmojiTextView messageText;
    private final LinearLayout questions;
    /**
     * Replaced on every setData call, so getQaModel returns the model of the message bound last.
     */
    private QAModel qaModel = new QAModel();

    public static class QAModel {
        public String title;
        public List<QuestionItemModel> answerList;
    }

    public QAMessageHolder(Context context, boolean right) {
        super(context, right);
        messageText = FindViewUtils.findView(itemView, R.id.chat_text);
        messageText.setOnLongClickListener(onPopWindowLongClickListener);
        questions = FindViewUtils.findView(itemView, R.id.ll_msg_container);
    }

    public QAModel getQaModel() {
        return qaModel;
    }

    @Override
    protected int contentResId() {
        // Reuses the plain text bubble layouts for the chosen side.
        return right ? R.layout.implus_recycle_item_chat_text_right : R.layout.implus_recycle_item_chat_text_left;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.COPY);
    }

    @Override
    public void setData(Message message, CustomMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(message, content, conversation, chatMembers);
        // A fresh model means a message without answers does not keep the previous message's
        // questions on a reused row.
        qaModel = new QAModel();
        // For a body such as {"title":"…","ext":{"answerList":[…]}}, the title and the list are
        // read. A null result leaves both fields null.
        JSONObject json = JSON.parseObject(content.getContent());
        if (json != null) {
            qaModel.title = json.getString("title");
            JSONObject ext = json.getJSONObject("ext");
            // Without an answerList key under ext, answerList stays null and no questions are
            // added.
            if (ext != null && ext.containsKey("answerList")) {
                qaModel.answerList = ext.getJSONArray("answerList").toJavaList(QuestionItemModel.class);
            }
        }
        messageText.setEmojiText(qaModel.title, false);
        // Rows are recycled, so the questions of the previously bound message are removed before
        // new ones are added.
        questions.removeAllViews();
        if (qaModel.answerList != null) {
            for (final QuestionItemModel item : qaModel.answerList) {
                TextView question = new TextView(mContext);
                question.setText(item.getQuestionStr());
                // Opaque ARGB colour with alpha FF and RGB 0086F6.
                question.setTextColor(0xFF0086F6);
                // Each listener captures its own item, so a tap reports the question that was
                // tapped.
                question.setOnClickListener(v -> {
                    QAMsgListItemClickEvent event = new QAMsgListItemClickEvent();
                    event.model = item;
                    EventBusHelper.post(event);
                });
                questions.addView(question);
            }
        }
    }
}
