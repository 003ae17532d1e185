/*
 * Applies and persists the SDK's display language, stored in shared preferences as a tag such as
 * "zh-CN", "zh-TW", "en-US" or "kr-KO". updateLanguage reads the stored tag, falling back to
 * getDefaultLanguage, and passes it to selectLanguage. selectLanguage builds a locale through
 * getLocale, applies it and writes the tag back. getStringIdForSDKLanguage uses the same stored
 * tag to pick a language-suffixed string resource, falling back to the plain key. Tags are matched
 * by substring everywhere, so they must contain the exact prefixes checked here.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Set on every configuration changed here, so text in the returned or updated resources uses a
     * font scale of 1.0 rather than the device's font-size setting.
     */
    private static final float DEFAULT_FONT_SCALE = 1.0f;
    private static String TAG = "LanguageUtil";

    /**
     * On API 24 and later the locale goes into a new configuration context, and the caller must
     * use the returned context in place of the original. Below that, the existing Resources are
     * updated in place and the same context is returned. The tag is saved in both cases, so the
     * next updateLanguage applies it again.
     */
    public static Context selectLanguage(Context context, String language) {
        Context appContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appContext = createConfigurationResources(context, language);
        } else {
            applyLanguage(context, language);
        }
        Log.d(TAG, "selectLanguage: " + language);
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        return appContext;
    }

    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        configuration.fontScale = DEFAULT_FONT_SCALE;
        Locale locale = getLocale(language);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);

    }


    /**
     * Called only from selectLanguage's pre-API-24 branch, so in practice the locale field is set
     * and updateConfiguration pushes it into the existing Resources.
     */
    private static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        configuration.fontScale = DEFAULT_FONT_SCALE;
        Locale locale = getLocale(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Checks run in order and use contains rather than equality. Korean is recognised by "kr-",
     * the form getDefaultLanguage produces. An unknown tag falls back by edition: "fr-FR" gives
     * ENGLISH when overseas and SIMPLIFIED_CHINESE otherwise.
     */
    private static Locale getLocale(String language) {
        Locale locale;
        if (language.contains("zh-CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.contains("zh-TW")) {
            locale = Locale.TAIWAN;
        } else if (language.contains("en-")) {
            locale = Locale.ENGLISH;
        } else if (language.contains("ja-")) {
            locale = Locale.JAPAN;
        } else if (language.contains("kr-")) {
            locale = Locale.KOREA;
        } else if (ZTGiantTools.isOverseas()) {
            locale = Locale.ENGLISH;
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        return locale;
    }

    /**
     * An empty preference falls back to the device-derived default, which selectLanguage then
     * stores, so later reads find a value.
     */
    public static Context updateLanguage(Context context) {
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        if (language == null || TextUtils.isEmpty(language)) {
            language = getDefaultLanguage();
            Log.e(TAG, "updateLanguage: null");
        }
        return selectLanguage(context, language);
    }

    /**
     * Appends a per-language suffix to key; for example, key "title" with a stored "ja-JP" tag
     * looks up "title" plus the JP suffix. Simplified Chinese, and an unrecognised tag in the
     * domestic edition, use the bare key, while an unrecognised tag overseas uses the English
     * suffix.
     */
    public static int getStringIdForSDKLanguage(Context context, String key) {
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            language = getDefaultLanguage();
            ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        }

        int resID = 0;
        try {
            if (language.contains("zh-CN")) {
                resID = context.getResources().getIdentifier(key, "string", context.getPackageName());
            } else if (language.contains("zh-TW")) {
                resID = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_TW_SUFFIX, "string", context.getPackageName());
            } else if (language.contains("en-")) {
                resID = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
            } else if (language.contains("ja-")) {
                resID = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_JP_SUFFIX, "string", context.getPackageName());
            } else if (language.contains("kr-")) {
                resID = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_KR_SUFFIX, "string", context.getPackageName());
            } else if (!ZTGiantTools.isOverseas()) {
                resID = context.getResources().getIdentifier(key, "string", context.getPackageName());
            } else {
                resID = context.getResources().getIdentifier(key + ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
            }
            // getIdentifier returns 0 for a missing name, so a string with no translation falls
            // back to the bare key; 0 comes back only if that is missing too.
            if (resID == 0) {
                resID = context.getResources().getIdentifier(key, "string", context.getPackageName());
            }
            return resID;
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
        // Reached only when a lookup threw; retries with the bare key outside the try.
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    /**
     * In the overseas edition the tag comes from the device's first preferred locale. Script
     * subtags are checked first ("zh-Hant-HK" gives "zh-TW"), then any "ko-" tag becomes "kr-KO".
     * Other Chinese tags give "zh-TW" for TW, HK or MO and "zh-CN" otherwise, and everything else,
     * Japanese included, becomes "en-US". The domestic edition always returns the Chinese
     * constant.
     */
    public static String getDefaultLanguage() {
        String language = "";
        // 海外版
        if (ZTGiantTools.isOverseas()) {
            try {
                Locale locale = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = LocaleList.getDefault().get(0);
                } else {
                    locale = Locale.getDefault();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    language = locale.toLanguageTag();
                } else {
                    // Before Lollipop the tag is rebuilt from language and country; for example,
                    // "zh" and "HK" give "zh-HK", which then maps to "zh-TW". No script subtag
                    // appears in this form.
                    language = locale.getLanguage() + "-" + locale.getCountry();
                }
                Log.e(TAG, language + "");
                if (language.contains("zh-Hans")) {
                    return "zh-CN";
                } else if (language.contains("zh-Hant")) {
                    return "zh-TW";
                } else if (language.contains("ko-")) {
                    return "kr-KO";
                } else if (language.contains("zh-")) {
                    if (language.contains("-TW") || language.contains("-HK") || language.contains("-MO")) {
                        return "zh-TW";
                    } else {
                        return "zh-CN";
                    }
                } else {
                    return "en-US";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else { // 国内版
            return ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
        }

        // Reached only when reading the locale threw; returns whatever tag was built before the
        // failure, or an empty string if none was.
        return language;
    }
}
