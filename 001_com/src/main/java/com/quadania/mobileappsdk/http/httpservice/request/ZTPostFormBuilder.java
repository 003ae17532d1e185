package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST as multipart/form-data: the parameters and the added files (a name may repeat).
 */
public class ZTPostFormBuilder extends ZTRequestBuilder<ZTPostFormBuilder> {

    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    private final List<Object[]> files = new ArrayList<>();

    public ZTPostFormBuilder addFile(String name, File file) {
        files.add(new Object[]{name, file});
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Object[] f : files) {
            File file = (File) f[1];
            body.addFormDataPart((String) f[0], file.getName(), RequestBody.create(STREAM, file));
        }
        return builder.url(url).post(body.build()).build();
    }
}
