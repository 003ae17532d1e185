package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Login and role data handed to H5 pages.
 */
public class ZTService {
    public static Map<String, String> getGameDataForH5() {
        IZTLibBase.UserInfo info = IZTLibBase.getUserInfo();
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", info.get("game_id"));
        map.put("open_id", info.get("accid"));
        map.put("account", info.get("account"));
        map.put("zone_id", info.get("zone_id"));
        map.put("zone_name", info.get("zone_name"));
        map.put("char_id", info.get("char_id"));
        map.put("char_name", info.get("char_name"));
        map.put("token", info.get("token"));
        map.put("extra", info.get("extra_data"));
        return map;
    }
}
