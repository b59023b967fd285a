package ctrip.android.imlib.sdk.communication.xmpp;

import ctrip.android.imbridge.model.mobileconfig.ConfigModel;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMCoreConfigManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.util.Async;
import org.jivesoftware.smackx.debugger.android.Logger;
import org.json.JSONObject;

/**
 * Instances of this class will, if enabled, try to reestablish a connection that was closed on
 * error. Each attempt waits a delay given by the reconnection policy; after a failed attempt it
 * keeps retrying only while the infinite loop mode is on.
 */
public class IMReconnectManager {

    /**
     * Attempts to reestablish a connection closed on error. There is one manager per connection,
     * and it is created automatically for each new connection.
     */
    private IMLogger logger = IMLogger.getLogger(IMXMPPManager.class);

    static {
        // Register a listener for all connections.
        XMPPConnectionRegistry.addConnectionCreationListener(new ConnectionCreationListener() {
            public void connectionCreated(XMPPConnection connection) {
                if (connection instanceof AbstractXMPPConnection) {
                    IMReconnectManager.getInstanceFor((AbstractXMPPConnection) connection);
                }
            }
        });
    }

    /**
     * The connections that the ReconnectionManager current 'listened' to.
     */
    private static final Map<AbstractXMPPConnection, IMReconnectManager> INSTANCES = new WeakHashMap<AbstractXMPPConnection, IMReconnectManager>();

    private final WeakReference<AbstractXMPPConnection> weakRefConnection;

    /**
     * The task which runs the reconnection process.
     */
    private final Runnable reconnectionRunnable;

    private Thread reconnectionThread;

    /**
     * The default fixed delay in seconds before a reconnection attempt.
     */
    private static int defaultFixedDelay = 15;

    protected final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();

    private volatile boolean automaticReconnectEnabled = false;

    volatile boolean done = false;

    /**
     * Get or create a ReconnectionManager instance for the given AbstractXMPPConnection.
     * <p>
     * At the time a AbstractXMPPConnection gets created, you can assume that this method
     * already returned an ReconnectionManager instance for this AbstractXMPPConnection.
     * </p>
     *
     * @return an ReconnectionManager instance for the connection.
     */
    public synchronized static IMReconnectManager getInstanceFor(AbstractXMPPConnection connection) {
        // Synchronized so that two callers cannot create two managers for one connection.
        IMReconnectManager reconnectionManager = INSTANCES.get(connection);

        if (reconnectionManager == null) {
            reconnectionManager = new IMReconnectManager(connection);
            INSTANCES.put(connection, reconnectionManager);
            // Enabling happens here only for newly created managers, so a later call never
            // re-enables one that was disabled.
            reconnectionManager.enableAutomaticReconnection();
        }
        return reconnectionManager;
    }

    private boolean isReconnectionAllowed(final XMPPConnection connection) {
        // Blocks reconnection when the connection was closed deliberately, when it is both
        // connected and authenticated, or when automatic reconnection is disabled. Connected but
        // not authenticated still allows it.
        return !done && !(connection.isConnected() && connection.isAuthenticated()) && isAutomaticReconnectEnabled();
    }

    private void handleAlreadyConnectedException(AbstractXMPPConnection connection, SmackException.AlreadyConnectedException e) {
        logger.e("Connection was already connected on reconnection attempt : %s", e.getMessage());
        Logger.getLogger().wirteLog("ReconnectManager: Connection was already connected on reconnection attempt", e);
        Map<String, Object> extend = new HashMap<>();
        extend.put("status", "SmackException");
        extend.put("error", "AlreadyConnectedException");
        IMXMPPManager.instance().logXmppConnectionProcess(extend);

    }

    private void handleAlreadyLoggedInException(AbstractXMPPConnection connection, SmackException.AlreadyLoggedInException e) {
        logger.e("Reconnection not required, was already logged in : %s", e.getMessage());
        Logger.getLogger().wirteLog("ReconnectManager: Reconnection not required, was already logged in", e);
        Logger.getLogger().wirteLog("ReconnectManager: Reconnection end success", null);
        Map<String, Object> extend = new HashMap<>();
        extend.put("status", "SmackException");
        extend.put("error", "AlreadyLoggedInException");
        IMXMPPManager.instance().logXmppConnectionProcess(extend);

        // Being already logged in counts as success, so listeners get reconnectionSuccessful.
        notifyReconnectionSuccessful(connection);
    }

    private void handleInterruptedException(String step, InterruptedException e) {
        logger.e("Reconnection Thread was interrupted, aborting reconnection mechanism : %s", e.getMessage());
        Logger.getLogger().wirteLog("ReconnectManager: Thread Interrupted When try to connect server", e);

        Map<String, Object> extend = new HashMap<>();
        extend.put("status", "InterruptedException");
        extend.put("step", step);
        extend.put("error", "Thread Interrupted When try to connect server");
        IMXMPPManager.instance().logXmppConnectionProcess(extend);
    }

    private void handleNotAllowedReconnection(AbstractXMPPConnection connection, String step) {
        logger.e("not allowed to reconnect to sever & do");
        Map<String, Object> extend = new HashMap<>();
        extend.put("status", "Refused Reconnect");
        extend.put("step", step);
        extend.put("error", "connection has been connected, so not allowed to reconnect again");
        IMXMPPManager.instance().logXmppConnectionProcess(extend);
    }

    private void handleOtherException(AbstractXMPPConnection connection, Exception e) {
        logger.e("Reconnection Thread exception : %s", e.getMessage());
        Logger.getLogger().wirteLog("ReconnectManager: Reconnection Thread second exception catch ", e);
        notifyReconnectionFailed(connection, e);
        Map<String, Object> extend = new HashMap<>();
        extend.put("status", "OtherException");
        extend.put("error", e.getMessage());
        IMXMPPManager.instance().logXmppConnectionProcess(extend);
    }

    private void handleSmackException(AbstractXMPPConnection connection, Exception e) {
        logger.e("Reconnection Thread exception : %s", e.getMessage());
        Logger.getLogger().wirteLog("ReconnectManager: Reconnection first exception catch ", e);
        notifyReconnectionFailed(connection, e);
        Map<String, Object> extend = new HashMap<>();
        extend.put("status", "SmackException");
        extend.put("error", e.getMessage());
        IMXMPPManager.instance().logXmppConnectionProcess(extend);
    }

    /**
     * Defaults to true when there is no config, the content is not valid JSON or "runloop" is
     * missing. Only "runloop": 0 turns it off.
     */
    private boolean isInfiniteLoopMode() {
        boolean isInfiniteLoop = true;
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMXmppConfig();
            if (configModel != null) {
                String content = configModel.configContent;
                JSONObject jsonObject = new JSONObject(content);
                isInfiniteLoop = jsonObject.optInt("runloop", 1) != 0;
            }
        } catch (Exception e) {

        }
        return isInfiniteLoop;
    }

    public enum ReconnectionPolicy {
        RANDOM_INCREASING_DELAY,
        FIXED_DELAY,
    }

    /**
     * nextInt(11) yields 0 to 10, so the base is 5 to 15 seconds. It is drawn once per manager, so
     * every attempt of this manager waits the same time under RANDOM_INCREASING_DELAY.
     */
    private int randomBase = new Random().nextInt(11) + 5; // between 5 and 15 seconds
    private volatile int fixedDelay = defaultFixedDelay;
    /**
     * The static default below is set during class initialization, before any instance exists.
     */
    private volatile ReconnectionPolicy reconnectionPolicy = defaultReconnectionPolicy;
    private static ReconnectionPolicy defaultReconnectionPolicy = ReconnectionPolicy.RANDOM_INCREASING_DELAY;

    private IMReconnectManager(AbstractXMPPConnection connection) {
        this.weakRefConnection = new WeakReference<AbstractXMPPConnection>(connection);

        reconnectionRunnable = new Runnable() {

            // Holds the current number of reconnection attempts
            private int attempts = 0;

            /**
             * Returns the delay in seconds before the next reconnection attempt: the fixed delay
             * for FIXED_DELAY, otherwise the random base.
             */
            private int timeDelay() {

                logger.e("compute timeDelay & randomBase : " + randomBase + "; attempts : " + attempts);

                // Counts attempts for logging only; the delay never depends on it.
                attempts++;
                int delay;
                // Delay by a fixed amount of time, if configured
                switch (reconnectionPolicy) {
                    case FIXED_DELAY:
                        delay = fixedDelay;
                        break;
                    case RANDOM_INCREASING_DELAY:
                        delay = randomBase;
                        break;
                    default:
                        throw new AssertionError("Unknown reconnection policy " + reconnectionPolicy);
                }
                return delay;
            }

            // One run performs attempts until one succeeds, reconnection stops being allowed, or a
            // failure occurs while the infinite loop mode is off.
            public void run() {
                final AbstractXMPPConnection connection = weakRefConnection.get();
                // The connection was collected, so connection setup is handed back to
                // IMConnectManager instead of retrying.
                if (connection == null) {
                    // connection was null
                    IMConnectManager.instance().mayBeInitConnnect(null);
                    logger.e("Connection is null, will not reconnect");
                    Logger.getLogger().wirteLog("ReconnectManager: Connection is null, will not reconnect", null);
                    Map<String, Object> extend = new HashMap<>();
                    extend.put("status", "connectionException");
                    extend.put("error", "null connection");
                    IMXMPPManager.instance().logXmppConnectionProcess(extend);
                    return;
                }
                attempts = 0;
                // The process will try the reconnection until the connection succeed or the
                // user cancel it
                while (isReconnectionAllowed(connection)) {

                    // Find how much time we should wait until the next reconnection
                    int remainingSeconds = timeDelay();

                    // Sleep until we're ready for the next reconnection attempt, notifying
                    // listeners after the first second of the countdown.
                    while (remainingSeconds > 0) {
                        // Checked every second, so disabling, or a reconnect by other means, ends
                        // the countdown within about a second.
                        if (!isReconnectionAllowed(connection)) {
                            handleNotAllowedReconnection(connection, "while in");
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                            remainingSeconds--;
                            // Fires once per countdown when one second has passed under the random
                            // policy. Under FIXED_DELAY it fires only if the fixed delay exceeds
                            // the random base minus one, and it always reports randomBase.
                            if (remainingSeconds == randomBase - 1) {
                                notifyAttemptToReconnectIn(connection, randomBase);
                            }
                        } catch (InterruptedException e1) {
                            handleInterruptedException("counter_down", e1);
                            return;
                        }
                    }

                    // Zero tells listeners the attempt starts now.
                    notifyAttemptToReconnectIn(connection, 0);

                    if (!isReconnectionAllowed(connection)) {
                        handleNotAllowedReconnection(connection, "countdown_end");
                        return;
                    }

                    // Makes a reconnection attempt
                    try {
                        logger.e("run try to connect start");
                        Logger.getLogger().wirteLog("ReconnectManager: Reconnection start.", null);
                        // An already open socket is not fatal; the attempt goes on to login.
                        try {
                            connection.connect();
                        } catch (SmackException.AlreadyConnectedException e) {
                            handleAlreadyConnectedException(connection, e);
                        }
                        logger.e("run try to connect end");
                        logger.e("run try to auth start");
                        // Skips login when connect already authenticated, which avoids
                        // AlreadyLoggedInException.
                        if (!connection.isAuthenticated()) {
                            connection.login();
                        }
                        if (connection.isAuthenticated()) {
                            notifyReconnectionSuccessful(connection);
                        }
                        logger.e("run try to auth end");
                        Logger.getLogger().wirteLog("ReconnectManager: Reconnection end success.", null);
                    } catch (SmackException.AlreadyLoggedInException e) {
                        handleAlreadyLoggedInException(connection, e);
                        return;
                    } catch (InterruptedException e) {
                        handleInterruptedException("connect" , e);
                        return;
                    } catch (SmackException | IOException | XMPPException e) {
                        handleSmackException(connection, e);
                        // Continue jumps back to the outer condition and then through a full new
                        // countdown, not an immediate retry.
                        if (isInfiniteLoopMode()) continue;
                        return;
                    } catch (Exception e) {
                        handleOtherException(connection, e);
                        if (isInfiniteLoopMode()) continue;
                        return;
                    }
                    // Leaves after one attempt that did not throw, even if it did not
                    // authenticate.
                    return;
                }
            }
        };
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener == null) {
            return;
        }
        connectionListeners.add(connectionListener);
    }

    public void authenticated(XMPPConnection connection, boolean resumed) {
        done = false;
    }

    public void connectionClosed() {
        done = true;
    }

    /**
     * A conflict stream error never triggers reconnection. Every other error restarts reconnection
     * with the random policy.
     */
    public void connectionClosedOnError(XMPPConnection connection, Exception e) {
        logger.e("connectionClosedOnError & errMsg : " + e.getMessage());
        done = false;

        if (e instanceof XMPPException.StreamErrorException) {
            XMPPException.StreamErrorException xmppEx = (XMPPException.StreamErrorException) e;
            StreamError error = xmppEx.getStreamError();

            if (StreamError.Condition.conflict == error.getCondition()) {
                return;
            }
        }

        // Makes a reconnection attempt only if reconnection is allowed, aborting any running one.
        if (isReconnectionAllowed(connection)) {
            setReconnectionPolicy(IMReconnectManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
            // Interrupting the old thread makes its runnable return through
            // handleInterruptedException before a new thread starts.
            abortPossiblyRunningReconnection();
            // Makes a reconnection attempt
            reconnect();
        }
    }

    /**
     * Abort a possibly currently running reconnection mechanism if there is one. This can make
     * sense if we detect that the current reconnection mechanism might no longer be suitable
     * and we want to start another one (with different settings). Calling this method might avoid
     * running multiple reconnection mechanisms in parallel.
     */
    public synchronized void abortPossiblyRunningReconnection() {
        if (this.reconnectionThread == null) return;

        // The reference is cleared only when the thread was alive; a finished thread stays
        // referenced until reconnect() replaces it.
        if (this.reconnectionThread != null && this.reconnectionThread.isAlive()) {
            this.reconnectionThread.interrupt();
            reconnectionThread = null;
        }
    }

    /**
     * Disables the reconnection mechanism.
     */
    public synchronized void disableAutomaticReconnection() {
        // Shortcut, don't do anything if feature is already disabled
        if (!this.automaticReconnectEnabled) {
            return;
        }
        // Disabling goes ahead even when the connection was collected; that case is only logged.
        XMPPConnection connection = weakRefConnection.get();
        if (connection == null) {
            Map<String, Object> extend = new HashMap<>();
            extend.put("status", "disableAutomaticReconnection");
            extend.put("error", "Connection instance no longer available");
            IMXMPPManager.instance().logXmppConnectionProcess(extend);
        }
        this.automaticReconnectEnabled = false;
    }

    /**
     * Enables the reconnection mechanism.
     */
    public synchronized void enableAutomaticReconnection() {
        // Shortcut, don't do anything if feature is already enabled
        if (this.automaticReconnectEnabled) {
            return;
        }
        XMPPConnection connection = weakRefConnection.get();
        // Enabling is refused when the connection was collected, and the flag stays false.
        if (connection == null) {
            Map<String, Object> extend = new HashMap<>();
            extend.put("status", "enableAutomaticReconnection");
            extend.put("error", "Connection instance no longer available");
            IMXMPPManager.instance().logXmppConnectionProcess(extend);
            return;
        }
        this.automaticReconnectEnabled = true;
    }

    /**
     * Returns true if the reconnection mechanism is enabled.
     *
     * @return true if automatic reconnection is enabled.
     */
    public boolean isAutomaticReconnectEnabled() {
        return automaticReconnectEnabled;
    }

    /**
     * The seconds that the connection should wait before making the next reconnection attempt.
     * Invoked during the countdown and when it ends. Subclasses may override this method to
     * customize.
     */
    protected void notifyAttemptToReconnectIn(XMPPConnection connection, int seconds) {
        logger.e("notifyAttemptToReconnectIn & seconds = %d", seconds);
        for (ConnectionListener listener : connectionListeners) {
            if (listener == null) continue;
            listener.reconnectingIn(seconds);
        }
    }

    /**
     * Notification that the connection failed to reconnect. This is a good place to notify the
     * user that the reconnection attempt has failed. Subclasses may override this method to
     * customize.
     */
    protected void notifyReconnectionFailed(XMPPConnection connection, Exception e) {
        // Any failure resets the policy to random, discarding a delay set through setFixedDelay.
        setReconnectionPolicy(ReconnectionPolicy.RANDOM_INCREASING_DELAY);
        for (ConnectionListener listener : connectionListeners) {
            if (listener == null) continue;
            listener.reconnectionFailed(e);
        }
    }

    /**
     * Notification that the connection was reconnected successfully. Subclasses may override
     * this method to customize.
     */
    protected void notifyReconnectionSuccessful(XMPPConnection connection) {
        logger.e("notifyReconnectionSuccessful");
        for (ConnectionListener listener : connectionListeners) {
            if (listener == null) continue;
            listener.reconnectionSuccessful();
        }
    }

    /**
     * Starts the reconnection mechanism on a new thread.
     * <p>
     * Will do nothing if we're already trying to reconnect.
     */
    protected synchronized void reconnect() {
        final AbstractXMPPConnection connection = weakRefConnection.get();

        if (connection == null) {
            // connection was null
            IMConnectManager.instance().mayBeInitConnnect(null);
            logger.e("Connection is null, will not reconnect");
            Map<String, Object> extend = new HashMap<>();
            extend.put("status", "connectionException");
            extend.put("error", "null connection");
            IMXMPPManager.instance().logXmppConnectionProcess(extend);
            return;
        }

        // At most one reconnection thread runs per manager; a call during a countdown is logged
        // and ignored.
        if (this.reconnectionThread != null && this.reconnectionThread.isAlive()) {
            // Skip reconnect cause a reconnect thread is still alive.
            Map<String, Object> extend = new HashMap<>();
            extend.put("status", "skip reconnect");
            extend.put("error", "reconnectionThread still alive");
            IMXMPPManager.instance().logXmppConnectionProcess(extend);

            return;
        }

        // The thread name carries the connection counter to tell threads of different connections
        // apart.
        this.reconnectionThread = Async.go(reconnectionRunnable, "Smack Reconnection Manager (" + connection.getConnectionCounter() + ')');
    }

    /**
     * Removes the reconnection listener which was notified of the reconnection process.
     *
     * @param connectionListener the reconnection listener
     */
    public void removeConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener != null) connectionListeners.remove(connectionListener);
    }

    /**
     * Sets the time to wait between reconnection attempts. The default is 15 seconds.
     *
     * @param fixedDelay the time to wait between reconnection attempts (in seconds).
     */
    public void setFixedDelay(int fixedDelay) {
        // Also switches the policy to FIXED_DELAY. The next failure or close on error switches it
        // back to random.
        this.fixedDelay = fixedDelay;
        setReconnectionPolicy(ReconnectionPolicy.FIXED_DELAY);
    }

    public void setReconnectionPolicy(ReconnectionPolicy reconnectionPolicy) {
        this.reconnectionPolicy = reconnectionPolicy;
    }

}
