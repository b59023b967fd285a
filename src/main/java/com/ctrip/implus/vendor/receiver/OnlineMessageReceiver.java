package com.ctrip.implus.vendor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ctrip.implus.lib.model.message.Message;

import im.sdk.IMPlusClient;

import app.notify.MessageNotifier;

public class OnlineMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the IM client is initialized, or that carry no "message"
        // extra, are dropped without notifying.
        if (intent == null || !IMPlusClient.getInstance().isInitialized()) {
            return;
        }
        Message message = (Message) intent.getSerializableExtra("message");
        if (message == null) {
            return;
        }
        MessageNotifier.getInstance().notifyMessage(context, message);
    }
}
