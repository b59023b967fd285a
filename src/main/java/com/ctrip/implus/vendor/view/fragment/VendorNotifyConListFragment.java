/*
 * Notification conversation list that opens a tapped item in the vendor chat activity and logs the
 * entry.
 */
package com.ctrip.implus.vendor.view.fragment;

import android.view.View;

import com.ctrip.implus.kit.view.fragment.NotifyConListFragment;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;

public class VendorNotifyConListFragment extends NotifyConListFragment {

    @Override
    public void onItemClick(View view, int position, Conversation conversation) {
        // The view and position are not used. A null conversation stops here, before any
        // navigation or trace.
        if (conversation == null) {
            return;
        }
        VendorChatActivity.startChat(ContextHolder.getContext(), conversation);
        ImTraceLogger.reportConversationEntry(conversation);
    }

}
