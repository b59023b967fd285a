/*
 * Binds one chat message into a list row whose base layout is picked by side: right for the
 * signed-in user's own messages, left for everyone else. Each subclass supplies a content layout
 * and its popup actions, and the content is inflated into the row's content container.
 * setDataForHolder first sets whether the content view can be interacted with, using the message's
 * "see" value. setData then stores the message, conversation and members and fills in the title,
 * avatar, role tag, time and send status. The long-press menu, click handlers and cite view all
 * read the fields setData stores, so they only work after a bind.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import callback.OnReSendClickedListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ActionTranslateMessageEvent;
import com.ctrip.implus.kit.events.ChatAvatarClickEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.utils.TimeUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.cite.ChatMsgCiteView;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ImUserSession;
import app.account.ChatConfig;
import app.conversation.MessageStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:私聊列表 项目的 基类
 */

public abstract class BaseMessageHolder<T extends MessageContent> extends BaseChatHolder<T> implements View.OnClickListener {
    /**
     * True for the right-side layout. It chooses the layout, where uid comes from, whether send
     * status is shown and which time is displayed.
     */
    protected boolean right;
    protected TextView tvTitle;
    protected TextView tvRoleTip;
    protected View llAvatarLayout;
    protected ImageView ivAvatar;
    /**
     * The message last bound to this row. The listeners read it when they fire, so they always act
     * on the row's current message, even after the holder has been reused.
     */
    protected Message message;
    public List<GroupMember> chatMembers;
    protected Conversation conversation;

    /**
     * Set to the matched member's nickname in processUsername. It is copied onto text content
     * before the popup menu opens.
     */
    private String username;
    private GroupMember chatMember;
    /**
     * These three flags are read once in the constructor, straight from the content layout.
     * setDataForHolder uses them to restore a view that an earlier bind of this reused holder
     * disabled.
     */
    private final boolean originEnableState;
    private final boolean originClickState;
    private final boolean originTouchState;
    public ImageView ivSendStatus;
    private ImageView ivRevokeTag;
    protected ProgressBar progressBar;
    public TextView readTag;
    public boolean mCiteShow;
    /**
     * When true, long-press and avatar clicks are ignored, and the flag is passed on to the cite
     * view.
     */
    public boolean fromCiteDialog = false;
    private TextView chatMsgTime;
    protected Context mContext;
    private OnReSendClickedListener onReSendClickedListener;
    private ViewGroup ffContent;
    /**
     * The first child of the inflated content, or the whole item view if the content layout added
     * no children. This is the view that the "see" rule enables or disables.
     */
    private final View seeActionView;
    /**
     * The user whose member info is shown: the current account on the right side, the message
     * sender on the left.
     */
    protected String uid;
    protected ChatMsgCiteView citeMsgView;

    /**
     * 针对泡泡的长按操作菜单
     */
    protected View.OnLongClickListener onPopWindowLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The event is still consumed here, so a long press inside the cite dialog does
            // nothing rather than falling through to other handlers.
            if (fromCiteDialog) {
                return true;
            }
            MessageContent mContent = message.getContent();
            // Puts the sender name onto text content and stores it back on the message, so the
            // popup menu can use it.
            if (mContent instanceof TextMessage) {
                ((TextMessage) mContent).username = username;
                message.setContent(mContent);
            }
            // Cite support is worked out at the moment of the press, so the age-based expiry in
            // supportCiteShow is current.
            ChatMessageManager.getInstance().showPopupMenu(v, message, conversation, chatMembers, getPopActions(), supportCiteShow(), right);
            return true;
        }
    };

    public BaseMessageHolder(Context mContext, boolean right) {
        // Inflated with no parent, so the root's XML layout params are not applied at this point.
        super(LayoutInflater.from(mContext).inflate(
                right ? R.layout.implus_recycle_item_chat_base_right : R.layout.implus_recycle_item_chat_base_left,
                null)
        );
        this.mContext = mContext;
        this.right = right;
        ffContent = FindViewUtils.findView(itemView, R.id.chat_content_layout);
        // contentResId is called while the subclass constructor has not yet run, so
        // implementations must return a constant and must not depend on subclass fields.
        LayoutInflater.from(mContext).inflate(contentResId(), ffContent);
        if (ffContent.getChildCount() > 0) {
            seeActionView = ffContent.getChildAt(0);
        } else {
            seeActionView = itemView;
        }
        // Read after the content is inflated, so these states come from the content layout's XML,
        // before any bind changes them.
        this.originClickState = seeActionView.isClickable();
        this.originEnableState = seeActionView.isEnabled();
        this.originTouchState = seeActionView.isFocusableInTouchMode();
        llAvatarLayout = itemView.findViewById(R.id.avatar_layout);
        ivAvatar = FindViewUtils.findView(itemView, R.id.chat_image);
        tvTitle = FindViewUtils.findView(itemView, R.id.chat_title);
        tvRoleTip = FindViewUtils.findView(itemView, R.id.role_tip);
        ivSendStatus = FindViewUtils.findView(itemView, R.id.chat_message_status);
        ivRevokeTag = FindViewUtils.findView(itemView, R.id.chat_message_revoke);
        progressBar = FindViewUtils.findView(itemView, R.id.chat_message_status_progress);
        readTag = FindViewUtils.findView(itemView, R.id.chat_read);
        chatMsgTime = FindViewUtils.findView(itemView, R.id.chat_msg_time);

        // Both status icons share onClick, which gets the message from the tag set in
        // updateChatMemberInfo.
        ivSendStatus.setOnClickListener(this);
        ivRevokeTag.setOnClickListener(this);
        ivAvatar.setOnClickListener(view -> {
            if (fromCiteDialog) {
                return;
            }
            EventBusHelper.postOnUiThread(new ChatAvatarClickEvent(message, message.getPartnerId(), message.getMessageFromId(), right, ivAvatar));
        });
    }


    @Override
    public void setDataForHolder(Message message, T message_content, Conversation conversation, List<GroupMember> chatMembers) {
        // With null content, the interaction state is left as it was after the previous bind of
        // this holder.
        if (message_content != null) {
            boolean shouldDisable = false;
            if (message_content instanceof CustomSystemMessage) {
                // Only a "see" value of exactly "2" on custom or custom system content disables
                // the view. Any other value, or any other content type, restores the original
                // states.
                if (TextUtils.equals("2", ((CustomSystemMessage) (message_content)).getSee())) {
                    shouldDisable = true;
                }
            } else if (message_content instanceof CustomMessage) {
                if (TextUtils.equals("2", ((CustomMessage) (message_content)).getSee())) {
                    shouldDisable = true;
                }
            }
            if (shouldDisable) {
                seeActionView.setEnabled(false);
                seeActionView.setClickable(false);
                seeActionView.setFocusableInTouchMode(false);
            } else {
                seeActionView.setEnabled(originEnableState);
                seeActionView.setClickable(originClickState);
                seeActionView.setFocusableInTouchMode(originTouchState);
            }
        }
        // The base bind runs after the interaction state is set.
        super.setDataForHolder(message, message_content, conversation, chatMembers);
    }


    @Override
    public void setData(Message message, T message_content, Conversation conversation, List<GroupMember> chatMembers) {
        //消息对象
        this.message = message;
        //群成员
        this.chatMembers = chatMembers;
        //会话
        this.conversation = conversation;
        // Must be set before updateChatMemberInfo and processUsername, because both read uid.
        uid = right ? ImUserSession.getInstance().getUserAccount() : message.getMessageFromId();
        // Recomputed on every bind. supportCiteShow later combines it with the time and status
        // checks.
        mCiteShow = supportCiteWithVisibleRuleCheck(message_content);
        // The sender name appears only on other people's messages in group conversations.
        if (conversation.getType() == ConversationType.GROUP) {
            tvTitle.setVisibility(right ? View.GONE : View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (right) {
            MessageSendStatus messageSendStatus = this.message.getSendStatus();
            updateSendStatus(messageSendStatus);
            String sendTime = TimeUtils.getChatTimeStr(mContext, this.message.getSendTime(), true);
            // A system revoke puts the localized notice in front of the time, giving "notice |
            // time".
            if (messageSendStatus == MessageSendStatus.SYSTEM_REVOKE) {
                sendTime = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_system_revoke_notice) + " | " + sendTime;
            }
            chatMsgTime.setText(sendTime);
        } else {
            // Left-side rows show the received time, not the send time.
            chatMsgTime.setText(TimeUtils.getChatTimeStr(mContext, this.message.getReceivedTime(), true));
        }
        updateChatMemberInfo(this.message, chatMembers);
        showCiteMsgView();
    }

    private void updateChatMemberInfo(Message message, List<GroupMember> chatMembers) {
        // 群成员信息及显示
        chatMember = getChatMember(chatMembers, uid);
        processAvatar(chatMember, right);
        processUsername(chatMember);
        processRoleTip(tvRoleTip, chatMember, right, message.getBizType());
        ivSendStatus.setTag(R.id.implus_message_tag, message);
        ivRevokeTag.setTag(R.id.implus_message_tag, message);
    }

    /**
     * Returns the first non-null member whose user id matches sendUid, ignoring case. Returns null
     * when the list is empty, the uid is empty or nothing matches.
     */
    private GroupMember getChatMember(List<GroupMember> chatMembers, String sendUid) {
        GroupMember chatMember = null;
        if (!CollectionUtils.isEmpty(chatMembers) && !TextUtils.isEmpty(sendUid)) {
            for (GroupMember member : chatMembers) {
                if (member != null && StringUtils.isEqualsIgnoreCase(sendUid, member.getUserId())) {
                    chatMember = member;
                    break;
                }
            }
        }
        return chatMember;
    }

    /**
     * At most one of the error icon, the revoke icon and the progress bar is visible. Any other
     * status hides all three. This method runs only for right-side rows.
     */
    private void updateSendStatus(MessageSendStatus sendStatus) {
        if (sendStatus == MessageSendStatus.ERROR) {
            ivSendStatus.setVisibility(View.VISIBLE);
            ivRevokeTag.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (sendStatus == MessageSendStatus.SYSTEM_REVOKE) {
            ivSendStatus.setVisibility(View.GONE);
            ivRevokeTag.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (sendStatus == MessageSendStatus.SENDING) {
            ivSendStatus.setVisibility(View.GONE);
            ivRevokeTag.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            ivSendStatus.setVisibility(View.GONE);
            ivRevokeTag.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The member-type checks come before the side check. A member that is neither type falls back
     * by side: the agent avatar on the right, the customer avatar on the left. The same drawable
     * is used as both placeholder and error image, and a null URL is passed when no member
     * matched.
     */
    private void processAvatar(GroupMember member, boolean right) {
        int defaultResDrawable;
        if (GroupMembersUtils.isCtripAgent(member)) {
            defaultResDrawable = R.drawable.implus_common_default_agent_avatar;
        } else if (GroupMembersUtils.isRobot(member)) {
            defaultResDrawable = R.drawable.implus_common_default_robot_avatar;
        } else if (right) {
            defaultResDrawable = R.drawable.implus_common_default_agent_avatar;
        } else {
            defaultResDrawable = R.drawable.implus_common_default_customer_avatar;
        }

        IMImageLoaderUtil.displayRoundImage((member != null ? member.getUserAvatar() : null)
                , ivAvatar
                , defaultResDrawable
                , defaultResDrawable);
    }

    /**
     * The shown name tries the remark name, then the nickname, then encryptUID(uid). The username
     * field always takes the raw nickname, even when that is empty, and is left untouched when no
     * member matched.
     */
    private void processUsername(GroupMember member) {
        String nickName;
        if (member != null) {
            nickName = member.getRemarkName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = member.getUserNickName();
            }
            if (TextUtils.isEmpty(nickName)) {
                nickName = StringUtils.encryptUID(uid);
            }
            this.username = member.getUserNickName();
        } else {
            nickName = StringUtils.encryptUID(uid);
        }
        this.tvTitle.setText(nickName);
    }

    /**
     * A role tag is only ever shown on the left side. Agents get a configured or default label,
     * customers get the visitor label, and robots, unknown members and right-side rows have the
     * tag hidden.
     */
    private void processRoleTip(TextView tvRoleTip, GroupMember member, boolean right, String bizType) {
        if (GroupMembersUtils.isCtripAgent(member)) {
            if (!right) {
                String displayName = null;
                // The role name is looked up by bizType in ChatConfig and is treated as an i18n
                // key when present.
                String roleDisplayName = ChatConfig.getInstance().getRoleDisplayName(bizType, "ctrip");
                if (!TextUtils.isEmpty(roleDisplayName)) {
                    displayName = I18nStringResolver.getInstance().getI18nString(roleDisplayName);
                }
                // Falls back to the built-in string when the config has no entry or the key
                // resolves to empty.
                displayName = TextUtils.isEmpty(displayName) ? I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_ctrip) : displayName;
                tvRoleTip.setVisibility(View.VISIBLE);
                tvRoleTip.setText(displayName);
                tvRoleTip.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.implus_shape_round_rect_ctrip, null));
            } else {
                tvRoleTip.setVisibility(View.GONE);
            }
        } else if (GroupMembersUtils.isRobot(member)) {
            tvRoleTip.setVisibility(View.GONE);
        } else if (GroupMembersUtils.isCustomer(member)) {
            if (!right) {
                tvRoleTip.setVisibility(View.VISIBLE);
                tvRoleTip.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_visitor));
                tvRoleTip.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.implus_shape_round_rect_owner, null));
            } else {
                tvRoleTip.setVisibility(View.GONE);
            }
        } else {
            tvRoleTip.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the base constructor, before subclass fields are initialized.
     */
    protected abstract int contentResId();

    protected abstract List<ChatMessageManager.PopActions> getPopActions();

    /**
     * A click acts only for messages in ERROR or SYSTEM_REVOKE status, and only when a resend
     * listener is set. Without a listener, no trace is reported either.
     */
    @Override
    public void onClick(View view) {
        Object object = view.getTag(R.id.implus_message_tag);
        if (!(object instanceof Message)) {
            return;
        }
        Message clickMessage = (Message) object;
        if (clickMessage.getSendStatus() == MessageSendStatus.ERROR ||
                clickMessage.getSendStatus() == MessageSendStatus.SYSTEM_REVOKE) {
            if (onReSendClickedListener != null) {
                onReSendClickedListener.onReSend(clickMessage);
                com.ctrip.implus.lib.logtrace.ImTraceLogger.reportWrongMessageClick(clickMessage);
            }
        }
    }

    public void setFromCiteDialog(boolean fromCiteDialog) {
        this.fromCiteDialog = fromCiteDialog;
    }

    public void setOnReSendClickedListener(OnReSendClickedListener onReSendClickedListener) {
        this.onReSendClickedListener = onReSendClickedListener;
    }

    /**
     * Does nothing while citeMsgView is null.
     */
    public void showCiteMsgView() {
        if (this.citeMsgView != null) {
            this.citeMsgView.showCiteView(message, conversation, right, chatMembers, this.presenter, fromCiteDialog);
        }
    }

    /**
     * A positive visible value allows citing only when it is 7, or, for custom content, when
     * getCardHide() is true. For example, visible 3 with cardHide false returns false. A zero or
     * negative value, and every other content type, allows citing.
     */
    private boolean supportCiteWithVisibleRuleCheck(T message) {
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getVisible() > 0) {
                return customMessage.getVisible() == 7 || customMessage.getCardHide();
            }
        } else if (message instanceof CustomSystemMessage) {
            CustomSystemMessage customSystemMessage = (CustomSystemMessage) message;
            if (customSystemMessage.getVisible() > 0) {
                return customSystemMessage.getVisible() == 7;
            }
        }
        return true;
    }

    /**
     * The expiry window is 60 days, 5,184,000,000 ms, measured from the send time for SEND
     * messages and from the received time otherwise. Citing also needs: a receipt range other than
     * 1, the presenter's view to allow it (or no presenter or view), and the error icon not
     * showing. Only then does isFakeOrCBZ04Msg decide.
     */
    protected boolean supportCiteShow() {
        boolean isExpired = (System.currentTimeMillis() - this.message.getReceivedTime()) > 1000L * 60 * 60 * 24 * 60;
        if (this.message.getMessageDirection() == MessageDirection.SEND) {
            isExpired = (System.currentTimeMillis() - this.message.getSendTime()) > 1000L * 60 * 60 * 24 * 60;
        }
        boolean support = this.mCiteShow
                && this.message.getReceiptRange() != 1
                && (this.presenter == null || this.presenter.getView() == null || this.presenter.getView().supportCite())
                && !isExpired
                && !(null != ivSendStatus && ivSendStatus.getVisibility() == View.VISIBLE);
        if (support) {
            return isFakeOrCBZ04Msg();
        }
        return false;
    }

    /**
     * Content that is not custom returns true. Content that does not parse as JSON also returns
     * true, because the exception is swallowed before the id check. A parsed message without an
     * effective id returns false. A "CBZ04" action in a QAMessageHolder needs a non-empty answer
     * list. Everything else returns true.
     */
    private boolean isFakeOrCBZ04Msg() {
        MessageContent mContent = message.getContent();
        if (mContent instanceof CustomMessage) {
            String json = ((CustomMessage) mContent).getContent();
            try {
                JSONObject jsonObject = new JSONObject(json);
                String action = jsonObject.optString("action", "");
                if (!MessageUtils.effectiveID(message.getMessageId())) {
                    return false;
                }
                if ("CBZ04".equalsIgnoreCase(action)) {
                    if (this instanceof QAMessageHolder) {
                        return ((QAMessageHolder) this).getQaModel().answerList != null
                                && !((QAMessageHolder) this).getQaModel().answerList.isEmpty();
                    }
                }
            } catch (JSONException ignore) {
            }
        }
        return true;
    }

    /**
     * Does nothing unless the message has a translation. It changes the same TranslateMsgModel,
     * posts a UI refresh, and then saves the model off the main thread.
     */
    protected void processFeedBackClickCommon(final boolean good) {
        if (message.getTranslateContent() == null) {
            return;
        }
        ToastUtils.showShortToast(mContext, I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_implus_translate_feedback_thanks));
        final TranslateMsgModel translateMsg = message.getTranslateContent();
        translateMsg.setFeedBack(true);
        translateMsg.setGood(good);
        message.setTranslateContent(translateMsg);
        // The id is read now, so the background write targets this message even if the holder is
        // rebound before the write runs.
        final String messageId = message.getMessageId();
        //更新UI
        EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, true));
        //更新数据库
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageStore.getInstance().updateTranslation(messageId, translateMsg);
            }
        });
    }
}
