/*
 * Last step of the member refresh, run on the UI thread. It always closes the progress dialog, and
 * then, for a successful non-empty member list, calls the GroupChatFragment method that matches
 * the operation code.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.callback.ResultCallBack;

import java.util.List;

class GroupMembersDispatchTask implements Runnable {

    final GroupMembersCallback callback;
    final ResultCallBack.StatusCode code;
    final List data;

    GroupMembersDispatchTask(GroupMembersCallback callback, ResultCallBack.StatusCode code, List data) {
        this.callback = callback;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgressDialog();
        // A failure, a null list or an empty list only closes the progress dialog; an unknown
        // operation code likewise does nothing more.
        if (code == ResultCallBack.StatusCode.SUCCESS && data != null && data.size() > 0) {
            // operation values match GroupChatFragment's *_OPERATE constants
            if (callback.operation == 0) {
                callback.fragment.transferMasterThenClose(data);
            } else if (callback.operation == 1) {
                callback.fragment.showInviteBottomDialog(data);
            } else if (callback.operation == 2) {
                callback.fragment.b2bCloseConversation(data);
            } else if (callback.operation == 3) {
                callback.fragment.b2mcCloseConversation(data);
            }
        }
    }
}
