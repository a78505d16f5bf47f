package com.fennefen.stubs.ixlaren;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Stand-in for the field-service chat server (stubs/): a small XMPP server on port 5222 of the
 * stand-in address, for the host name of im.bean.Const. It signs in the field-service server's
 * accounts (SASL PLAIN, no TLS), binds a resource, answers the client's queries with empty
 * results, and passes each chat message to every signed-in session of its addressee.
 */
final class XmppStandIn extends Thread {

    static final String DOMAIN = "im.vendor.example";

    private final FieldServiceHost accounts;
    private final List<Session> online = new CopyOnWriteArrayList<>();
    private final ServerSocket server;

    XmppStandIn(FieldServiceHost accounts, String address) throws IOException {
        super("xmpp-stand-in");
        setDaemon(true);
        this.accounts = accounts;
        this.server = new ServerSocket(5222, 50, InetAddress.getByName(address));
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(new Session(socket), "xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One element of a stanza, as read. */
    static final class El {
        String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El kid(String kidName) {
            for (El kid : kids) {
                if (kid.name.equals(kidName)) {
                    return kid;
                }
            }
            return null;
        }

        String xml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
            }
            sb.append('>').append(escape(text.toString()));
            for (El kid : kids) {
                sb.append(kid.xml());
            }
            return sb.append("</").append(name).append('>').toString();
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static El read(XMLStreamReader r) throws XMLStreamException {
        El el = new El();
        el.name = r.getLocalName();
        for (int i = 0; i < r.getNamespaceCount(); i++) {
            String prefix = r.getNamespacePrefix(i);
            el.attrs.put(prefix == null || prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix, r.getNamespaceURI(i));
        }
        for (int i = 0; i < r.getAttributeCount(); i++) {
            el.attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
        }
        while (true) {
            int event = r.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                el.kids.add(read(r));
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                el.text.append(r.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                return el;
            }
        }
    }

    private final class Session implements Runnable {
        private final Socket socket;
        private Writer out;
        private String user;
        private String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XMLInputFactory factory = XMLInputFactory.newFactory();
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader r = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
                while (r.hasNext()) {
                    int event = r.next();
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        if ("stream".equals(r.getLocalName())) {
                            openStream();
                        } else {
                            handle(read(r));
                        }
                    } else if (event == XMLStreamConstants.END_ELEMENT) {
                        break;
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                online.remove(this);
                try {
                    socket.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }

        private synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        private void openStream() throws IOException {
            String features = user == null
                    ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " id='" + Integer.toHexString(System.identityHashCode(this)) + "' from='" + DOMAIN + "' version='1.0'>"
                    + "<stream:features>" + features + "</stream:features>");
        }

        private void handle(El stanza) throws IOException {
            switch (stanza.name) {
                case "auth": {
                    String[] parts = new String(Base64.getDecoder().decode(stanza.text.toString().trim()),
                            StandardCharsets.UTF_8).split("\u0000", -1);
                    if (parts.length == 3 && accounts.checkPassword(parts[1], parts[2])) {
                        user = parts[1];
                        send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                    } else {
                        send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                    }
                    break;
                }
                case "iq":
                    iq(stanza);
                    break;
                case "message": {
                    if (jid == null) {
                        return;
                    }
                    String to = stanza.attrs.get("to");
                    String bare = to == null ? "" : to.split("/")[0];
                    stanza.attrs.put("from", jid);
                    stanza.attrs.remove("xmlns");
                    for (Session session : online) {
                        if (session.jid.split("/")[0].equals(bare)) {
                            session.send(stanza.xml());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private void iq(El iq) throws IOException {
            String type = iq.attrs.get("type");
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String head = "<iq type='result' id='" + escape(String.valueOf(iq.attrs.get("id"))) + "'"
                    + (jid == null ? "" : " to='" + escape(jid) + "'") + ">";
            El bind = iq.kid("bind");
            El query = iq.kid("query");
            if (bind != null && user != null) {
                El resource = bind.kid("resource");
                jid = user + "@" + DOMAIN + "/" + (resource == null ? "Smack" : resource.text.toString().trim());
                online.add(this);
                send(head + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + escape(jid) + "</jid></bind></iq>");
            } else if (query != null && "jabber:iq:roster".equals(query.attrs.get("xmlns"))) {
                send(head + "<query xmlns='jabber:iq:roster'/></iq>");
            } else {
                send(head + "</iq>");
            }
        }
    }
}
