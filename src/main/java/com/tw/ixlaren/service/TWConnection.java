/*
 * Carries the app's HTTP traffic with its server: JSON or XML actions posted through Apache
 * HttpClient, a config fetch, multipart and raw file uploads, and downloads to disk. Most calls
 * begin with reset() and leave their outcome in the public Result, HttpCode and Message fields,
 * which the caller reads afterwards; Result 0 means success. checkError turns a CPC-Error header
 * or a status other than 200/304 into an error code, and TWJsonParser turns clean JSON replies
 * into TWDataInfo. An instance holds state between calls: mHttpReq and mCancel connect a running
 * request to cancel(), and a progress listener or bar set beforehand is called during transfers.
 */
package com.tw.ixlaren.service;

import android.util.Log;
import android.widget.ProgressBar;

import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TWLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TWConnection {
    public static final String REQUEST_SUCCESS = "2";

    /**
     * Outcome code of the last call: 0 success, 1 failure after cancel(), 3 any other exception, 4
     * empty URL in downloadFile, 1000 for a bad status or an unparsable reply, and 1000 plus the
     * number in a CPC-Error header.
     */
    public int Result;
    /**
     * Status of the last reply seen by checkError; downloadFile also requires it to be exactly 200
     * before it keeps the file.
     */
    public int HttpCode;
    /**
     * Error text: the reply body when checkError flags an error, the parser's error, or the
     * exception's message.
     */
    public String Message;

    /**
     * Milliseconds (10 s connect, 30 s read); they reach the Apache client through mHttpParams and
     * are set by hand only on the connections of the two multipart upload methods.
     */
    private int mTimeoutConnect = 10000;
    private int mTimeoutSocket = 30000;

    private String CHARSET = "utf-8";

    private HttpParams mHttpParams;

    /**
     * Raw body of the current reply; it is parsed only while non-null and Result is still 0, and
     * it is nulled once an error is found.
     */
    private byte[] mResponseData;

    /**
     * Set by cancel(); once it is true, failures are reported as Result 1 instead of 3, and
     * doDownloadFile stops its read loop on it.
     */
    private boolean mCancel;

    /**
     * Apache request in flight, kept so cancel() can abort it; only doAction and downloadFile set
     * it, and both clear it before returning.
     */
    private HttpRequestBase mHttpReq;

    /**
     * Gets transfer progress, normally as a fraction from 0 to 1.
     */
    private IStreamProgress mProgress;
    
    /**
     * Only doDownLoadImage drives this bar.
     */
    private ProgressBar pbProgress;

    /**
     * Once set by setIsSub(), requests send the sub app's guid and doUploadFile may use the sub
     * app's URL; nothing clears it again.
     */
    private boolean IsSubRequest;

    public void setIsSub() {
        this.IsSubRequest = true;
    }

    public TWConnection() {
        // The same params object is handed to every DefaultHttpClient that doAction and
        // downloadFile create, so these timeouts apply to each of them.
        mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams,
                mTimeoutConnect);
        HttpConnectionParams.setSoTimeout(mHttpParams, mTimeoutSocket);
    }

    /**
     * The outcome fields and the earlier reply are cleared. mCancel keeps whatever an earlier call
     * left.
     */
    private void reset() {
        Result = 0;
        HttpCode = 0;
        Message = null;
        mResponseData = null;
    }

    /**
     * Sets User-Agent, Accept-Language and loginguid; for a sub request the sub app guid is sent,
     * falling back to the login guid when that is null or empty.
     */
    private void setHeader(HttpRequestBase req) {
        TWConfig config = TWService.getInstance().getConfig();
        req.setHeader("User-Agent", config.getConnectionUserAgent());
        req.addHeader("Accept-Language", config.getLang());
        String guid;
        if(IsSubRequest) {
            guid = config.getSubAppGuid(false);
            if(guid == null || guid.length() == 0) {
                guid = config.getLoginGuid();
            }
        }
        else {
            guid = config.getLoginGuid();
        }
        req.addHeader("loginguid", guid);
    }

    /**
     * Same headers on a HttpURLConnection; it has to run before connect(), since request
     * properties cannot be set on an open connection.
     */
    protected void setHeader(HttpURLConnection req) {
        TWConfig config = TWService.getInstance().getConfig();
        req.setRequestProperty("User-Agent", config.getConnectionUserAgent());
        req.addRequestProperty("Accept-Language", config.getLang());
        String guid;
        if(IsSubRequest) {
            guid = config.getSubAppGuid(false);
            if(guid == null || guid.length() == 0) {
                guid = config.getLoginGuid();
            }
        }
        else {
            guid = config.getLoginGuid();
        }
        req.addRequestProperty("loginguid", guid);
    }

    /**
     * A non-empty CPC-Error header decides first: a value of "5" gives Result 1005. Without one,
     * any status other than 200 or 304 gives Result 1000, e.g. a 404. On error the body already in
     * mResponseData becomes Message, so callers store the body before calling. A non-numeric
     * header value makes parseInt throw into the caller's catch.
     */
    private boolean checkError(HttpResponse rep) {
        HttpCode = rep.getStatusLine().getStatusCode();
        TWLog.debug("HTTP code: " + HttpCode);
        boolean bRet = false;
        Header[] headers = rep.getHeaders("CPC-Error");
        if (headers == null) {
            headers = rep.getHeaders("Cpc-Error");
        }
        if (headers != null && headers.length > 0) {
            String str = headers[0].getValue();
            if (str != null && str.length() > 0) {
                bRet = true;
                Result = Integer.parseInt(str) + 1000;
            }
        }
        else if (200 != HttpCode && 304 != HttpCode) {
            bRet = true;
            Result = 1000;
        }
        if (bRet && mResponseData != null && mResponseData.length > 0) {
            try {
                Message = new String(mResponseData, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
            }
        }
        return bRet;
    }

    /**
     * Same rules as the overload above; the status is passed in because the caller has already
     * read it from the connection.
     */
    private boolean checkError(int nCode, HttpURLConnection http) {
        HttpCode = nCode;
        TWLog.debug("HTTP code: " + HttpCode);
        boolean bRet = false;
        String strError = http.getHeaderField("CPC-Error");
        if (strError == null) {
            strError = http.getHeaderField("Cpc-Error");
        }
        if (strError != null && strError.length() > 0) {
            bRet = true;
            Result = Integer.parseInt(strError) + 1000;
        }
        else if (200 != HttpCode && 304 != HttpCode) {
            bRet = true;
            Result = 1000;
        }
        if (bRet && mResponseData != null && mResponseData.length > 0) {
            try {
                Message = new String(mResponseData, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
            }
        }
        return bRet;
    }

    public void setPbBar(ProgressBar pb) {
        pbProgress = pb;
    }

    public void setProgress(IStreamProgress sp) {
        mProgress = sp;
    }

    /**
     * Sets the flag and aborts the Apache request if one is running; the HttpURLConnection paths
     * only notice the flag.
     */
    public void cancel() {
        mCancel = true;
        if (mHttpReq != null) {
            mHttpReq.abort();
        }
    }

    /**
     * 取得资源配置
     */
    public TWDataInfo doGetServConf(String action) {
        reset();
        try {
            // A plain GET to the full URL given, sending an empty loginguid instead of the headers
            // from setHeader.
            URL url = new URL(action);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestProperty("loginguid", "");
            conn.connect();
            InputStream is = conn.getInputStream();
            // The body is read only on 200; any other status that gets this far sets Result 1000
            // with a fixed message.
            if (conn.getResponseCode() == 200) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                mResponseData = baos.toByteArray();
                Result = 0;
            }
            else {
                Message = "资源请求失败";
                Result = 1000;
            }
            is.close();
            conn.disconnect();
        }
        catch (Exception e) {
            // When the exception has no message its toString() is used, so Message is never left
            // null here.
            Message = e.getMessage();
            if (Message == null) {
                Message = e.toString();
            }
            if (mCancel) {
                Result = 1;
            }
            else {
                Result = 3;
            }
        }

        TWDataInfo ret = null;
        if (mResponseData != null && Result == 0) {
            // This reply goes through pareConf rather than parse, and only when a body was read
            // and no error was recorded.
            TWJsonParser parser = new TWJsonParser();
            parser.pareConf(mResponseData);
            if (parser.isError()) {
                Result = 1000;
                Message = parser.getError();
            }
            else {
                ret = parser.getData();
            }
        }
        mHttpReq = null;
        return ret;
    }

    /**
     * 执行行为
     */
    public TWDataInfo doAction(String action, byte[] data) {
        reset();
        TWConfig config = TWService.getInstance().getConfig();
        String strUrl;
        // A full http or https action is used as given; otherwise it is appended to the shop
        // server URL when config.IsShop is set, or else to the action URL, e.g. "x/y" becomes
        // getActionUrl() + "x/y".
        if (action.startsWith("http://") || action.startsWith("https://")) {
            strUrl = "";
        }
        else if (config.IsShop) {
            strUrl = config.getShopServerUrl();
        }
        else {
            strUrl = config.getActionUrl();
        }
        strUrl = strUrl + action;

        // A new client for each call; its connection manager is shut down after the try, whatever
        // the outcome.
        HttpClient client = new DefaultHttpClient(mHttpParams);
        HttpPost request = new HttpPost(strUrl);
        mHttpReq = request;
        try {
            setHeader(request);
            // A null or empty body sends a POST with no entity.
            if (data != null && data.length > 0) {
                request.setEntity(new ByteArrayEntity(data));
            }
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                out.flush();
                out.close();
                mResponseData = out.toByteArray();
            }
            // Runs after the body is stored so checkError can copy it into Message; the body is
            // then dropped so it is not parsed as data.
            if (checkError(response)) {
                mResponseData = null;
            }
        }
        catch (Exception e) {
            TWLog.error(strUrl, e);
            Message = e.getMessage();
            if (Message == null) {
                Message = e.toString();
            }
            if (mCancel) {
                Result = 1;
            }
            else {
                Result = 3;
            }
        }

        client.getConnectionManager().shutdown();
        TWDataInfo ret = null;
        // Only a clean reply is parsed; a parse error becomes Result 1000, and every failure
        // returns null.
        if (mResponseData != null && Result == 0) {
            TWJsonParser parser = new TWJsonParser();
            parser.parse(mResponseData);
            if (parser.isError()) {
                Result = 1000;
                Message = parser.getError();
            }
            else {
                ret = parser.getData();
            }
        }
        mHttpReq = null;
        return ret;
    }

    public TWDataInfo doAction(String action, TWDataInfo data) {
        // If serialising fails, a null data included, bs stays null and doAction posts with no
        // body.
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] bs = null;
        try {
            data.toJson(out);
            bs = out.toByteArray();
            out.close();
        }
        catch (Exception e) {
            TWLog.error("doAction toXml error: ", e);
        }
        return doAction(action, bs);
    }

    public TWDataInfo doOldAction(String action, TWDataInfo data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] bs = null;
        try {
            // The body starts with one byte of value 1 before the XML text, the same leading byte
            // doUploadFile writes before file data.
            out.write(1);
            // The output of toUnblXml is wrapped in a Request/Data envelope.
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\" ?><Request><Data>".getBytes("UTF-8"));
            data.toUnblXml(out);
            out.write("</Data></Request>".getBytes("UTF-8"));
            bs = out.toByteArray();
            out.close();
        }
        catch (Exception e) {
            TWLog.error("doAction toXml error: ", e);
        }
        return doAction(action, bs);
    }

    /**
     * Uploads a file as one multipart part named voicefile and returns the iconurl field of the
     * JSON reply. Every failure is thrown as TWException: code 2 for a missing or empty file, a
     * reply flagged sucess "1" or no reply body; checkError's Result and Message for server
     * errors; 1 or 3 for other exceptions.
     */
    public String doUpLoadVoicePart(String p_strFilePath) throws TWException {
        reset();
        File file = new File(p_strFilePath);

        // File.length() is 0 for a missing file, so missing and empty files are both refused here.
        if (file == null || file.length() < 1) {
            throw new TWException(2, "not found file or file zero");
        }
        TWService service = TWService.getInstance();
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--" , LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型

        final long nNow = System.currentTimeMillis();
        final String appCode = TWConfig.getAppCode();

        final String strDeviceId = service.getConfig().DeviceId;

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(service.getConfig().getServerUrl());
        sbUrl.append("m/file/upload.jhtml");

        try {
            URL url = new URL(sbUrl.toString());

            // setHeader is not called for this connection, so no loginguid or Accept-Language
            // header goes with the upload.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(mTimeoutSocket);
            conn.setConnectTimeout(mTimeoutConnect);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码

            conn.setRequestProperty("User-Agent", service.getConfig().getConnectionUserAgent());
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();

            // The part starts with "--" and the boundary, and its headers end with a blank line
            // (two CRLFs), after which the file bytes follow directly.
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);

            // 录音上传的固定格式
            sb.append("Content-Disposition: form-data; name=\""+"voicefile"+"\"; filename=\""+file.getName()+"\""+LINE_END);
            sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
            sb.append(LINE_END);

            dos.write(sb.toString().getBytes());
            // 开始传文件

            InputStream fin = new FileInputStream(file);

            byte[] buf = new byte[1024];
            int nCount = 1;
            int nTotal = 0;
            try {
                while(nCount > 0) {
                    nCount = fin.read(buf);
                    if(nCount > 0) {
                        dos.write(buf, 0, nCount);
                        dos.flush();
                        nTotal += nCount;
                    }
                }
            } finally {
                fin.close();
            }

            // The CRLF ends the file part, and the boundary with a trailing "--" closes the body,
            // e.g. "--<uuid>--\r\n".
            dos.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dos.write(end_data);

            dos.flush();
            dos.close();

            // 读取返回的数据
            int nCode = conn.getResponseCode();
            InputStream in = conn.getInputStream();
            if(in != null) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                nCount = 1;
                while(nCount > 0) {
                    nCount = in.read(buf);
                    if(nCount > 0) {
                        bout.write(buf, 0, nCount);
                    }
                }
                bout.flush();
                bout.close();
                in.close();
                mResponseData = bout.toByteArray();

                if (mProgress != null) {
                    mProgress.onProgress(new Float(1.0F));
                }
            }

            if (checkError(nCode, conn)) {
                mResponseData = null;
                throw new TWException(Result, Message);
            }
        }
        catch(Exception e) {
            // A TWException thrown inside the try, such as the one after checkError, passes
            // through unchanged; anything else is wrapped with code 1 or 3.
            if (e instanceof TWException) {
                throw (TWException) e;
            }
            Message = e.getMessage();
            if (mCancel) {
                Result = 1;
            }
            else {
                Result = 3;
            }
            throw new TWException(Result, Message);
        }

        // Getting here means checkError found no error, so Result is 0 and only a missing body
        // falls through to the final throw.
        if (mResponseData != null && Result == 0) {
            TWJsonParser parser = new TWJsonParser();
            parser.parse(mResponseData);
            if (parser.isError()) {
                Result = 1000;
                Message = parser.getError();
                throw new TWException(Result, Message);
            }
            else {
                TWDataInfo data = parser.getData();
                // A "sucess" value of "1" marks failure and carries its text in "error"; any other
                // value returns "iconurl".
                if(data.getString("sucess").equals("1")){
                    String strError = data.getString("error");
                    data.clear();
                    throw new TWException(2, strError);
                }else{
                    return data.getString("iconurl");
                }
            }
        }
        throw new TWException(2, "Data is null");
    }

    /** 上传照片 **/
    // 本地地址
    public String doUpLoadImagePart(String p_strFilePath) throws TWException {
        // Same flow as doUpLoadVoicePart, differing only in the part name iconfile; both post to
        // m/file/upload.jhtml under the server URL and return iconurl.
        reset();
        File file = new File(p_strFilePath);

        if (file == null || file.length() < 1) {
            throw new TWException(2, "not found file or file zero");
        }
        TWService service = TWService.getInstance();
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--" , LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型

        final long nNow = System.currentTimeMillis();
        final String appCode = TWConfig.getAppCode();

        final String strDeviceId = service.getConfig().DeviceId;

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(service.getConfig().getServerUrl());
        sbUrl.append("m/file/upload.jhtml");

        try {
            URL url = new URL(sbUrl.toString());

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(mTimeoutSocket);
            conn.setConnectTimeout(mTimeoutConnect);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码

            conn.setRequestProperty("User-Agent", service.getConfig().getConnectionUserAgent());
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();

            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);

            // 图片上传的固定格式
            sb.append("Content-Disposition: form-data; name=\""+"iconfile"+"\"; filename=\""+file.getName()+"\""+LINE_END);
            sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
            sb.append(LINE_END);

            dos.write(sb.toString().getBytes());
            // 开始传文件

            InputStream fin = new FileInputStream(file);

            byte[] buf = new byte[1024];
            int nCount = 1;
            int nTotal = 0;
            try {
                while(nCount > 0) {
                    nCount = fin.read(buf);
                    if(nCount > 0) {
                        dos.write(buf, 0, nCount);
                        dos.flush();
                        nTotal += nCount;
                    }
                }
            } finally {
                fin.close();
            }

            dos.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dos.write(end_data);

            dos.flush();
            dos.close();

            // 读取返回的数据
            int nCode = conn.getResponseCode();
            InputStream in = conn.getInputStream();
            if(in != null) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                nCount = 1;
                while(nCount > 0) {
                    nCount = in.read(buf);
                    if(nCount > 0) {
                        bout.write(buf, 0, nCount);
                    }
                }
                bout.flush();
                bout.close();
                in.close();
                mResponseData = bout.toByteArray();

                if (mProgress != null) {
                    mProgress.onProgress(new Float(1.0F));
                }
            }

            if (checkError(nCode, conn)) {
                mResponseData = null;
                throw new TWException(Result, Message);
            }
        }
        catch(Exception e) {
            if (e instanceof TWException) {
                throw (TWException) e;
            }
            Message = e.getMessage();
            if (mCancel) {
                Result = 1;
            }
            else {
                Result = 3;
            }
            throw new TWException(Result, Message);
        }

        if (mResponseData != null && Result == 0) {
            TWJsonParser parser = new TWJsonParser();
            parser.parse(mResponseData);
            if (parser.isError()) {
                Result = 1000;
                Message = parser.getError();
                throw new TWException(Result, Message);
            }
            else {
                TWDataInfo data = parser.getData();
                if(data.getString("sucess").equals("1")){
                    String strError = data.getString("error");
                    data.clear();
                    throw new TWException(2, strError);
                }else{
                    return data.getString("iconurl");
                }
            }
        }
        throw new TWException(2, "Data is null");
    }

    /**
     * Posts the file's raw bytes, after one marker byte, to the cpcfile upload action and returns
     * true only when the XML reply parses without error. A missing or empty file only logs and
     * returns false; other failures leave their reason in Result and Message.
     */
    public boolean doUploadFile(String p_strFilePath, TWDataInfo data) {
        boolean bRet = false;
        reset();

        TWLog.debug("doUploadFile: " + p_strFilePath);

        File file = new File(p_strFilePath);
        if (file != null && file.length() >= 1) {
            HttpURLConnection http = null;

            long nFileSize = file.length();
            StringBuilder sbUrl = new StringBuilder();

            String strUrl = null;

            // A "url" in data gets '?' or '&' appended depending on whether it already holds a
            // '?'; without one, the sub app URL (for a sub request with a non-empty one) or the
            // action URL is used with no separator added.
            strUrl = data.getString("url");
            if (strUrl == null) {
                if(IsSubRequest){
                    String subUrl = TWService.getInstance().getConfig().getSubAppUrl();
                    if(subUrl != null && subUrl.length() != 0){
                        sbUrl.append(subUrl);
                    }
                    else {
                        sbUrl.append(TWService.getInstance().getConfig().getActionUrl());
                    }
                }
                else {
                    sbUrl.append(TWService.getInstance().getConfig().getActionUrl());
                }
            }
            else {
                sbUrl.append(strUrl);
                if(strUrl.indexOf('?') > 0) {
                    sbUrl.append('&');
                }
                else {
                    sbUrl.append('?');
                }
            }

            // E.g. a 5000-byte file gives ...classid=cpcfile&action=upload&tmpfilename=<encoded
            // name>&packagesize=5000.
            sbUrl.append("classid=cpcfile&action=upload");
            sbUrl.append("&tmpfilename=");
            try {
                sbUrl.append(URLEncoder.encode(data.getString("tmpfilename"), "UTF-8"));
            }
            catch (UnsupportedEncodingException e) {
                sbUrl.append(data.getString("tmpfilename"));
            }
            sbUrl.append("&packagesize=" + nFileSize);
            strUrl = sbUrl.toString();

            TWLog.debug("doUploadFile: " + strUrl);

            try {
                URL aUrl = new URL(strUrl);
                http = (HttpURLConnection) aUrl.openConnection();
                http.setDoInput(true);
                http.setDoOutput(true);
                http.setRequestMethod("POST");
                setHeader(http);
                // No boundary is given; the body is the marker byte and then the file bytes, with
                // no multipart framing.
                http.setRequestProperty("Content-Type", "multipart/form-data");
                // The length counts the marker byte too, so a 5000-byte file sends a
                // Content-Length of 5001.
                http.setRequestProperty("Content-Length", String.valueOf(1L + nFileSize));

                try {
                    http.connect();
                }
                catch (Exception e) {
                    TWLog.getLog();
                    TWLog.error("doUploadFile error: ", e);
                    // Connect failures are rethrown with code 3 and land in the outer catch, which
                    // sets Result to 1 or 3.
                    throw new TWException(3, e.getMessage());
                }

                if (mProgress != null) {
                    mProgress.onProgress(new Float(0.0));
                }

                OutputStream out = http.getOutputStream();
                // 文件格式标识
                out.write(1);

                FileInputStream fin = new FileInputStream(p_strFilePath);
                byte[] buf = new byte[4 * 1024]; // 每次4k
                int nCount = 1;
                int nTotal = 0;
                try {
                    while (nCount > 0) {
                        nCount = fin.read(buf);
                        if (nCount > 0) {
                            out.write(buf, 0, nCount);
                            out.flush();
                            nTotal += nCount;

                            if (mProgress != null) {
                                // Reported after each 4 KB chunk: a 10000-byte file gives about
                                // 0.41, 0.82 and 1.0, and 1.0 again after the reply is read.
                                mProgress.onProgress(new Float(1.0 * nTotal / nFileSize));
                            }
                        }
                    }
                } finally {
                    fin.close();
                }
                out.flush();
                out.close();

                int nCode = http.getResponseCode();
                InputStream in = http.getInputStream();
                if (in != null) {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    nCount = 1;
                    while (nCount > 0) {
                        nCount = in.read(buf);
                        if (nCount > 0) {
                            bout.write(buf, 0, nCount);
                        }
                    }
                    bout.flush();
                    bout.close();
                    in.close();
                    mResponseData = bout.toByteArray();

                    if (mProgress != null) {
                        mProgress.onProgress(new Float(1.0F));
                    }
                }

                // The body is dropped on error after checkError has copied it into Message.
                if (checkError(nCode, http)) {
                    mResponseData = null;
                }
            }
            catch (Exception e) {
                TWLog.error("doUploadFile error:", e);
                Message = e.getMessage();
                if (mCancel) {
                    Result = 1;
                }
                else {
                    Result = 3;
                }
            }

            if (mResponseData != null && Result == 0) {
                // This reply is parsed as XML, unlike the JSON replies of doAction and the
                // multipart uploads.
                TWXmlParser parser = new TWXmlParser();
                parser.parse(mResponseData);
                if (parser.isError()) {
                    Result = 1000;
                    Message = parser.getError();
                }
                else {
                    bRet = true;
                }
            }
        }
        else {
            TWLog.error("doUploadFile error: not found file or file zero");
        }
        return bRet;
    }

    /**
     * Copies the resource at url to destPath with a plain GET; every failure, a non-200 status
     * included, is thrown as TWException code 2 with the same text. It calls no reset() and sets
     * no Result, and reports progress only to pbProgress.
     */
    public void doDownLoadImage(String destPath, String url) throws TWException {
        FileOutputStream fos = null;
        InputStream in = null;
        // As in doAction, a full URL (the update package's) is used as it is.
        String s = url.startsWith("http://") || url.startsWith("https://") ? "" : TWService.getInstance().getConfig().getServerUrl();
        try {
            URL uri = new URL(s + url);
            HttpURLConnection uc = (HttpURLConnection) uri.openConnection();
            uc.setDoInput(true);
            uc.connect();
            int code = uc.getResponseCode();

            int count = 1;

            // This exception is caught below and replaced by a new one with the same code and
            // text.
            if (200 != code) {
                throw new TWException(2, "文件下载失败");
            }
            File file = new File(destPath);
            fos = new FileOutputStream(file);
            in = uc.getInputStream();
            byte[] b = new byte[1024];
            int nRead = 0;
            int percent = 0;
            // The counter counts reads, not bytes, including the final read that returns -1.
            while (true) {
                nRead = in.read(b);
                // 每读取100次刷新一次进度条
                percent++;
                // Every 100th read the bar is set to count, which starts at 1 and grows by one
                // each time up to 48: after 200 reads it shows 2, and from about 4800 reads on it
                // stays at 48.
                if (percent == 100) {
                    percent = 0;
                    if (pbProgress != null) {
                        pbProgress.setProgress(count);
                    }

                    if (count < 48) {
                        count++;
                    }
                }

                // End of stream closes both streams and returns; the bytes go straight into
                // destPath, with no temp file.
                if (nRead < 0) {
                    fos.close();
                    in.close();
                    return;
                }
                if (nRead > 0) {
                    fos.write(b, 0, nRead);
                    fos.flush();
                }
            }
        }
        catch (Exception e) {
            Log.e("dowload", "image", e);
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            catch (Exception e2) {
            }
            throw new TWException(2, "文件下载失败");
        }
    }

    /**
     * Fetches the file named by info's tmpfilename from the cpcfile download action, writing to a
     * .tmp file and renaming it over p_strFilePath only once the stream ends. A null argument
     * returns false before reset(), so the outcome fields keep their earlier values; otherwise
     * Result and Message tell why it failed.
     */
    public boolean doDownloadFile(String p_strFilePath, TWDataInfo info) {
        boolean bRet = false;

        if (p_strFilePath == null)
            return false;
        if (info == null)
            return false;
        reset();

        HttpURLConnection http = null;

        File fileTmp = null;
        StringBuilder sbUrl = new StringBuilder();
        String strUrl = info.getString("url");

        // Separators as in doUploadFile; the action URL is used with no separator added.
        if (strUrl != null) {
            sbUrl.append(strUrl);
            if (strUrl.indexOf('?') > 0) {
                sbUrl.append("&");
            } else {
                sbUrl.append("?");
            }
        } else {
            sbUrl.append(TWService.getInstance().getConfig().getActionUrl());
        }

        sbUrl.append("classid=cpcfile&action=download");
        sbUrl.append("&tmpfilename=");
        try {
            sbUrl.append(URLEncoder
                    .encode(info.getString("tmpfilename"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // packagesize comes from info's zipsize, not from the file or the reply.
        sbUrl.append("&filepos=0&packagesize=" + info.getInt("zipsize"));
        strUrl = sbUrl.toString();

        TWLog.debug("doDownloadFile: " + strUrl);
        try {
            URL aUrl = new URL(strUrl);
            http = (HttpURLConnection) aUrl.openConnection();
            http.setDoInput(true);
            http.setDoOutput(false);
            http.setRequestMethod("GET");
            setHeader(http);

            try {
                http.connect();
            } catch (Exception e) {
                TWLog.getLog();
                TWLog.error("doDownloadFile error: ", e);
                throw new TWException(3, e.getMessage());
            }

            InputStream in = null;
            FileOutputStream out = null;

            byte[] bs = new byte[4 * 1024]; // 每次4k
            int nCode = http.getResponseCode();
            // A non-200 reply returns before any temp file exists, with Result 1000 and Message
            // such as "http 404".
            if (200 != nCode) {
                Result = 1000;
                Message = "http " + nCode;
                return bRet;
            }

            fileTmp = new File(p_strFilePath + ".tmp");
            try {
                in = http.getInputStream();
                int nLength = http.getContentLength();
                if (mProgress != null) {
                    mProgress.onProgress(new Float(0.0));
                }

                out = new FileOutputStream(fileTmp);
                int nSize;
                int nTotal = 0;
                int nSubtotal = 0;
                int nCentiLen = 0;
                // The progress step is 1/30 of Content-Length: 300000 bytes give a step of 10000,
                // so with 4 KB reads a report comes every third chunk. A length under 30 gives a
                // step of 0, which takes the unknown-length rule.
                if (nLength > 0) {
                    nCentiLen = nLength / 30;
                }

                while ((nSize = in.read(bs)) >= 0) {
                    if (nSize > 0) {
                        out.write(bs, 0, nSize);
                        out.flush();
                        nTotal += nSize;
                        nSubtotal += nSize;

                        // 按总长度的1/30刷新进度，长度未知时每超过1k刷新一次
                        if (nCentiLen > 0
                                && (nSubtotal >= nCentiLen)
                                || nCentiLen <= 0
                                && nSubtotal > (1024)) {
                            if (mProgress != null) {
                                if (nLength > 0) {
                                    mProgress.onProgress(new Float(1.0
                                            * nTotal / nLength));
                                } else {
                                    mProgress.onProgress(new Float(1.0
                                            * nTotal));
                                }
                            }
                            nSubtotal = 0;
                        }
                    }

                    // Checked after each read; the code-1 exception is caught below, where mCancel
                    // makes Result 1.
                    if (mCancel) {
                        throw new TWException(1, "cancel");
                    }
                }

                out.close();
                out = null;

                // An existing target is deleted before the rename, and clearing fileTmp keeps the
                // outer finally from deleting the finished file.
                File f = new File(p_strFilePath);
                if (f.exists()) {
                    f.delete();
                }

                fileTmp.renameTo(f);
                fileTmp = null;

                if (mProgress != null) {
                    mProgress.onProgress(new Float(1.0F));
                }

                bRet = true;
            }
            catch (Exception e) {
                TWLog.getLog();
                TWLog.error("doDownloadFile error:", e);
                Message = e.getMessage();
                if(Message == null) {
                    Message = e.toString();
                }
                if (mCancel) {
                    Result = 1;
                }
                else {
                    Result = 3;
                }
            }
            finally {
                // Closes whatever the loop left open when it threw.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                }
                catch (Exception e) {
                }
            }
        }
        catch (Exception e) {
            // Reached by the code-3 connect failure and by errors before the inner try, such as a
            // malformed URL.
            TWLog.getLog();
            TWLog.error("doDownloadFile error:", e);
            Message = e.getMessage();
            if(Message == null) {
                Message = e.toString();
            }
            if (mCancel) {
                Result = 1;
            }
            else {
                Result = 3;
            }
        }
        finally {
            // Removes a partial .tmp left by any failure; a successful rename has already set
            // fileTmp to null.
            if (fileTmp != null) {
                if (fileTmp.exists()) {
                    fileTmp.delete();
                }
            }
        }

        return bRet;
    }

    /**
     * 下载文件
     * 
     * @param p_strUrl
     * @param p_strFilePath
     */
    public boolean downloadFile(String p_strUrl, String p_strFilePath) {
        TWLog.debug("downloadFile: " + p_strUrl);
        boolean bRet = false;
        // An empty URL sets Result 4 without reset(), so Message and HttpCode keep their earlier
        // values.
        if (p_strUrl == null || p_strUrl.length() < 1) {
            Result = 4;
        } else {
            reset();
            TWDownloadCache cache = new TWDownloadCache();
            // A cached copy that can be copied to the target is used with no request, and the
            // method returns true.
            if (cache.hasCache(p_strUrl) && cache.pasteTo(p_strFilePath)) {
                TWLog.debug("downloadFile has cache.");
                bRet = true;
                Result = 0;
            } else {
                HttpClient client = new DefaultHttpClient(mHttpParams);
                // The request uses the trimmed URL, while the cache lookup and entry use the
                // string as passed.
                HttpGet request = new HttpGet(p_strUrl.trim());
                mHttpReq = request;
                setHeader(request);
                // Asking for gzip means the saved body may be compressed; Content-Encoding decides
                // below.
                request.addHeader("Accept-Encoding", "gzip, deflate");

                File fileTmp = null;
                try {
                    HttpResponse response = client.execute(request);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        fileTmp = new File(p_strFilePath + ".tmp");
                        FileOutputStream out = new FileOutputStream(
                                fileTmp);
                        entity.writeTo(out);
                        out.flush();
                        out.close();

                        Header header = entity.getContentEncoding();
                        // A gzip body is inflated into .tmp2, the compressed .tmp is deleted and
                        // fileTmp points at the inflated file, so the steps below see plain
                        // content.
                        if (header != null
                                && header.getValue() != null
                                && "gzip".equalsIgnoreCase(header
                                        .getValue())) {
                            GZIPInputStream gzin = new GZIPInputStream(
                                    new FileInputStream(fileTmp));
                            File fileTmp2 = new File(p_strFilePath
                                    + ".tmp2");
                            FileOutputStream out2 = new FileOutputStream(
                                    fileTmp2);
                            byte[] buf = new byte[4 * 1024]; // 每次4k
                            int nCount = 1;
                            while (nCount > 0) {
                                nCount = gzin.read(buf);
                                if (nCount > 0) {
                                    out2.write(buf, 0, nCount);
                                }
                            }
                            gzin.close();
                            out2.flush();
                            out2.close();
                            fileTmp.delete();
                            fileTmp = fileTmp2;
                        }
                    }
                    // reset() left mResponseData null, so an HTTP error sets Result but leaves
                    // Message null. The file is kept and cached only with no error and a status of
                    // exactly 200.
                    if (!checkError(response) && 200 == HttpCode) {
                        File f = new File(p_strFilePath);
                        if (f.exists()) {
                            f.delete();
                        }

                        fileTmp.renameTo(f);
                        fileTmp = null;
                        // Records the URL so a later call finds it through hasCache.
                        cache.setCache(p_strUrl, p_strFilePath);
                    }
                } catch (Exception e) {
                    TWLog.error("downloadFile error: ", e);
                    Message = e.getMessage();
                    if (mCancel) {
                        Result = 1;
                    } else {
                        Result = 3;
                    }
                }
                // Deletes whichever temp file is left when nothing was moved into place.
                if (fileTmp != null) {
                    fileTmp.delete();
                }

                client.getConnectionManager().shutdown();
                mHttpReq = null;
                // Success is judged by Result alone.
                if (Result == 0) {
                    bRet = true;
                }
            }
        }
        return bRet;
    }
}
