/*
 * Uploads a local file to Qiniu storage with an upload token cached in SharedUtil, together with
 * the time that token was fetched. When no token time is stored, or it is more than an hour old, a
 * POST to the subclass's getUrl fetches new tokens. parseResult saves them, and uploadFile is then
 * called again with the same arguments. Type 0 and type 3 uploads use the image token and type 1
 * uses the audio token. Progress, success and the failure cases are reported to an optional
 * UploadCallback, and a subclass must supply getUrl.
 */
package com.fennonix.lib.manager.common.qiniu;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.http.RequestManager;
import com.fennonix.lib.manager.model.vo.BaseUser;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 七牛文件上传实现类
 */
public abstract class QiniuUploader {

    private static final String TAG = "QiniuUploader";

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private static final int UPLOAD_TOKEN_EXPIRED_TIME = 1000 * 60 * 60;     /**1个小时的时间间隔*/

    /**
     * Created lazily on the first upload and reused by later uploads on the same instance.
     */
    private UploadManager mUploadManager;

    /**
     * 传递文件的地址
     * @param uploadPath
     * @param callback
     * @param extra
     */
    public void uploadFile( Context context ,int type , String uploadPath , UploadCallback callback , String extra ){
        // A null or empty path returns without any callback.
        if(TextUtils.isEmpty(uploadPath)){
            return ;
        }
        File uploadFile = new File(uploadPath);
        uploadFile(context ,type , uploadFile , callback , extra);
    }

    /**
     * 上传文件
     * @param uploadFile     待上传的文件
     * @param callback  上传回调callback
     * @param extra    　其他额外需要的参数
     */
    public void uploadFile(final Context context , final int type , final File uploadFile , final UploadCallback callback , final String extra) {
        // A null or missing file also returns silently, and no callback method runs.
        if (uploadFile == null || !(uploadFile.exists())) {
            return;
        }

        Logger.d(TAG, "uploadFile : " + uploadFile.getAbsolutePath() + ", extra : " + extra);

        if (null == mUploadManager) {
            mUploadManager = new UploadManager();
        }
        String uploadToken = "";
        String fileKey = "";
        // Type 3 keys get a "userlog_" prefix followed by extra. Every key hashes the current time
        // joined with the absolute path, so uploading the same file twice gives two different
        // keys.
        if(type == 3){ //对于日志文件，单独处理key值
            fileKey = "userlog_"+extra+"_"+Md5Encryptor.getMD5(System.currentTimeMillis() + uploadFile.getAbsolutePath());
        }else{
            fileKey = Md5Encryptor.getMD5(System.currentTimeMillis() + uploadFile.getAbsolutePath());
        }
        final String uploadFileKey = fileKey;
        long last_time = SharedUtil.getLong(context, "last_token_update");
        // A stored time of 0 means no token was ever saved or a 401 cleared it. Example: a token
        // saved at T and a call at T + 3,600,001 ms gives a difference above the limit, so the
        // refresh path runs. The key built above is then dropped, and the repeated call builds a
        // new one.
        if(last_time == 0 ||( System.currentTimeMillis() - last_time > UPLOAD_TOKEN_EXPIRED_TIME ) ) {
            //现在已经过期，重新获取
            onUploadTokenExpired(context,type,uploadFile,callback,extra);
        }else{
            //还没有过期，那就直接上传就好了
            if(type == 0 || type == 3){
                // Types 0 and 3 share the image token and type 1 uses the audio token. Any other
                // type leaves the token empty and ends in onRefreshTokenFail below.
                uploadToken = SharedUtil.getString( context , "image_token" );
            }else if(type == 1) {
                uploadToken = SharedUtil.getString( context , "audio_token" );
            }
            if (TextUtils.isEmpty(uploadToken)) {
                if(callback != null) {
                    callback.onRefreshTokenFail(uploadFile.getAbsolutePath(), uploadFileKey);
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            if (extra != null) {
                // Sent as the custom variable "x:extra", which the completion handler reads back
                // from the response JSON.
                params.put("x:" + "extra", extra);
            }

            UploadOptions uploadOptions = new UploadOptions(params, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    if(callback != null) {
                        // percent arrives as a fraction, so 0.456 becomes Math.round(45.6) = 46.
                        callback.onProcess(uploadFile.getAbsolutePath(), key, (int) Math.round(100 * percent));
                    }
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // Always false, so an upload started here is never cancelled through this
                    // signal.
                    return false;
                }
            });


            mUploadManager.put(uploadFile, uploadFileKey, uploadToken, new UpCompletionHandler(){

                @Override
                public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                    if (respInfo.isOK()) {
                        try {
                            // Success reports the key from the response body and the echoed extra.
                            // An exception while reading these is only printed.
                            String fileKey = jsonData.getString("key");
                            String extra = jsonData.optString("x:extra");
                            if(callback != null) {
                                callback.onSuccess( uploadFile.getAbsolutePath(), fileKey, extra);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (respInfo.statusCode == 401) {
                        // Setting the time to 0 makes the next uploadFile call fetch a fresh token
                        // before uploading.
                        SharedUtil.putLong(context, "last_token_update", 0);
                        if(callback != null) {
                            callback.onRefreshTokenFail(uploadFile.getAbsolutePath(), uploadFileKey);
                        }
                    } else {
                        if(callback != null) {
                            // Other failures pass the key and the library's error text.
                            callback.onFail(uploadFile.getAbsolutePath(), key, respInfo.error);
                        }
                    }
                }
            }, uploadOptions);
        }
    }

    /**
     * 当Token 过期的时候调用
     */
    private  void onUploadTokenExpired( final Context context , final int type ,
                                       final File uploadFile , final UploadCallback callback , final String extra) {
        RequestManager requestManager = RequestManager.getInstance(context);
        String url = getUrl();
        // POSTs to the subclass URL, with getParams below supplying the form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String t) {
                        Logger.d(TAG, "requestWithHttp-onResponse: " + t);
                        //解析返回的内容
                        String token = parseResult(context, t);
                        // parseResult has just saved a fresh time, so the repeated uploadFile call
                        // normally takes the direct-upload branch instead of refreshing again.
                        if(!TextUtils.isEmpty(token)) {
                            uploadFile( context , type , uploadFile , callback , extra );
                        }else {
                            if(callback != null) {
                                // An empty key and an empty message mark a refresh that returned
                                // no token.
                                callback.onFail(uploadFile.getAbsolutePath(), "", "");
                            }
                        }
                        return;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.d(TAG, "requestWithHttp-onErrorResponse: " + error.toString());
                        if(callback != null) {
                            callback.onFail(uploadFile.getAbsolutePath(), "", error.toString());
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseUser baseUser =  SharedUtil.getCurrentUser(context);
                Map<String, String> params = new HashMap<String, String>();
                // Without a current user, the request carries no "token" parameter.
                if(baseUser != null) {
                    params.put("token", baseUser.getToken());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // Volley policy: a 10,000 ms timeout and one retry. The backoff multiplier of 1.0 keeps
        // the same timeout for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 10, 1, 1.0f));//连接超时
        requestManager.doRequest(stringRequest);
        return ;
    }

    /**
     * Returns the image token only when the JSON has status "0" and a non-empty "uptoken". In that
     * case both tokens and the current time are saved together, and "audioUptoken" is saved even
     * when it is empty. Any other status, a missing field or malformed JSON returns "" and leaves
     * the stored values unchanged.
     */
    private String parseResult( Context context , String t  ){

        String token = "";
        try {
            JSONObject result = new JSONObject(t);
            if(result.has("status")) {
                String status = result.optString("status");
                if("0".equals(status)){
                    token =  result.optString( "uptoken" );
                    if (!TextUtils.isEmpty(token)) {
                        SharedUtil.putString(context, "image_token", token);
                        SharedUtil.putString(context, "audio_token", result.optString("audioUptoken"));
                        SharedUtil.putLong(context , "last_token_update" ,System.currentTimeMillis());
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }
    /**
     * Endpoint whose JSON reply parseResult reads the upload tokens from.
     */
    public abstract String getUrl();

}
