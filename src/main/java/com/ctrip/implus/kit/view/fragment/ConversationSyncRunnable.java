/*
 * Runs on a background thread for group conversations and fetches the latest conversation by type
 * and partner id. It hands the fragment, the original conversation and the readiness latch to
 * ConversationSyncCallback through this instance.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.model.Conversation;

import im.sdk.ConversationService;
import im.sdk.IMPlusClient;

import java.util.concurrent.CountDownLatch;

class ConversationSyncRunnable implements Runnable {
    final BaseChatFragment fragment;

    final Conversation conversation;

    final CountDownLatch latch;

    ConversationSyncRunnable(BaseChatFragment fragment, Conversation conversation, CountDownLatch latch) {
        this.fragment = fragment;
        this.conversation = conversation;
        this.latch = latch;
    }

    public void run() {
        ConversationService conversationService = IMPlusClient.getService(ConversationService.class);
        conversationService.fetchConversation(this.conversation.getType(), this.conversation.getPartnerId(), new ConversationSyncCallback(this));
    }
}
