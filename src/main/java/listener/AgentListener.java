package listener;

import com.ctrip.implus.lib.sdkenum.AgentState;

/**
 * Told when the agent's service state changes, and whether the agent changed it.
 */
public interface AgentListener {

    void onAgentStateChanged(AgentState state, boolean isInitiative);
}
