/*
 * Relays send-status changes for one message to the chat presenter, always applying the status to
 * the message captured at construction.
 */
package com.ctrip.implus.kit.presenter;

import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import app.message.MessageSendListener;

class SendStatusCallback implements MessageSendListener {
    final BaseChatPresenter presenter;
    final Message message;

    SendStatusCallback(BaseChatPresenter presenter, Message message) {
        this.presenter = presenter;
        this.message = message;
    }

    @Override
    public void notifySendStatus(Message message, MessageSendStatus status, String errorMsg) {
        // Updates the stored message rather than the parameter; the error text is not passed on.
        presenter.updateMessageStatus(this.message, status);
    }
}
