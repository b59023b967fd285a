/*
 * Declares control of the chat connection: connecting with a result callback and a flag to force a
 * message pull, disconnecting, querying its state, and adding or removing status listeners.
 */
package ctrip.android.imlib.sdk.socket;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.listener.IMConnectionStatusListener;

public interface IMConnectionService {

    void connect(boolean forcePullMessage, IMResultCallBack resultCallBack);

    void disconnect();

    boolean isConnected();

    boolean isConnectionInited();

    void addConnectionListener(IMConnectionStatusListener listener);

    void removeConnectionListener(IMConnectionStatusListener listener);
}
