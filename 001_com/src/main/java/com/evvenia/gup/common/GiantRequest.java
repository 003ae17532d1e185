package com.evvenia.gup.common;

import com.evvenia.gup.YYZYRequest;
import com.quadania.mobileappsdk.common.ZTGiantTools;

import java.util.Map;

/**
 * Headers of the passport requests: YYZYRequest's, with the hosts of GiantConsts.Url.
 */
public class GiantRequest {

    /** YYZYRequest.requestHeader with the passport host, and X-Gp "1" overseas. */
    public static Map<String, Object> requestHeader(String authentication) {
        Map<String, Object> headMap = YYZYRequest.requestHeader(authentication);
        headMap.put("Host", GiantConsts.Url.PASSPORT_HOST);
        headMap.put("X-Gp", ZTGiantTools.isOverseas() ? "1" : "0");
        return headMap;
    }

    /** requestHeader with the channel host. */
    public static Map<String, Object> requestConvertHeader(String authentication) {
        Map<String, Object> headMap = requestHeader(authentication);
        headMap.put("Host", GiantConsts.Url.CHANNEL_HOST);
        return headMap;
    }
}
