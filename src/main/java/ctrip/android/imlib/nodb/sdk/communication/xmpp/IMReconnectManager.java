package ctrip.android.imlib.nodb.sdk.communication.xmpp;

import ctrip.android.imlib.nodb.sdk.db.util.IMLogger;
import ctrip.android.jivesoftware.smack.AbstractXMPPConnection;
import ctrip.android.jivesoftware.smack.ConnectionCreationListener;
import ctrip.android.jivesoftware.smack.ConnectionListener;
import ctrip.android.jivesoftware.smack.XMPPConnection;
import ctrip.android.jivesoftware.smack.XMPPConnectionRegistry;
import ctrip.android.jivesoftware.smack.XMPPException;
import ctrip.android.jivesoftware.smack.packet.StreamError;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 链接重连
 *
 */
public class IMReconnectManager {
    /**
     * The logger is tagged with IMXMPPManager's class, so reconnection output appears under that
     * tag.
     */
    private IMLogger logger = IMLogger.getLogger(IMXMPPManager.class);
    private Thread reconnectionThread;
    /**
     * Keys are held weakly, so a registered manager never keeps its connection alive. The map
     * itself is not thread-safe, which is why getInstanceFor is synchronized.
     */
    private static final Map<AbstractXMPPConnection, IMReconnectManager> INSTANCES = new WeakHashMap<AbstractXMPPConnection, IMReconnectManager>();

    /**
     * Also weak, so every method that needs the connection must handle it having been collected.
     */
    private final WeakReference<AbstractXMPPConnection> weakRefConnection;
    protected final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
    /**
     * done indicates whether or not the connection was terminated by the user.
     */
    volatile boolean done = false;
    /**
     * 重连时间随机种子 [5,16)
     */
    private int randomBase = new Random().nextInt(11) + 5;
    static {
        // Runs once, when this class loads. Only connections created after that get a manager
        // automatically; earlier ones need getInstanceFor.
        XMPPConnectionRegistry.addConnectionCreationListener(new ConnectionCreationListener() {
            public void connectionCreated(XMPPConnection connection) {
                // Create a manager for every new AbstractXMPPConnection
                if (connection instanceof AbstractXMPPConnection) {
                    IMReconnectManager.getInstanceFor((AbstractXMPPConnection) connection);
                }
            }
        });
    }

    /**
     * Returns the ReconnectionManager for a given XMPPConnection. If it already exists a
     * ReconnectionManager for the given connection, then the existing instance will be returned,
     * otherwise a new instance will be created and returned.
     *
     * @param connection the connection where ReconnectionManager will be enabled or not.
     * @return the reconnection manager of the connection.
     */
    public synchronized static IMReconnectManager getInstanceFor(final AbstractXMPPConnection connection) {
        // One manager per connection: a second call with the same connection returns the first
        // instance.
        IMReconnectManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new IMReconnectManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * Creates a new reconnection manager holding a weak reference to the connection.
     *
     * @param connection
     */
    private IMReconnectManager(AbstractXMPPConnection connection) {
        this.weakRefConnection = new WeakReference<AbstractXMPPConnection>(connection);
    }

    /**
     * Add a connection listener to the connection that will be notified when changes in the
     * connection occurs.
     *
     * @param connectionListener a connection listener to be notified of connection events.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Null is ignored. The copy-on-write set drops duplicates and lets notifications iterate
        // while listeners are added or removed.
        if (connectionListener == null) {
            return;
        }
        connectionListeners.add(connectionListener);
    }

    /**
     * Remove a connection listener.
     *
     * @param connectionListener should remove.
     */
    public void removeConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    /**
     * Checked again before every sleep second, before connecting and in the failure and attempt
     * notifiers. A user
     * close, a disable or a live connection therefore stops the loop at the next check.
     */
    private boolean isReconnectionAllowed(XMPPConnection connection) {
        return !done && !connection.isConnected() && isAutomaticReconnectEnabled();
    }

    /**
     * 自动重连开关
     */
    private volatile boolean automaticReconnectEnabled = false;

    /**
     * Enables the reconnection mechanism.
     *
     * @throws IllegalStateException if the XMPPConnection passed in the constructor is no
     *                               longer available.
     */
    public synchronized void enableAutomaticReconnection() {
        if (!automaticReconnectEnabled) {
            XMPPConnection connection = weakRefConnection.get();

            // When the connection is gone, the flag is left unchanged and the caller gets the
            // exception.
            if (connection == null) {
                throw new IllegalStateException("Connection instance no longer available");
            } else {
                automaticReconnectEnabled = true;
            }
        }
    }

    /**
     * Disables the reconnection mechanism.
     */
    public synchronized void disableAutomaticReconnection() {
        if (automaticReconnectEnabled) {
            XMPPConnection connection = weakRefConnection.get();
            if (connection == null) {
                throw new IllegalStateException("Connection instance no longer available");
            }
            automaticReconnectEnabled = false;
        }
    }

    /**
     * 判断重连开关是否开启
     *
     * @return
     */
    public boolean isAutomaticReconnectEnabled() {
        return automaticReconnectEnabled;
    }

    /**
     * Starts a reconnection thread if reconnection is allowed and no such thread is running.
     * The thread waits randomBase seconds before every attempt and keeps trying while
     * reconnection is allowed.
     */
    protected synchronized void reconnect() {
        final AbstractXMPPConnection connection = weakRefConnection.get();
        if (connection == null) {
            return;
        }

        if (!isReconnectionAllowed(connection)) {
            return;
        }
        // At most one reconnection thread runs per manager; calls made while it is alive do
        // nothing.
        if (reconnectionThread != null && reconnectionThread.isAlive()) {
            logger.e("reconnectionThread is alive, so just return.");
            return;
        }

        reconnectionThread = new Thread() {
            /**
             * The number of reconnection attempts made so far
             */
            private int attempts = 0;

            /**
             * Returns the number of seconds until the next reconnection attempt.
             *
             * @return the number of seconds until the next reconnection attempt.
             */
            private int timeDelay() {
                // The count is only logged. Every attempt waits the same randomBase seconds, fixed
                // when the manager was created; for example, nextInt(11) = 3 gives 8 seconds for
                // each try.
                attempts++;

                logger.e("compute timeDelay & randomBase : " + randomBase + "; attempts : " + attempts);
                return randomBase;
            }

            public void run() {
                // The process will try to reconnect as long as reconnection is allowed
                while (isReconnectionAllowed(connection)) {
                    // Find how much time we should wait until the next reconnection
                    int remainingSeconds = timeDelay();
                    logger.e("run first while & remainSeconds = " + remainingSeconds);
                    // Sleep until we're ready for the next reconnection attempt. Listeners
                    // are notified once, after the first second.
                    while (isReconnectionAllowed(connection) && remainingSeconds > 0) {

                        try {
                            logger.e("run second while & remainSeconds = " + remainingSeconds);

                            Thread.sleep(1000);
                            remainingSeconds--;
                            // True only after the first second of each wait. With randomBase 8
                            // that is when 7 seconds remain, and listeners are told 8.
                            if (remainingSeconds == (randomBase - 1)) {
                                notifyAttemptToReconnectIn(connection, randomBase);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt does not end the thread. The second is not counted
                            // down, and the wait resumes while reconnection is allowed.
                            e.printStackTrace();
                            notifyReconnectionFailed(connection, e);
                        }
                    }

                    try {
                        // Now it's safe to try to reconnect
                        logger.e("run try to connect start");
                        // Checked again because the state can change during the wait.
                        if (isReconnectionAllowed(connection)) {
                            connection.connect();
                        }
                        logger.e("run try to connect end");
                        logger.e("run try to auth start");
                        if (!connection.isAuthenticated()) {
                            connection.login();
                        }
                        // Success is reported only when the connection ends up authenticated.
                        if (connection.isAuthenticated()) {
                            notifyReconnectionSuccessful(connection);
                        }
                        logger.e("run try to auth end");
                    } catch (Exception e) {
                        // Any failure from connect or login is reported, and the outer loop waits
                        // and retries while reconnection is still allowed.
                        notifyReconnectionFailed(connection, e);
                    }
                }
            }
        };
        reconnectionThread.setName("Smack Reconnection Manager");
        // A daemon thread does not keep the process alive on exit.
        reconnectionThread.setDaemon(true);
        reconnectionThread.start();

    }

    /**
     * Fires listeners when reconnection has failed, including reason (exception) for
     * the failure.
     *
     * @param exception the exception that occured where trying to reconnect.
     */
    protected void notifyReconnectionFailed(XMPPConnection connection, Exception exception) {
        // Listeners hear failures only while reconnection is still allowed, so none arrive after a
        // user close or a disable.
        if (isReconnectionAllowed(connection)) {
            for (ConnectionListener listener : connectionListeners) {
                listener.reconnectionFailed(exception);
            }
        }
    }

    /**
     * Fires listeners when a reconnection attempt is about to be made.
     *
     * @param seconds the number of seconds until the next reconnection attempt.
     */
    protected void notifyAttemptToReconnectIn(XMPPConnection connection, int seconds) {
        logger.e("notifyAttemptToReconnectIn");
        if (isReconnectionAllowed(connection)) {
            for (ConnectionListener listener : connectionListeners) {
                listener.reconnectingIn(seconds);
            }
        }
    }

    /**
     * Clears done so that a later error close can reconnect again.
     */
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // Connection authenticated, reconnection is allowed again.
        done = false;
    }

    /**
     * Marks a user close: no reconnection starts, and a running loop exits at its next check.
     */
    public void connectionClosed() {
        // Connection closed.
        done = true;
    }


    public void connectionClosedOnError(XMPPConnection connection, Exception e) {

        // e must not be null, because its message is read before any check.
        logger.e("connectionClosedOnError & errMsg : " + e.getMessage());
        // An error close is never treated as user-initiated, even after an earlier
        // connectionClosed.
        done = false;


        if (isAutomaticReconnectEnabled()) {
            if (e instanceof XMPPException.StreamErrorException) {
                XMPPException.StreamErrorException streamErrorException = (XMPPException.StreamErrorException) e;
                StreamError streamError = streamErrorException.getStreamError();
                // A conflict stream error means the server replaced this session with another one,
                // so no reconnection is started.
                if (StreamError.Condition.conflict == streamError.getCondition()) {
                    // 踢人
                    return;
                }
            }
            // reconnect() repeats this check under the instance lock.
            if (isReconnectionAllowed(connection)) {
                reconnect();
            }
        }
    }

    /**
     * Fires listeners when reconnection has succeeded.
     */
    public void notifyReconnectionSuccessful(XMPPConnection connection) {
        logger.e("notifyReconnectionSuccessful");
        if (!done && isAutomaticReconnectEnabled()) {
            for (ConnectionListener listener : connectionListeners) {
                listener.reconnectionSuccessful();
            }
        }
    }
}
