/*
 * Checks that the update server's config and download see a release only once one is posted. The
 * config fetch first throws, then a POST of a few bytes with rev=7 makes the config report rev 7,
 * and the download writes exactly those bytes into the activity's files directory.
 */
package com.tw.ixlaren.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.tw.ixlaren.service.TWConnection;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity's update check (GET_SERV_INFO) and download (DOWN_LOAD_APP), against the update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final String BASE = "http://app.service.example/m/android/cloud_service/";

    @Test
    public void publishedReleaseIsSeenAndDownloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The service is given the activity before any request is made.
        TWService.getInstance().init(activity);
        try {
            // Before anything is posted, the config fetch must throw; the test pins the
            // exception's Code at 3.
            TWService.getInstance().getConfigInfo(BASE + "config.js");
            fail("nothing published yet");
        } catch (TWException e) {
            assertEquals(3, e.Code);
        }

        byte[] apk = {'P', 'K', 3, 4, 42};
        // The test expects the rev query value to come back as the config's rev, and the posted
        // body to be what is then served as cloud_service.apk.
        HttpURLConnection http = (HttpURLConnection) new URL("http://app.service.example/standin/release?rev=7").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(apk);
        }
        assertEquals(200, http.getResponseCode());

        assertEquals(7, TWService.getInstance().getConfigInfo(BASE + "config.js").getInt("rev"));
        File dest = new File(activity.getFilesDir(), "cloud_service.apk");
        // doDownLoadImage is used for the apk as well; it writes what the URL serves to the given
        // path, which the next line compares byte for byte.
        new TWConnection().doDownLoadImage(dest.getPath(), BASE + "cloud_service.apk");
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
    }
}
