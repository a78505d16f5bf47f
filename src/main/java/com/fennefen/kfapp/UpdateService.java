/*
 * IntentService that downloads an installer from the "url" extra on its worker thread into the
 * app's external Downloads folder as kfapp.apk, then opens the system install screen for it. A
 * missing URL, a non-success response or any exception ends the work after logging, without
 * starting the installer.
 */
package com.fennefen.kfapp;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fennefen.kfapp.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版安装包（extra "url"），下载完成后打开安装界面
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        // Same file name each time, so a new download overwrites the previous one.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kfapp.apk");
        // A blocking execute is fine here because onHandleIntent runs off the main thread;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                LogUtil.e("下载失败：" + response.code());
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            LogUtil.e("下载失败：" + e);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed to start an activity from a service context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
