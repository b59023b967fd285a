package com.ctrip.implus.kit.view.widget.toolbar;

import android.content.Context;
import android.view.View;

import com.ctrip.implus.lib.model.Conversation;

/**
 * An icon in the chat page's title bar and what tapping it does with the conversation.
 */
public abstract class OptionButton {
    public final int iconId;

    public OptionButton(int iconId) {
        this.iconId = iconId;
    }

    public abstract void onClick(Context context, View v, Conversation conversation);
}
