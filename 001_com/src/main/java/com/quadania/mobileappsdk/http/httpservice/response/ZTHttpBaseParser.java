package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

public interface ZTHttpBaseParser {

    /**
     * Returns the parsed reply, or null when it can't be read.
     */
    Object parse(Response response);
}
