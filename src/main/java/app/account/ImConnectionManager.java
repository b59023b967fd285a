/*
 * Serves connection requests by forwarding connect, setAutoReconnect and disconnect to the
 * MessageService from ImChannelManager. Each wrapper callback skips a null caller callback. The
 * class is also a ConnectionChangeCallback: release installs this object as the handler's status
 * listener, and onChanged passes each status on to every callback added through
 * addConnectionListener. The listener list is a static field shared by all code using the single
 * instance, and none of its methods synchronise. isConnected queries the IMSDK connection service
 * directly instead of going through the handler.
 */
package app.account;

import android.common.lib.logcat.L;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.socket.IMConnectionService;

import im.sdk.ConnectionApi;

import listener.ConnectionChangeCallback;

import java.util.ArrayList;
import java.util.List;

public class ImConnectionManager implements ConnectionApi, ConnectionChangeCallback {
    /**
     * Null until the first addConnectionListener call and again after release; add, remove and
     * onChanged each handle the null case.
     */
    private static List<ConnectionChangeCallback> listeners;
    private static ImConnectionManager instance = new ImConnectionManager();
    public static ImConnectionManager getInstance() {
        return instance;
    }

    @Override
    public void connect(final ResultCallBack callback) {
        ImChannelManager.getInstance().getImChannelHandler().connect(new ResultCallBack() {
            @Override
            public void onResult(StatusCode statusCode, Object result, String errorCode) {
                if (callback != null) {
                    callback.onResult(statusCode, result, errorCode);
                }
            }
        });
    }

    /**
     * Drops the whole list, so the next addConnectionListener creates a new one. This object stays
     * set as the handler's connection status listener.
     */
    public void release() {
        listeners = null;
        ImChannelManager.getInstance().getImChannelHandler().setConnectionStatusListener(this);
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect, final ResultCallBack callback) {
        // The autoReconnect flag is passed to the handler's setOnline call; the caller callback
        // gets the result unchanged.
        ImChannelManager.getInstance().getImChannelHandler().setOnline(autoReconnect, new ResultCallBack() {
            @Override
            public void onResult(StatusCode statusCode, Object result, String errorCode) {
                if (callback != null) {
                    callback.onResult(statusCode, result, errorCode);
                }
            }
        });
    }

    @Override
    public void onChanged(ConnectionStatus state) {
        if (listeners != null && listeners.size() > 0) {
            // The list is iterated directly. A listener that adds or removes listeners from inside
            // onChanged would make the ArrayList iterator throw ConcurrentModificationException.
            for (ConnectionChangeCallback listener : listeners) {
                listener.onChanged(state);
            }
        }
    }

    @Override
    public void disconnect() {
        L.d("enter disconnect method; will logout im server");
        ImChannelManager.getInstance().getImChannelHandler().disconnect();
    }

    @Override
    public void removeConnectionListener(ConnectionChangeCallback callback) {
        // A null callback, a null list or an unknown callback is ignored.
        if (callback != null && listeners != null && listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    @Override
    public void addConnectionListener(ConnectionChangeCallback callback) {
        if (callback == null) { return; }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are rejected, so adding the same callback twice keeps one entry and a single
        // remove detaches it.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public boolean isConnected() {
        // Reads the state from the IMSDK connection service, not from the channel handler or the
        // last status seen in onChanged.
        return IMSDK.getService(IMConnectionService.class).isConnected();
    }

    /**
     * Keeps the list object but empties it, and detaches any connection status listener from the
     * handler.
     */
    public void reset() {
        if (null != listeners) {
            listeners.clear();
        }
        ImChannelManager.getInstance().getImChannelHandler().setConnectionStatusListener(null);
    }
}
