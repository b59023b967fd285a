/*
 * Runs a one-to-one chat on top of BaseChatPresenter, using its currentConversation, view and
 * inQueue state. Setting a conversation first resolves the partner's contact, and only then
 * refreshes messages. Older history comes either as IQ messages from the oldest stored time or as
 * single-chat history, chosen by ChatConfig's IQ notify flag, and the view's load-more is switched
 * off once the server reports nothing more. getConversation falls back to a locally built notify
 * conversation when the lookup fails, and getGroupMembers builds a member list of at most two
 * entries from cached contacts.
 */
package com.ctrip.implus.kit.presenter;

import com.ctrip.implus.kit.contract.ChatContact;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.StringUtils;

import im.sdk.ConversationApi;
import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import app.account.ChatConfig;
import app.account.ImUserSession;

import app.conversation.SyncFlagDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表示层的的实现类（V层与M层中间的逻辑层）
 * <p>
 * 管理会话的逻辑处理
 */

public class ConversationPresenter extends BaseChatPresenter {

    @Override
    public void onConversationSet() {
        // Messages are refreshed only after the partner lookup returns SUCCESS with a contact. On
        // any failure the message list is left untouched.
        IMPlusClient.getService(GroupApi.class).getConversationContact(ConversationType.SINGLE, currentConversation.getPartnerId(), new
                ResultCallBack<Contact>() {
            @Override
            public void onResult(StatusCode code, Contact obj, String errmsg) {
                if (obj != null && code == StatusCode.SUCCESS) {
                    refreshMessages(false);
                }
            }
        });
    }

    @Override
    protected void onNoMoreMessages() {
        // inQueue stops history requests from overlapping. A call made while one is pending
        // returns at once, and each callback below clears the flag whenever it runs, whatever the
        // status code.
        if (inQueue){
            return;
        }else{
            inQueue = true;
        }

        if (ChatConfig.getInstance().getIqNotify()) {
            // IQ history is requested from the oldest message time stored for this partner, so
            // each page continues from what is already held locally.
            long lastReadTime = SyncFlagDbManager.getInstance().getOldestMsgTime(currentConversation.getPartnerId
                    ());
            IMPlusClient.getService(ConversationApi.class).requestIQMessages(currentConversation, lastReadTime, new
                    ResultCallBack<Boolean>() {
                @Override
                public void onResult(StatusCode code, Boolean hasMore, String msg) {
                    // Once the server says there is no more, load-more is turned off in the view
                    // so it is not offered again. When hasMore is true the view is left as it is.
                    if (!hasMore) {
                        if (null != view) {
                            ((ChatContact.IChatView) view).setLoadMoreEnabled(false);
                        }
                    }
                    inQueue = false;
                }
            });
        } else {
            IMPlusClient.getService(ConversationApi.class).loadSingleChatHistoryMessages(currentConversation, new ResultCallBack<Boolean>
                    () {
                @Override
                public void onResult(StatusCode code, Boolean hasMore, String msg) {
                    // Same rule as the IQ branch: only a final page disables load-more, and the
                    // guard flag is released either way.
                    if (!hasMore) {
                        if (null != view) {
                            ((ChatContact.IChatView) view).setLoadMoreEnabled(false);
                        }
                    }
                    inQueue = false;
                }
            });
        }
    }

    @Override
    public void syncLatestMessages() {
        if (null == currentConversation) {
            return;
        }

        // IQ_NOTIFY conversations request their IQ messages from time 0 with no callback; all other types
        // go through syncSingleChatMessages.
        if ((currentConversation.getType() == ConversationType.IQ_NOTIFY)){
            IMPlusClient.getService(ConversationApi.class).requestIQMessages(currentConversation, 0, null);
        } else {
            IMPlusClient.getService(ConversationApi.class).syncSingleChatMessages(currentConversation);
        }
    }

    @Override
    public void getConversation(final String callee) {
        IMPlusClient.getService(ConversationService.class).getConversation(callee, new ResultCallBack<Conversation>() {
            @Override
            public void onResult(StatusCode code, Conversation data, String errmsg) {
                if (data != null && code == StatusCode.SUCCESS) {
                    // A conversation that is found is used as is. The else branch runs when the
                    // lookup fails or returns no data.
                    setConversation(data);
                } else {
                    // 未获取到会话时构建本地会话
                    Conversation conversation = new Conversation();
                    // 判断需要显示 iqNotify 还是 systemNotify
                    conversation.setType(ChatConfig.getInstance().getIqNotify() ? ConversationType.IQ_NOTIFY :
                            ConversationType.SYSTEM_NOTIFY);
                    // The local fallback is always OPEN on the CTRIP_IM channel, with the callee
                    // as partner and a title made from the callee id by encryptUID.
                    conversation.setChannel(ConversationChannel.CTRIP_IM);
                    conversation.setStatus(ConversationStatus.OPEN);
                    conversation.setPartnerId(callee);
                    conversation.setTitle(StringUtils.encryptUID(callee));
                    setConversation(conversation);
                }
            }
        });
    }

    @Override
    public List<GroupMember> getGroupMembers() {
        // Returns null, not an empty list, when no conversation is set. Otherwise it returns at
        // most two members: the current user first, then the partner.
        if (currentConversation == null) {
            return null;
        }

        List<GroupMember> members = new ArrayList<>();

        String userAccount = ImUserSession.getInstance().getUserAccount();
        // Contacts are read synchronously from GroupApi's cache, with no network callback.
        Contact userContact = IMPlusClient.getService(GroupApi.class).getContact(userAccount);
        if (userContact != null) {
            GroupMember member = new GroupMember();
            member.setUserId(userContact.getContactId());
            member.setUserAvatar(userContact.getAvatar());
            member.setUserName(userContact.getName());
            member.setUserNickName(userContact.getNick());
            members.add(member);
        }

        String peerId = currentConversation.getPartnerId();
        Contact peerContact = IMPlusClient.getService(GroupApi.class).getContact(peerId);
        // The partner is added only when the user's own contact was also found. So a missing own
        // contact gives an empty list even if the partner is cached.
        if (userContact != null && peerContact != null) {
            GroupMember peerMember = new GroupMember();
            peerMember.setUserId(peerContact.getContactId());
            peerMember.setUserAvatar(peerContact.getAvatar());
            peerMember.setUserName(peerContact.getName());
            peerMember.setUserNickName(peerContact.getNick());
            members.add(peerMember);
        }

        return members;
    }
}
