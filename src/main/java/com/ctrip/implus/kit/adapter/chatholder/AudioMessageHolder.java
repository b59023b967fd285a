/*
 * Binds a voice message bubble and shows its duration. A tap marks the audio as played through
 * ChatMessageManager and starts playback with AudioPlayer. The holder's message, the
 * fromCiteDialog flag and mContext come from BaseMessageHolder. Long press opens the pop menu with
 * the earpiece and delete actions.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.AudioPlayer;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.Message;

import java.util.Arrays;
import java.util.List;

import callback.AudioController;

/**
 * A voice message: its length; a tap plays it, marked as played for the chat's controller.
 */
public class AudioMessageHolder extends BaseMessageHolder<AudioMessage> {
    private final TextView durationView;
    /**
     * Set from outside through setAudioController and stays null until then; it is passed as is
     * when the audio is marked as played.
     */
    private AudioController audioController;

    public AudioMessageHolder(Context context, boolean right) {
        super(context, right);
        durationView = FindViewUtils.findView(itemView, R.id.chat_audio_duration);
        durationView.setOnLongClickListener(onPopWindowLongClickListener);
        durationView.setOnClickListener(v -> {
            // Taps are ignored before any message is bound and when the holder is shown with
            // fromCiteDialog set.
            if (message == null || fromCiteDialog) {
                return;
            }
            AudioMessage audio = (AudioMessage) message.getContent();
            // Marks the audio as played before playback starts.
            ChatMessageManager.getInstance().setAudioPlayed(audioController, audio, true);
            AudioPlayer.getInstance().playAudioMessage(mContext, message, audio.getPath(), true, null);
        });
    }

    public void setAudioController(AudioController audioController) {
        this.audioController = audioController;
    }

    @Override
    protected int contentResId() {
        return R.layout.implus_recycle_item_chat_audio;
    }

    @Override
    protected List<ChatMessageManager.PopActions> getPopActions() {
        return Arrays.asList(ChatMessageManager.PopActions.EARPIECE, ChatMessageManager.PopActions.DELETE);
    }

    @Override
    public void setData(Message message, AudioMessage content, Conversation conversation, List<GroupMember> chatMembers) {
        super.setData(message, content, conversation, chatMembers);
        // Shows the duration followed by a double quote: a duration of 12 is shown as 12".
        durationView.setText(content.getDuration() + "\"");
    }
}
