package com.evvenia.gup.payment.utils;

import android.content.Context;
import android.content.Intent;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 拼接收银台地址的查询串
 */
public class MethodsUtil {

    /** 收银台：由 DefaultPayStrategy 放入的 payCoreList 拼成 "?k=v&..." */
    public static String getPayUrl(Context context, Intent intent) {
        Map<String, String> params = new TreeMap<>();
        try {
            List<Map<String, String>> list = (List<Map<String, String>>) intent.getSerializableExtra("payCoreList");
            if (list != null) {
                for (Map<String, String> m : list) {
                    params.putAll(m);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return toQuery(params);
    }

    /** 海外收银台：当前订单信息 */
    public static String getOverseaPayUrl(Context context) {
        return ConstantsUtil.URL.BASIC_URL_NOW + "/oversea" + toQuery(orderParams());
    }

    /** ZTHT收银台：当前订单信息 */
    public static String getZTHTPayUrl() {
        return ConstantsUtil.URL.BASIC_URL_NOW + "/ztht" + toQuery(orderParams());
    }

    private static Map<String, String> orderParams() {
        Map<String, String> params = new TreeMap<>();
        try {
            ZTPayInfo info = IZTLibBase.getPayInfo();
            if (info != null) {
                params.put("order_id", info.getOrderId());
                params.put("product_id", info.getProductId());
                params.put("product_name", info.getProductName());
                params.put("amount", String.valueOf(info.getAmount()));
                params.put("openid", info.getOpenid());
                params.put("zone_id", info.getZoneId());
            }
            params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
            params.put("viewtype", IZTLibBase.getInstance().isLandscape() ? "2" : "1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String toQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "?" : "&").append(e.getKey()).append("=");
            try {
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (Exception ex) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }
}
