/*
 * Shows a strip above the chat input that previews the message being quoted in a reply.
 * showCiteView stores the quoted message, conversation and members, builds a nickname-plus-text
 * line through IMKitCiteUtil and makes the strip visible. hideCiteView hides it and clears the
 * message, so getCurrentCiteMsg returns null when nothing is quoted. The close button logs a trace
 * event and then hides the strip. A separately built dialog shows a quote tip with an OK button.
 */
package com.ctrip.implus.kit.view.widget.cite;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.view.widget.emoji.ChatEmojiTextView;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.MessageType;
import app.account.ImUserSession;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引用消息时展示的 cite view
 */
public class ChatBottomCiteView extends FrameLayout {
    private Context mContext;
    private IconFontView citeCloseBtn;
    private ChatEmojiTextView citeTextView;
    private LinearLayout citeLayout;
    private View citeDividerView;
    /**
     * Quoted message; it is non-null only between showCiteView and hideCiteView, and whenever it
     * is non-null, conversation is non-null too.
     */
    private Message message;
    private Conversation conversation;
    private AlertDialog dialog;
    private List<GroupMember> chatMembers;

    public ChatBottomCiteView(@NonNull Context context) {
        super(context);
        inflate(context);
    }

    public ChatBottomCiteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public ChatBottomCiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
    }

    /**
     * Appear animation for children of the cite layout: only translationX changes, sliding in from
     * 50 px to 0, while the Y and alpha holders stay fixed at 0 and 1.
     */
    private Animator getInAnim() {
        PropertyValuesHolder pvhX, pvhY, pvhA;
        pvhX = PropertyValuesHolder.ofFloat("translationX", 50F, 0F);
        pvhY = PropertyValuesHolder.ofFloat("translationY", 0F, 0F);
        pvhA = PropertyValuesHolder.ofFloat("alpha", 1F, 1F);
        return ObjectAnimator.ofPropertyValuesHolder(this, pvhY, pvhA, pvhX);
    }

    private void inflate(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.imkit_chat_cite_bottom_layout, this, true);
        citeLayout = (LinearLayout) findViewById(R.id.cite_bottom_layout);
        citeDividerView = (View) findViewById(R.id.cite_divider_view);
        citeDividerView.setAlpha(0.2f);
        LayoutTransition mTransition = new LayoutTransition();
        mTransition.setDuration(LayoutTransition.APPEARING, 300);
        mTransition.setAnimator(LayoutTransition.APPEARING, getInAnim());
        mTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        // Runs the 300 ms slide-in, with no start delay, whenever a child appears in the cite
        // layout.
        citeLayout.setLayoutTransition(mTransition);

        citeTextView = (ChatEmojiTextView) findViewById(R.id.cite_text_view);
        citeCloseBtn = (IconFontView) findViewById(R.id.cite_close_icon);
        citeCloseBtn.setOnClickListener(v -> {
            // The trace is sent only while a quote is active. Conversation is set at this point
            // because showCiteView stores a message only after rejecting a null conversation.
            if (message != null) {
                Map<String, String> map = new HashMap<>();
                map.put("partnerJid", conversation.getPartnerId());
                map.put("bizType", message.getBizType());
                map.put("sessionId", conversation.getSessionId());
                ImTraceLogger.addCommonFields(map);
                ImTraceSender.getInstance().logTrace("c_implus_messageaction_quote_delete", map);
            }
            // Hides whether or not a trace was sent.
            hideCiteView();
        });
    }

    public Message getCurrentCiteMsg() {
        return message;
    }

    public void hideCiteView() {
        setVisibility(GONE);
        // Clearing the message is what tells getCurrentCiteMsg callers that no quote is pending;
        // conversation and chatMembers keep their old values.
        message = null;
    }

    public void showCiteView(Message msg, Conversation conversation, List<GroupMember> groupMembers) {
        // A null message or conversation leaves both the visibility and the stored fields
        // untouched.
        if (msg == null || conversation == null) return;

        this.message = msg;
        this.conversation = conversation;
        this.chatMembers = groupMembers;

        GroupMember chatUser = IMKitCiteUtil.getChatMember(groupMembers, this.message.getMessageFromId());
        // Compares the sender id with the logged-in account, ignoring case, to decide whether the
        // quoted author is the current user.
        boolean self = StringUtil.equalsIgnoreCase(msg.getMessageFromId(), ImUserSession.getInstance().getUserAccount());
        int messageType = IMKitCiteUtil.getMsgType(msg);
        boolean isImageOrVideo = (messageType == MessageType.IMAGE.getValue() || messageType == MessageType.VIDEO.getValue());
        String citeNickName = IMKitCiteUtil.processUsername(chatUser, this.message.getMessageFromId(), this.mContext, self, true);
        String citeText = IMKitCiteUtil.buildCiteText(isImageOrVideo, this.message, true);
        boolean veEmoji = IMKitCiteUtil.isYouyouEmojiMsg(this.message);
        // The nickname is prefixed directly to the text with no separator added here. The trailing
        // true passed to processUsername and buildCiteText is fixed for this strip, whereas
        // ChatMsgCiteView passes rightAligned and false.
        String finalText = citeNickName + citeText;
        this.citeTextView.setEmojiText(finalText, veEmoji);
        setVisibility(VISIBLE);
    }

    public void showTipDialog() {
        if (mContext == null) {
            return;
        }
        // The dialog is built on first use and reused by later calls; its OK button only dismisses
        // it.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_quote_tips))
                    .setMessage(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_recall));
            builder.setPositiveButton(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
        }
        dialog.show();
    }
}
