/*
 * Handles the re-fetched group conversation. If the fragment has lost its activity, detached, or
 * has no view, it returns without counting the latch, so the AI step later times out. Otherwise,
 * on success it reports real changes to ConversationManager and copies direction and ext into the
 * fragment's conversation object, then counts the latch down even on failure. Last, it calls
 * onHeaderInfoReady on the UI thread, except for appId 1001 conversations whose driver order is
 * not shown.
 */
package com.ctrip.implus.kit.view.fragment;

import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ChatConfig;
import app.account.ConversationManager;

class ConversationSyncCallback implements ResultCallBack<Conversation> {
    final ConversationSyncRunnable runnable;

    ConversationSyncCallback(ConversationSyncRunnable runnable) {
        this.runnable = runnable;
    }

    private void notifyHeaderInfo(Conversation dataSource) {
        this.runnable.fragment.onHeaderInfoReady(dataSource.getExt());
    }

    public void onResult(ResultCallBack.StatusCode resultCode, Conversation result, String errorMsg) {
        if (this.runnable.fragment.getActivity() == null || this.runnable.fragment.isDetached() || this.runnable.fragment.getView() == null)
            return;
        if (resultCode == ResultCallBack.StatusCode.SUCCESS && result != null) {
            // Equal title, status, star and direction means nothing changed, so no change is
            // reported.
            if (TextUtils.equals(result.getTitle(), this.runnable.conversation.getTitle()) && result.getStatus() == this.runnable.conversation.getStatus() && result.getStar() == this.runnable.conversation.getStar() && result.getDirection() == this.runnable.conversation.getDirection()) {
            } else {
                ConversationManager.getInstance().onChanged(result);
            }
            this.runnable.conversation.setDirection(result.getDirection());
            this.runnable.conversation.setExt(result.getExt());
            // For appId 5188, a changed vendor name is reported and stored; an unchanged one is
            // shown right away on the fragment.
            if (ChatConfig.getInstance().isAppId5188()){
                if (!TextUtils.equals(result.getVendorName(), this.runnable.conversation.getVendorName())) {
                    ConversationManager.getInstance().onChanged(result);
                    this.runnable.conversation.setVendorName(result.getVendorName());
                } else {
                    this.runnable.fragment.updateVendorName(this.runnable.conversation.getVendorName());
                }
            }
        }
        ImTraceLogger.reportCheckThreadStatus("requestConversation done");
        this.runnable.latch.countDown();
        if (ChatConfig.getInstance().isAppId1001() && !ChatConfig.getInstance().isDriverOrderShown(this.runnable.conversation.getBizType()))
            return;
        if (ThreadUtils.isInMainThread()) {
            this.runnable.fragment.onHeaderInfoReady(this.runnable.conversation.getExt());
        } else {
            final Conversation dataSource = this.runnable.conversation;
            ThreadUtils.runOnUiThread(() -> {
                notifyHeaderInfo(dataSource);
            });
        }
    }
}
