/*
 * Runs file downloads and media-info lookups over HttpURLConnection, each on a new thread, so the
 * caller returns at once. Every task first calls setProxyIfNecessary, which stores a proxy or null
 * in the shared volatile mProxy, then opens its connection through that proxy when one is set.
 * Downloads write the body to a local file and delete it when the byte count disagrees with
 * Content-Length. The info lookups parse the body as JSON. Results reach callers only through the
 * nested callback interfaces, on the worker thread.
 */
package com.brivinex.eke.activity.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class HttpDownLoader {

    /**
     * Both timeouts are in milliseconds, 30 seconds each, and apply to every connection opened
     * here.
     */
    private static final int CONNECT_TIME_OUT = 30000;
    private static final int READ_TIME_OUT = 30000;

    // 系统原有的主机验证器
    private static final HostnameVerifier SYSTEM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private Context mContext;
    /**
     * Shared by all tasks of this instance and volatile, so a value written by one worker thread
     * is visible to another. Each task rewrites it and then reads it when opening its connection.
     */
    private volatile Proxy mProxy = null;

    public HttpDownLoader(Context context) {
        // Only the application context is kept, so the worker threads never hold the passed-in
        // context itself; context must not be null.
        this.mContext = context.getApplicationContext();
        /**
         * 设置默认的主机验证
         */
        setDefaultHostnameVerifier();
    }

    /**
     * Picks a proxy only for an available mobile network whose system default proxy host is set.
     * Wi-Fi, no network or a null host all leave mProxy null, so connections go direct. On mobile
     * with a default host and port 80, for example, it stores an HTTP proxy at that host and port.
     */
    private void setProxyIfNecessary() {
        Proxy proxy = null;
        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (host != null) {
                InetSocketAddress inetAddress = new InetSocketAddress(host, port);
                proxy = new Proxy(Proxy.Type.HTTP, inetAddress);
            }
        }
        mProxy = proxy;
    }

    /**
     * 默认的主机验证器
     */
    private void setDefaultHostnameVerifier() {
        // The wrapper reads SYSTEM_HOSTNAME_VERIFIER, which is captured at class load before any
        // instance replaces the default, so it reaches the system check rather than calling
        // itself.
        HostnameVerifier verifier = new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                // 交由系统原有的验证器校验主机名
                return SYSTEM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
        };
        // This changes the default for every HttpsURLConnection in the process, not only those
        // opened here. It runs again for each new instance, each time installing a fresh wrapper.
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);

    }

    /**
     * 通过url链接下载文件
     *
     * @param resourceUrl url
     * @param savePath    本地保存路径
     */
    public void urlDownloadToFile(final String resourceUrl, final String savePath) {
        // An empty or null savePath ends the call before any thread starts. resourceUrl is not
        // checked here; a malformed one fails inside the task, which only prints the stack trace.
        if (TextUtils.isEmpty(savePath)) return;

        // 网络请求放在子线程进行
        Runnable task = new Runnable() {
            @Override
            public void run() {
                setProxyIfNecessary();
                try {
                    URL url = new URL(resourceUrl);
                    // 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接。
                    HttpURLConnection httpUrlConnection;

                    if (mProxy != null) {
                        httpUrlConnection = (HttpURLConnection) url.openConnection(mProxy);
                    } else {
                        httpUrlConnection = (HttpURLConnection) url.openConnection();
                    }

                    // 设置连接网络的超时时间
                    httpUrlConnection.setConnectTimeout(CONNECT_TIME_OUT);
                    // 设置读取数据超时
                    httpUrlConnection.setReadTimeout(READ_TIME_OUT);
                    // 设置是否从httpUrlConnection读入，默认情况下是true;
                    httpUrlConnection.setDoInput(true);
                    // 设置链接
                    httpUrlConnection.connect();
                    // 从httpUrlConnection获得输入流
                    InputStream inputStream = httpUrlConnection.getInputStream();
                    // 获得长度
                    int maxLength = httpUrlConnection.getContentLength();

                    // getContentLength above returns -1 when the server sends no length.
                    // readLength counts the bytes actually written, so the two can be compared
                    // after the copy.
                    int readLength = 0;
                    File file = new File(savePath);
                    // Any existing file is replaced. The parent directory must already exist,
                    // because this overload does not create it; otherwise createNewFile throws an
                    // IOException, which the catch below prints.
                    if (file != null && file.exists()) file.delete();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while ((count = inputStream.read(buffer)) > 0) {
                            readLength += count;
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        // Runs even when a read or write throws, closing the file, the response
                        // stream and the connection before the exception reaches the catch.
                        fos.close();
                        inputStream.close();
                        httpUrlConnection.disconnect();
                    }

                    // A known length that differs from the bytes written removes the partial file.
                    // For example, a 5000-byte Content-Length with 4096 bytes received deletes it,
                    // while an unknown length of -1 skips the check and keeps whatever arrived.
                    if (maxLength >= 0 && readLength != maxLength && file.exists()) {
                        file.delete();
                    }
                } catch (IOException e) {
                    // Failures are only printed; this overload gives the caller no signal either
                    // way.
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Does the same download as the two-argument form, but creates missing parent directories and
     * reports the outcome through downloadCallback, which may be null and runs on the worker
     * thread. savePath must contain File.separator, since the directory part is taken up to its
     * last occurrence.
     */
    public void urlDownloadToFile(final String resourceUrl, final String savePath, final IDownloadCallback downloadCallback) {

        // 网络请求放在子线程进行
        Runnable task = new Runnable() {
            @Override
            public void run() {
                setProxyIfNecessary();
                try {
                    URL url = new URL(resourceUrl);
                    // 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接。
                    HttpURLConnection httpUrlConnection;

                    if (mProxy != null) {
                        httpUrlConnection = (HttpURLConnection) url.openConnection(mProxy);
                    } else {
                        httpUrlConnection = (HttpURLConnection) url.openConnection();
                    }

                    // 设置连接网络的超时时间
                    httpUrlConnection.setConnectTimeout(CONNECT_TIME_OUT);
                    // 设置读取数据超时
                    httpUrlConnection.setReadTimeout(READ_TIME_OUT);
                    // 设置是否从httpUrlConnection读入，默认情况下是true;
                    httpUrlConnection.setDoInput(true);
                    // 设置链接
                    httpUrlConnection.connect();
                    // 从httpUrlConnection获得输入流
                    InputStream inputStream = httpUrlConnection.getInputStream();
                    // 获得长度
                    int maxLength = httpUrlConnection.getContentLength();

                    int readLength = 0;

                    // For example, "/data/x/a.png" yields "/data/x" here, and that directory is
                    // created if it is absent.
                    String newPath = savePath.substring(0, savePath.lastIndexOf(File.separator));
                    File path = new File(newPath);
                    //判断文件目录是否存在
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File file = new File(savePath);
                    if (file != null && file.exists()) file.delete();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while ((count = inputStream.read(buffer)) > 0) {
                            readLength += count;
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                        inputStream.close();
                        httpUrlConnection.disconnect();
                    }

                    // On a length mismatch the file is deleted and failure is reported with the
                    // source URL. The early return keeps onDownloadSuccess from also being called.
                    if (maxLength >= 0 && readLength != maxLength) {
                        if (file.exists()) {
                            file.delete();
                        }
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadFail(resourceUrl);
                        }
                        return;
                    }

                    if (downloadCallback != null) {
                        downloadCallback.onDownloadSuccess(savePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException anywhere, including connect, getInputStream on an error
                    // response or file creation, is reported as failure with the source URL.
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadFail(resourceUrl);
                    }
                }
            }
        };
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Requests imageUrl with the suffix ?imageInfo and passes the parsed JSON object to listener
     * on the worker thread. The listener is not called for a non-200 status, a null listener, an
     * empty body or any exception; each of these ends silently.
     */
    public void getImageInfoFromQiniu(final String imageUrl, final OnGetInfoListener listener) {
        // 网络请求放在子线程进行
        Runnable task = new Runnable() {
            @Override
            public void run() {
                setProxyIfNecessary();
                // Declared outside the try so the finally block can disconnect it even when a
                // later step throws.
                HttpURLConnection httpUrlConnection = null;
                try {
                    // 请求url
                    URL url = new URL(imageUrl + "?imageInfo");
                    // 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接。
                    if (mProxy != null) {
                        httpUrlConnection = (HttpURLConnection) url.openConnection(mProxy);
                    } else {
                        httpUrlConnection = (HttpURLConnection) url.openConnection();
                    }

                    // 设置连接网络的超时时间
                    httpUrlConnection.setConnectTimeout(CONNECT_TIME_OUT);
                    // 设置读取数据超时
                    httpUrlConnection.setReadTimeout(READ_TIME_OUT);
                    httpUrlConnection.setRequestMethod("GET");
                    // 设置链接
                    httpUrlConnection.connect();
                    // Any status other than 200 returns without notifying the listener; the
                    // finally still disconnects.
                    if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }

                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so a multi-line body becomes one line. For JSON
                    // this changes nothing, since breaks between tokens are only whitespace.
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line);
                    }
                    bufReader.close();
                    if (listener == null) {
                        return;
                    }
                    String resultInfo = sb.toString();
                    if (TextUtils.isEmpty(resultInfo)) {
                        return;
                    }
                    // A body that is not valid JSON makes parseObject throw; the catch below
                    // prints it instead of calling the listener.
                    JSONObject object = JSONObject.parseObject(resultInfo);
                    listener.onGetSuccess(object);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                    }
                }
            }
        };
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Works like the image lookup above, but appends ?avinfo and forwards only the nested "format"
     * value. The listener is called only when the parsed reply is non-empty and has that key.
     */
    public void getAudioInfoFromQiniu(final String audioUrl, final OnGetInfoListener listener) {
        // 网络请求放在子线程进行
        Runnable task = new Runnable() {
            @Override
            public void run() {
                setProxyIfNecessary();
                HttpURLConnection httpUrlConnection;
                try {
                    // 请求url
                    URL url = new URL(audioUrl + "?avinfo");
                    // 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接。
                    if (mProxy != null) {
                        httpUrlConnection = (HttpURLConnection) url.openConnection(mProxy);
                    } else {
                        httpUrlConnection = (HttpURLConnection) url.openConnection();
                    }

                    // 设置连接网络的超时时间
                    httpUrlConnection.setConnectTimeout(CONNECT_TIME_OUT);
                    // 设置读取数据超时
                    httpUrlConnection.setReadTimeout(READ_TIME_OUT);
                    httpUrlConnection.setRequestMethod("GET");
                    // 设置链接
                    httpUrlConnection.connect();
                    if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }

                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line);
                    }
                    bufReader.close();
                    if (listener == null) {
                        return;
                    }
                    String resultInfo = sb.toString();
                    if (TextUtils.isEmpty(resultInfo)) {
                        return;
                    }
                    JSONObject object = JSONObject.parseObject(resultInfo);
                    // For example, a reply {"format":{...},"other":...} delivers only the inner
                    // "format" object, while a reply without "format" ends without calling the
                    // listener.
                    if (object != null && !object.isEmpty()) {
                        if (object.containsKey("format")) {
                            object = object.getJSONObject("format");
                            listener.onGetSuccess(object);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Receives the outcome of the three-argument urlDownloadToFile on its worker thread: success
     * carries the saved path, failure the requested URL.
     */
    public interface IDownloadCallback {
        void onDownloadSuccess(String pathUrl);

        void onDownloadFail(String url);
    }

    /**
     * Receives the parsed JSON from both info lookups on their worker thread. It has no failure
     * method, so errors never reach it.
     */
    public interface OnGetInfoListener {
        void onGetSuccess(JSONObject object);
    }
}
