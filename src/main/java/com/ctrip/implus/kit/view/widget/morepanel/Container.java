package com.ctrip.implus.kit.view.widget.morepanel;

import androidx.fragment.app.Fragment;

import com.ctrip.implus.lib.model.Conversation;

/**
 * The chat page as the more-panel actions see it: its fragment, its conversation and the proxy
 * that sends for them.
 */
public class Container {
    public final Fragment fragment;
    public final Conversation conversation;
    public final ModuleProxy proxy;

    public Container(Fragment fragment, Conversation conversation, ModuleProxy proxy) {
        this.fragment = fragment;
        this.conversation = conversation;
        this.proxy = proxy;
    }
}
