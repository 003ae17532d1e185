package com.quadania.mobileappsdk.http.httpservice.response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Fills a ZTHttpBaseBean (the callbacks' bean type) with the reply's status, message, body and
 * headers.
 */
public class ZTHttpBeanParser implements ZTHttpBaseParser {

    public ZTHttpBeanParser(Type type) {
    }

    @Override
    public Object parse(Response response) {
        try {
            ZTHttpBaseBean bean = new ZTHttpBaseBean();
            bean.errorCode = response.code();
            bean.errorMsg = response.message();
            bean.rawResponse = response.body().string();
            Map<String, Object> headersMap = new HashMap<>();
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                headersMap.put(headers.name(i), headers.value(i));
            }
            bean.rawHeaders = headersMap;
            return bean;
        } catch (Throwable e) {
            return null;
        }
    }
}
