package callback;

import com.ctrip.implus.lib.sdkenum.AgentState;

/**
 * Told by AgentStatePopupWindow which state the agent picked, and when the popup closes.
 */
public interface AgentStateListener {
    void onAgentStateSelected(AgentState state);

    void onViewDismiss();
}
