/*
 * Collects a URL, form fields, headers and files, then turns them into a POST wrapped in a
 * RequestCall. build chooses the body: url-encoded fields when no file was added, or a multipart
 * form with the text fields first and the file parts after them. Fields and headers go out in the
 * order they were first added.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST: form-urlencoded, or multipart/form-data once a file is added.
 */
public class PostFormBuilder {

    private String url;
    /**
     * Insertion-ordered. Adding a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * A repeated key keeps only its last value, so one builder never sends the same header twice.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Each entry is {part name, filename, File}; build reads the parts back by index and casts
     * them.
     */
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * A null value sends no header.
     */
    public PostFormBuilder addHeader(String key, String val) {
        headers.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Object[] file : files) {
                // The type is guessed from the filename's extension. For example, "photo.png"
                // gives image/png, while an unknown or missing extension gives null and falls back
                // to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName((String) file[1]);
                builder.addFormDataPart((String) file[0], (String) file[1], RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), (File) file[2]));
            }
            body = builder.build();
        }
        // url must be set by now, because OkHttp rejects a null or malformed URL here.
        Request.Builder request = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) request.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(request.build());
    }
}
