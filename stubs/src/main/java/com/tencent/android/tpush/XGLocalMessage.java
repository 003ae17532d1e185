// Stand-in for the XG push SDK's local notification message (no XG SDK here).
package com.tencent.android.tpush;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XGLocalMessage {
    int notificationId = (int) (System.currentTimeMillis() % 100000);
    String title;
    String content;
    String customContent;
    private String date;
    private String hour;
    private String min;

    public void setNotificationId(int id) {
        notificationId = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    /** yyyyMMdd; empty: today. */
    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    /** When to show it (ms); now when no time was given. */
    long triggerTime() {
        if (date == null && hour == null && min == null) {
            return System.currentTimeMillis();
        }
        try {
            String day = date != null && date.length() > 0 ? date
                    : new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Date d = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(day
                    + String.format(Locale.US, "%02d%02d", hour == null ? 0 : Integer.parseInt(hour), min == null ? 0 : Integer.parseInt(min)));
            return d.getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
