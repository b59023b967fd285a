/*
 * Receives the local group members for one pending operation and posts the result to the UI
 * thread, where GroupMembersDispatchTask acts on it.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.utils.ThreadUtils;

import java.util.List;

class GroupMembersCallback implements ResultCallBack<List<GroupMember>> {

    final GroupChatFragment fragment;
    final int operation;

    GroupMembersCallback(GroupChatFragment fragment, int operation) {
        this.fragment = fragment;
        this.operation = operation;
    }

    @Override
    public void onResult(StatusCode status, List<GroupMember> data, String msg) {
        // Posted rather than run inline so that dialogs, fragments and toasts are touched only on
        // the UI thread.
        ThreadUtils.runOnUiThread(new GroupMembersDispatchTask(this, status, data));
    }
}
