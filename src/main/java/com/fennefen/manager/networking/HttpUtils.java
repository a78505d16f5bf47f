package com.fennefen.manager.networking;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart parts of an upload (ServiceApi.multiImageUpload) from file paths.
 */
public class HttpUtils {

    public static List<MultipartBody.Part> files2Parts(List<String> filePaths, MediaType imageType) {
        List<MultipartBody.Part> parts = new ArrayList<>(filePaths.size());
        for (String filePath : filePaths) {
            File file = new File(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), requestBody));
        }
        return parts;
    }
}
