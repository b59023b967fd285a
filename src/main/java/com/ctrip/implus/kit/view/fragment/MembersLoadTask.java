/*
 * First step of the member refresh, run on a background thread. It asks GroupApi to fetch the
 * members of the fragment's group conversation and continues in MembersLoadCallback with the same
 * operation code.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

class MembersLoadTask implements Runnable {

    final GroupChatFragment fragment;
    final int operation;

    MembersLoadTask(GroupChatFragment fragment, int operation) {
        this.fragment = fragment;
        this.operation = operation;
    }

    @Override
    public void run() {
        // The conversation is read once, so the checks below test a single value.
        Conversation conversation = fragment.conversation;
        // Stops without any callback when there is no conversation or it is not a group.
        if (conversation == null ||
                conversation.getType() != ConversationType.GROUP) return;
        IMPlusClient.getService(GroupApi.class).fetchGroupMembers(
                fragment.conversation.getPartnerId(), new MembersLoadCallback(this));
    }
}
