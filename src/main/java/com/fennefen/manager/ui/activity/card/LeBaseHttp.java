package com.fennefen.manager.ui.activity.card;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Woqi BLE reader firmware on the firmware server: LeGetServerVer reads, in the background,
 * the reader version that the server's update replaces (LE_VER_WQ); a connected reader reporting
 * that version is offered the update.
 */
public class LeBaseHttp {
    static final String VERSION_URL = "http://www.firmware-host.example/dl/ble/woqi/version.txt";

    public static volatile String LE_VER_WQ = "";

    public static void LeGetServerVer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String line = reader.readLine();
                        reader.close();
                        LE_VER_WQ = line == null ? "" : line.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
