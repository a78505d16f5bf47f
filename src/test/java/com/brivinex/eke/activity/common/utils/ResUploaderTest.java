package com.brivinex.eke.activity.common.utils;

import static com.brivinex.eke.activity.controller.MallSession.singleSignOn;
import static com.brivinex.eke.activity.controller.MallSession.storeWithStaff;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivinex.eke.activity.app.GuideAppLike;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A picture uploaded as the profile screen uploads the new avatar (ResUploader, type 0, extra
 * "avatar"): the upload token from the mall server, then the Qiniu SDK's zone query and form upload
 * to the Qiniu stand-in; the file is then served by the CDN under the key the callback gets. With
 * nobody signed in there is no upload token and the upload fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ResUploaderTest {

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /** Uploads as the profile screen does; what its callback heard. */
    private static String upload(Application app, File file) throws InterruptedException {
        final List<String> outcome = Collections.synchronizedList(new ArrayList<String>());
        new ResUploader().uploadFile(app, 0, file.getPath(), new UploadCallback() {
            @Override
            public void onProcess(String filePath, String key, int percent) {
            }

            @Override
            public void onSuccess(String filePath, String key, String extra) {
                outcome.add("ok " + key + " " + extra);
            }

            @Override
            public void onFail(String filePath, String key, String response) {
                outcome.add("fail " + response);
            }

            @Override
            public void onRefreshTokenFail(String filePath, String key) {
                outcome.add("token refused");
            }
        }, "avatar");
        for (int i = 0; i < 750 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(outcome.toString(), 1, outcome.size());
        return outcome.get(0);
    }

    @Test
    public void anAvatarGoesToQiniuAndIsServedByTheCdn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mobile = "13600010403";
        storeWithStaff("Q403", mobile, "郑岚", "2");
        String login = singleSignOn(mobile);

        byte[] picture = new byte[3000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 31);
        }
        File file = new File(app.getCacheDir(), "temp_crop_avatar.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // Nobody signed in yet: the mall server gives no upload token and the upload fails.
        assertEquals("fail ", upload(app, file));
        Util.onLoginSuccess(app, GuideAppLike.getInstance(), login, mobile, "1700000000", "s1gn", 0);

        String outcome = upload(app, file);
        String[] success = outcome.split(" ");
        assertEquals(outcome, "ok", success[0]);
        assertEquals("avatar", success[2]);
        assertNotNull(success[1]);
        assertArrayEquals(picture, get("https://cdn.example/" + success[1]));
    }
}
