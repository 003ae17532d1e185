/*
 * Starts the web payment flow. doPay turns the order into a parameter map through getPayMap,
 * checks that the fee is present and numeric, may switch the backup pay address from the delivered
 * pay configuration, and opens WebPayActivity with type "0" and the map in a one-element list
 * under "payCoreList". getPayMap fills the request from the order's extra JSON when present, sets
 * the orientation flag from viewtype, and signs the parameters itself when no signature was
 * supplied.
 */
package com.evvenia.gup.payment.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DefaultPayStrategy extends BasePayStrategy {

    public DefaultPayStrategy(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        // getPayMap runs before the fee check because it copies fee from the extra JSON into
        // giantPayReq, and the check then reads that value.
        List<Map<String,String>> payList = new ArrayList<>();
        payList.add(getPayMap(giantPayReq));
        if (TextUtils.isEmpty(giantPayReq.getFee())) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-金额不能为空");
            return;
        }
        try {
            // Only parses the fee. "12.50" passes, while "abc" fails, is logged and starts no
            // payment; the parsed number is discarded and the original string is sent.
            Float.valueOf(giantPayReq.getFee());
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "DefaultPayStrategy:doPay-传入的金额格式有误");
            return;
        }

        Bundle bundle = new Bundle();
        // ArrayList and HashMap are Serializable, which lets the list go into the Bundle.
        bundle.putSerializable("payCoreList", (Serializable) payList);

        try {
            // 按下发配置中的 back_pay_host 切换备用支付地址
            String dcversion = IZTLibBase.getPayInfo().getMpayrecomm();
            PayPlatformSdk.getInstance().setDcversion(dcversion);
            if (!TextUtils.isEmpty(dcversion)) {
                JSONObject dcJson = new JSONObject(PayPlatformSdk.getInstance().getDcversion());
                if (dcJson.has("back_pay_host")) {
                    String backPayHost = dcJson.optString("back_pay_host");
                    if (!TextUtils.isEmpty(backPayHost)) {
                        ConstantsUtil.URL.BASIC_URL_B = "https://" + backPayHost + "/app";
                        GiantSDKLog.getInstance().d("GiantSdkPayBase", "DefaultPayStrategy:doPay-set BASIC_URL_B-" + backPayHost);
                    }
                }
            }
        } catch (Throwable t) {

        }

        startIntentPay("0", bundle);

    }

    private Map<String, String> getPayMap(GiantPayReq giantPayReq) {

        Map<String, String> temp = new HashMap<>(16);

        try {
            if (giantPayReq.getPayInfo() != null) {
                JSONObject jsons = giantPayReq.getPayInfo().getJsonExtra();
                // getString and getInt throw when a key is missing, so all ten keys must be
                // present. A missing one jumps to the catch and returns an empty map, since
                // nothing is put before these reads.
                String appPid = jsons.getString("appid");
                Log.i("giant", "The apppid is" + appPid);
                String pid = jsons.getString("pid");
                String timeStamp = jsons.getString("timestamp");
                String notify = jsons.getString("notify");
                String uid = jsons.getString("uid");
                String fee = jsons.getString("fee");
                String order3rd = jsons.getString("order3rd");
                // getInt needs a numeric viewtype, and appending "" turns, for example, 2 into "2"
                // for the string comparisons below.
                String viewtype = jsons.getInt("viewtype") + "";
                String v = jsons.getString("v");
                String sign = jsons.getString("sign");

                giantPayReq.setPid(pid);
                giantPayReq.setAppid(appPid);
                giantPayReq.setTimestamp(timeStamp);
                giantPayReq.setNotify(notify);
                giantPayReq.setUid(uid);
                giantPayReq.setFee(fee);
                giantPayReq.setOrder3rd(order3rd);
                giantPayReq.setViewType(viewtype);
                giantPayReq.setVersion(v);
                giantPayReq.setSign(sign);

                if (jsons.has("subject")) {
                    giantPayReq.setSubject(jsons.optString("subject"));
                }
                if (jsons.has("paypeople")) {
                    giantPayReq.setPaypeople(jsons.optString("paypeople"));

                }
                if (jsons.has("trade_info")) {
                    temp.put("trade_info", jsons.optString("trade_info"));
                }
                if (jsons.has("sandbox")) {
                    temp.put("sandbox", jsons.optString("sandbox"));
                }
            }

            // viewtype: 1 竖屏, 2 横屏
            if ("1".equals(giantPayReq.getViewtype())) {
                // Any viewtype other than "1" or "2" leaves the orientation flag as it was.
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(false);
            } else if ("2".equals(giantPayReq.getViewtype())) {
                PayPlatformSdk.getInstance().setmIsHorizontalScreen(true);
            }


            temp.put("appid", giantPayReq.getAppid());
            temp.put("fee", giantPayReq.getFee());
            // notify enters the map only when non-empty, but the signature string below always
            // includes "&notify=".
            if (!TextUtils.isEmpty(giantPayReq.getNotify()))
                temp.put("notify", giantPayReq.getNotify());
            temp.put("order3rd", giantPayReq.getOrder3rd());
            temp.put("pid", giantPayReq.getPid());
            temp.put("timestamp", giantPayReq.getTimestamp());
            // The signed string lists parameters in alphabetical key order, adding subject and
            // paypeople only when set, then appends the key with no separator. For appid a, fee 1,
            // notify n, order3rd o, pid p, timestamp t, uid u, v 1, viewtype 2 and key K, the MD5
            // input is
            // "appid=a&fee=1&notify=n&order3rd=o&pid=p&ter=android&timestamp=t&uid=u&v=1&viewtype=2K".
            if (TextUtils.isEmpty(giantPayReq.getSign())) {
                String subject = "";
                if (!TextUtils.isEmpty(giantPayReq.getSubject())) {
                    subject = "&subject=" + giantPayReq.getSubject();
                }
                String paypeople = "";
                if (!TextUtils.isEmpty(giantPayReq.getPaypeople())) {
                    paypeople = "&paypeople=" + giantPayReq.getPaypeople();
                }
                temp.put("sign", Md5Util.encode(
                        "appid=" + giantPayReq.getAppid() +
                                "&fee=" + giantPayReq.getFee() +
                                "&notify=" + giantPayReq.getNotify() +
                                "&order3rd=" + giantPayReq.getOrder3rd() +
                                paypeople +
                                "&pid=" + giantPayReq.getPid() +
                                subject +
                                "&ter=android" +
                                "&timestamp=" + giantPayReq.getTimestamp() +
                                "&uid=" + giantPayReq.getUid() +
                                "&v=" + giantPayReq.getVersion() +
                                "&viewtype=" + giantPayReq.getViewtype() +
                                giantPayReq.getKey()));
            } else {
                temp.put("sign", giantPayReq.getSign());
            }
            if (!TextUtils.isEmpty(giantPayReq.getSubject())) {
                temp.put("subject", giantPayReq.getSubject());
            }
            if (!TextUtils.isEmpty(giantPayReq.getPaypeople())) {
                temp.put("paypeople", giantPayReq.getPaypeople());
            }
            if (!TextUtils.isEmpty(giantPayReq.getUid())) {
                temp.put("uid", giantPayReq.getUid());
            }
            temp.put("ter", "android");
            temp.put("v", giantPayReq.getVersion());
            temp.put("viewtype", giantPayReq.getViewtype());
        } catch (Throwable t) {
            // Any error is recorded through ZTBuriedPoint with the exception message, and the map
            // is returned as far as it was filled. doPay still applies its fee check afterwards.
            ZTBuriedPoint.clientBuriedPoint8001Now(25, -6, "getPayMap|" + t.getMessage(), "1");
            t.printStackTrace();

        }
        return temp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base hook, which does nothing.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
