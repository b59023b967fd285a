/*
 * Runs on the UI thread after the agent-info lookup and, if the fragment's input bar exists, posts
 * an InputBarDisableRunnable carrying the computed activeAllowed flag onto that bar.
 */
package com.ctrip.implus.kit.view.fragment;

class ActiveStateRunnable implements Runnable {
    final ActiveWhenCloseCallback callback;
    final boolean activeAllowed;

    ActiveStateRunnable(ActiveWhenCloseCallback callback, boolean activeAllowed) {
        this.callback = callback;
        this.activeAllowed = activeAllowed;
    }

    public void run() {
        if (callback.fragment.chatMessageInputBar == null) return;
        callback.fragment.chatMessageInputBar.post(new InputBarDisableRunnable(this));
    }
}
