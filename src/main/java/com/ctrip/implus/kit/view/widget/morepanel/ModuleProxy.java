package com.ctrip.implus.kit.view.widget.morepanel;

import com.ctrip.implus.kit.view.widget.morepanel.actions.BaseAction;
import com.ctrip.implus.lib.model.message.Message;

/**
 * What the more-panel actions ask of the chat page: to send a message they made, and to take
 * another action into the panel.
 */
public interface ModuleProxy {
    void sendMessage(Message message);

    void addExtendPanelAction(BaseAction action);
}
