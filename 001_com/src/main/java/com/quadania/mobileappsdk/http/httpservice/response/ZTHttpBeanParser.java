package com.quadania.mobileappsdk.http.httpservice.response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Fills a bean of the callback's type (ZTHttpBaseBean or a subclass) with the reply's status,
 * message, body and headers.
 */
public class ZTHttpBeanParser implements ZTHttpBaseParser {

    private final Type mType;

    public ZTHttpBeanParser(Type type) {
        mType = type;
    }

    @Override
    public Object parse(Response response) {
        try {
            ZTHttpBaseBean bean = mType instanceof Class && ZTHttpBaseBean.class.isAssignableFrom((Class<?>) mType)
                    ? (ZTHttpBaseBean) ((Class<?>) mType).newInstance() : new ZTHttpBaseBean();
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
