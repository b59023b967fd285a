/*
 * Reacts to the member fetch. Success moves on to reading the local member list for the same
 * operation, and failure posts MembersLoadFailureTask to the UI thread.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.utils.ThreadUtils;

class MembersLoadCallback implements ResultCallBack {

    final MembersLoadTask task;

    MembersLoadCallback(MembersLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(StatusCode status, Object data, String msg) {
        //重新查询群成员
        if (status == StatusCode.SUCCESS) {
            // Continues the chain from the thread the callback runs on; the later UI work is
            // posted by GroupMembersCallback.
            task.fragment.loadGroupMembers(task.operation);
        } else {
            ThreadUtils.runOnUiThread(new MembersLoadFailureTask(this));
        }
    }
}
