package com.quadania.mobileappsdk.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** The parsed date, null when time does not match the format. */
    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
