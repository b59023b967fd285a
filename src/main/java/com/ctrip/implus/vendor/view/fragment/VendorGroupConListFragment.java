/*
 * Group conversation list whose taps open the vendor chat activity and log the entry for tracing.
 */
package com.ctrip.implus.vendor.view.fragment;

import com.ctrip.implus.kit.view.fragment.GroupConListFragment;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

public class VendorGroupConListFragment extends GroupConListFragment {

    @Override
    protected void gotoChatPage(Conversation conversation) {
        // A null conversation opens nothing and logs nothing. The chat starts from the context
        // held by ContextHolder.
        if (conversation == null) {
            return;
        }
        VendorChatActivity.startChat(ContextHolder.getContext(), conversation);
        ImTraceLogger.reportConversationEntry(conversation);
    }

}
