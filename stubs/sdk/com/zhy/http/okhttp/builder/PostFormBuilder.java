/*
 * Stand-in for the OkHttpUtils library (com.zhy:okhttputils) (stubs/): a form POST, multipart
 * when it carries files.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<String[]> files = new ArrayList<>();
    private final List<File> fileBodies = new ArrayList<>();

    /** Adds each file of the map under the one form key, named by its map key. */
    public PostFormBuilder files(String key, Map<String, File> files) {
        for (Map.Entry<String, File> file : files.entrySet()) {
            addFile(key, file.getKey(), file.getValue());
        }
        return this;
    }

    public PostFormBuilder addFile(String key, String filename, File file) {
        files.add(new String[]{key, filename});
        fileBodies.add(file);
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                // Each file part gets the fixed type application/octet-stream, where the library
                // guesses the type from the file name.
                multipart.addFormDataPart(files.get(i)[0], files.get(i)[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), fileBodies.get(i)));
            }
            body = multipart.build();
        }
        Request.Builder request = new Request.Builder().url(url).tag(tag).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(request.build(), id);
    }
}
