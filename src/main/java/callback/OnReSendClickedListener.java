package callback;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Hears the resend mark of a message that failed to go out being tapped.
 */
public interface OnReSendClickedListener {
    void onReSend(Message message);
}
