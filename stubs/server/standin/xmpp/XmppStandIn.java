// Stand-in for the IM platform's XMPP server: a small XMPP (RFC 6120) server on 127.0.0.1 that
// logs agents in with SASL PLAIN (uid and IM token, checked against the tokens the IM services
// hand out), binds a resource and routes message stanzas between the agents' connections. The IM
// services push the messages that agents send over HTTP through deliver(); chat messages that
// agents send over XMPP go to the IM services' keeper, which stores and delivers them the same way,
// and come back to the sender under the id the keeper gave them (the client's sign that they were taken).
package standin.xmpp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class XmppStandIn {
    private static final String STREAM_NS = "http://etherx.jabber.org/streams";
    private static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String SESSION_NS = "urn:ietf:params:xml:ns:xmpp-session";

    private static XmppStandIn running;

    private final String domain;
    private final ServerSocket serverSocket;
    private final BiPredicate<String, String> tokenCheck;
    /** Takes a chat message a client sent (the sender's uid and the fields of the send service): its message id, null if not kept. */
    private final BiFunction<String, Map<String, Object>, String> keeper;
    /** Bare uid (lower case) to its bound sessions. */
    private final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();

    private XmppStandIn(String domain, int port, BiPredicate<String, String> tokenCheck,
            BiFunction<String, Map<String, Object>, String> keeper) throws IOException {
        this.domain = domain;
        this.tokenCheck = tokenCheck;
        this.keeper = keeper;
        this.serverSocket = bind(port);
        Thread acceptor = new Thread(this::acceptLoop, "xmpp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Binds the port, waiting while another JVM (another test run) holds it. */
    private static ServerSocket bind(int port) throws IOException {
        long deadline = System.currentTimeMillis() + 10 * 60 * 1000L;
        while (true) {
            try {
                return new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")));
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > deadline) {
                    throw busy;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
    }

    /**
     * Starts the server once per process (port 0 picks a free port); later calls return the
     * running one.
     */
    public static synchronized XmppStandIn start(String domain, int port, BiPredicate<String, String> tokenCheck,
            BiFunction<String, Map<String, Object>, String> keeper) throws IOException {
        if (running == null) {
            running = new XmppStandIn(domain, port, tokenCheck, keeper);
        }
        return running;
    }

    public static synchronized XmppStandIn get() {
        return running;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getDomain() {
        return domain;
    }

    public boolean isOnline(String uid) {
        List<Session> list = sessions.get(uid.toLowerCase());
        return list != null && !list.isEmpty();
    }

    /**
     * Drops the agent's connections as a failing network would: the sockets close without the
     * stream's end, so the clients see an error and not a logout.
     */
    public void drop(String uid) {
        List<Session> list = sessions.get(uid.toLowerCase());
        if (list != null) {
            for (Session session : list) {
                session.close();
            }
        }
    }

    /**
     * Sends a message stanza from one agent to another. Returns false when the addressee was not
     * connected: like the IM platform's server, this one keeps no offline messages; the app
     * fetches what it missed from the IM services (the conversations with their unread counts).
     */
    public boolean deliver(String fromUid, String toUid, String type, String id, String innerXml) {
        String to = toUid.toLowerCase();
        String stanza = "<message xmlns='jabber:client' from='" + escape(fromUid.toLowerCase() + "@" + domain)
                + "' to='" + escape(to + "@" + domain) + "' type='" + escape(type) + "' id='" + escape(id) + "'>"
                + innerXml + "</message>";
        return route(to, stanza);
    }

    /**
     * Sends a group message to one member, from the group's room JID with the sender as resource.
     */
    public boolean deliverGroup(String gid, String fromUid, String toUid, String id, String innerXml) {
        String to = toUid.toLowerCase();
        String stanza = "<message xmlns='jabber:client' from='" + escape(gid.toLowerCase() + "@muc." + domain + "/" + fromUid.toLowerCase())
                + "' to='" + escape(to + "@" + domain) + "' type='groupchat' id='" + escape(id) + "'>" + innerXml + "</message>";
        return route(to, stanza);
    }

    private boolean route(String bareUid, String stanza) {
        List<Session> list = sessions.get(bareUid);
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Session session : list) {
            session.write(stanza);
        }
        return true;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> new Session(socket).run(), "xmpp-standin-session");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    private final class Session {
        private final Socket socket;
        private OutputStream out;
        private String uid;
        private String resource;
        private boolean authenticated;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void run() {
            try {
                out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                XMLInputFactory factory = XMLInputFactory.newInstance();
                factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader reader = factory.createXMLStreamReader(in, "UTF-8");
                while (reader.hasNext()) {
                    int event = reader.next();
                    if (event != XMLStreamConstants.START_ELEMENT) {
                        if (event == XMLStreamConstants.END_ELEMENT && "stream".equals(reader.getLocalName())) {
                            break;
                        }
                        continue;
                    }
                    if ("stream".equals(reader.getLocalName()) && STREAM_NS.equals(reader.getNamespaceURI())) {
                        openStream();
                        continue;
                    }
                    handle(Element.read(reader));
                }
            } catch (XMLStreamException | IOException | RuntimeException e) {
                // The client went away or sent something unreadable: end the session.
            } finally {
                close();
            }
        }

        private void openStream() {
            write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='" + STREAM_NS
                    + "' id='" + UUID.randomUUID() + "' from='" + domain + "' version='1.0' xml:lang='en'>");
            if (!authenticated) {
                write("<stream:features><mechanisms xmlns='" + SASL_NS + "'><mechanism>PLAIN</mechanism></mechanisms>"
                        + "</stream:features>");
            } else {
                write("<stream:features><bind xmlns='" + BIND_NS + "'/><session xmlns='" + SESSION_NS + "'>"
                        + "<optional/></session></stream:features>");
            }
        }

        private void handle(Element stanza) {
            switch (stanza.name) {
                case "auth":
                    authenticate(stanza);
                    break;
                case "iq":
                    iq(stanza);
                    break;
                case "message":
                    message(stanza);
                    break;
                default:
                    // presence and anything else needs no answer.
                    break;
            }
        }

        private void authenticate(Element auth) {
            String[] parts = new String(Base64.getDecoder().decode(auth.text.trim()), StandardCharsets.UTF_8)
                    .split("\u0000", -1);
            String user = parts.length == 3 ? parts[1] : "";
            String password = parts.length == 3 ? parts[2] : "";
            if (!user.isEmpty() && tokenCheck.test(user.toLowerCase(), password)) {
                uid = user.toLowerCase();
                authenticated = true;
                write("<success xmlns='" + SASL_NS + "'/>");
            } else {
                write("<failure xmlns='" + SASL_NS + "'><not-authorized/></failure>");
            }
        }

        private void iq(Element iq) {
            String id = escape(iq.attr("id"));
            Element bind = iq.child("bind");
            if (authenticated && bind != null && "set".equals(iq.attr("type"))) {
                Element res = bind.child("resource");
                resource = res != null && !res.text.isEmpty() ? res.text : UUID.randomUUID().toString();
                sessions.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(this);
                write("<iq type='result' id='" + id + "'><bind xmlns='" + BIND_NS + "'><jid>"
                        + escape(uid + "@" + domain + "/" + resource) + "</jid></bind></iq>");
                return;
            }
            String type = iq.attr("type");
            if ("result".equals(type) || "error".equals(type)) {
                return;
            }
            if (iq.child("session") != null || iq.child("query") != null || iq.child("ping") != null) {
                // Session establishment, an (empty) roster and pings all get an empty result.
                write("<iq type='result' id='" + id + "'" + (iq.child("query") != null
                        ? "><query xmlns='jabber:iq:roster'/></iq>" : "/>"));
                return;
            }
            write("<iq type='error' id='" + id + "'><error type='cancel'><service-unavailable "
                    + "xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
        }

        private void message(Element message) {
            if (!authenticated || resource == null) {
                return;
            }
            String to = message.attr("to");
            int at = to.indexOf('@');
            String toUid = (at > 0 ? to.substring(0, at) : to).toLowerCase();
            if (toUid.isEmpty()) {
                return;
            }
            Element body = message.child("body");
            if (body != null) {
                // A chat message: kept in its conversation and delivered as the send service does.
                Element x = message.child("x");
                Map<String, Object> fields = new java.util.HashMap<>();
                fields.put("partnerJid", toUid);
                fields.put("type", message.attr("type"));
                fields.put("messageBody", body.text);
                if (x != null) {
                    fields.put("msgType", x.attr("msgtype"));
                    fields.put("localId", x.attr("localid"));
                    fields.put("biztype", x.attrs.get("biztype"));
                    fields.put("threadId", x.attrs.get("threadid"));
                }
                String msgId = keeper.apply(uid, fields);
                if (msgId != null) {
                    // Back to the sender's connections as its own message: from itself (a group's
                    // from its room JID with the sender as resource) to the partner.
                    boolean group = "groupchat".equals(message.attr("type"));
                    message.attrs.put("id", msgId);
                    message.attrs.put("from", group ? to : uid + "@" + domain + "/" + resource);
                    message.attrs.put("to", group ? uid + "@" + domain : to);
                    route(uid, message.toXml());
                }
                return;
            }
            message.attrs.put("from", uid + "@" + domain + "/" + resource);
            route(toUid, message.toXml());
        }

        private void close() {
            if (uid != null) {
                List<Session> list = sessions.get(uid);
                if (list != null) {
                    list.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One stanza read off the stream, kept as a small tree so it can be written on. */
    static final class Element {
        final String name;
        final String namespace;
        final Map<String, String> attrs = new java.util.LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();
        String text = "";

        private Element(String name, String namespace) {
            this.name = name;
            this.namespace = namespace;
        }

        String attr(String key) {
            String value = attrs.get(key);
            return value == null ? "" : value;
        }

        Element child(String childName) {
            for (Element child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
            }
            return null;
        }

        static Element read(XMLStreamReader reader) throws XMLStreamException {
            Element element = new Element(reader.getLocalName(), reader.getNamespaceURI());
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String prefix = reader.getAttributePrefix(i);
                String key = prefix == null || prefix.isEmpty() ? reader.getAttributeLocalName(i)
                        : prefix + ":" + reader.getAttributeLocalName(i);
                element.attrs.put(key, reader.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (reader.hasNext()) {
                int event = reader.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    element.children.add(read(reader));
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    text.append(reader.getText());
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    break;
                }
            }
            element.text = text.toString();
            return element;
        }

        String toXml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            if (namespace != null && !namespace.isEmpty()) {
                sb.append(" xmlns='").append(escape(namespace)).append("'");
            }
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                sb.append(' ').append(entry.getKey()).append("='").append(escape(entry.getValue())).append("'");
            }
            sb.append('>').append(escape(children.isEmpty() ? text : ""));
            for (Element child : children) {
                sb.append(child.toXml());
            }
            return sb.append("</").append(name).append('>').toString();
        }
    }
}
