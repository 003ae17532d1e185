/*
 * Builds the per-event identity, account and locale fields in the inherited dataMap each time
 * build() runs. It draws on the current time, the GAID, a cached appUnid and a stored Play flag.
 * It also reads fields of the GADCSDKApi singleton and preference values, with reflective
 * fallbacks, plus the time zone and the phone locale. A stored channel JSON is merged last. Most
 * sources sit in their own try/catch, so one failing source only drops its own key. The appUnid is
 * kept in a field and looked up again only while it is empty.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCAssetsF2Str;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class GADCBasicInfo extends GADCIData {

    /**
     * Cached across build() calls; refilled from storage only while empty.
     */
    String appUnid;

    public GADCBasicInfo(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        // Clearing first means a field that became empty since the last call, such as openid, does
        // not linger from an earlier event.
        dataMap.clear();

        // 事件发生时间
        try {
            // No locale or zone is given, so the device default zone is used; the pattern yields a
            // 19-character local timestamp to the second.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = Calendar.getInstance().getTime();
            dataMap.put("eventtime", df.format(curDate));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //generate gaid
        String gaid = "";
        try {
            gaid = GADCAppUnid.getGAID(context);
            // A null result is turned into "", so "gaid" is always present unless getGAID throws,
            // in which case the key is absent.
            gaid = TextUtils.isEmpty(gaid) ? "" : gaid;
            dataMap.put("gaid", gaid);
        } catch (Throwable throwable) {
            GADCLog.d(throwable, "cannot get gaid");
        }

        //generate appunid
        if (TextUtils.isEmpty(appUnid)) {
            appUnid = GADCAppUnid.handleStorageAppUnid(context);
        }
        dataMap.put("appunid", appUnid);


        try {
            // Only the exact value "1" adds is_gp; any other value, or a failed lookup, leaves the
            // key out.
            String isGP = GADCPreferences.getUserInfo("config.gadc.is_gplay");
            if (!TextUtils.isEmpty(isGP) && "1".equals(isGP)) {
                dataMap.put("is_gp", "1");
            }
        } catch (Throwable throwable) {

        }

        //本地存储兜底
        GADCSDKApi gadcsdkApi = GADCSDKApi.instance(context);
        // The appId held by the SDK singleton wins; the stored appId is used only when that is
        // empty.
        if (TextUtils.isEmpty(gadcsdkApi.appId)) {
            dataMap.put("appid", GADCPreferences.getAppId(context));
        } else {
            dataMap.put("appid", gadcsdkApi.appId);
        }

        String adid = GADCPreferences.getAdId(context);
        String channelId = GADCPreferences.getChannelId(context);
        String openid = gadcsdkApi.openid;
        String account = gadcsdkApi.account;
        String charid = gadcsdkApi.charid;
        String zoneid = gadcsdkApi.zoneid;
        String openidtype = gadcsdkApi.openidtype;
        String SysLanguage = gadcsdkApi.SysLanguage;
        String page = gadcsdkApi.page;
        String level = gadcsdkApi.level;

        // An empty stored adid falls back to adid(), which tries reflection and then an asset
        // file.
        if (TextUtils.isEmpty(adid)) {
            dataMap.put("adid", adid());
        } else {
            dataMap.put("adid", adid);
        }

        // The fallback channelId() returns an Object, so this value need not be a String.
        if (TextUtils.isEmpty(channelId)) {
            dataMap.put("channelid", channelId());
        } else {
            dataMap.put("channelid", channelId);
        }

        // The optional account fields are added only when non-empty, so their keys are absent
        // rather than blank.
        if (!TextUtils.isEmpty(openid)) {
            dataMap.put("openid", openid);
        }
        if (!TextUtils.isEmpty(account)) {
            dataMap.put("account", account);
        }
        if (!TextUtils.isEmpty(charid)) {
            dataMap.put("charid", charid);
        }
        if (!TextUtils.isEmpty(zoneid)) {
            dataMap.put("zoneid", zoneid);
        }
        if (!TextUtils.isEmpty(SysLanguage)) {
            dataMap.put("SysLanguage", SysLanguage);
        }
        if (!TextUtils.isEmpty(openidtype)) {
            dataMap.put("openidtype", openidtype);
        }
        if (!TextUtils.isEmpty(level)) {
            dataMap.put("level", level);
        }
        if (!TextUtils.isEmpty(page)) {
            dataMap.put("page", page);
        }

        //time zone
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Joins the zone ID with its short daylight-time name, for example
            // "Europe/Berlin,CEST"; daylight=true picks the DST name even when DST is not in
            // effect.
            String gmtTimeZone = TimeZone.getDefault().getID() + "," + timeZone.getDisplayName(true, TimeZone.SHORT);
            dataMap.put("time_zone", gmtTimeZone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //use locale language get phone default language
        try {
            Locale nowLocale = null;
            // On API 24+ the first entry of the user's locale list is used, otherwise the default
            // locale; a locale without a country gives a value such as "en-".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nowLocale = LocaleList.getDefault().get(0);
            } else {
                nowLocale = Locale.getDefault();
            }
            String phoneLanguage = nowLocale.getLanguage() + "-" + nowLocale.getCountry();
            dataMap.put("phone_language", phoneLanguage);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            String channel_json = GADCPreferences.getChannelJson(context);
            if (!TextUtils.isEmpty(channel_json)) {
                Map<String, Object> channelJsonMap = GADCJson2Map.json2MapO(channel_json);
                // Merged last, so any key in the channel JSON overwrites the same key set above.
                dataMap.putAll(channelJsonMap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    /**
     * Calls the static getUserInfo on IZTLibBase by reflection, then calls get("config.ad_id") on
     * whatever it returns; if that is empty, td_channel_id from the tdconfig.json asset is
     * returned instead.
     */
    private String adid() {
        String adid = "";
        try {
            Class<?> iZTLibBaseClazz = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            Method getUserInfoMethod = iZTLibBaseClazz.getMethod("getUserInfo");
            Object hashMap = getUserInfoMethod.invoke(iZTLibBaseClazz);

            Method getMethod = hashMap.getClass().getMethod("get", String.class);
            adid = (String) getMethod.invoke(hashMap, "config.ad_id");
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | NullPointerException e) {
            // Reflection failures are only logged, and control continues to the asset fallback.
            GADCLog.d(e, "cannot get adid");
        }
        try {
            if (TextUtils.isEmpty(adid)) {
                String json = GADCAssetsF2Str.getAssetsFileString("tdconfig.json", context);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    return jsonObject.getString("td_channel_id");
                }
            }
        } catch (Exception e) {
            // Covers unparsable JSON and a missing td_channel_id key, since getString throws when
            // the key is absent.
            adid = "";
        }
        return adid;
    }


    /***
     * get channelId from IZTLibBase's platform, empty string when unavailable
     */
    private Object channelId() {
        // The platform value is returned as is, so it may be of any type or null; "" remains only
        // when reflection fails.
        Object channelId = "";
        try {
            Class<?> iZTLibBaseClazz = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            Method getInstanceMethod = iZTLibBaseClazz.getMethod("getInstance");
            Object object1 = getInstanceMethod.invoke(null);
            Method getPlatformMethod = iZTLibBaseClazz.getMethod("getPlatform");
            channelId = getPlatformMethod.invoke(object1);
        } catch (ClassNotFoundException | NullPointerException | InvocationTargetException
                | IllegalAccessException | NoSuchMethodException e) {
            GADCLog.d(e, "cannot get channelId");
        }
        return channelId;
    }

}
