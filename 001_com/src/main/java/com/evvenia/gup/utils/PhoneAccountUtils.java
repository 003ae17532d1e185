package com.evvenia.gup.utils;

import android.text.TextUtils;

/**
 * Masks phone numbers for display.
 */
public class PhoneAccountUtils {

    /**
     * An 11-digit number keeps its first 3 and last 4 digits: "13812345678" shows as
     * "138****5678". Anything else is returned unchanged.
     */
    public static String getFormatPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
