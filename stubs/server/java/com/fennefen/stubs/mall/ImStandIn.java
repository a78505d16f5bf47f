package com.fennefen.stubs.mall;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.stubs.mallscreens.MallAccountsHost;

/**
 * Stand-in for the mall's IM server (stubs/): TCP on ImStandIn.PORT of standin.address, frames
 * of a 4-byte big-endian length and UTF-8 JSON. A client signs in with type 1 and its login
 * token (answer type 2, status 0 with the server's currentTime, or 401); client heartbeats (443) get 432. Messages for a sales
 * id are pushed to its connection and kept until it acknowledges them (type 15 with msgId), so
 * they are pushed again when it signs in anew. A chat (12, 13, 14) that a signed-in client sends
 * with a "to" is relayed that way, from that client.
 */
final class ImStandIn {
    static final int PORT = 7611;

    private static boolean started;
    private static final Map<Long, DataOutputStream> online = new HashMap<>();
    private static final Map<Long, Map<Long, String>> unacked = new HashMap<>();

    static synchronized void startOnce() {
        if (started) {
            return;
        }
        started = true;
        try {
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), PORT));
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread reader = new Thread(() -> serve(socket), "im-stand-in-client");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "im-stand-in");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new IllegalStateException("IM stand-in cannot listen", e);
        }
    }

    /** Keeps the message for the receiver and pushes it now if the receiver is signed in. */
    static void push(long salesId, long msgId, String json) {
        DataOutputStream out;
        synchronized (ImStandIn.class) {
            unacked.computeIfAbsent(salesId, k -> new LinkedHashMap<>()).put(msgId, json);
            out = online.get(salesId);
        }
        if (out != null) {
            write(out, json);
        }
    }

    /** The messages kept for the receiver (not acknowledged yet), oldest first, as a JSON array. */
    static synchronized String kept(long receiver) {
        return "[" + String.join(",", unacked.getOrDefault(receiver, new LinkedHashMap<>()).values()) + "]";
    }

    private static void serve(Socket socket) {
        Long salesId = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                JSONObject message = JSONObject.parseObject(new String(frame, StandardCharsets.UTF_8));
                int type = message.getIntValue("type");
                Object body = message.get("content");
                JSONObject content = body instanceof JSONObject ? (JSONObject) body : null;
                if (type == 1) {
                    JSONObject account = MallAccountsHost.staffOf(content == null ? null : content.getString("token"));
                    if (account == null) {
                        write(out, "{\"type\":2,\"content\":{\"status\":401}}");
                        continue;
                    }
                    salesId = account.getLong("id");
                    List<String> waiting;
                    synchronized (ImStandIn.class) {
                        online.put(salesId, out);
                        waiting = new ArrayList<>(unacked.getOrDefault(salesId, new LinkedHashMap<>()).values());
                    }
                    // the server's clock, which the app keeps its offset to
                    write(out, "{\"type\":2,\"content\":{\"status\":0,\"currentTime\":" + System.currentTimeMillis() + "}}");
                    for (String pushed : waiting) {
                        write(out, pushed);
                    }
                } else if ((type == 12 || type == 13 || type == 14) && salesId != null && message.containsKey("to")) {
                    long msgId = ShopBackendHost.nextMsgId();
                    message.put("msgId", msgId);
                    message.put("from", salesId);
                    message.put("sendTime", System.currentTimeMillis());
                    push(message.getLongValue("to"), msgId, message.toJSONString());
                } else if (type == 443) {
                    write(out, "{\"type\":432}");
                } else if (type == 15 && salesId != null) {
                    synchronized (ImStandIn.class) {
                        Map<Long, String> mine = unacked.get(salesId);
                        if (mine != null) {
                            mine.remove(content == null ? null : content.getLong("msgId"));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (salesId != null) {
                synchronized (ImStandIn.class) {
                    online.remove(salesId);
                }
            }
        }
    }

    private static void write(DataOutputStream out, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            try {
                // Each frame goes out in one write, one at a time.
                byte[] frame = new byte[4 + body.length];
                frame[0] = (byte) (body.length >>> 24);
                frame[1] = (byte) (body.length >>> 16);
                frame[2] = (byte) (body.length >>> 8);
                frame[3] = (byte) body.length;
                System.arraycopy(body, 0, frame, 4, body.length);
                out.write(frame);
                out.flush();
                Thread.sleep(50);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        }
    }

    private ImStandIn() {
    }
}
