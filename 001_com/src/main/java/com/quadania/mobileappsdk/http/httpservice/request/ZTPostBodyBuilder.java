package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a body the caller has already encoded ("k=v&..." form text).
 */
public class ZTPostBodyBuilder extends ZTRequestBuilder<ZTPostBodyBuilder> {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private String postBody = "";

    public ZTPostBodyBuilder addPostBody(String body) {
        postBody = body;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        return builder.url(url).post(RequestBody.create(FORM, postBody)).build();
    }
}
