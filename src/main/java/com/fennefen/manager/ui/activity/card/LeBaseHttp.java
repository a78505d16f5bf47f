package com.fennefen.manager.ui.activity.card;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The firmware server's word on the Woqi BLE reader: LE_VER_WQ is the reader firmware version that
 * the server's firmware (LeUpdateActivityWQ) replaces. Empty until LeGetServerVer has read it.
 */
public class LeBaseHttp {

    public static final String VERSION_URL = "http://www.firmware-host.example/dl/ble/woqi/version.txt";

    public static volatile String LE_VER_WQ = "";

    /** Reads the version in the background; on any failure LE_VER_WQ keeps its value. */
    public static void LeGetServerVer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(VERSION_URL).openConnection();
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        String line = in.readLine();
                        if (conn.getResponseCode() == 200 && line != null) {
                            LE_VER_WQ = line.trim();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // no answer: the update button stays hidden
                }
            }
        }).start();
    }
}
