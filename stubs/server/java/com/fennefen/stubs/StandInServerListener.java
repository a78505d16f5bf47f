package com.fennefen.stubs;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-ins (stubs/) before the first test, in a process of their own (the
 * test JVM's security providers are Robolectric's), unless they are up already. Surefire
 * registers it.
 */
public class StandInServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        String address = System.getProperty("standin.address", "127.0.0.1");
        if (listening(address)) {
            return;
        }
        String keystore = System.getProperty("standin.keystore", "target/stubs/stand-in.jks");
        File log = new File(new File(keystore).getParentFile(), "server.log");
        Process server = new ProcessBuilder(
                        new File(System.getProperty("java.home"), "bin/java").getPath(),
                        "-cp", System.getProperty("java.class.path"),
                        "-Dstandin.address=" + address, "-Dstandin.keystore=" + keystore,
                        StandInServer.class.getName())
                .redirectErrorStream(true)
                .redirectOutput(log)
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(address); i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("stand-in servers ended, see " + log);
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
