/*
 * Builds one multipart form from the paperId, each photo path and an optional signature path, then
 * posts it asynchronously. Only failures are logged. Callers get no result and cannot tell when
 * the upload ends.
 */
package com.fennefen.manager.utils;

import android.util.Log;

import com.fennefen.manager.networking.RestApi;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a finished work order's photos and the customer's signature to the portal's upload
 * endpoint (controller/multiUpload.do) under the order's paperId, in the background; the result
 * is not waited for.
 */
public class ImageUploadUtils {

    /**
     * Every file part is named "files", so the server gets the photos and the signature as one
     * list, signature last.
     */
    public static void updateImg(final String paperId, List<String> photoList, String signPath) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("paperId", String.valueOf(paperId));
        MediaType image = MediaType.parse("image/*");
        // A null photoList or signPath adds no files; with both null, only paperId is sent.
        if (photoList != null) {
            for (String path : photoList) {
                File file = new File(path);
                // The file is read when the request body is written, not here, so a path missing
                // by then surfaces in onFailure.
                body.addFormDataPart("files", file.getName(), RequestBody.create(image, file));
            }
        }
        if (signPath != null) {
            File sign = new File(signPath);
            body.addFormDataPart("files", sign.getName(), RequestBody.create(image, sign));
        }
        Request request = new Request.Builder().url(RestApi.BASE_URL + "controller/multiUpload.do").post(body.build()).build();
        // Creates a new client per call. enqueue runs the request and callbacks on OkHttp's
        // background threads, so the callbacks must not touch views.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("ImageUploadUtils", "Image upload failed for paperId " + paperId, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Log.w("ImageUploadUtils", "Image upload for paperId " + paperId + " returned HTTP " + response.code());
                }
                // Closing releases the connection; the response body is never read.
                response.close();
            }
        });
    }
}
