/*
 * Runs the Woqi BLE reader firmware update under Robolectric against a firmware host reached over
 * HTTP. The full-path test publishes an image and a version file, starts the app so it reads the
 * version, lets the charge screen find and connect a StandInWoqiReader, then downloads the image
 * on the update screen and flashes it. The other two tests build the update screen directly,
 * setting its static targetDevice first, to check that a withdrawn file is not saved and that
 * flashing needs a connected reader. Teardown disconnects GATT after each test.
 */
package com.fennefen.manager.ui.activity.card;

import static com.fennefen.manager.ManagerScreens.tap;
import static com.fennefen.manager.ManagerScreens.nextScreen;
import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.manager.ManagerApp;
import com.fennefen.manager.R;
import com.ixreno.pos.sdk.blereader.BLEReader;
import com.ixreno.pos.sdk.blereader.WDBluetoothDevice;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Updating a Woqi BLE reader's firmware from the charge screen that connected it: the firmware
 * downloaded from the firmware host and flashed to the reader over its OTA service; the update
 * refused while no reader is connected; an error answer from the host not kept as firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * The part after the last slash is also the file name the download is saved under in
     * FenneFen/wqBleUpdate on external storage.
     */
    private static final String FIRMWARE = "/dl/ble/woqi/syd8821_bleuart_prod_V4_2019_04_15.bin";

    @After
    public void letTheReaderGo() {
        // Disconnecting here keeps a connection made by the flash test from reaching the next
        // test.
        BLEReader.getInstance().disconnectGatt();
    }

    /**
     * Uploads FILE to PATH with an HTTP PUT; the 200 check stops the test before any screen runs
     * if the host refused it.
     */
    private static void publish(String path, byte[] file) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL("http://www.firmware-host.example" + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(file);
        }
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void downloadedFirmwareIsFlashedToTheReader() throws Exception {
        // Each byte is i * 7 cut to eight bits, e.g. i = 37 gives 259, stored as 3, so a truncated
        // or misordered flash shows up in the byte comparison.
        byte[] image = new byte[6000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        publish(FIRMWARE, image);
        // The firmware replaces version 3; the app learns it at its start.
        publish("/dl/ble/woqi/version.txt", "3".getBytes("UTF-8"));
        // The app reads the host's version at start; the wait makes sure LE_VER_WQ holds "3"
        // before the screens compare against it.
        ManagerApp.initApplication(RuntimeEnvironment.getApplication());
        until(() -> "3".equals(LeBaseHttp.LE_VER_WQ), "the version to replace read");
        // The download is saved to external storage, which needs this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInWoqiReader reader = new StandInWoqiReader("W1982L-3643", "36:43:00:00:00:01", 3);

        // The charge screen finds the reader and, connected to it, offers the update.
        Bundle bundle = new Bundle();
        bundle.putString("gascount", "0");
        bundle.putString("cardtype", "3100");
        bundle.putString("price", "0");
        LeRechargeActivity charge = Robolectric.buildActivity(LeRechargeActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        // This starts the scan whose results fill the lv_charge list.
        charge.findViewById(R.id.btn_charge_ready).performClick();
        ListView readers = charge.findViewById(R.id.lv_charge);
        until(() -> {
            // The reader advertises again on every poll, so a scan that starts late still sees it.
            reader.advertise();
            return readers.getAdapter().getCount() > 0;
        }, "the reader listed");
        // Clicking the first row connects the listed reader, after which the update button is
        // shown.
        readers.performItemClick(readers.getAdapter().getView(0, null, readers), 0, 0);
        until(() -> charge.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE, "the update offered");
        charge.findViewById(R.id.btn_update).performClick();

        // nextScreen returns the intent the charge screen started, so the update screen gets what
        // the charge screen passed on.
        LeUpdateActivityWQ update = Robolectric.buildActivity(LeUpdateActivityWQ.class, nextScreen(charge)).setup().get();
        tap(update.getWindow().getDecorView(), "下载");
        File downloaded = new File(Environment.getExternalStorageDirectory() + "/FenneFen/wqBleUpdate/" + FIRMWARE.substring(FIRMWARE.lastIndexOf('/') + 1));
        // Both checks must hold, so the file is compared only once it has reached the full 6000
        // bytes.
        until(() -> "100%".contentEquals(((TextView) update.findViewById(R.id.download_text)).getText())
                && downloaded.length() == image.length, "the firmware downloaded");
        assertArrayEquals(image, Files.readAllBytes(downloaded.toPath()));

        update.findViewById(R.id.wqBleUpdate).performClick();
        TextView state = update.findViewById(R.id.update_text);
        // The state text starts with "OTA" once the update ends; the exact text then tells success
        // from failure.
        until(() -> state.getText().toString().startsWith("OTA"), "the update ended");
        assertEquals("OTA完成, 复位设备中", state.getText().toString());
        // The reader must hold the downloaded image byte for byte.
        assertArrayEquals(image, reader.firmware());
    }

    @Test
    public void anErrorPageIsNotKeptAsFirmware() throws Exception {
        // Deleting the file makes the later download get an error answer from the host.
        HttpURLConnection withdraw = (HttpURLConnection) new URL("http://www.firmware-host.example" + FIRMWARE).openConnection();
        withdraw.setRequestMethod("DELETE");
        assertEquals(200, withdraw.getResponseCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No charge screen hands on a device here, so the static targetDevice is set before the
        // screen is built.
        LeUpdateActivityWQ.targetDevice = new WDBluetoothDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -60, new byte[0]);
        LeUpdateActivityWQ update = Robolectric.buildActivity(LeUpdateActivityWQ.class).setup().get();
        tap(update.getWindow().getDecorView(), "下载");
        File downloaded = new File(Environment.getExternalStorageDirectory() + "/FenneFen/wqBleUpdate/" + FIRMWARE.substring(FIRMWARE.lastIndexOf('/') + 1));
        // The host answers 404: nothing is written where the next update takes its firmware from.
        for (int i = 0; i < 30 && !downloaded.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(downloaded.exists());
    }

    @Test
    public void theUpdateNeedsAConnectedReader() throws Exception {
        // The device is given to the screen but never connected, so the update click must answer
        // with the toast.
        LeUpdateActivityWQ.targetDevice = new WDBluetoothDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -60, new byte[0]);
        LeUpdateActivityWQ update = Robolectric.buildActivity(LeUpdateActivityWQ.class).setup().get();
        update.findViewById(R.id.wqBleUpdate).performClick();
        untilToast("请连接蓝牙充值宝!");
    }
}
