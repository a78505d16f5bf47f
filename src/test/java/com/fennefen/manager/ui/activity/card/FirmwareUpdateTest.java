package com.fennefen.manager.ui.activity.card;

import static com.fennefen.manager.ManagerScreens.until;
import static com.fennefen.manager.ManagerScreens.untilToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.widget.TextView;

import com.fennefen.manager.R;
import com.ixreno.pos.sdk.blereader.WDBluetoothDevice;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Updating a Woqi BLE reader's firmware, on the screen the charge screen hands its reader to: the
 * firmware downloaded from the firmware host, and the update refused while no reader is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private static final String FIRMWARE = "/dl/ble/woqi/syd8821_bleuart_prod_V4_2019_04_15.bin";

    @Test
    public void firmwareIsDownloadedAndNeedsAConnectedReader() throws Exception {
        byte[] image = new byte[40000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        HttpURLConnection put = (HttpURLConnection) new URL("http://www.firmware-host.example" + FIRMWARE).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(image);
        }
        assertEquals(200, put.getResponseCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The reader the charge screen found (LeRechargeActivity's update button).
        LeUpdateActivityWQ.targetDevice = new WDBluetoothDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), -60, new byte[0]);
        LeUpdateActivityWQ update = Robolectric.buildActivity(LeUpdateActivityWQ.class).setup().get();
        update.findViewById(R.id.ok_download).performClick();
        File downloaded = new File(Environment.getExternalStorageDirectory() + "/FenneFen/wqBleUpdate/" + FIRMWARE.substring(FIRMWARE.lastIndexOf('/') + 1));
        until(() -> "100%".contentEquals(((TextView) update.findViewById(R.id.download_text)).getText())
                && downloaded.length() == image.length, "the firmware downloaded");
        assertArrayEquals(image, Files.readAllBytes(downloaded.toPath()));

        update.findViewById(R.id.wqBleUpdate).performClick();
        untilToast("请连接蓝牙充值宝!");
    }
}
