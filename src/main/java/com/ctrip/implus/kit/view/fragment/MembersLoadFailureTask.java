/*
 * Failure branch of the member refresh, run on the UI thread. It closes the progress dialog opened
 * by requestGroupMembersThenOperation and shows a retry toast.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;

class MembersLoadFailureTask implements Runnable {

    final MembersLoadCallback callback;

    MembersLoadFailureTask(MembersLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.fragment.dismissProgressDialog();
        ToastUtils.showShortToast(callback.task.fragment.getContext(),
                I18nStringResolver.getInstance().getI18nString(
                        callback.task.fragment.getContext(), R.string.key_implus_operation_failed_retry));
    }
}
