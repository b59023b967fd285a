/*
 * Receives agent info when a finished conversation is opened and computes whether its business
 * type is allowed to stay active after closing. It then hops to the UI thread through
 * ActiveStateRunnable.
 */
package com.ctrip.implus.kit.view.fragment;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.utils.ThreadUtils;

class ActiveWhenCloseCallback implements ResultCallBack<AgentInfo> {
    final BaseChatFragment fragment;

    ActiveWhenCloseCallback(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    public void onResult(ResultCallBack.StatusCode status, AgentInfo agentInfo, String msg) {
        // False on any failure status, a null agent, or a null list; for example, a list
        // containing the conversation's bizType gives true.
        boolean activeAllowed = status == ResultCallBack.StatusCode.SUCCESS && agentInfo != null && agentInfo.getBizTypesAllowActiveWhenClose() != null && agentInfo.getBizTypesAllowActiveWhenClose().contains(this.fragment.conversation.getBizType());
        ThreadUtils.runOnUiThread(new ActiveStateRunnable(this, activeAllowed));
    }
}
