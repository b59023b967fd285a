package listener;

import com.ctrip.implus.lib.sdkenum.ConnectionStatus;

/**
 * Told when the IM connection changes state.
 */
public interface ConnectionChangeCallback {

    void onChanged(ConnectionStatus status);
}
