/*
 * Presents a one-to-one chat. Once a conversation is set, it requests the partner's contact and
 * the agent's own info, and each successful reply reloads the message list. It pulls older history
 * from the server when local messages run out and asks the service to sync the latest messages. It
 * also resolves a conversation by partner id, building a local single chat when the lookup fails,
 * and lists the two participants. It relies on the base class's currentConversation, view, inQueue
 * flag, refreshMessages and setConversation.
 */
package com.ctrip.implus.kit.presenter;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.StringUtils;

import im.sdk.AgentApi;
import im.sdk.ConversationApi;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;
import im.sdk.ConversationService;

import app.account.ImUserSession;

import java.util.ArrayList;
import java.util.List;

public class ChatContactPresenter extends BaseChatPresenter {

    @Override
    public void onConversationSet() {
        // The two requests run independently, and each success calls refreshMessages(false), so
        // the list can be refreshed twice, once per reply. currentConversation must already be
        // set, since its partner id is read here.
        IMPlusClient.getService(GroupApi.class)
                .getConversationContact(ConversationType.SINGLE, currentConversation.getPartnerId(),
                        new ResultCallBack<Contact>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, Contact result, String msg) {
                                if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
                                    refreshMessages(false);
                                }
                            }
                        });
        IMPlusClient.getService(AgentApi.class).fetchAgentInfo(new ResultCallBack<AgentInfo>() {
            @Override
            public void onResult(ResultCallBack.StatusCode code, AgentInfo result, String msg) {
                if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
                    refreshMessages(false);
                }
            }
        });
    }

    @Override
    protected void onNoMoreMessages() {

        // inQueue keeps one history request in flight at a time; calls made while it is pending
        // return at once.
        if (inQueue) return;
        inQueue = true;
        IMPlusClient.getService(ConversationApi.class).loadHistoryMessages(currentConversation, new ResultCallBack<Boolean>() {
            @Override
            public void onResult(ResultCallBack.StatusCode code, Boolean result, String msg) {
                // Only an explicit false turns load-more off; a null or true result leaves it on.
                // inQueue is cleared whatever the status code is, so a later call can try again.
                if (Boolean.FALSE.equals(result) && view != null) {
                    view.setLoadMoreEnabled(false);
                }
                inQueue = false;
            }
        });
    }

    @Override
    public void syncLatestMessages() {
        // Nothing is synced before a conversation is set.
        if (currentConversation == null) return;
        IMPlusClient.getService(ConversationApi.class).syncMessages(currentConversation);
    }

    @Override
    public void getConversation(final String partnerId) {
        IMPlusClient.getService(ConversationService.class)
                .getConversation(partnerId, new ResultCallBack<Conversation>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, Conversation result, String msg) {
                        if (code == ResultCallBack.StatusCode.SUCCESS && result != null) {
                            setConversation(result);

                        } else {
                            // The lookup failed or returned nothing, so an open single-chat
                            // conversation on the IM channel is built locally for the partner,
                            // titled with the value StringUtils.encryptUID returns for the id, and
                            // the chat can still be shown.
                            Conversation c = new Conversation();
                            c.setType(ConversationType.SINGLE);
                            c.setChannel(ConversationChannel.CTRIP_IM);
                            c.setStatus(ConversationStatus.OPEN);
                            c.setPartnerId(partnerId);
                            c.setTitle(StringUtils.encryptUID(partnerId));
                            setConversation(c);
                        }
                    }
                });

    }

    @Override
    public List<GroupMember> getGroupMembers() {
        // Returns null rather than an empty list when no conversation is set, so callers must
        // handle both cases.
        if (currentConversation == null) {

            return null;
        }

        // The list holds at most two entries, the current user first and then the partner. A side
        // whose contact lookup returns null is left out, so the list can also be empty.
        List<GroupMember> members = new ArrayList<>();
        String selfUid = ImUserSession.getInstance().getUserAccount();
        Contact self = IMPlusClient.getService(GroupApi.class).getContact(selfUid);
        if (self != null) {
            GroupMember selfMSG = new GroupMember();
            selfMSG.setUserId(self.getContactId());
            selfMSG.setUserAvatar(self.getAvatar());
            selfMSG.setUserName(self.getName());
            selfMSG.setUserNickName(self.getNick());
            selfMSG.setRemarkName(self.getRemarkName());
            members.add(selfMSG);
        }

        String otherUid = currentConversation.getPartnerId();
        Contact other = IMPlusClient.getService(GroupApi.class).getContact(otherUid);
        if (other != null) {
            GroupMember otherMSG = new GroupMember();
            otherMSG.setUserId(other.getContactId());
            otherMSG.setUserAvatar(other.getAvatar());
            otherMSG.setUserName(other.getName());
            otherMSG.setUserNickName(other.getNick());
            otherMSG.setRemarkName(other.getRemarkName());
            members.add(otherMSG);
        }

        return members;
    }
}
