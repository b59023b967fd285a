package listener;

import com.ctrip.implus.lib.model.Conversation;

import java.util.List;

/**
 * Told when one conversation or a list of them changed.
 */
public interface ConversationListener {

    void onChanged(Conversation conversation);

    void onChanged(List<Conversation> conversations);
}
