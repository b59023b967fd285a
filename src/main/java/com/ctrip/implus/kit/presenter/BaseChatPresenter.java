/*
 * Runs a chat screen: it keeps the in-memory message list for one conversation and rebuilds a
 * rendered copy of it, with date rows added, every time the view is refreshed. setConversation
 * must run first, because it stores currentConversation, which almost every other method
 * dereferences, and it registers this presenter for message, conversation and unread-count
 * callbacks. History pages, live messages, revokes and send-status callbacks all write into the
 * shared messages list, mostly under a lock on the list itself, and each change ends in
 * refreshMessages. Outgoing messages go either to the normal send path or to sendAIMessage,
 * depending on sessionMode and the conversation direction. onCreateView and onDestroyView bracket
 * the EventBus registration, the sync broadcast receiver and the listener removal.
 */
package com.ctrip.implus.kit.presenter;

import android.Manifest;
import android.app.Activity;
import android.common.lib.logcat.L;
import android.common.lib.permission.PermissionResult;
import android.common.lib.permission.PermissionUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import callback.AudioController;

import app.message.MessageSendListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.ChatContact;
import com.ctrip.implus.kit.events.ActionDeleteMessageEvent;
import com.ctrip.implus.kit.events.ActionForwardMessageEvent;
import com.ctrip.implus.kit.events.ActionHideReplyEvent;
import com.ctrip.implus.kit.events.ActionRecallMessageEvent;
import com.ctrip.implus.kit.events.ActionRecallMessageReEditEvent;
import com.ctrip.implus.kit.events.ActionTranslateMessageEvent;
import com.ctrip.implus.kit.events.AudioMessageFinishedEvent;
import com.ctrip.implus.kit.events.ChatAvatarClickEvent;
import com.ctrip.implus.kit.events.CreateChatEvent;
import com.ctrip.implus.kit.events.EmotionSendEvent;
import com.ctrip.implus.kit.events.FileMessageClickEvent;
import com.ctrip.implus.kit.events.FinishChatEvent;
import com.ctrip.implus.kit.events.ImageMessageClickEvent;
import com.ctrip.implus.kit.events.LocationMessageClickEvent;
import com.ctrip.implus.kit.events.MemberOperationEvent;
import com.ctrip.implus.kit.events.QAMsgImageClickEvent;
import com.ctrip.implus.kit.events.QAMsgListItemClickEvent;
import com.ctrip.implus.kit.events.RemarkNameChangeEvent;
import com.ctrip.implus.kit.events.ShareMessageEvent;
import com.ctrip.implus.kit.events.VideoPlayEvent;
import com.ctrip.implus.kit.location.LocationShowActivity;
import com.ctrip.implus.kit.manager.AudioPlayer;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ImageUtil;
import com.ctrip.implus.kit.utils.TimeUtils;
import com.ctrip.implus.kit.view.activity.FilePreviewActivity;
import com.ctrip.implus.kit.view.fragment.BaseChatFragment;
import com.ctrip.implus.kit.view.fragment.ShareListFragment;
import com.ctrip.implus.kit.view.gallery.ImageBrowserBuilder;
import com.ctrip.implus.kit.view.gallery.ImageBrowserConfig;
import com.ctrip.implus.kit.view.gallery.ImageItem;
import com.ctrip.implus.kit.view.widget.dialog.BottomDialog;
import com.ctrip.implus.kit.view.widget.dialog.DialogHandleEvent;
import com.ctrip.implus.kit.view.widget.morepanel.actions.CollectDemandAction;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.callback.ResultCallBack.StatusCode;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.LanguageInfo;
import com.ctrip.implus.lib.model.QuestionItemModel;
import com.ctrip.implus.lib.model.StartChatC2ORequestParam;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.FileMessage;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.SystemMessage;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.network.model.ChatDetailItemInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessagePlayStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.sdkenum.SystemMessageType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.OSUtils;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ChatConfig;
import app.account.ConversationManager;
import app.account.VoicePlayer;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.ui.videoplayer.page.CTVideoPlayerActivity;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

import app.conversation.ConversationRecord;
import app.conversation.MessageStore;

import listener.AgentListener;
import listener.ConversationChangeListener;
import listener.ConversationListener;
import app.listener.UnreadCountListener;

import app.im.CiteSupportable;

import im.sdk.AgentApi;
import im.sdk.ConnectionApi;
import im.sdk.ConversationApi;
import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

/**
 * Abstract base presenter for the chat screen. It leaves syncLatestMessages, getGroupMembers,
 * onConversationSet, onNoMoreMessages, onAfterConversationChange and the chat-start methods empty,
 * so the concrete chat types can fill them in. It also listens to the SDK, to EventBus events
 * posted by message views, and to the image browser's long-click.
 */
public abstract class BaseChatPresenter extends BasePresenter<ChatContact.IChatView> implements ChatContact.IChatPresenter,
        UnreadCountListener, ConversationChangeListener, ImageBrowserConfig.LongClickListener,
        AudioController, AgentListener, ConversationListener {

    /**
     * Action matched by the broadcast receiver registered in registerSyncReceiver. Each broadcast
     * with this action goes through doSync, which may drop it under the five-second throttle.
     */
    private static final String ACTION_CHAT_NOTIFICATION_SYNC = "CHAT_NOTIFICATION_SYNC";
    /**
     * When sessionMode equals this value, outgoing messages are added with sendFromQueue set to
     * true, so they are appended and the whole list is re-sorted instead of being inserted at
     * index 0.
     */
    private static final String CHAT_INQUEUE_KEY = "INQUEUE";
    /**
     * Default sessionMode. After a successful normal send in a B2O or B2B conversation, the
     * follow-up robot call in sendMessageToServer is skipped only while the mode equals this
     * value.
     */
    private static final String CHAT_INSERVICE_KEY = "INSERVICE";
    /**
     * When sessionMode equals this value, text typed into an open B2O or B2B conversation goes to
     * sendAIMessage instead of the normal send path.
     */
    private static final String CHAT_ROBOT_KEY = "ROBOT";
    /**
     * SharedPreferences flag, read with a default of true. It stays true until the user
     * acknowledges the translation tip dialog once, and is then stored as false.
     */
    private static final String TRANSLATE_TIP_DIALOG_KEY = "show_translate_tip_dialog_key";
    /**
     * Backing list that the view is built from. It is kept in Message's natural order by
     * Collections.sort after bulk changes. loadMoreChatMessages uses its last element's time as
     * the paging cursor, so that ordering decides which page is requested next.
     */
    protected final List<Message> messages;
    /**
     * Message ids gathered while a batch is merged, then handed to translateMessages in one
     * request. It is cleared at the start of onMessagesReceived and loadMoreChatMessages and in
     * onDestroyView, but not at the start of loadMessages.
     */
    private final List<String> translateMessageIds;
    /**
     * True while a prediction worker thread is waiting or running. Calls that arrive during that
     * time only push lastPredictionTime forward and start no second request.
     */
    private final AtomicBoolean predicting;
    /**
     * Read in onMessagesReceived: a received batch forces the list to scroll to the bottom only
     * while this is false.
     */
    protected boolean inQueue = false;
    protected String sessionMode = CHAT_INSERVICE_KEY;
    protected Conversation currentConversation;
    /**
     * Star value seen on the last conversation update. onChanged compares against it to decide
     * whether the title must be redrawn.
     */
    private int starred;
    /**
     * Status seen on the last conversation update, so onChanged reacts only to a real status
     * transition and not to every change callback.
     */
    private ConversationStatus conversationStatus;
    /**
     * Time in milliseconds of the latest prediction request that arrived while a worker was
     * waiting. Zero means no time has been recorded yet. The worker waits until 100 ms have passed
     * since this value.
     */
    private long lastPredictionTime;
    /**
     * Per-biz-type switch read from ChatConfig in setConversation. needsTranslation requires both
     * this and translateSupported to be true.
     */
    private boolean bizTranslateEnabled;
    private boolean translateSupported;
    /**
     * Time of the last sync that was not throttled. It starts at 0, so the first broadcast always
     * passes isSyncThrottled.
     */
    private long lastSyncTime = 0;
    /**
     * Guards against registering syncReceiver twice and against unregistering it when it was never
     * registered. It is set before the actual register call and cleared before the unregister
     * call.
     */
    private boolean receiverRegistered;

    /**
     * Every matching broadcast is routed to doSync, which applies the throttle before calling
     * syncLatestMessages.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseChatPresenter.this.doSync();
        }
    };

    /**
     * Only the final collections and the prediction flag are set up here. The conversation and all
     * config-derived flags stay unset until setConversation.
     */
    public BaseChatPresenter() {
        super();
        this.messages = new ArrayList<>();
        this.translateMessageIds = new ArrayList<>();
        this.predicting = new AtomicBoolean(false);
    }

    /**
     * Chooses the playable address for a video. For a sent message, a local file that still exists
     * wins, and the remote URL is the fallback. For a received message, only the remote URL is
     * used. For example, a sent message whose localPath points to a deleted file and whose
     * videoUrl is set returns videoUrl. Any other direction, or no usable value, returns null, and
     * the caller then opens nothing.
     */
    private String resolveVideoUrl(MessageDirection msgDirection, VideoPlayEvent playEvent) {
        if (msgDirection == MessageDirection.SEND) {
            if (!TextUtils.isEmpty(playEvent.localPath)) {
                File localFile = new File(playEvent.localPath);
                if (localFile.exists()) {
                    return playEvent.localPath;
                } else if (!TextUtils.isEmpty(playEvent.videoUrl)) {
                    return playEvent.videoUrl;
                }
            } else if (!TextUtils.isEmpty(playEvent.videoUrl)) {
                return playEvent.videoUrl;
            }
        } else if (msgDirection == MessageDirection.RECEIVE) {
            if (!TextUtils.isEmpty(playEvent.videoUrl)) {
                return playEvent.videoUrl;
            }
        }
        return null;
    }

    /**
     * Looks only at the entry just before current in the list. The index check rejects both the
     * first and the last position: with size 5, index 2 returns element 1 if it is an unplayed,
     * unrevoked audio message, while index 4 (the last one) or index 0 gives null. Equality for
     * indexOf follows Message.equals.
     */
    private Message findUnplayedAudioBefore(Message current) {
        if (current != null) {
            synchronized (messages) {
                int size = messages.size();
                int index = messages.indexOf(current);
                if (index > 0 && size - index > 1) {
                    Message prev = messages.get(index - 1);
                    if (!MessageUtils.isRevokeMessage(prev)
                            && prev.getContent() instanceof AudioMessage
                            && prev.getPlayStatus() == MessagePlayStatus.UNPLAY) {
                        return prev;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks the in-memory copy as ERROR right away so the view can show the failure. Persistence
     * then happens on a background thread: a local id is generated when it is empty or "-1" so the
     * store has a key, the conversation's last active time is bumped only if it is found locally
     * with a conversation id, and ConversationManager is notified even when the lookup returned
     * null.
     */
    private void markSendFailed(final Message msg) {
        if (msg != null) {
            updateMessageStatus(msg, MessageSendStatus.ERROR);
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(msg.getLocalId()) || StringUtils.isEquals("-1", msg.getLocalId())) {
                        msg.setLocalId(MessageUtils.generateMsgLocalId());
                    }
                    msg.setSendStatus(MessageSendStatus.ERROR);
                    MessageStore.getInstance().saveMessage(msg);
                    Conversation localConv = ConversationRecord.getInstance().getConversation(msg.getPartnerId());
                    if (localConv != null && !TextUtils.isEmpty(localConv.getConversationId())) {
                        long time = System.currentTimeMillis();
                        localConv.setLastActiveTime(time);
                        ConversationRecord.getInstance().updateLastActiveTime(time, localConv.getPartnerId());
                    }
                    ConversationManager.getInstance().onChanged(localConv);
                }
            });
        }
    }

    /**
     * Adds a local-only custom card with action "LOCAL_CBZ01" whose ext content is the prompt text
     * from ChatConfig for this biz type. It is added without refresh and without a sort, so the
     * caller in loadMessages sorts and refreshes afterwards. It only runs when a biz type is set
     * and ChatConfig enables the server session display for it.
     */
    private void sendBizReminder() {
        if (currentConversation != null
                && !TextUtils.isEmpty(currentConversation.getBizType())
                && ChatConfig.getInstance().isServerSessionShow(currentConversation.getBizType())) {
            JSONObject serverReminderCustomJson = new JSONObject();
            serverReminderCustomJson.put("action", "LOCAL_CBZ01");
            serverReminderCustomJson.put("title", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_reminder));
            serverReminderCustomJson.put("isPresent", true);
            JSONObject serverReminderExt = new JSONObject();
            serverReminderExt.put("content", ChatConfig.getInstance().getPromptMessage(currentConversation.getBizType()));
            serverReminderCustomJson.put("ext", serverReminderExt);
            Message systemMsg = MessageBuilder.creatCustomMessage(ConversationType.GROUP,
                    currentConversation.getPartnerId(), currentConversation.getBizType(),
                    serverReminderCustomJson.toJSONString());
            addMessageToList(systemMsg, false, false, false, false);
        }
    }

    private void handleSystemMessage(SystemMessage systemMessage) {
    }

    /**
     * Batch translation for ids collected during a load or a receive, using the device locale and
     * no loading state. Each returned message replaces the list entry that is equal to it, on the
     * UI thread, and the view is refreshed without forced scroll. An empty or null result changes
     * nothing, whatever the status code.
     */
    private void translateMessages(final List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        String locale = OSUtils.getCurrentLocale();
        IMPlusClient.getService(ConversationApi.class).translateMessages(ids,
                currentConversation, locale, false,
                new ResultCallBack<List<Message>>() {
                    @Override
                    public void onResult(final StatusCode statusCode, final List<Message> resultVal, String errMsg) {
                        if (CollectionUtils.isNotEmpty(resultVal)) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (Message msg : resultVal) {
                                        if (messages.contains(msg)) {
                                            int idx = messages.indexOf(msg);
                                            messages.set(idx, msg);
                                        }
                                    }
                                    refreshMessages(false);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 如果当前引用的文本消息不支持引用，直接清除掉引用的内容
     */
    private void hideCiteIfUnsupported(Message citeMessage) {
        // Applies only to text messages. The cite bar is hidden after every text send, but the
        // prohibition toast appears only when the view does not support citing and the cite bar
        // was visible.
        if (citeMessage != null && citeMessage.getContent() instanceof TextMessage) {
            if (view != null && view.getInputBar() != null) {
                if (!view.supportCite() && view.getInputBar().isCiteViewShow()) {
                    CommonUtil.showToast(I18nStringResolver.getInstance().getI18nString(view.getAttachActivity(), R.string.key_im_quote_tips_prohibit));
                }
                view.getInputBar().hideCiteView();
            }
        }
    }

    /**
     * Returns {@code true} when a CTL01 card should be hidden before rendering the list.
     */
    private boolean isCardHidden(CustomMessage cardMessage, boolean selfCard) {
        // Parses the card JSON with org.json and matches the action "CTL01" case-insensitively.
        // When selfCard is true the ext field "toCardHide" is checked, otherwise "fromCardHide",
        // and only the exact string "1" hides the card. For example,
        // {"action":"ctl01","ext":{"toCardHide":"1"}} with selfCard true returns true. A missing
        // ext, another action, or unparsable content all return false.
        String content = cardMessage.getContent();
        try {
            org.json.JSONObject root = new org.json.JSONObject(content);
            if (StringUtils.isEqualsIgnoreCase(root.optString("action", ""), "CTL01")) {
                org.json.JSONObject ext = root.optJSONObject("ext");
                if (ext != null) {
                    return selfCard
                            ? TextUtils.equals("1", ext.optString("toCardHide"))
                            : TextUtils.equals("1", ext.optString("fromCardHide"));
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return false;
    }

    /**
     * Throttles broadcast notifications arriving within 5 seconds of the last sync.
     */
    private boolean isSyncThrottled() {
        // Example: the last sync ran at t. A broadcast at t+3000 is dropped and lastSyncTime stays
        // t, so one at t+6000 passes (delta 6000) and becomes the new reference. A delta of zero
        // or less, such as after the clock moved back, is never throttled.
        long now = System.currentTimeMillis();
        long delta = now - lastSyncTime;
        if (0 < delta && delta < 5000L) {
            return true;
        }
        lastSyncTime = now;
        return false;
    }

    /**
     * Centralizes the "should translate this inbound message?" decision.
     */
    private boolean needsTranslation(Message inbound) {
        // The checks run in this order: already translated into the current locale (compared
        // case-insensitively), then both config switches, then RECEIVE direction, then content
        // type. Custom and custom-system messages are translated only when their action code is in
        // Constants.AllowTranslateActionCodes. An empty action code falls through to false. Text
        // is always eligible, and every other content type is not.
        if (inbound.getTranslateContent() != null
                && StringUtils.isEqualsIgnoreCase(inbound.getTranslateContent().getTranslateLang(),
                OSUtils.getCurrentLocale())) {
            return false;
        }
        if (!(translateSupported && bizTranslateEnabled)) {
            return false;
        }
        if (inbound.getMessageDirection() != MessageDirection.RECEIVE) {
            return false;
        }
        if (inbound.getContent() instanceof CustomMessage) {
            String actionCode = ((CustomMessage) inbound.getContent()).getActionCode();
            if (!TextUtils.isEmpty(actionCode)) {
                return Constants.AllowTranslateActionCodes.contains(actionCode);
            }
        } else if (inbound.getContent() instanceof CustomSystemMessage) {
            String actionCode = ((CustomSystemMessage) inbound.getContent()).getAction();
            if (!TextUtils.isEmpty(actionCode)) {
                return Constants.AllowTranslateActionCodes.contains(actionCode);
            }
        } else {
            return inbound.getContent() instanceof TextMessage;
        }
        return false;
    }

    /**
     * Returns {@code true} when the custom payload's action is CTL01.
     */
    private boolean isCtl01Message(CustomMessage customMessage) {
        // Same JSON parse as isCardHidden, but only tests the action, case-insensitively. Invalid
        // JSON returns false after printing the stack trace.
        String content = customMessage.getContent();
        try {
            org.json.JSONObject root = new org.json.JSONObject(content);
            if (StringUtils.isEqualsIgnoreCase(root.optString("action", ""), "CTL01")) {
                return true;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭会话
     */
    private void onCloseConversationResult(StatusCode statusCode, Object resultVal, String errMsg) {
        // Success needs no feedback here. Only a failed close shows a toast, and only while a view
        // is attached.
        if (view == null) {
            return;
        }
        if (statusCode != StatusCode.SUCCESS) {
            view.showToast(I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_close_conversation_failed));
        }
    }

    /**
     * Called on the UI thread when a self-system revoke arrives for a single message. It shows the
     * same resend dialog as onResendFailed.
     */
    private void onRevokeFailed(final Message msg) {
        showResendDialog(msg);
    }

    private void onResendFailed(final Message msg) {
        showResendDialog(msg);
    }

    /**
     * Used for history messages still marked SENDING. They are sent again with a
     * SendStatusCallback built from this presenter and the message, and an auto-resend trace is
     * recorded after the call.
     */
    private void sendToServer(final Message msg) {
        IMPlusClient.getService(ConversationApi.class).sendMessage(msg, new SendStatusCallback(this, msg));
        ImTraceLogger.reportAutoResend(msg);
    }

    /**
     * Runs after restartChat finishes for a message typed into a finished conversation. On success
     * the view is told first, then the message is sent and the cite bar handled. On failure the
     * message is marked ERROR and persisted through markSendFailed.
     */
    private void onRestartResult(Message cidedMessage, StatusCode statusCode, Object result, String msg) {
        if (statusCode == StatusCode.SUCCESS) {
            view.onChatRestart();
            sendMessageToServer(cidedMessage);
            hideCiteIfUnsupported(cidedMessage);
        } else {
            markSendFailed(cidedMessage);
        }
    }

    /**
     * Builds the list handed to the view. With no context, the source list object itself is
     * returned and no date rows are added. It walks from the last element to the first and
     * prepends each result, so the output keeps the source order and each message comes right
     * before the date row created for it. Items are skipped when they are null, when both
     * timestamps are 0, when they are marked see "1" for another session id, or when they are
     * hidden cards.
     */
    private List<Message> buildTimelineMessages(Context context, String partnerId, ConversationType conversationType, List<Message> source) {
        if (context == null) {
            return source;
        }
        List<Message> result = new ArrayList<>();
        if (source == null || source.size() <= 0) {
            return result;
        }

        // -1 means no neighbour has been seen yet. preSendTime then holds the time of the message
        // with the next higher index, which is the one compared against for a day change.
        long preSendTime = -1;
        for (int i = source.size() - 1; i >= 0; i--) {
            Message message = source.get(i);
            if (message == null) {
                continue;
            }
            long sendTime = message.getSendTime();
            // Received-only messages may have no send time, so the received time is used instead
            // for both ordering and the date row.
            if (sendTime == 0) {
                sendTime = message.getReceivedTime();
            }
            if (sendTime == 0) {
                continue;
            }
            if (message.getContent() instanceof CustomMessage) {
                CustomMessage cusMessage = (CustomMessage) message.getContent();
                // Custom content flagged see "1" is shown only inside the session whose id matches
                // its sid. This needs currentConversation to be set.
                if (StringUtils.isEquals("1", cusMessage.getSee()) && !StringUtils.isEquals(currentConversation.getSessionId(), cusMessage.getSid())) {
                    continue;
                }
            } else if (message.getContent() instanceof CustomSystemMessage) {
                CustomSystemMessage csm = (CustomSystemMessage) message.getContent();
                if (StringUtils.isEquals("1", csm.getSee()) && !StringUtils.isEquals(currentConversation.getSessionId(), csm.getSid())) {
                    continue;
                }
            }
            if (message.getContent() instanceof CustomMessage && isCardHidden((CustomMessage) message.getContent(),
                    message.getMessageDirection() == MessageDirection.RECEIVE)) {
                continue;
            }

            // add time line
            if (message.getContent() instanceof CustomMessage && isCtl01Message((CustomMessage) message.getContent())) {
                String time = TimeUtils.getNotifyChatTimeStr(context, sendTime);
                Message timelineMsg = Message.obtain(partnerId, conversationType,
                        SystemMessage.obtain(time, SystemMessageType.SYSTEM_TIME));
                result.add(0, timelineMsg);
            } else if (!TimeUtils.isSameDay(sendTime, preSendTime)) {
                String time = TimeUtils.getChatTimeStr(context, sendTime, false);
                Message timelineMsg = Message.obtain(partnerId, conversationType,
                        SystemMessage.obtain(time, SystemMessageType.SYSTEM_TIME));
                result.add(0, timelineMsg);
            }

            result.add(0, message);

            if (message.getContent() instanceof SystemMessage) {
                handleSystemMessage((SystemMessage) message.getContent());
            }
            preSendTime = sendTime;
        }
        return result;
    }

    /**
     * A single-button dialog built from two localized strings. The message argument does not
     * change its text.
     */
    private void showResendDialog(Message message) {
        if (view != null) {
            view.showSingleDialog(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_know),
                    I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_sensitiveword_resend));
        }
    }

    /**
     * Moves the resend off the calling thread, because loadMessages calls it while holding the
     * messages lock.
     */
    private void sendSendingMessage(final Message message) {
        ThreadUtils.runOnBackgroundThread(() -> sendToServer(message));
    }

    /**
     * Normal path to the server. Status updates flow back through updateMessageStatus and are
     * traced. Once SENT, any cached resend cite is cleared. In a B2O or B2B conversation whose
     * mode is neither empty nor in-service, a non-text message is then also forwarded to the robot
     * through sendAIMessage. A text message returns early there. The listener's message parameter
     * shadows the outer one, so the status update uses the SDK's copy.
     */
    private void sendMessageToServer(final Message message) {
        try {
            // The cite is attached before sending. If fillCiteInfo throws, for example on a
            // non-numeric cited id in Long.parseLong, the catch below logs it, marks the message
            // as failed, and sendMessage is never called.
            fillCiteInfo(message);
            //发送IMPlus消息
            IMPlusClient.getService(ConversationApi.class).sendMessage(message, new MessageSendListener() {
                @Override
                public void notifySendStatus(final Message message, MessageSendStatus messageSendStatus, String code) {
                    updateMessageStatus(message, messageSendStatus);
                    ImTraceLogger.reportMessageStatusUpdate(message);
                    if (messageSendStatus == MessageSendStatus.SENT) {
                        //引用消息的内容发送成功之后,才清除内容
                        if (view != null) {
                            view.clearResendCiteInfo();
                        }
                        if ((currentConversation.getDirection() == ConversationDirection.B2O)
                                || (currentConversation.getDirection() == ConversationDirection.B2B)) {
                            if (!TextUtils.isEmpty(sessionMode) && !StringUtils.isEquals(sessionMode, CHAT_INSERVICE_KEY)) {
                                if (message != null && message.getContent() instanceof TextMessage) {
                                    return;
                                }
                                sendAIMessage("", message, "", "", "", "", null);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            L.exception(e);
            markSendFailed(message);
        }
    }

    /**
     * 发送已读回执
     */
    public void sendReadReceipt() {
        // IQ_NOTIFY conversations use the notification receipt call, all other types use the
        // message receipt with their type. Either result is only logged, and nothing is done
        // without a current conversation.
        if (currentConversation != null) {
            if (currentConversation.getType() == ConversationType.IQ_NOTIFY) {
                IMPlusClient.getService(ConversationApi.class).sendNotificationReadReceipt(currentConversation.getPartnerId(), new ResultCallBack<Object>() {
                    @Override
                    public void onResult(StatusCode statusCode, Object resultVal, String errMsg) {
                        L.d("enter notificationReadReceipt method; statusCode = " + statusCode);
                    }
                });
            } else {
                IMPlusClient.getService(ConversationApi.class).sendMsgReadReceipt(currentConversation.getPartnerId(), currentConversation.getType(), new ResultCallBack<Object>() {
                    @Override
                    public void onResult(StatusCode statusCode, Object result, String errMsg) {
                        L.d("enter msgReadReceipt method; statusCode = " + statusCode);
                    }
                });
            }
        }
    }

    private void registerSyncReceiver(Context context) {
        // The flag is set before registering, so a second call is ignored. On API 33 and above an
        // export flag is required, and RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // this app.
        if (!receiverRegistered && context != null) {
            L.d("registerReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CHAT_NOTIFICATION_SYNC);
            receiverRegistered = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(syncReceiver, filter);
            }
        }
    }

    /**
     * 消息翻译
     */
    private void translateMessage(final Message message, String lang, boolean showLoading) {
        // With showLoading set, the entry is first marked TRANSLATING so the view can show
        // progress. The request carries one id in the chosen language, and the result goes to
        // TranslateCallback with this presenter, the loading flag, the language and the message. A
        // session trace is recorded only for these user-started translations.
        if (showLoading) {
            updateTranslateContent(message, "", "", false, TranslateMsgModel.TRANSLATING);
        }
        List<String> tids = new ArrayList<>(1);
        tids.add(message.getMessageId());
        IMPlusClient.getService(ConversationApi.class).translateMessages(tids, currentConversation, lang, showLoading,
                new TranslateCallback(this, showLoading, lang, message));
        if (showLoading) {
            ImTraceLogger.reportSessionMessageId(currentConversation.getSessionId(), message.getMessageId());
        }
    }

    private void unregisterSyncReceiver(Context context) {
        // The flag is cleared before unregistering, so later calls do nothing. Any exception from
        // unregisterReceiver is printed and not rethrown.
        if (receiverRegistered) {
            L.d("unregisterReceiver");
            receiverRegistered = false;
            try {
                context.unregisterReceiver(syncReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 修改翻译
     */
    final void updateTranslateContent(final Message message, String resultVal, String original, boolean isSame, final int translateStatus) {
        // Does nothing without a view. The entry is found by equals. When it has no translation
        // model yet, a new one with only the status is attached and the other arguments are
        // ignored. Otherwise every field is overwritten, including the language set to the current
        // locale and feedback set to false. The passed message then replaces the list entry at the
        // same index. A refresh is posted even when the message was not found.
        if (view != null) {
            if (messages.size() > 0) {
                synchronized (messages) {
                    int id = messages.indexOf(message);
                    if (id != -1) {
                        Message itemMsg = messages.get(id);
                        TranslateMsgModel itemTranslate = itemMsg.getTranslateContent();
                        if (itemTranslate == null) {
                            itemTranslate = new TranslateMsgModel();
                            itemTranslate.setTranslateStatus(translateStatus);
                            message.setTranslateContent(itemTranslate);
                        } else {
                            itemTranslate.setTranslateStatus(translateStatus);
                            itemTranslate.setFeedBack(false);
                            itemTranslate.setSource(original);
                            itemTranslate.setSameWithOrigin(isSame);
                            itemTranslate.setTranslateResult(resultVal);
                            itemTranslate.setTranslateLang(OSUtils.getCurrentLocale());
                            message.setTranslateContent(itemTranslate);
                        }
                        messages.remove(id);
                        messages.add(id, message);
                    }
                }
            }

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshMessages(false);
                }
            });
        }
    }

    /**
     * 构造机器人请求数据
     */
    private org.json.JSONObject buildRobotRequest(Message message, String command, org.json.JSONObject param, String ext, String category) {
        // Assumes the generated message holds CustomMessage content, because the cast would
        // otherwise throw ClassCastException to the caller. A JSONException is rethrown unchecked.
        // robotParam is the caller's param object filled in by buildRobotParam, or null when
        // message is null.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("robotCommand", command);
            json.put("userMessage", ((CustomMessage) message.getContent()).getContent());
            org.json.JSONObject robotParam = this.buildRobotParam(message, param, ext, category, command);
            json.put("robotParam", robotParam);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return json;
    }

    /**
     * 填充引用消息的信息
     */
    private void fillCiteInfo(Message sendMessage) {
        // Two ways to attach a cite. If the outgoing message has none and the input bar currently
        // quotes a message, a copy of that message is built. Otherwise, any cite cached by
        // reSendMessage is restored. The copy keeps the original untouched in the list, and its id
        // comes from Long.parseLong of the message id, which throws on a non-numeric id.
        Message citeMsg = null;
        if (view != null && view.getInputBar() != null) {
            citeMsg = view.getInputBar().getCurrentCiteMessage();
        }

        if (sendMessage != null
                && sendMessage.getCiteInfo() == null
                && citeMsg != null) {
            //记录被引用消息Id
            sendMessage.setCiteMsgId(citeMsg.getMessageId());
            // 创建被引用信息时，需要重新copy一份数据，不能直接set原有message
            Message citeInfo = Message.copy(citeMsg);
            citeInfo.setMessageFromId(citeMsg.getMessageFromId());
            citeInfo.setMessageToId(citeMsg.getMessageToId());
            citeInfo.setId(Long.parseLong(citeMsg.getMessageId()));
            citeInfo.setBizType(currentConversation.getBizType());
            citeInfo.setConversationType(currentConversation.getType());
            // Fixed status, valid and visible flags for a freshly quoted message. Revoke handling
            // later sets the status of such cites to "2".
            citeInfo.setStatus("0");
            citeInfo.setValid("1");
            citeInfo.setVisible("1");
            sendMessage.setCiteInfo(citeInfo);

            if (view != null && view.getInputBar() != null && !view.supportCite()
                    && view.getInputBar().isCiteViewShow()) {
                CommonUtil.showToast(I18nStringResolver.getInstance().getI18nString(view.getAttachActivity(), R.string.key_im_quote_tips_prohibit));
                view.getInputBar().hideCiteView();
            }
        } else if (view != null
                && view.getReSendCiteInfo() != null) {
            // message 引用的消息发送失败的时候，需要先缓存，在重发成功之后，恢复发送
            Message citeInfo = (Message) view.getReSendCiteInfo().get("citeInfo");
            String citeMsgId = (String) view.getReSendCiteInfo().get("citeMsgId");
            if (citeMsgId != null && !TextUtils.isEmpty(citeMsgId)) {
                sendMessage.setCiteInfo(citeInfo);
                sendMessage.setCiteMsgId(citeMsgId);
            }
        }
    }

    /**
     * 收到消息
     */
    @Override
    public void onMessagesReceived(List<Message> list) {
        // Batch version of onMessageReceived. Revokes replace the matching list entry in place.
        // New messages pass the filter, which also drops duplicates, and may be queued for
        // translation. After the loop the list is sorted, refreshed (scrolling only when not in
        // queue), marked read, acknowledged and batch-translated. These final steps run even if
        // the batch held only revokes.
        this.translateMessageIds.clear();
        if (list != null && list.size() > 0) {
            for (Message message : list) {
                // A self-system revoke makes the resend dialog appear on the UI thread, and the
                // revoke notice replaces the original entry that is equal to it.
                if (MessageUtils.isSelfSystemRevokeMessage(message)) {
                    ThreadUtils.runOnUiThread(() -> onResendFailed(message));
                    int id = messages.indexOf(message);
                    if (id >= 0) {
                        messages.set(id, message);
                    }
                    try {
                        // Messages in the store that quote the revoked one get their cite status
                        // set to "2", but only where they are also present in memory. Any failure,
                        // such as a null cite info, is swallowed so the rest of the batch
                        // continues.
                        List<Message> arrayList = MessageStore.getInstance().getMessagesByCiteMsgId(message.getMessageId(), true);
                        if (arrayList != null && arrayList.size() > 0) {
                            for (Message citedMessage : arrayList) {
                                int citedMessageId = messages.indexOf(citedMessage);
                                if (citedMessageId >= 0 && citedMessageId < messages.size()) {
                                    Message msg = messages.get(citedMessageId);
                                    msg.getCiteInfo().setStatus("2");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Hides the input bar's cite if it quotes this message, with the tip dialog
                    // enabled.
                    EventBusHelper.postOnUiThread(new ActionHideReplyEvent(message, true));
                } else if (MessageUtils.isRevokeMessage(message)) {
                    // Closes any popup menu on the UI thread before the revoked entry is swapped.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChatMessageManager.getInstance().dismissPopupMenu();
                        }
                    });
                    int id = messages.indexOf(message);
                    if (id >= 0) {
                        messages.set(id, message);
                    }
                    try {
                        List<Message> arrayList = MessageStore.getInstance().getMessagesByCiteMsgId(message.getMessageId(), true);
                        if (arrayList != null && arrayList.size() > 0) {
                            for (Message citedMessage : arrayList) {
                                int citedMessageId = messages.indexOf(citedMessage);
                                if (citedMessageId >= 0 && citedMessageId < messages.size()) {
                                    Message msg = messages.get(citedMessageId);
                                    msg.getCiteInfo().setStatus("2");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    L.d("onReceived msg list -> isRevokeMessage refreshChatList");

                    EventBusHelper.postOnUiThread(new ActionHideReplyEvent(message, true));
                } else if (!isFilteredMessage(message)) {
                    if (needsTranslation(message)) {
                        this.translateMessageIds.add(message.getMessageId());
                    }
                    synchronized (messages) {
                        messages.add(message);
                    }
                }
            }
            synchronized (messages) {
                Collections.sort(this.messages);
            }
            this.refreshMessages(!this.inQueue);
            this.makeMessageAsRead();
            this.sendReadReceipt();
            this.translateMessages(this.translateMessageIds);
        }
    }

    /**
     * 过滤不显示的消息
     */
    protected boolean isFilteredMessage(Message message) {
        // Also serves as the duplicate check: a message already in the list counts as filtered,
        // and if it is an outgoing one, its status is first set to SENT. The only content filtered
        // by value is a CBZ06 custom message whose ext key is "FAQ" and whose title is empty.
        // Parse errors, including a null object, are logged and the message is kept.
        if (message == null) {
            return true;
        }

        //如果列表中有该消息时直接返回true
        synchronized (messages) {
            if (messages.contains(message)) {
                if (message.getMessageDirection() == MessageDirection.SEND) {
                    this.updateMessageStatus(message, MessageSendStatus.SENT);
                }
                return true;
            }
        }

        if (message.getContent() instanceof CustomMessage) {
            String rawMessage = ((CustomMessage) message.getContent()).getContent();
            //{action:CBZ06,ext:{key:FAQ},title:}
            try {
                com.alibaba.fastjson.JSONObject customer = JSON.parseObject(rawMessage);
                String action = customer.getString("action");
                if (StringUtils.isEquals(action, "CBZ06")
                        && customer.containsKey("ext")
                        && StringUtils.isEquals("FAQ", customer.getJSONObject("ext").getString("key"))
                        && TextUtils.isEmpty(customer.getString("title"))) {
                    return true;
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        return false;
    }

    /**
     * 刷新列表
     */
    protected void refreshMessages(boolean forceScroll) {
        // Shortcut that never reloads group members.
        this.refreshMessageList(forceScroll, false);
    }

    /**
     * 刷新列表
     */
    protected void refreshMessageList(boolean isInitList, boolean loadMembers) {
        // Needs currentConversation to be set, because its partner id and type are passed to the
        // timeline builder. Members are requested only when loadMembers is true, and the base
        // getGroupMembers returns null.
        List<GroupMember> groupMembers = null;
        if (loadMembers) {
            groupMembers = getGroupMembers();
        }

        List<Message> lastMessages = buildTimelineMessages(ContextHolder.getContext(),
                currentConversation.getPartnerId(), currentConversation.getType(), this.messages);

        if (view != null) {
            view.showMessages(lastMessages, isInitList, groupMembers);
        }
    }

    /**
     * long count, unread message count.
     * String partnerId, id of the conversation whose count changed
     */
    @Override
    public void onUnreadCountChanged(long count, String partnerId) {
        // Changes for the conversation on screen are ignored, because its messages are read
        // already. Only other conversations' counts reach the title badge.
        if (currentConversation != null && currentConversation.getPartnerId().equals(partnerId)) {
            return;
        }
        if (view != null) {
            view.updateTitleUnreadCount(count);
        }
    }

    /**
     * 从界面删除不显示的消息
     */
    protected void removeFilteredMessage(Message message, boolean refresh, boolean forceScrollToBottom) {
        // Because isFilteredMessage returns true for any message already in the list, this removes
        // any listed message. An outgoing one is marked SENT before removal. A message that is not
        // in the list and passes the content filter stays out and no refresh happens.
        if (message == null) {
            return;
        }

        if (isFilteredMessage(message)) {
            synchronized (messages) {
                messages.remove(message);
            }
            if (refresh) {
                this.refreshMessages(forceScrollToBottom);
            }
        }
    }

    /**
     * 监听类添加至SDK
     */
    @Override
    public void addMessageReceiveListener() {
        // Registered per partner id, so only this conversation's messages arrive. onDestroyView
        // removes it with the same key.
        IMPlusClient.getService(ConversationApi.class).addMessageReceiveListener(this.currentConversation.getPartnerId(), this);
    }

    @Override
    public void onLongClick(final Activity activity, ImageView imageView, int i, final String nativeUrl) {
        // Asks for confirmation before saving a browsed image. On API levels above Q the image is
        // saved directly. On Q and below, WRITE_EXTERNAL_STORAGE is requested first and the save
        // runs only when the granted list contains it, while a denial shows a toast.
        BottomDialog.showNoticeDialog(activity,
                I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_confirm),
                I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture),
                I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_cancel),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        //29以后，存文件时无需存储权限
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            ChatMessageManager.getInstance().saveImage(nativeUrl);
                        } else {
                            PermissionUtils.obtainRequest(clickedView.getContext())
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .onGranted(new PermissionResult<List<String>>() {
                                        @Override
                                        public void onResult(List<String> result) {
                                            if (result != null && result.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ChatMessageManager.getInstance().saveImage(nativeUrl);
                                            }
                                        }
                                    })
                                    .onDenied(new PermissionResult<List<String>>() {
                                        @Override
                                        public void onResult(List<String> result) {
                                            if (result != null && result.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                if (view != null) {
                                                    view.showToast("权限验证失败，无法使用该功能");
                                                }
                                            }
                                        }
                                    })
                                    .request();
                        }
                    }
                });
    }

    /**
     * Called from setConversation right after currentConversation is assigned, before the
     * translation flags, listeners and first sync are set up.
     */
    public void onConversationSet() {

    }

    /**
     * 图片预览
     */
    @Override
    public void browserPictures(Message chatMsg, View imageView) {
        // Collects non-revoked image messages into a list that ends up reversed, and records the
        // clicked image's 1-based position in that reversed list at the moment it was added.
        // Example: images A, B, C with B clicked give index 2 and final list [C, B, A], so the
        // position is 3 - 2 = 1, which is B.
        List<ImageItem> imageItems = new ArrayList<>();
        int index = 0;
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (!(message.getContent() instanceof ImageMessage) || MessageUtils.isRevokeMessage(message)) {
                    continue;
                }
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                ImageItem item = new ImageItem();
                item.thumbUrl = ImageUtil.getImageMessageUrl(imageMessage.getThumbPath(), imageMessage.getImageUrl(), message.getMessageFromId());
                item.imageUrl = ImageUtil.getImageMessageUrl(imageMessage.getImagePath(), imageMessage.getImageUrl(), message.getMessageFromId());
                imageItems.add(0, item);
                if (message.equals(chatMsg)) {
                    index = imageItems.size();
                }
            }
        }

        ImageBrowserBuilder.from(view.getAttachActivity())
                .setFullScreen(false)
                .setImageList(imageItems)
                .setPosition(imageItems.size() - index)
                .setLongClickListener(this)
                .show(imageView);
    }

    protected void onNoMoreMessages() {
    }

    /**
     * 是否有共享消息需要发送
     */
    @Override
    public void checkPreShareMessage() {
        // A message queued for this partner by ShareListPresenter is inserted at index 0, shown
        // with forced scroll and sent. Its status is updated through the queued object rather than
        // the callback's copy. The static pending field is cleared whether or not a message was
        // found.
        final Message pendingMessage = ShareListPresenter.takePendingMessage(this.currentConversation.getPartnerId());
        if (pendingMessage != null) {
            synchronized (messages) {
                messages.add(0, pendingMessage);
            }
            this.refreshMessages(true);
            IMPlusClient.getService(ConversationApi.class).sendMessage(pendingMessage, new MessageSendListener() {
                @Override
                public void notifySendStatus(Message message, MessageSendStatus messageSendStatus, String code) {
                    updateMessageStatus(pendingMessage, messageSendStatus);
                }
            });
        }

        ShareListPresenter.pendingShareMessage = null;
    }

    @Override
    public void deleteMessage(final Message chatMessage) {
        boolean success = false;
        synchronized (this.messages) {
            success = this.messages.remove(chatMessage);
        }
        if (success) {
            IMPlusClient.getService(ConversationApi.class).deleteMessage(chatMessage, null);
            if (chatMessage.getContent() instanceof AudioMessage) {
                VoicePlayer.getInstance(view.getAppContext()).stopPlayback();
            }
            this.refreshMessages(false);
        }
    }

    /**
     * 收到聊天通知广播
     */
    @Override
    public void doSync() {
        // Entry point for the notification broadcast. Throttled calls return without syncing.
        if (this.isSyncThrottled()) {
            return;
        }
        L.d("receiver broadcast, will start sync latest message");
        this.syncLatestMessages();
    }

    /**
     * Empty in this class. setConversation and doSync call it to fetch the newest messages.
     */
    public void syncLatestMessages() {
    }

    @Override
    public void finishChat() {
        ConversationService conversationService = IMPlusClient.getService(ConversationService.class);
        // Closing uses the current session id. The result only matters on failure, where
        // onCloseConversationResult shows a toast.
        conversationService.finishConversation(currentConversation,
                currentConversation.getSessionId(), null, (statusCode, resultVal, errMsg) -> onCloseConversationResult(statusCode, resultVal, errMsg));
    }

    @Override
    public void getRelativeQuestions(String question, ChatDetailItemInfo data) {
        // Debounce for input predictions. The worker sleeps in 100 ms steps until more than 100 ms
        // have passed since the latest recorded call time. Example: a worker started at t=0
        // records 100 on first wake and leaves at t=300; a call at t=250 moves the mark, so it
        // leaves at t=400. The request uses the question and data captured by the call that
        // started the worker; later calls only extend the wait.
        if (this.predicting.get()) {
            this.lastPredictionTime = System.currentTimeMillis();
        } else {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    predicting.set(true);

                    try {
                        do {
                            Thread.sleep(100L);
                            if (lastPredictionTime == 0L) {
                                lastPredictionTime = System.currentTimeMillis();
                            }
                        } while (System.currentTimeMillis() - lastPredictionTime <= 100L);

                        IMPlusClient.getService(ConversationApi.class).getInputPredictions(question, currentConversation, data, new ResultCallBack<List<InputPrediction>>() {
                            @Override
                            public void onResult(StatusCode statusCode, List<InputPrediction> predictions, String errMsg) {
                                if (statusCode == StatusCode.SUCCESS) {
                                    // Success shows the predictions. Any other status clears the
                                    // list by passing null.
                                    view.showPredictionList(predictions, true);
                                } else {
                                    view.showPredictionList(null, true);
                                }
                            }
                        });
                        lastPredictionTime = 0L;
                        predicting.set(false);
                    } catch (Exception e) {
                        L.exception(e);
                    }

                    predicting.set(false);
                }
            });
        }
    }

    /**
     * Returns null here, so refreshMessageList passes no members to the view unless this is
     * overridden.
     */
    public List<GroupMember> getGroupMembers() {
        return null;
    }

    @Override
    public String getSessionMode() {
        return sessionMode;
    }

    @Override
    public ChatContact.IChatView getView() {
        return view;
    }

    /**
     * 第一次上拉查询
     */
    @Override
    public void loadMessages(final ResultCallBack<Object> callBack) {
        // First page: 20 messages before time -1. A message still in SENDING state is resent in
        // the background before the filter runs, so it is resent even if it is then skipped.
        // Non-filtered messages are added and may be queued for translation, the biz reminder card
        // is added, and the list is sorted under the lock. The view is then refreshed as an
        // initial list with members loaded.
        ImTraceLogger.reportLoadMsgBefore();
        long time = -1;
        //第一次上拉查询，时间字段赋值为-1
        IMPlusClient.getService(ConversationApi.class).getHistoryMessages(this.currentConversation.getPartnerId(), 20, time, new ResultCallBack<List<Message>>() {
            @Override
            public void onResult(StatusCode stateCode, List<Message> messageList, String summary) {
                if (stateCode == StatusCode.SUCCESS && messageList != null) {
                    synchronized (messages) {
                        for (Message message : messageList) {
                            if (message.getSendStatus() == MessageSendStatus.SENDING) {
                                sendSendingMessage(message);
                            }

                            if (isFilteredMessage(message)) {
                                continue;
                            }

                            //将第一次获取的聊天记录放入缓存
                            messages.add(message);

                            if (needsTranslation(message)) {
                                translateMessageIds.add(message.getMessageId());
                            }
                        }

                        sendBizReminder();
                        Collections.sort(messages);
                    }

                    refreshMessageList(true, true);
                    if (messageList.size() < 20 && view != null) {
                    }
                    //翻译部分消息
                    translateMessages(translateMessageIds);
                }
                // The caller's callback receives SUCCESS on every path, including when the history
                // request failed or returned null.
                callBack.onResult(StatusCode.SUCCESS, null, null);
            }
        });
    }

    @Override
    public void loadMoreChatMessages() {
        // Paging cursor: the time of the last element in the sorted list, or -1 when the list is
        // empty. Each page asks for 20 messages.
        long time = -1;
        synchronized (messages) {
            if (CollectionUtils.isNotEmpty(messages)) {
                time = MessageUtils.getMsgTime(messages.get(messages.size() - 1));
            }
        }
        L.d("enter loadMoreChatMessages method = ");
        IMPlusClient.getService(ConversationApi.class).getHistoryMessages(this.currentConversation.getPartnerId(), 20, time, new ResultCallBack<List<Message>>() {
            @Override
            public void onResult(StatusCode stateCode, List<Message> messageList, String summary) {
                if (stateCode == StatusCode.SUCCESS && messageList != null) {
                    translateMessageIds.clear();
                    synchronized (messages) {
                        for (Message message : messageList) {
                            if (isFilteredMessage(message)) {
                                continue;
                            }
                            messages.add(message);
                            if (needsTranslation(message)) {
                                translateMessageIds.add(message.getMessageId());
                            }
                        }
                        Collections.sort(messages);
                    }

                    //刷新消息列表
                    refreshMessages(false);

                    // A short page, fewer than 20 messages, is taken to mean history is exhausted,
                    // and onNoMoreMessages is called for the subclass to react.
                    if (messageList.size() < 20) {
                        onNoMoreMessages();
                    }
                    translateMessages(translateMessageIds);
                }
            }
        });
    }

    /**
     * 将会话消息标记为已读
     */
    @Override
    public void makeMessageAsRead() {
        // Uses the unread count of the locally held conversation object, so nothing is sent when
        // that snapshot already shows zero. The result is only logged.
        if (this.currentConversation != null && this.currentConversation.getUnReadCount() > 0) {
            IMPlusClient.getService(ConversationApi.class).markMessagesAsRead(this.currentConversation.getPartnerId(), new ResultCallBack<Boolean>() {
                @Override
                public void onResult(StatusCode statusCode, Boolean result, String errMsg) {
                    L.d("makeMessageAsRead; result = " + result);
                }
            });
        }
    }

    @Override
    public void onAgentStateChanged(AgentState state, boolean isInitiative) {
        // Only state changes the agent started show the confirm dialog; other changes are ignored.
        if (isInitiative && view != null) {
            view.showAgentStateConfirmDialog(state);
        }
    }

    @Override
    public void onChanged(List<Conversation> conversationList) {

    }

    @Override
    public void onCreateView() {
        // EventBus registration here must be paired with the unregister in onDestroyView,
        // otherwise the @Subscribe handlers keep running for a detached view. Auto reconnect is
        // switched on each time the view is created.
        super.onCreateView();
        EventBusHelper.register(this);
        IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(true, null);
        if (view != null) {
            this.registerSyncReceiver(view.getAppContext());
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered with the view's context, or with the global context when
        // the view is already gone. SDK listeners are removed only when the client is initialized
        // and a conversation was set, since they were keyed by its partner id. The agent listener
        // is handled separately in onPause and onHiddenChanged.
        super.onDestroyView();
        EventBusHelper.unregister(this);
        Context context = view != null ? view.getAppContext() : null;
        if (context == null) {
            context = ContextHolder.getContext();
        }
        if (context != null) {
            this.unregisterSyncReceiver(context);
        }
        IMPlusClient client = IMPlusClient.getInstance();
        if (client.isInitialized() && currentConversation != null) {
            IMPlusClient.getService(ConversationApi.class).removeMessageReceiveListener(currentConversation.getPartnerId(), this);
            IMPlusClient.getService(ConversationService.class).removeConversationChangedListener(currentConversation.getPartnerId(), this);
            IMPlusClient.getService(ConversationService.class).removeUnreadMsgCountListener(this);
        }
        translateMessageIds.clear();
    }

    /**
     * 点击跳转地图
     */
    @Subscribe
    public void onEvent(LocationMessageClickEvent event) {
        // Opens the map screen with the location's coordinates, place name and country as intent
        // extras. Nothing happens without a view or a location.
        LocationMessage locationMessage = event.message;
        if (locationMessage != null && view != null) {
            Intent intent = new Intent(view.getAttachActivity(), LocationShowActivity.class);
            intent.putExtra("Latitude", locationMessage.getLat());
            intent.putExtra("Longitude", locationMessage.getLng());
            intent.putExtra("Address", locationMessage.getPoiname());
            intent.putExtra("Country", locationMessage.getCountry());
            view.getAttachActivity().startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the chat works like a pause: the agent listener is removed and ChatMessageManager
        // clears this presenter's conversation state. Showing it works like a resume: the listener
        // is added and the keyboard mode is set to resize while staying hidden. Nothing happens
        // before the client is initialized.
        super.onHiddenChanged(hidden);
        if (!IMPlusClient.getInstance().isInitialized()) {
            return;
        }
        if (hidden) {
            IMPlusClient.getService(AgentApi.class).removeAgentListener(this);
            ChatMessageManager.getInstance().clearConversationState(this, ContextHolder.getContext());
        } else {
            IMPlusClient.getService(AgentApi.class).addAgentListener(this);
            if (view != null && view.getAttachActivity() != null) {
                view.getAttachActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    @Override
    public void onPause() {
        // Agent events are received only while the screen is in front. The matching add is in
        // onResume.
        IMPlusClient client = IMPlusClient.getInstance();
        if (client.isInitialized()) {
            IMPlusClient.getService(AgentApi.class).removeAgentListener(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restores the agent listener and the soft input mode. Both also have to be reapplied when
        // a hidden fragment becomes visible again.
        super.onResume();
        IMPlusClient client = IMPlusClient.getInstance();
        if (client.isInitialized()) {
            IMPlusClient.getService(AgentApi.class).addAgentListener(this);
        }
        if (view != null && view.getAttachActivity() != null) {
            view.getAttachActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onStop() {
        // Clears ChatMessageManager's per-conversation state for this presenter before the base
        // stop, but only once the client is initialized.
        IMPlusClient client = IMPlusClient.getInstance();
        if (client.isInitialized()) {
            ChatMessageManager.getInstance().clearConversationState(this, ContextHolder.getContext());
        }
        super.onStop();
    }

    /**
     * 重试
     */
    @Override
    public void reSendMessage(final Message resendMessage) {
        // A self-system revoke cannot be resent, so only the dialog is shown. Otherwise the failed
        // copy is deleted first, and the resend continues only when the delete succeeds and
        // returns true. The send time is reset to now so the sort moves the message to the newest
        // position. Its cite, if any, is cached on the view so that fillCiteInfo restores it, and
        // the message then goes through sendMessage as a new send.
        if (resendMessage == null) {
            return;
        }
        if (MessageUtils.isSelfSystemRevokeMessage(resendMessage)) {
            showResendDialog(resendMessage);
            return;
        }

        IMPlusClient.getService(ConversationApi.class).deleteMessage(resendMessage, new ResultCallBack<Boolean>() {
            @Override
            public void onResult(StatusCode statusCode, Boolean isSent, String code) {
                if (statusCode == StatusCode.SUCCESS && isSent) {
                    synchronized (messages) {
                        messages.remove(resendMessage);
                    }

                    resendMessage.setSendTime(System.currentTimeMillis());
                    if (view != null && resendMessage != null
                            && resendMessage.getCiteInfo() != null
                            && !TextUtils.isEmpty(resendMessage.getCiteMsgId())) {
                        //恢复引用模式下重发消息，重发中使用的是上一次引用的消息内容
                        Map<String, Object> citeMsgInfo = new HashMap<>();
                        citeMsgInfo.put("citeInfo", resendMessage.getCiteInfo());
                        citeMsgInfo.put("citeMsgId", resendMessage.getCiteMsgId());
                        view.setReSendCiteInfo(citeMsgInfo);
                    }

                    sendMessage(resendMessage);
                }
            }
        });
    }

    /**
     * 重新发起会话
     */
    @Override
    public void restartChat(ResultCallBack callBack) {
        // Restarts with the conversation's language info parsed by fastjson. On success the
        // returned conversation replaces currentConversation before the view is refreshed. For B2O
        // and B2B the group conversations are synced, an FAQ robot request is sent when extraStr1
        // is "1", and the change hook runs. The callback gets SUCCESS or FAILED, and a failure
        // also shows a toast.
        ConversationService conversationService = IMPlusClient.getService(ConversationService.class);
        conversationService.startChat(currentConversation, JSON.parseObject(currentConversation.getLanguageInfo(), LanguageInfo.class),
                new ResultCallBack<Conversation>() {
                    @Override
                    public void onResult(StatusCode statusCode, Conversation resultVal, String errMsg) {
                        if (statusCode == StatusCode.SUCCESS && resultVal != null) {
                            currentConversation = resultVal;
                            if (view != null) {
                                view.onConversationRefresh(resultVal);
                            }
                            if (currentConversation.getDirection() == ConversationDirection.B2O ||
                                    currentConversation.getDirection() == ConversationDirection.B2B) {
                                conversationService.syncConversations(ConversationType.GROUP, null);

                                if (StringUtils.isEquals("1", currentConversation.getExtraStr1())) {
                                    sendAIMessage("FAQ", null, "", "FAQ", "", "", null);
                                }
                                onAfterConversationChange();
                            }
                            if (callBack != null) {
                                callBack.onResult(StatusCode.SUCCESS, null, null);
                            }
                        } else {
                            if (view != null) {
                                view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_restart_failed));
                            }
                            if (callBack != null) {
                                callBack.onResult(StatusCode.FAILED, null, null);
                            }
                        }
                    }
                });
    }

    @Override
    public void revokeMessage(final Message msg, final ResultCallBack callback) {
        // The SDK result is passed back on the UI thread with only the status and error text; the
        // returned message is dropped.
        IMPlusClient.getService(ConversationApi.class).revokeMessage(msg, new ResultCallBack<Message>() {
            @Override
            public void onResult(final StatusCode statusCode, Message data, String errMsg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(statusCode, null, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送机器人消息
     */
    @Override
    public void sendAIMessage(String type, Message message, String question, String guid, String qid, String category, final MessageSendListener listener) {
        // sendType and cmdStr start as the given type and guid. For media or text content they are
        // both replaced by the content command. cmdStr is finally mapped through
        // AICMD.getCmdFromKey, and the result becomes robotCommand in the request built by
        // buildRobotRequest.
        String sendType = type;
        String cmdStr = guid;
        String extStr = "";
        final long start = SystemClock.elapsedRealtime();
        org.json.JSONObject ext = new org.json.JSONObject();
        // A finished conversation accepts no robot requests; a toast is shown when a view exists.
        if (currentConversation != null && currentConversation.getStatus() == ConversationStatus.FINISH) {
            if (view != null) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_con_is_finish));
            }
            return;
        }
        Message sendingMsg_ = null;
        boolean isToAgent = false;
        try {
            // "Question" and "Agent" show the generated message in the list at once, and
            // "Question" also stores the relation guid and question id in ext. "FAQ" builds its
            // message without adding it to the list. Any other type falls back to the content of
            // the given message.
            if (StringUtils.isEquals("Question", type)) {
                ext.put("relationGuid", guid);
                ext.put("questionId", qid);
                sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, question, guid, qid, "");
                addMessageToList(sendingMsg_, true, StringUtils.isEquals(sessionMode, CHAT_INQUEUE_KEY),
                        true, true);
            } else if (StringUtils.isEquals("Agent", type)) {
                sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, question, "Agent", "", "");
                addMessageToList(sendingMsg_, true, StringUtils.isEquals(sessionMode, CHAT_INQUEUE_KEY),
                        true, true);
                isToAgent = true;
            } else if (StringUtils.isEquals("FAQ", type)) {
                sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, "", "FAQ", "", "");
            } else if (message != null) {
                // Mapping from content type to robot command: text to "AI", image to "PICTURE",
                // audio to "VIDEO", file to "FILE", location to "LOCATION". Other content leaves
                // contentCmd null, and no request is sent.
                String contentCmd = null;
                if (message.getContent() instanceof TextMessage) {
                    contentCmd = "AI";
                } else if (message.getContent() instanceof ImageMessage) {
                    contentCmd = "PICTURE";
                } else if (message.getContent() instanceof AudioMessage) {
                    contentCmd = "VIDEO";
                } else if (message.getContent() instanceof FileMessage) {
                    contentCmd = "FILE";
                } else if (message.getContent() instanceof LocationMessage) {
                    contentCmd = "LOCATION";
                }
                if (contentCmd != null) {
                    sendType = contentCmd;
                    cmdStr = contentCmd;
                    isToAgent = true;
                    try {
                        if (message.getContent() instanceof TextMessage) {
                            sendingMsg_ = MessageUtils.generateAIMsg(currentConversation,
                                    ((TextMessage) message.getContent()).getText(), "AI", "", "");
                            try {
                                // Only the text branch adds the generated message to the list.
                                // Image, audio, file and location requests are sent without a new
                                // list entry.
                                addMessageToList(sendingMsg_, true, StringUtils.isEquals(sessionMode, CHAT_INQUEUE_KEY),
                                        true, true);
                                extStr = ((TextMessage) message.getContent()).getExt();
                            } catch (Exception e) {
                            }
                        } else if (message.getContent() instanceof ImageMessage) {
                            sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, "", "PICTURE", "",
                                    ((ImageMessage) message.getContent()).serializeMessageContentForAIMessage());
                            try {
                                extStr = ((ImageMessage) message.getContent()).getExt();
                            } catch (Exception e) {
                            }
                        } else if (message.getContent() instanceof AudioMessage) {
                            sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, "", "VIDEO", "",
                                    message.getContent().serialMessageContent());
                        } else if (message.getContent() instanceof FileMessage) {
                            sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, "", "FILE", "",
                                    message.getContent().serialMessageContent());
                            try {
                                extStr = ((FileMessage) message.getContent()).getExt();
                            } catch (Exception e) {
                            }
                        } else {
                            org.json.JSONObject ext2 = new org.json.JSONObject();
                            try {
                                ext2.put("location", message.getContent().serialMessageContent());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            sendingMsg_ = MessageUtils.generateAIMsg(currentConversation, "", "LOCATION", "",
                                    ext2.toString());
                        }
                    } catch (Exception e) {
                        // A failure while building the request leaves sendingMsg_ null, and the
                        // method returns before anything is sent.
                        sendingMsg_ = null;
                    }
                }
            }
        } catch (Exception e) {

        }

        Message sendingMsg = sendingMsg_;
        final String finalType = sendType;
        final boolean notifyChange = isToAgent;
        if (sendingMsg == null) {
            return;
        }
        // Example: "Question" with guid "FAQ" maps to FAQ, and any other relation guid maps to
        // ANSWER. Text content gives "AI", which maps to MATCH. Image content gives PICTURE.
        String finalCmdStr = AICMD.getCmdFromKey(cmdStr).getCmd();
        IMPlusClient.getService(ConversationApi.class).sendRobotMessage(finalType,
                currentConversation, message, sendingMsg, buildRobotRequest(sendingMsg, finalCmdStr, ext, extStr, category),
                new MessageSendListener() {
                    @Override
                    public void notifySendStatus(Message message, MessageSendStatus sendStatus, String code) {
                        // The trace records whether the send reached SENT and the elapsed time
                        // since the request was built. The caller's listener is called after the
                        // list update, and requests tied to an agent handoff or to content also
                        // fire onAfterConversationChange.
                        final long end = SystemClock.elapsedRealtime();
                        ImTraceLogger.reportAiMessageResult(message, sendStatus == MessageSendStatus.SENT, end - start, code, finalType);
                        updateMessageStatus(message, sendStatus);
                        if (listener != null) {
                            listener.notifySendStatus(message, sendStatus, code);
                        }
                        if (notifyChange) {
                            onAfterConversationChange();
                        }
                    }
                });
    }

    @Override
    public void sendMessage(Message sendMsg) {
        if (sendMsg != null
                && sendMsg.getContent() instanceof TextMessage
                && (currentConversation.getDirection() == ConversationDirection.B2O || currentConversation.getDirection() == ConversationDirection.B2B)
                && currentConversation.getStatus() != ConversationStatus.FINISH
                && !TextUtils.isEmpty(sessionMode)
                && StringUtils.isEquals(sessionMode, CHAT_ROBOT_KEY)) {
            sendAIMessage("", sendMsg, "", "", "", "", null);
        } else {
            addMessageToList(sendMsg, true, StringUtils.isEquals(sessionMode, CHAT_INQUEUE_KEY),
                    true, true);
            if (currentConversation.getStatus() == ConversationStatus.FINISH) {
                this.restartChat((statusCode, result, summary) -> onRestartResult(sendMsg, statusCode, result,
                        summary));
            } else {
                this.sendMessageToServer(sendMsg);
                hideCiteIfUnsupported(sendMsg);
            }
        }
    }

    @Override
    public void setConversation(Conversation conversation) {
        // The field is set before the null check, so passing null clears the current conversation.
        // The order after that matters: hook, translation flags, CreateChatEvent so that other
        // chat presenters close, snapshots for onChanged, SDK listeners, first sync, read receipt,
        // and finally the view callback.
        currentConversation = conversation;
        if (conversation == null) {
            return;
        }
        onConversationSet();
        translateSupported = ChatConfig.getInstance().getViewerMode();
        bizTranslateEnabled = ChatConfig.getInstance().isMessageTranslateOn(conversation.getBizType());
        EventBusHelper.post(new CreateChatEvent(conversation.getPartnerId(), this));

        starred = currentConversation.getStar();
        conversationStatus = currentConversation.getStatus();

        addMessageReceiveListener();

        IMPlusClient.getService(ConversationService.class).addConversationChangedListener(conversation.getPartnerId(), this);
        IMPlusClient.getService(ConversationService.class).addUnreadMsgCountListener(this);

        syncLatestMessages();
        sendReadReceipt();
        if (view != null) {
            view.onConversationReady(conversation);
        }
    }

    /**
     * 参数说明
     *
     * @param message
     * @param sendFromB2ONow 为true时插入到列表头部
     * @param sendFromQueue  是否为排队状态，为true时追加后排序
     * @param refreshList    刷新界面列表
     * @param forceScroll    刷新界面列表时候,是否强制滚动到底部
     */
    protected void addMessageToList(Message message, boolean sendFromB2ONow,
                                    boolean sendFromQueue, boolean refreshList, boolean forceScroll) {
        // sendFromQueue takes priority over sendFromB2ONow, so when both are true the message is
        // appended and the list sorted. The filter check also drops duplicates. The optional
        // refresh runs while the lock is still held, and the lock is reentrant, so nested locking
        // from callers is allowed.
        if (message == null) {
            return;
        }
        synchronized (messages) {
            if (!isFilteredMessage(message)) {
                if (sendFromQueue) {
                    //添加完毕直接排序
                    this.messages.add(message);
                    Collections.sort(this.messages);
                } else if (sendFromB2ONow) {
                    this.messages.add(0, message);
                } else {
                    this.messages.add(message);
                }

                if (refreshList) {
                    this.refreshMessages(forceScroll);
                }
            }
        }
    }

    @Override
    public void updateMessageStatus(Message oldMsg, MessageSendStatus sendStatus) {
        // Finds the first entry whose message id or local id equals the old message's, ignoring
        // "-1" on either side, and stops there. Example: oldMsg has id "123" and local id "abc",
        // while the entry has id "-1" and local id "abc". It matches through the local id, and if
        // the status changed the entry also takes the id "123". Video url and cover are copied
        // over, and read or receipt status is taken when the ids match.
        String oldMsgId = oldMsg.getMessageId();
        String oldMsgLocalId = oldMsg.getLocalId();
        boolean needRefresh = false;
        synchronized (messages) {
            Iterator<Message> listItr = messages.iterator();

            while (listItr.hasNext()) {
                Message message = listItr.next();
                if (message == null) {
                    continue;
                }
                if ((!TextUtils.equals(oldMsgId, message.getMessageId()) || oldMsgId.equals("-1"))
                        && (!TextUtils.equals(oldMsgLocalId, message.getLocalId()) || oldMsgLocalId.equals("-1"))) {
                    continue;
                }
                if (message.getSendStatus() != sendStatus) {
                    message.setSendStatus(sendStatus);
                    needRefresh = true;

                    if (!TextUtils.equals(oldMsgId, message.getMessageId())) {
                        message.setMessageId(oldMsgId);
                    }
                    if (!TextUtils.equals(oldMsgLocalId, message.getLocalId())) {
                        message.setLocalId(oldMsgLocalId);
                    }
                }
                if (oldMsg.getContent() instanceof VideoMessage
                        && message.getContent() instanceof VideoMessage) {
                    VideoMessage oldContent = (VideoMessage) oldMsg.getContent();
                    VideoMessage newContent = (VideoMessage) message.getContent();
                    newContent.setUrl(oldContent.getUrl());
                    newContent.setCover(oldContent.getCover());
                    message.setContent(newContent);
                }
                //更新消息已读回复状态
                if (TextUtils.equals(oldMsgId, message.getMessageId()) && !oldMsgId.equals("-1")) {
                    needRefresh = true;
                    if (ConversationType.SINGLE == oldMsg.getConversationType()) {
                        message.setReadStatus(oldMsg.getReadStatus());
                    } else if (ConversationType.GROUP == oldMsg.getConversationType()) {
                        message.setReceiptStatus(oldMsg.getReceiptStatus());
                    }
                }
                break;
            }
        }

        if (needRefresh) {
            this.refreshMessages(false);
        }
    }

    /**
     * 创建机器人请求的参数
     */
    public org.json.JSONObject buildRobotParam(Message message, org.json.JSONObject param, String ext, String category, String robotCommand) {
        // bizType and groupId are always written. The rest is filled only when the conversation
        // ext is non-empty JSON. Example: ext {"orderId":"9","aiToken":"t"} adds orderId,
        // pageFrom, locale, aitoken, initiator 2 and ext. A category in the message ext JSON
        // overrides the category argument. A JSON error stops filling and the partly filled param
        // is returned. The passed object is modified in place and returned.
        if (message == null) {
            return null;
        }
        try {
            param.put("bizType", message.getBizType());
            param.put("groupId", this.currentConversation.getPartnerId());
            String convExt = this.currentConversation.getExt();
            if (!TextUtils.isEmpty(convExt)) {
                org.json.JSONObject json = new org.json.JSONObject(convExt);
                if (json.has("orderId")) {
                    param.put("orderId", json.getString("orderId"));
                }
                param.put("pageFrom", "IMPlus_Vendor_chat");
                param.put("locale", OSUtils.getCurrentLocale());
                if (AICMD.AGENT.getCmd().equals(robotCommand)) {
                    param.put("entrance", "clientEntrance");
                }

                if (json.has("aiToken")) {
                    param.put("aitoken", json.getString("aiToken"));
                }
                if (json.has("thirdPartytoken")) {
                    param.put("imToken", json.getString("thirdPartytoken"));
                }
                param.put("initiator", 2);
                if (!TextUtils.isEmpty(category)) {
                    param.put("category", category);
                }
                org.json.JSONObject ext2 = new org.json.JSONObject();
                ext2.put("needSendUserMessage", "0");
                param.put("ext", ext2.toString());

                if (!TextUtils.isEmpty(ext)) {
                    org.json.JSONObject json2 = new org.json.JSONObject(ext);
                    if (json2.has("category")) {
                        param.put("category", json2.getString("category"));
                    }
                    if (json2.has("productId")) {
                        param.put("productId", json2.getString("productId"));
                    }
                    if (json2.has("channel")) {
                        param.put("channel", json2.getString("channel"));
                    }
                    if (json2.has("supplierId")) {
                        param.put("supplierId", json2.getString("supplierId"));
                    }
                    if (json2.has("supplierRole")) {
                        param.put("supplierRole", json2.getString("supplierRole"));
                    }
                    if (json2.has("passThrough")) {
                        param.put("passThrough", json2.getString("passThrough"));
                    }
                    if (json2.has("coordinate")) {
                        param.put("coordinate", json2.getString("coordinate"));
                    }
                }
            }
        } catch (JSONException e) {
        }
        return param;
    }

    /**
     * 当我们收到消息时，会回调此方法，并将新消息作为参数
     */
    @Override
    public void onMessageReceived(final Message message) {
        // Single-message version of onMessagesReceived with three differences. A self-system
        // revoke calls onRevokeFailed, and every revoke refreshes at once. A new message is
        // translated on its own after an empty model is attached. A new message always forces a
        // scroll, regardless of inQueue. It is inserted at index 0 and the list is then sorted.
        if (MessageUtils.isSelfSystemRevokeMessage(message)) {
            ThreadUtils.runOnUiThread(() -> onRevokeFailed(message));
            int id = messages.indexOf(message);
            if (id >= 0) {
                messages.set(id, message);
            }
            try {
                List<Message> arrayList = MessageStore.getInstance().getMessagesByCiteMsgId(message.getMessageId(), true);
                if (arrayList != null && arrayList.size() > 0) {
                    for (Message citedMessage : arrayList) {
                        int citedMessageId = messages.indexOf(citedMessage);
                        if (citedMessageId >= 0 && citedMessageId < messages.size()) {
                            Message msg = messages.get(citedMessageId);
                            msg.getCiteInfo().setStatus("2");
                        }
                    }
                }
            } catch (Exception e) {
            }

            refreshMessages(false);
            EventBusHelper.postOnUiThread(new ActionHideReplyEvent(message, true));
        } else if (MessageUtils.isRevokeMessage(message)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatMessageManager.getInstance().dismissPopupMenu();
                }
            });
            int id = messages.indexOf(message);
            if (id >= 0) {
                messages.set(id, message);
            }
            try {
                List<Message> arrayList = MessageStore.getInstance().getMessagesByCiteMsgId(message.getMessageId(), true);
                if (arrayList != null && arrayList.size() > 0) {
                    for (Message citedMessage : arrayList) {
                        int citedMessageId = messages.indexOf(citedMessage);
                        if (citedMessageId >= 0 && citedMessageId < messages.size()) {
                            Message msg = messages.get(citedMessageId);
                            msg.getCiteInfo().setStatus("2");
                        }
                    }
                }
            } catch (Exception e) {
            }
            refreshMessages(false);
            EventBusHelper.postOnUiThread(new ActionHideReplyEvent(message, true));
        } else if (!isFilteredMessage(message)) {
            if (needsTranslation(message)) {
                String lang = OSUtils.getCurrentLocale();
                message.setTranslateContent(new TranslateMsgModel());
                translateMessage(message, lang, false);
            }
            synchronized (messages) {
                messages.add(0, message);
                Collections.sort(messages);
            }
            refreshMessages(true);
            makeMessageAsRead();
            sendReadReceipt();
        }
    }

    /**
     * Empty in this class. It runs after a restart in B2O or B2B, after robot requests that hand
     * off or carry content, and when a B2O or B2B conversation changes to a status other than
     * FINISH.
     */
    protected void onAfterConversationChange() {
    }

    @Override
    public void onChanged(Conversation source) {
        if (source != null && source.equals(currentConversation)) {
            String preTitle = currentConversation.getTitle();
            String preCtripAgentId = currentConversation.getCtripAgentId();
            String preCusManage = currentConversation.getVendorName();
            currentConversation = source;

            if (ChatConfig.getInstance().isVendorNameShown() && !TextUtils.equals(preCusManage, source.getVendorName())) {
                view.updateVendorName(source.getVendorName());
            }

            // Reacts to a status transition once: FINISH tells the view the chat ended. Any other
            // status reloads the B2O or B2B title asynchronously, or refreshes the conversation
            // directly for other directions, and then refreshes the list.
            if (source.getStatus() != conversationStatus) {
                conversationStatus = source.getStatus();
                if (source.getStatus() == ConversationStatus.FINISH) {
                    view.onChatFinished();
                } else {
                    if (source.getDirection() == ConversationDirection.B2O ||
                            source.getDirection() == ConversationDirection.B2B) {
                        // Title fallback order: the member's remark name, then the nickname, then
                        // StringUtils.encryptUID of the user id. The view is updated only if the
                        // member was found.
                        ConversationUtils.getB2B_B2OTitle(source, false, new ResultCallBack<GroupMember>() {
                            @Override
                            public void onResult(StatusCode statusCode, GroupMember m, String errMsg) {
                                if (m != null) {
                                    if (!TextUtils.isEmpty(m.getRemarkName())) {
                                        source.setTitle(m.getRemarkName());
                                    } else if (!TextUtils.isEmpty(m.getUserNickName())) {
                                        source.setTitle(m.getUserNickName());
                                    } else {
                                        source.setTitle(StringUtils.encryptUID(m.getUserId()));
                                    }
                                    if (view != null) {
                                        view.onConversationRefresh(source);
                                    }
                                }
                            }
                        });
                        onAfterConversationChange();
                    } else {
                        view.onConversationRefresh(source);
                    }
                    refreshMessages(false);
                }
            }

            boolean refreshTitle = false;
            if (source.getStar() != starred) {
                starred = source.getStar();
                refreshTitle = true;
            }

            // A title change alone redraws the header only outside B2O. For B2O, a new non-empty
            // agent id that differs case-insensitively from the old one triggers it instead. A
            // star change triggers it for every direction.
            if (!TextUtils.isEmpty(source.getTitle()) && !StringUtils.isEquals(source.getTitle(), preTitle)
                    && source.getDirection() != ConversationDirection.B2O) {
                refreshTitle = true;
            }

            if ((source.getDirection() == ConversationDirection.B2O) && (!TextUtils.isEmpty(source.getCtripAgentId())
                    && !StringUtils.isEqualsIgnoreCase(source.getCtripAgentId(), preCtripAgentId))) {
                refreshTitle = true;
            }

            L.d("conv onChanged, updateTitle=" + refreshTitle);
            if (refreshTitle && view != null) {
                if (source.getDirection() == ConversationDirection.B2O ||
                        source.getDirection() == ConversationDirection.B2B) {
                    ConversationUtils.getB2B_B2OTitle(source, false, new ResultCallBack<GroupMember>() {
                        @Override
                        public void onResult(StatusCode statusCode, GroupMember m, String errMsg) {
                            if (m != null) {
                                if (!TextUtils.isEmpty(m.getRemarkName())) {
                                    source.setTitle(m.getRemarkName());
                                } else if (!TextUtils.isEmpty(m.getUserNickName())) {
                                    source.setTitle(m.getUserNickName());
                                } else {
                                    source.setTitle(StringUtils.encryptUID(m.getUserId()));
                                }
                                if (view != null) {
                                    view.updateTitle(source);
                                }
                            }
                        }
                    });
                } else {
                    view.updateTitle(source);
                    view.onConversationRefresh(source);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(EmotionSendEvent event) {
        // Sent as a CBZ05 custom message whose title is the description in brackets. Example: the
        // description "smile" becomes "[smile]", while no description uses the localized
        // animated-expression label. Because it is not text, sendMessage never routes it to the
        // robot.
        if (event == null || event.emotionItemInfo == null) {
            return;
        }

        String des = event.emotionItemInfo.getDes();
        if (TextUtils.isEmpty(des)) {
            des = "[";
            des += I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_animated_expression);
            des += "]";
        } else {
            des = String.format(Locale.getDefault(), "[%s]", des);
        }

        JSONObject extJson = new JSONObject();
        extJson.put("emotionName", event.emotionItemInfo.getName());
        extJson.put("emotionType", event.emotionItemInfo.getType());
        extJson.put("emotionDes", event.emotionItemInfo.getDes());

        JSONObject customJson = new JSONObject();
        customJson.put("title", des);
        customJson.put("ext", extJson);
        customJson.put("action", "CBZ05");
        Message message = MessageBuilder.creatCustomMessage(currentConversation.getType(),
                currentConversation.getPartnerId(), currentConversation.getBizType(), customJson.toString());
        sendMessage(message);
    }

    @Subscribe
    public void onEvent(FinishChatEvent event) {
        view.onChatFinished();
    }

    @Subscribe
    public void onEvent(ActionDeleteMessageEvent event) {
        if (event != null && event.chatMessage != null) {
            this.deleteMessage(event.chatMessage);
        }

    }

    /**
     * 共享
     */
    @Subscribe
    public void onEvent(ActionForwardMessageEvent event) {
        // Only messages of this conversation can be forwarded. A copy is handed to the share list
        // so the shown message keeps its own cite, and the copy's cite is removed before sharing.
        if (event == null || event.chatMessage == null) {
            return;
        }

        if (!StringUtils.equalsIgnoreCase(event.chatMessage.getPartnerId(),
                currentConversation.getPartnerId())) {
            return;
        }

        Message clone = Message.copy(event.chatMessage);
        if (clone.getCiteInfo() != null) {
            //分享的消息，如果有引用消息的话，清除掉
            clone.setCiteInfo(null);
        }
        ShareListFragment shareListFragment = ShareListFragment.newInstance(currentConversation.getPartnerId(),
                clone);
        view.addFragment(shareListFragment);
    }

    @Subscribe
    public void onEvent(ActionHideReplyEvent event) {
        // Acts only when the input bar is quoting a message whose id equals the event's message
        // id. It hides the cite and, if the event asks for it, shows the tip dialog.
        if (event == null || view == null || view.getInputBar() == null) {
            return;
        }
        Message sendMsg = event.getMessage();
        Message citeMsg = view.getInputBar().getCurrentCiteMessage();
        if (citeMsg == null || sendMsg == null) {
            return;
        }

        if (sendMsg.getMessageId().equals(citeMsg.getMessageId())) {
            view.getInputBar().hideCiteView();
            if (event.isToast()) {
                view.getInputBar().showTipDialog();
            }
        }
    }

    @Subscribe
    public void onEvent(ActionRecallMessageEvent event) {
        // A finished conversation refuses the recall with a toast, and this check comes before the
        // event's null check. Audio that ChatMessageManager reports as played for this presenter
        // releases the player before the revoke. The progress dialog is closed when the result
        // arrives. Failure shows a dialog, and success hides a cite that quotes the recalled
        // message.
        if (currentConversation != null &&
                currentConversation.getStatus() == ConversationStatus.FINISH) {
            Toast.makeText(view.getAppContext(), I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_con_is_finish),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (event == null || event.chatMessage == null) {
            return;
        }

        if (!StringUtils.equalsIgnoreCase(event.chatMessage.getPartnerId(),
                currentConversation.getPartnerId())) {
            return;
        }
        view.showProgressDialog(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_revoking));
        final MessageContent content = event.chatMessage.getContent();
        if (content instanceof AudioMessage) {
            AudioMessage audioMsg = (AudioMessage) content;
            if (ChatMessageManager.getInstance().isAudioPlayed(BaseChatPresenter.this, audioMsg)) {
                AudioPlayer.getInstance().release(ContextHolder.getContext());
            }
        }

        revokeMessage(event.chatMessage, new ResultCallBack() {
            @Override
            public void onResult(StatusCode statusCode, Object resultVal, String errMsg) {
                if (view != null) {
                    view.dismissProgressDialog();
                    if (statusCode != StatusCode.SUCCESS) {
                        view.showSingleDialog(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_know),
                                I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_revoke_failed_tip)
                        );
                    } else if (event.chatMessage != null) {
                        EventBusHelper.postOnUiThread(new ActionHideReplyEvent(event.chatMessage, true));
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEvent(ActionRecallMessageReEditEvent event) {
        if (event == null) {
            return;
        }

        // The event's partner id must match this conversation, and the view must be a
        // BaseChatFragment whose input bar is enabled. Only non-empty original text is put back
        // into the input box.
        if (!StringUtils.equalsIgnoreCase(event.getPartnerId,
                currentConversation.getPartnerId())) {
            return;
        }

        if (!((BaseChatFragment) view).isInputBarEnable()) {
            return;
        }

        if (TextUtils.isEmpty(event.originText)) {
            return;
        }
        if (view != null) {
            view.setInputText(event.originText);
        }
    }

    @Subscribe
    public void onEvent(ChatAvatarClickEvent event) {
        if (event == null) {
            return;
        }

        if (!StringUtils.isEqualsIgnoreCase(event.partnerJid, currentConversation.getPartnerId())) {
            return;
        }

        if (TextUtils.isEmpty(event.senderUid)) {
            return;
        }
        if (view != null) {
            view.onAvatarClick(event.isSelf, event.senderUid);
        }
    }

    @Subscribe
    public void onEvent(ImageMessageClickEvent event) {
        if (event == null) {
            return;
        }
        if (event.message == null
                || !(event.message.getContent() instanceof ImageMessage)) {
            return;
        }
        this.browserPictures(event.message, event.thumbView);
    }

    @Subscribe
    public void onEvent(VideoPlayEvent event) {
        if (event == null) {
            return;
        }

        if (event.bindMessage == null
                || !(event.bindMessage.getContent() instanceof VideoMessage)) {
            return;
        }
        String url = resolveVideoUrl(event.bindMessage.getMessageDirection(), event);
        if (url != null) {
            Intent intent = new Intent(view.getAttachActivity(), CTVideoPlayerActivity.class);
            CTVideoPlayerPagerParams itemParams = new CTVideoPlayerPagerParams();
            itemParams.videoUrl = url;
            itemParams.coverImageUrl = event.coverUrl;
            itemParams.isNotLooping = true;
            intent.putExtra("params", itemParams);
            view.getAttachActivity().startActivity(intent);
        }
    }

    @Subscribe
    public void onEvent(FileMessageClickEvent event) {
        if (event == null || event.chatMessage == null) {
            return;
        }
        if (!TextUtils.equals(event.chatMessage.getPartnerId(), currentConversation.getPartnerId())) {
            return;
        }

        final FileMessage fileMessage = (FileMessage) event.chatMessage.getContent();
        if (fileMessage == null) {
            return;
        }
        Intent intent = new Intent(view.getAttachActivity(), FilePreviewActivity.class);
        intent.putExtra(FilePreviewActivity.FILE_NAME, fileMessage.getFileName());
        intent.putExtra(FilePreviewActivity.FILE_URL, fileMessage.getFileUrl());
        intent.putExtra(FilePreviewActivity.FILE_SIZE, fileMessage.getFileSize());
        intent.putExtra(FilePreviewActivity.FILE_PATH, fileMessage.getFilePath());
        intent.putExtra(FilePreviewActivity.MSG_ID, event.chatMessage.getMessageId());
        intent.putExtra(FilePreviewActivity.MSG_LOCAL_ID, event.chatMessage.getLocalId());
        intent.putExtra(FilePreviewActivity.SELF_MESSAGE, event.right);
        view.getAttachActivity().startActivity(intent);
    }

    @Subscribe
    public void onEvent(AudioMessageFinishedEvent event) {
        if (event == null || event.chatMessage == null) {
            return;
        }
        Message nextMessage = findUnplayedAudioBefore(event.chatMessage);
        if (nextMessage == null || !(nextMessage.getContent() instanceof AudioMessage)) {
            return;
        }
        AudioMessage audioMsg = (AudioMessage) nextMessage.getContent();
        if (TextUtils.isEmpty(audioMsg.getUrl())
                && TextUtils.isEmpty(audioMsg.getPath())) {
            return;
        }
        if (nextMessage.getPlayStatus() == MessagePlayStatus.UNPLAY) {
            nextMessage.setPlayStatus(MessagePlayStatus.PLAYING);
            refreshMessages(false);
        }
    }

    @Subscribe
    public void onEvent(MemberOperationEvent event) {
        if (event == null || event.getOperation() == null) {
            return;
        }
        if (MemberOperationEvent.Operation.FINISH_CONV == event.getOperation()) {
            finishChat();
        }
    }

    /**
     * 分享完成回调
     */
    @Subscribe
    public void onEvent(ShareMessageEvent shareEvent) {
        // The status of a shared message is applied only when it belongs to this conversation.
        // Matching then follows updateMessageStatus's id rules.
        if (shareEvent == null || shareEvent.message == null
                || shareEvent.messageStatus == null) {
            return;
        }
        if (!StringUtils.equalsIgnoreCase(shareEvent.message.getPartnerId(),
                currentConversation.getPartnerId())) {
            return;
        }
        updateMessageStatus(shareEvent.message, shareEvent.messageStatus);
    }

    /**
     * 监听翻译选项
     */
    @Subscribe
    public void onEvent(ActionTranslateMessageEvent event) {
        // Feedback re-inserts the event's instance at the index of the equal entry, without a
        // refresh. A translation request first shows the tip dialog while the preference is still
        // true; it starts only after the user acknowledges it, and the preference is then stored
        // as false.
        if (event == null || event.message == null) {
            return;
        }
        if (!StringUtils.equalsIgnoreCase(event.message.getPartnerId(),
                currentConversation.getPartnerId())) {
            return;
        }

        if (event.feedback) {
            synchronized (messages) {
                int id = messages.indexOf(event.message);
                messages.remove(event.message);
                messages.add(id, event.message);
            }
        } else {
            final Message tempMsg = event.message;
            final String locale = OSUtils.getCurrentLocale();
            if (SharedPreferencesUtils.get(ContextHolder.getContext(), TRANSLATE_TIP_DIALOG_KEY, true)) {
                view.showSingleDialogWithCallback(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_know),
                        I18nStringResolver.getInstance().getI18nString(null, R.string.key_chat_translate_selected_text_tip),
                        new DialogHandleEvent() {
                            @Override
                            public void callBack() {
                                translateMessage(tempMsg, locale, true);
                                SharedPreferencesUtils.put(ContextHolder.getContext(), TRANSLATE_TIP_DIALOG_KEY, false);
                            }
                        });
            } else {
                translateMessage(tempMsg, locale, true);
            }
        }
    }

    @Subscribe
    public void onEvent(QAMsgListItemClickEvent event) {
        QuestionItemModel qim = event.model;
        String category = qim.getCategory();
        String guid = qim.isIsleaf() || "menu".equalsIgnoreCase(category) ? qim.getRelationGuid() : "FAQ";
        sendAIMessage("Question", null, qim.getQuestionStr(), guid, qim.getQuestionId(), category, null);
    }

    @Subscribe
    public void onEvent(CreateChatEvent event) {
        if (event == null || event.presenter == null || TextUtils.isEmpty(event.partnerId)) {
            return;
        }

        if (event.presenter == this) {
            return;
        }

        if (view != null) {
            view.closeView();
        }
    }

    @Subscribe
    public void onEvent(RemarkNameChangeEvent event) {
        if (event == null) {
            return;
        }
        if (view != null) {
            refreshMessageList(false, true);
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    Conversation conv = ConversationRecord.getInstance().getConversation(currentConversation.getPartnerId());
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConversationManager.getInstance().onChanged(conv);
                            view.updateTitle(conv);
                        }
                    });
                }
            });
        }
    }

    /**
     * 点击了图片
     */
    @Subscribe
    public void onEvent(QAMsgImageClickEvent event) {
        // A single URL takes priority and opens at position 0. Otherwise the URL list opens at the
        // event's current position. The long-click save is available in both cases.
        if (!TextUtils.isEmpty(event.url)) {
            List<ImageItem> imageList = new ArrayList<>();
            ImageItem image = new ImageItem();
            image.imageUrl = event.url;
            imageList.add(image);
            ImageBrowserBuilder.from(view.getAttachActivity())
                    .setFullScreen(false)
                    .setImageList(imageList)
                    .setPosition(0)
                    .setLongClickListener(this)
                    .show(null);
        } else if (CollectionUtils.isNotEmpty(event.urlList)) {
            List<ImageItem> imageList = new ArrayList<>();
            for (String url : event.urlList) {
                ImageItem image = new ImageItem();
                image.imageUrl = url;
                imageList.add(image);
            }
            ImageBrowserBuilder.from(view.getAttachActivity())
                    .setFullScreen(false)
                    .setImageList(imageList)
                    .setPosition(event.currentPos)
                    .setLongClickListener(this)
                    .show(null);
        }
    }

    @Subscribe
    public void onEvent(CollectDemandAction.CollectDemandEvent event) {
        String messageBody = event.messageBody;
        if (TextUtils.isEmpty(messageBody)) {
            return;
        }
        try {
            Message message = MessageBuilder.creatCustomMessage(currentConversation.getType(),
                    currentConversation.getPartnerId(), currentConversation.getBizType(), messageBody);
            sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat-start, score and operator methods below have empty bodies in this class and do
     * nothing.
     */
    @Override
    public void startChatB2C(String userId, String category, String productId, String orderId,
                             String notice, String param, String intentCode, String entrance, String supplierLine, String bizType, String supplierId) {

    }

    @Override
    public void createChatB2B(String userId, String groupId, String category, String productId, String orderId, String notice, String param) {

    }

    @Override
    public void createChatB2O(String userId, String groupId, String category, String productId,
                              String orderId, String notice, String param, String intentCode) {

    }

    @Override
    public void checkScoreStatus(ResultCallBack callback) {

    }

    @Override
    public void inviteOperatorServer(StartChatC2ORequestParam request) {

    }

    @Override
    public void dropOutManual() {

    }

    /**
     * Robot command names. Each constant's command string equals its name. getCmdFromKey is the
     * only mapping used by sendAIMessage.
     */
    public enum AICMD {
        FAQ("FAQ"),
        MATCH("MATCH"),
        FAQORDER("FAQORDER"),
        ANSWER("ANSWER"),
        AGENT("AGENT"),
        SILENCE("SILENCE"),
        DIRECTAGENT("DIRECTAGENT"),
        CHANGEAGENT("CHANGEAGENT"),
        CANCELORDERLAYER("CANCELORDERLAYER"),
        QTYPE("QTYPE"),
        GPTTYPE("GPTTYPE"),
        SILENCECALLBACK("SILENCECALLBACK"),
        PICTURE("PICTURE"),
        CARD("CARD"),
        VIDEO("VIDEO"),
        VOICE("VOICE"),
        FILE("FILE"),
        LOCATION("LOCATION"),
        SPEECH("SPEECH"),
        YOUYOU("YOUYOU");

        String cmd;

        AICMD(String str) {
            this.cmd = str;
        }

        /**
         * Matching is case-insensitive. Empty and "AI" give MATCH, and unknown keys give ANSWER.
         * Keys "MATCH", "ANSWER", "QTYPE", "GPTTYPE" and "SILENCECALLBACK" are not matched, so
         * each of them returns ANSWER. Example: "directagent" gives DIRECTAGENT.
         */
        public static AICMD getCmdFromKey(String key) {
            if (TextUtils.isEmpty(key)) {
                return MATCH;
            }
            if (key.equalsIgnoreCase("AI")) {
                return MATCH;
            } else if (key.equalsIgnoreCase("AGENT")) {
                return AGENT;
            } else if (key.equalsIgnoreCase("FAQ")) {
                return FAQ;
            } else if (key.equalsIgnoreCase("FAQORDER")) {
                return FAQORDER;
            } else if (key.equalsIgnoreCase("DirectAgent")) {
                return DIRECTAGENT;
            } else if (key.equalsIgnoreCase("CHANGEAGENT")) {
                return CHANGEAGENT;
            } else if (key.equalsIgnoreCase("SILENCE")) {
                return SILENCE;
            } else if (key.equalsIgnoreCase("CANCELORDERLAYER")) {
                return CANCELORDERLAYER;
            } else if (key.equalsIgnoreCase("PICTURE")) {
                return PICTURE;
            } else if (key.equalsIgnoreCase("CARD")) {
                return CARD;
            } else if (key.equalsIgnoreCase("VIDEO")) {
                return VIDEO;
            } else if (key.equalsIgnoreCase("VOICE")) {
                return VOICE;
            } else if (key.equalsIgnoreCase("FILE")) {
                return FILE;
            } else if (key.equalsIgnoreCase("LOCATION")) {
                return LOCATION;
            } else if (key.equalsIgnoreCase("SPEECH")) {
                return SPEECH;
            } else if (key.equalsIgnoreCase("YOUYOU")) {
                return YOUYOU;
            }
            return ANSWER;
        }

        /**
         * Value written as robotCommand in the robot request; buildRobotParam also compares it
         * with AGENT's value to add the entrance field.
         */
        public String getCmd() {
            return cmd;
        }
    }
}
