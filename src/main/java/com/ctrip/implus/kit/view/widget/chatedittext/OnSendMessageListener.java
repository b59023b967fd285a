package com.ctrip.implus.kit.view.widget.chatedittext;

import java.util.Collection;

/**
 * Hears what the input bar sends: a text, a text that mentions members, a voice recording.
 */
public interface OnSendMessageListener {
    void onSendText(String text);

    void onSendAt(String keyword, Collection<String> members);

    void onSendAudio(float audioTime, String path);
}
