/*
 * Keeps one XMPP TCP connection per login in the volatile connection field. reset and xmppLogin
 * tear it down in the same three steps: stop automatic reconnection, drop the listener,
 * disconnect. xmppLogin builds the connection from IMXmppConfig, registers the stanza and
 * connection listeners, then connects and logs in, reporting each phase as an IMConnectionEvent
 * and a dev trace. Incoming message stanzas go through messageListener to onMessageStanza, which
 * tests the typing, revoke and message extensions in that order and hands the result to
 * IMChatManager. The lower-cased account of the login decides which senders are the user's own and
 * is the resource of group sends.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMConnectionEvent;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.ubt.IMActionLogUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.XmppUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * The XMPP channel of the SDK: logs the account in to the message server, keeps the connection
 * (reconnecting through IMReconnectManager), turns incoming message stanzas into IMMessages for
 * IMChatManager and sends messages and typing states over the connection.
 *
 * A chat message carries its body as written by MessageUtil and an extension
 * {@code <x xmlns='ctrip:im:message' msgtype=.. biztype=.. threadid=.. localid=.. createtime=../>};
 * a typing state an extension {@code <x xmlns='ctrip:im:typing' status=../>}; a revoked message
 * the notice {@code <x xmlns='ctrip:im:revoke' msgid=.. revoker=../>}.
 */
public class IMXMPPManager extends IMManager {
    /**
     * onMessageStanza looks each namespace up under the element name x, so the receive and send
     * sides use the same strings.
     */
    public static final String MESSAGE_NAMESPACE = "ctrip:im:message";
    public static final String TYPING_NAMESPACE = "ctrip:im:typing";
    public static final String REVOKE_NAMESPACE = "ctrip:im:revoke";

    private static final IMXMPPManager inst = new IMXMPPManager();

    private final IMLogger logger = IMLogger.getLogger(IMXMPPManager.class);

    /**
     * Volatile so that isConnected and the send methods, which take no lock, see the latest
     * connection. They copy it to a local first, so a concurrent reset cannot null it between
     * their check and their use.
     */
    private volatile IMXMPPTcpConnection connection;
    /**
     * Set by doOnStart and cleared by reset; checkConnection does nothing while it is false.
     */
    private volatile boolean inited;
    /**
     * Lower-cased uid of the latest login; it is assigned before connect and login run.
     */
    private String account;

    /**
     * Registered with the MESSAGE stanza type filter, so the cast to Message holds; as an async
     * listener it runs off the thread that reads the socket.
     */
    private final StanzaListener messageListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) {
            onMessageStanza((Message) stanza);
        }
    };

    /**
     * One listener shared by every connection, added both to the connection and to its
     * IMReconnectManager, that turns state changes into IMConnectionEvents. It finds the reconnect
     * manager through the field connection, not through the connection passed in.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
            IMReconnectManager.getInstanceFor(connection).authenticated(xmppConnection, resumed);
        }

        @Override
        public void connectionClosed() {
            IMReconnectManager.getInstanceFor(connection).connectionClosed();
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.MSG_SERVER_DISCONNECT);
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.MSG_SERVER_ERR);
            IMReconnectManager.getInstanceFor(connection).connectionClosedOnError(connection, e);
        }

        @Override
        public void reconnectionSuccessful() {
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.RECONNECTING_MSG_SERVER_SUCCESS);
        }

        @Override
        public void reconnectingIn(int seconds) {
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.RECONNECTING_MSG_SERVER);
        }

        @Override
        public void reconnectionFailed(Exception e) {
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.RECONNECTING_MSG_SERVER_FAILED);
        }
    };

    public static IMXMPPManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
        inited = true;
    }

    @Override
    public synchronized void reset() {
        inited = false;
        IMXMPPTcpConnection current = connection;
        connection = null;
        if (current != null) {
            IMReconnectManager.getInstanceFor(current).disableAutomaticReconnection();
            current.removeConnectionListener(connectionListener);
            current.disconnect();
        }
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isConnected() {
        IMXMPPTcpConnection current = connection;
        // A socket that is open but not authenticated does not count as connected.
        return current != null && current.isConnected() && current.isAuthenticated();
    }

    /**
     * True when the connection is logged in as the SDK's current account.
     */
    public boolean checkUser() {
        // False when no login has happened (account null) or the connection is down; the case of
        // both ids is ignored.
        return isConnected() && account != null
                && account.equalsIgnoreCase(StringUtil.toLowerCase(IMLoginManager.instance().currentAccount()));
    }

    /**
     * Connects and logs the account in with its IM token; any earlier connection is closed first.
     * Blocks until the server has answered, so it runs on the SDK's tcp worker.
     */
    public synchronized boolean xmppLogin(String uid, String token) {
        // An empty uid or token returns false before anything else, and leaves the current
        // connection untouched.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return false;
        }
        // A login after a logout, whose disconnect reset this manager, starts it again: its service
        // stays bound, so onBind does not.
        if (!inited) {
            doOnStart();
        }
        // The same teardown as reset, except that the field is not cleared; the new connection
        // overwrites it below.
        IMXMPPTcpConnection old = connection;
        if (old != null) {
            IMReconnectManager.getInstanceFor(old).disableAutomaticReconnection();
            old.removeConnectionListener(connectionListener);
            old.disconnect();
        }
        // The events run CONNECTING_MSG_SERVER, then CONNECT_MSG_SERVER_SUCCESS or
        // CONNECT_MSG_SERVER_FAILED. Any exception from building the config, connecting or logging
        // in lands in the catch, which returns false.
        IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.CONNECTING_MSG_SERVER);
        try {
            // TLS is used when the server offers it, but only if IMXmppConfig enables it;
            // otherwise it is turned off. The token serves as the password, and presence is sent
            // on login.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(IMXmppConfig.getXmppDomain())
                    .setHost(IMXmppConfig.getXmppHost())
                    .setPort(IMXmppConfig.getXmppPort())
                    .setResource(IMXmppConfig.xmppResource())
                    .setUsernameAndPassword(uid, token)
                    .setConnectTimeout(IMXmppConfig.getTCPConnectTimeout())
                    .setSecurityMode(IMXmppConfig.isEnableTLSConnection()
                            ? ConnectionConfiguration.SecurityMode.ifpossible
                            : ConnectionConfiguration.SecurityMode.disabled)
                    .setSendPresence(true)
                    .build();
            IMXMPPTcpConnection newConnection = new IMXMPPTcpConnection(config);
            // Listeners go on before connect, so no stanza or state change of the new session is
            // missed. The reconnect manager gets the same listener, so its reconnect states also
            // reach IMConnectManager.
            newConnection.addAsyncStanzaListener(messageListener, StanzaTypeFilter.MESSAGE);
            newConnection.addConnectionListener(connectionListener);
            IMReconnectManager.getInstanceFor(newConnection).addConnectionListener(connectionListener);
            // Published before connect, because the connection listener reads this field during
            // connect and login.
            connection = newConnection;
            account = uid.toLowerCase();
            // Both calls block; login only follows a successful connect.
            newConnection.connect();
            newConnection.login();
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.CONNECT_MSG_SERVER_SUCCESS);
            logConnection("login_success", null);
            return true;
        } catch (Exception e) {
            logger.e("xmppLogin failed: %s", e.getMessage());
            IMConnectManager.instance().triggerConnectionEvent(IMConnectionEvent.Event.CONNECT_MSG_SERVER_FAILED);
            logConnection("login_failed", e.getMessage());
            return false;
        }
    }

    /**
     * Reconnects when the SDK is logged in but the connection is down.
     */
    public void checkConnection(String source) {
        // Returns while the manager is stopped, no user is logged in, or an authenticated
        // connection exists. Otherwise it leaves the reconnect to
        // IMConnectManager.mayBeInitConnnect; source only goes into the dev trace.
        if (!inited || !IMLoginManager.instance().isLogined() || isConnected()) {
            return;
        }
        logConnection("check_connection", source);
        IMConnectManager.instance().mayBeInitConnnect(null);
    }

    /**
     * Starts the manager again if it was reset (its service went away), then checks the
     * connection.
     */
    public void checkXmppManagerHasReset() {
        // Calls onStartIMManager before doOnStart. checkConnection runs whether or not a restart
        // happened.
        if (!inited) {
            onStartIMManager(IMSDK.getContext());
            doOnStart();
        }
        checkConnection("manager_reset");
    }

    public void sendMessage(IMMessage message) throws Exception {
        IMXMPPTcpConnection current = connection;
        // Both a missing connection and a null message throw IllegalStateException. Errors from
        // JID parsing or from the send itself also reach the caller.
        if (current == null || message == null) {
            throw new IllegalStateException("no connection");
        }
        // A group send passes the account as the resource to XmppUtil.buildSendMsgTo; a single
        // chat passes an empty one.
        String resource = message.getConversationType() == ConversationType.GROUP_CHAT ? account : "";
        Message stanza = new Message(JidCreate.from(XmppUtil.buildSendMsgTo(message.getPartnerJId(), resource,
                message.getConversationType())), MessageUtil.getXmppMessageBody(message, true));
        stanza.setType(message.getConversationType() == ConversationType.GROUP_CHAT ? Message.Type.groupchat : Message.Type.chat);
        // The local id goes out twice, as the stanza id and as the localid attribute that
        // onMessageStanza reads back.
        stanza.setStanzaId(message.getLocalId());
        StandardExtensionElement.Builder extension = StandardExtensionElement.builder("x", MESSAGE_NAMESPACE)
                .addAttribute("msgtype", MessageUtil.getXmppMessageType(message))
                .addAttribute("localid", message.getLocalId())
                .addAttribute("createtime", String.valueOf(message.getSentTime()));
        // biztype and threadid are left out when empty; the receiving side then sets both to null.
        if (!TextUtils.isEmpty(message.getBizType())) {
            extension.addAttribute("biztype", message.getBizType());
        }
        if (!TextUtils.isEmpty(message.getThreadId())) {
            extension.addAttribute("threadid", message.getThreadId());
        }
        stanza.addExtension(extension.build());
        current.sendStanza(stanza);
    }

    public void sendTypingMessageToUserId(String targetId, int inputStatus, ConversationType type) throws Exception {
        IMXMPPTcpConnection current = connection;
        // Unlike sendMessage, returns silently when there is no connection; the account is the
        // resource for both chat types.
        if (current == null) {
            return;
        }
        Message stanza = new Message(JidCreate.from(XmppUtil.buildSendMsgTo(targetId, account, type)));
        stanza.setType(type == ConversationType.GROUP_CHAT ? Message.Type.groupchat : Message.Type.chat);
        stanza.addExtension(StandardExtensionElement.builder("x", TYPING_NAMESPACE)
                .addAttribute("status", String.valueOf(inputStatus)).build());
        current.sendStanza(stanza);
    }

    public void logXmppConnectionProcess(Map<String, Object> extend) {
        IMActionLogUtil.logDevTrace("dev_im_xmpp_connection", extend);
    }

    private void logConnection(String step, String detail) {
        Map<String, Object> data = new HashMap<>();
        data.put("step", step);
        data.put("detail", detail);
        logXmppConnectionProcess(data);
    }

    /**
     * Stanzas without a sender are dropped. A typing extension makes the stanza only a typing
     * state, and a revoke extension only a revoke notice. Only when neither is present does a body
     * become a chat message; a stanza with no body is dropped.
     */
    private void onMessageStanza(Message stanza) {
        Jid from = stanza.getFrom();
        if (from == null) {
            return;
        }
        boolean group = stanza.getType() == Message.Type.groupchat;
        ExtensionElement typing = stanza.getExtension("x", TYPING_NAMESPACE);
        if (typing instanceof StandardExtensionElement) {
            // A missing or non-numeric status becomes 0.
            int status = parseInt(((StandardExtensionElement) typing).getAttributeValue("status"));
            IMChatManager.instance().receiveTyping(status, account, XmppUtil.parseBareName(from.toString()));
            return;
        }
        ExtensionElement revoke = stanza.getExtension("x", REVOKE_NAMESPACE);
        if (revoke instanceof StandardExtensionElement) {
            IMRevokeMessageNotification notification = new IMRevokeMessageNotification();
            // The revoker attribute wins; without it, the sender's bare name is used.
            notification.fromUserId = attr((StandardExtensionElement) revoke, "revoker", XmppUtil.parseBareName(from.toString()));
            notification.message = new IMMessage();
            // A missing msgid gives an empty message id.
            notification.message.setMessageId(attr((StandardExtensionElement) revoke, "msgid", ""));
            notification.message.setPartnerJId(XmppUtil.parseBareName(from.toString()));
            IMChatManager.instance().receiveRevoke(notification);
            return;
        }
        if (stanza.getBody() == null) {
            return;
        }
        // Without the message extension, the body is read as type 0, the local id is the stanza
        // id, biz type and thread are null, and the sent time is the arrival time.
        StandardExtensionElement info = stanza.getExtension("x", MESSAGE_NAMESPACE) instanceof StandardExtensionElement
                ? (StandardExtensionElement) stanza.getExtension("x", MESSAGE_NAMESPACE) : null;
        String msgType = info == null ? "0" : attr(info, "msgtype", "0");
        IMMessage message = new IMMessage();
        message.setConversationType(group ? ConversationType.GROUP_CHAT : ConversationType.CHAT);
        message.setSenderJId(group ? XmppUtil.parseGroupChatSender(from.toString()) : XmppUtil.parseBareName(from.toString()));
        // Own means the sender equals the logged-in account, ignoring case; with no login (account
        // null), nothing is own.
        boolean own = account != null && account.equalsIgnoreCase(message.getSenderJId());
        // One's own single-chat message, which the server took, comes back from oneself to the partner.
        message.setPartnerJId(XmppUtil.parseBareName((own && !group && stanza.getTo() != null ? stanza.getTo() : from).toString()));
        message.setMessageId(stanza.getStanzaId());
        message.setLocalId(info == null ? stanza.getStanzaId() : attr(info, "localid", stanza.getStanzaId()));
        message.setBizType(info == null ? null : attr(info, "biztype", null));
        message.setThreadId(info == null ? null : attr(info, "threadid", null));
        // Example: a createtime of 12345 becomes the sent time; a missing, zero, negative or
        // unparsable value gives 0, and the current time is used instead.
        long createTime = info == null ? 0L : parseLong(attr(info, "createtime", "0"));
        message.setSentTime(createTime > 0 ? createTime : System.currentTimeMillis());
        message.setReceivedTime(System.currentTimeMillis());
        message.setContent(MessageUtil.getIMMessageContent(stanza.getBody(), msgType));
        // Every message built here is marked fromTCP 1, SENT and UNREAD. Its direction is SEND for
        // the user's own message and RECEIVE otherwise.
        message.setFromTCP(1);
        message.setMessageDirection(own ? MessageDirection.SEND : MessageDirection.RECEIVE);
        message.setSendStatus(MessageSendStatus.SENT);
        message.setReceivedStatus(MessageReceivedStatus.UNREAD);
        // Each stanza is handed over on its own, as a single-element list.
        IMChatManager.instance().receiveMessages(Collections.singletonList(message));
    }

    /**
     * A null or empty attribute gives the fallback.
     */
    private static String attr(StandardExtensionElement element, String name, String fallback) {
        String value = element.getAttributeValue(name);
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * Null or non-numeric text gives 0 instead of throwing.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null or non-numeric text gives 0L, which onMessageStanza then replaces with the current
     * time.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }
}
