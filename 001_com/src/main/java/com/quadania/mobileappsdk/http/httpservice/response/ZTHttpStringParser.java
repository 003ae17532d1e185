package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * Reads the body as text.
 */
public class ZTHttpStringParser implements ZTHttpBaseParser {

    @Override
    public Object parse(Response response) {
        try {
            return response.body().string();
        } catch (Throwable e) {
            return null;
        }
    }
}
