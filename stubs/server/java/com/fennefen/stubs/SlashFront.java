package com.fennefen.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in frame (stubs/): the front door of the stand-in servers. The app's URLs often put "//"
 * after the host (a base URL ending in "/" and a path starting with "/"); the JDK server reads a
 * request target "//name.json" as an authority with an empty path and finds no handler. Each
 * request that comes in here loses the extra slashes at the start of its target and goes on,
 * unchanged otherwise, to the server behind; its answer comes back as it is.
 */
final class SlashFront {

    private SlashFront() {
    }

    /** Accepts connections on {@code front} (plain or TLS) and hands them to {@code behind}. */
    static void start(final ServerSocket front, final InetSocketAddress behind) {
        daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = front.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                relay(client, behind);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    private static void relay(final Socket client, InetSocketAddress behind) {
        try (Socket server = new Socket()) {
            server.connect(behind);
            final InputStream in = client.getInputStream();
            final OutputStream out = server.getOutputStream();
            final Socket upstream = server;
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        forwardRequests(in, out);
                        upstream.shutdownOutput();
                    } catch (IOException e) {
                        // the client or the server went away
                    }
                }
            });
            copy(server.getInputStream(), client.getOutputStream(), Long.MAX_VALUE);
        } catch (IOException e) {
            // the server behind went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Forwards the client's requests, each target's leading slashes made one. */
    private static void forwardRequests(InputStream in, OutputStream out) throws IOException {
        for (String head; (head = readHead(in)) != null; ) {
            head = head.replaceFirst("^(\\S+ )/{2,}", "$1/");
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            String lower = head.toLowerCase(Locale.ROOT);
            if (lower.contains("\ntransfer-encoding: chunked")) {
                copy(in, out, Long.MAX_VALUE);
                return;
            }
            int at = lower.indexOf("\ncontent-length:");
            if (at >= 0) {
                copy(in, out, Long.parseLong(lower.substring(at + 16, lower.indexOf('\r', at)).trim()));
            }
        }
    }

    /** One request's line and headers, up to and with the blank line; null at the end. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; (b = in.read()) >= 0; ) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? (matched == 1 && b == '\n' || matched == 3 && b == '\n'
                    || matched == 2 && b == '\r' ? matched + 1 : (b == '\r' ? 1 : 0)) : 0;
            if (matched == 4) {
                return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static void copy(InputStream in, OutputStream out, long count) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; count > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0; count -= n) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side went away
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in-front");
        thread.setDaemon(true);
        thread.start();
    }
}
