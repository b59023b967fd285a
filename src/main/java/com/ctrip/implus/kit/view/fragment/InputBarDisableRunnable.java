/*
 * Runs on the input bar's thread and disables the fragment's bar with empty tips, passing
 * activeAllowed as the close flag.
 */
package com.ctrip.implus.kit.view.fragment;

class InputBarDisableRunnable implements Runnable {
    final ActiveStateRunnable activeStateRunnable;

    InputBarDisableRunnable(ActiveStateRunnable activeStateRunnable) {
        this.activeStateRunnable = activeStateRunnable;
    }

    @Override
    public void run() {
        activeStateRunnable.callback.fragment.setInputBarDisable(activeStateRunnable.activeAllowed, "");
    }
}
