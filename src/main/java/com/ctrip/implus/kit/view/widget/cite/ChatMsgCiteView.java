/*
 * Renders the quoted-message block inside a chat bubble and handles taps on it. showCiteView
 * parses the quoted original from the current message's cite info and picks colors by bubble side.
 * It then fills the block according to the cite status: revoked, deleted and expired quotes show
 * only a localized notice. A normal quote shows the author name and text, plus a thumbnail for
 * images and videos. A tap rechecks the status, then, by the original's type, either posts an
 * image, video or location event through EventBusHelper or opens a preview dialog, reading the
 * state that showCiteView stored.
 */
package com.ctrip.implus.kit.view.widget.cite;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ImageMessageClickEvent;
import com.ctrip.implus.kit.events.LocationMessageClickEvent;
import com.ctrip.implus.kit.events.VideoPlayEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.view.widget.IMImageView;
import com.ctrip.implus.kit.view.widget.IMTextView;
import com.ctrip.implus.kit.view.widget.MaxWidthLinearLayout;
import com.ctrip.implus.kit.view.widget.RCLayout.IMKitRCRelativeLayout;
import com.ctrip.implus.kit.view.widget.dialog.IMKitCiteMsgPreviewDialog;
import com.ctrip.implus.kit.view.widget.emoji.ChatEmojiTextView;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.sdkenum.MessageType;
import app.account.ImUserSession;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgCiteView extends FrameLayout {
    private Context mContext;
    private MaxWidthLinearLayout citeLayout;
    private IMKitRCRelativeLayout citeImageLayout;
    private IMImageView citeImageView;
    private ChatEmojiTextView citeTextView;
    private IMTextView citeNickNameView;
    /**
     * Original quoted message rebuilt by IMKitCiteUtil.parseCiteInfo; its type drives both the
     * display and the tap handling.
     */
    private Message citeOriginMsg;
    private List<GroupMember> chatMembers;
    private View citeDivider;
    private LinearLayout citeVideoView;
    /**
     * Only forwarded to the preview dialog.
     */
    private LifecyclePresenter presenter;

    /**
     * Raw cite info of currentMsg, the message that carries the quote; status checks at display
     * and tap time read it.
     */
    private Message citeInfo;
    private Conversation conversation;
    private Message currentMsg;
    private boolean msgIsSelf = false;


    /**
     * Status codes as compared in clickCiteMsg; showCiteView tests the same values as the literals
     * 2, 3 and 4, and any other value renders as normal.
     */
    public static final int CITE_MSG_STATUS_NORMAL = 1;//正常状态
    public static final int CITE_MSG_STATUS_REVOKE = 2;//撤回状态
    public static final int CITE_MSG_STATUS_DELETE = 3;//删除状态
    public static final int CITE_MSG_STATUS_INVALID = 4;//引用消息失效状态

    public ChatMsgCiteView(@NonNull Context context) {
        super(context);
        inflate(context);
    }

    public ChatMsgCiteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public ChatMsgCiteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
    }

    private void inflate(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.imkit_chat_cite_msg_layout, this, true);
        citeLayout = (MaxWidthLinearLayout) findViewById(R.id.cite_msg_layout);
        citeDivider = (View) findViewById(R.id.cite_divider);
        citeTextView = (ChatEmojiTextView) findViewById(R.id.cite_text_view);
        citeNickNameView = (IMTextView) findViewById(R.id.cite_nickname_view);
        citeImageLayout = (IMKitRCRelativeLayout) findViewById(R.id.cite_image_layout);
        citeImageView = (IMImageView) findViewById(R.id.cite_image_view);
        citeVideoView = (LinearLayout) findViewById(R.id.cite_video_play);
        // The whole block is the tap target, and the same layout also takes the long-click
        // listener and the max width.
        citeLayout.setOnClickListener(v -> clickCiteMsg());
    }

    public void setPopWindowLongClick(OnLongClickListener listener) {
        if (citeLayout != null) {
            citeLayout.setOnLongClickListener(listener);
        }
    }

    public void setMaxWidth(int maxWidth) {
        if (citeLayout != null) {
            citeLayout.setMaxWidth(maxWidth);
        }
    }

    public void showCiteView(Message msg, Conversation conversation, boolean rightAligned, List<GroupMember> chatMember, LifecyclePresenter presenter, boolean isUnlimit) {
        // Hides the block when the message is marked unlimited or has no cite info or cite id.
        // Fields from an earlier call are then left as they were, but a GONE view gets no taps.
        if (isUnlimit || msg == null || msg.getCiteInfo() == null || TextUtils.isEmpty(msg.getCiteMsgId())) {
            setVisibility(GONE);
            return;
        }
        this.currentMsg = msg;
        this.citeInfo = msg.getCiteInfo();
        this.conversation = conversation;
        this.citeOriginMsg = IMKitCiteUtil.parseCiteInfo(msg, conversation);
        this.chatMembers = chatMember;
        this.presenter = presenter;

        String finalCiteUserId = citeOriginMsg.getMessageFromId();
        GroupMember citeMember = IMKitCiteUtil.getChatMember(chatMember, finalCiteUserId);
        // Case-insensitive comparison of the quoted sender with the logged-in account; decides how
        // processUsername labels the author.
        msgIsSelf = StringUtil.equalsIgnoreCase(citeOriginMsg.getMessageFromId(), ImUserSession.getInstance().getUserAccount());
        int messageType = IMKitCiteUtil.getMsgType(citeOriginMsg);
        int status = IMKitCiteUtil.checkCiteMsgStatus(citeInfo);
        // Right-aligned bubbles get the white divider and right-side text color, left ones the
        // dark divider and default cite color. Both branches set all three views, so reusing the
        // view for a bubble on the other side keeps no stale colors.
        if (rightAligned) {
            citeDivider.setBackgroundColor(getResources().getColor(R.color.chat_color_ffffff));
            citeNickNameView.setTextColor(getResources().getColor(R.color.imkit_cite_content_right));
            citeTextView.setTextColor(getResources().getColor(R.color.imkit_cite_content_right));
        } else {
            citeDivider.setBackgroundColor(getResources().getColor(R.color.implus_111111));
            citeNickNameView.setTextColor(getResources().getColor(R.color.imkit_cite_content));
            citeTextView.setTextColor(getResources().getColor(R.color.imkit_cite_content));
        }
        // Alpha is applied after the color, so the divider shows at 20% opacity on either side.
        citeDivider.setAlpha(0.2f);
        // 被引用的原消息是不是图片或视频类型。true：是
        boolean isImageOrVideo = (messageType == MessageType.IMAGE.getValue() || messageType == MessageType.VIDEO.getValue());
        // Each status branch sets the visibility of the divider, nickname and image block
        // explicitly, so a later call on the same view with another message leaves nothing behind.
        if (status == 2) {
            citeDivider.setVisibility(VISIBLE);
            citeNickNameView.setVisibility(GONE);
            citeTextView.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_recall));
            citeImageLayout.setVisibility(GONE);
        } else if (status == 3) {
            citeDivider.setVisibility(VISIBLE);
            citeNickNameView.setVisibility(GONE);
            citeTextView.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_quote_tips_delete));
            citeImageLayout.setVisibility(GONE);
        } else if (status == 4) {
            citeDivider.setVisibility(VISIBLE);
            citeNickNameView.setVisibility(GONE);
            citeTextView.setText(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_reply_msgexpired));
            citeImageLayout.setVisibility(GONE);
        } else {
            citeDivider.setVisibility(VISIBLE);
            citeNickNameView.setVisibility(VISIBLE);
            // rightAligned is passed to processUsername here, unlike the fixed true used by the
            // bottom strip.
            String citeNickName = IMKitCiteUtil.processUsername(citeMember, finalCiteUserId, mContext, msgIsSelf, rightAligned);
            citeNickNameView.setText(citeNickName);
            String citeText = IMKitCiteUtil.buildCiteText(isImageOrVideo, citeOriginMsg, false);
            boolean veEmoji = IMKitCiteUtil.isYouyouEmojiMsg(citeOriginMsg);
            citeTextView.setEmojiText(citeText, veEmoji);
            if (isImageOrVideo) {
                citeImageLayout.setVisibility(VISIBLE);
                // A VIDEO original shows the thumbnail block plus the play overlay; an IMAGE
                // original shows only the thumbnail block.
                if (messageType == MessageType.VIDEO.getValue()) {
                    citeVideoView.setVisibility(VISIBLE);
                } else {
                    citeVideoView.setVisibility(GONE);
                }
                String imageUrl = IMKitCiteUtil.getImageUrlByMessage(citeOriginMsg);
                // implus_image_default is passed to the loader as the default image resource for
                // the thumbnail.
                IMImageLoaderUtil.displayImage(imageUrl, citeImageView, R.drawable.implus_image_default);
            } else {
                citeImageLayout.setVisibility(GONE);
            }
        }
        setVisibility(VISIBLE);
    }

    private void clickCiteMsg() {
        // Nothing opens until showCiteView has stored cite info and a parsed original.
        if (citeInfo == null || citeOriginMsg == null) {
            return;
        }
        // The status is recomputed from the stored cite info instead of reusing the display
        // result; non-normal statuses show their notice text as a toast and stop.
        int status = IMKitCiteUtil.checkCiteMsgStatus(citeInfo);
        switch (status) {
            case CITE_MSG_STATUS_REVOKE:
                CommonUtil.showToast(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_recall));
                return;
            case CITE_MSG_STATUS_DELETE:
                CommonUtil.showToast(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_quote_tips_delete));
                return;
            case CITE_MSG_STATUS_INVALID:
                CommonUtil.showToast(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_reply_msgexpired));
                return;
            case CITE_MSG_STATUS_NORMAL:
            default:
                break;
        }

        int messageType = IMKitCiteUtil.getMsgType(citeOriginMsg);
        if (MessageType.IMAGE.getValue() == messageType) {

            // citeLayout is passed along with the message in the click event.
            EventBusHelper.post(new ImageMessageClickEvent(citeOriginMsg, citeLayout));
        } else if (MessageType.VIDEO.getValue() == messageType) {
            // The content must be a VideoMessage before the cast below.
            if (citeOriginMsg == null || citeOriginMsg.getContent() == null || !(citeOriginMsg.getContent() instanceof VideoMessage)) {
                return;
            }
            VideoMessage videoMessage = (VideoMessage) citeOriginMsg.getContent();
            if (!checkVideoExists(videoMessage)) {
                return;
            }
            if (TextUtils.isEmpty(videoMessage.getPath()) && TextUtils.isEmpty(videoMessage.getUrl())) {
                return;
            }
            //播放视频
            EventBusHelper.post(new VideoPlayEvent(citeOriginMsg, IMKitCiteUtil.getVideoCover(videoMessage)));
        } else if (MessageType.LOCATION.getValue() == messageType && citeOriginMsg.getContent() instanceof LocationMessage) {
            //地图查看
            LocationMessage locationMessage = (LocationMessage) citeOriginMsg.getContent();
            // Reached only when the type is LOCATION and the content is a LocationMessage; a
            // LOCATION original with other content falls through to the preview dialog.
            EventBusHelper.post(new LocationMessageClickEvent(locationMessage));
        } else {
            // Logs the quote preview trace with both the quoted and the quoting message ids when
            // all three objects are present; the dialog opens either way.
            if (citeOriginMsg != null && currentMsg != null && conversation != null) {
                Map<String, String> map = new HashMap<>();
                map.put("partnerJid", citeOriginMsg.getPartnerId());
                map.put("bizType", citeOriginMsg.getBizType());
                map.put("sessionId", conversation.getSessionId());
                map.put("quotemsgid", citeOriginMsg.getMessageId());
                map.put("msgid", currentMsg.getMessageId());
                ImTraceLogger.addCommonFields(map);
                ImTraceSender.getInstance().logTrace("o_implus_messageaction_quote_pop", map);
            }

            // The preview receives the original, conversation, quoting message, members and
            // presenter stored by showCiteView.
            IMKitCiteMsgPreviewDialog citeMsgPreviewDialog = new IMKitCiteMsgPreviewDialog(getContext(), citeOriginMsg, conversation, currentMsg, chatMembers, presenter);
            citeMsgPreviewDialog.show();
        }
    }

    /**
     * Returns false, after a toast, only when there is no URL and the local path is empty or names
     * a missing file. For example, an empty url with a path to a deleted file gives false, while
     * any non-empty url gives true without touching the disk.
     */
    private boolean checkVideoExists(VideoMessage videoMessage) {
        if (TextUtils.isEmpty(videoMessage.getUrl()) && (TextUtils.isEmpty(videoMessage.getPath()) || !new File(videoMessage.getPath()).exists())) {
            CommonUtil.showToast(I18nStringResolver.getInstance().getI18nString(mContext, R.string.key_im_servicechat_video_lose));
            return false;
        }
        return true;
    }
}
