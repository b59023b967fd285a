/*
 * Shows a one-line system notice for a revoked message, using one of three texts: the other
 * party's revoke text, a localized notice that the user revoked it, or a localized notice for a
 * system revocation. When the user revoked their own text message within the last seven minutes,
 * the notice also gets a clickable edit-again span. That span posts an
 * ActionRecallMessageReEditEvent with the partner id and the original text.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.common.lib.logcat.L;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ActionRecallMessageReEditEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.ChatClickableSpan;
import com.ctrip.implus.kit.view.widget.LinkTextViewMovementMethod;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.utils.MessageUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RevokeMessageHolder extends BaseNoticeMessageHolder<MessageContent> {

    private TextView tvMessage;
    /**
     * This is the re-edit window: 7 * 60 * 1000 = 420,000 ms, which is seven minutes after the
     * send time.
     */
    private static final long MAX_RE_EDIT_TIME = 7 * 60 * 1000;

    public RevokeMessageHolder(Context context) {
        super(context);
        tvMessage = FindViewUtils.findView(itemView, R.id.chat_text);
        // The link movement method lets the clickable span appended in setSelfRecallMessage
        // receive taps.
        tvMessage.setMovementMethod(LinkTextViewMovementMethod.getInstance());
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_system;
    }

    @Override
    public void setData(Message message, MessageContent data, Conversation conversation, List<GroupMember> group) {
        super.setData(message,data,conversation,group);
        // The checks run in this order and the first match wins; if none matches, this method
        // leaves tvMessage untouched.
        if(MessageUtils.isOtherRevokeMessage(message)){
            setOtherRecallMessage(message);//他人已撤回
        }else if(MessageUtils.isSelfRevokeMessage(message)){
            setSelfRecallMessage(message, data);//您已撤回
        }else if(MessageUtils.isOtherSystemRevokeMessage(message)){
            setSystemRecallMessage(message);//由于监管原因消息已被撤回
        }
    }

    private boolean checkCanReEdit(long msgSendTime) {
        // Calendar.getTimeInMillis is epoch milliseconds whatever the time zone, so it is compared
        // directly with the send time. For example, a message sent 300,000 ms ago gives true and
        // one sent 480,000 ms ago gives false. A send time at or after now, giving a delta of 0 or
        // less, also gives false.
        long tsNow = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();

        long tsDelta = tsNow - msgSendTime;
        return tsDelta > 0 && tsDelta <= MAX_RE_EDIT_TIME;
    }

    private void setSelfRecallMessage(Message message, MessageContent data) {
        String selfRecallText = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_you_revoke_message);
        if(data instanceof TextMessage){
            String text = ((TextMessage) data).getText();
            // Only a TextMessage can be re-edited, because only its text is carried in the event.
            // The window is checked at bind time, so the span stays until the row is bound again.
            if(checkCanReEdit(message.getSendTime())){
                String reEdit = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_edit_again);
                // The span covers only the appended part. If selfRecallText has 10 chars and
                // reEdit has 4, the span runs from 10 to 14, and EXCLUSIVE_EXCLUSIVE keeps text
                // inserted at either edge out of it.
                Spannable spannable = new SpannableString(selfRecallText + reEdit);
                spannable.setSpan(new ChatClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBusHelper.post(new ActionRecallMessageReEditEvent(message.getPartnerId(),text));
                    }
                }),selfRecallText.length(),selfRecallText.length() + reEdit.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.tvMessage.setText(spannable);
            }else{
                this.tvMessage.setText(selfRecallText);
            }
        }else{
            this.tvMessage.setText(selfRecallText);
        }
        L.d("RecallHolder", "selfRecallText = " + selfRecallText, new Object[0]);
    }

    private void setOtherRecallMessage(Message message) {
        String otherRecallText = MessageUtils.getOtherRevokeMessageText(message, "");
        L.d("RecallHolder", "otherRecallText = " + otherRecallText, new Object[0]);
        this.tvMessage.setText(otherRecallText);
    }

    private void setSystemRecallMessage(Message message) {
        String systemRecallText = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_note_sensitive_sys_revoke);
        L.d("RecallHolder", "systemRecallText = " + systemRecallText, new Object[0]);
        this.tvMessage.setText(systemRecallText);
    }
}
