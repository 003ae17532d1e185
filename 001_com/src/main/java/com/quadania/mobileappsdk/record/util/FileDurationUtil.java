/*
 * Keeps a map from recording file names to formatted durations, stored as one JSON string in
 * shared preferences under RecordFileDuration. setRecordFileDuration measures a file with
 * MediaPlayer and writes its entry. deleteFile removes both the file and its entry, and
 * getDurationList reads the whole map. Each writer reads the full string, changes one key and
 * writes it all back.
 */
package com.quadania.mobileappsdk.record.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;

public final class FileDurationUtil {
    public static final String RecordFileDuration = "RecordFileDuration";

    /**
     * Returns an empty object when the stored string is missing or is not valid JSON, because the
     * parse failure is caught.
     */
    public static JSONObject getDurationList() {
        JSONObject json = new JSONObject();
        try {
            String strJson = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), RecordFileDuration);

            json = new JSONObject(strJson);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

    public static void deleteFile(File file) {
        try {
            FileUtils.deleteFile(file);

            String strJson = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), RecordFileDuration);

            JSONObject json;
            if (TextUtils.isEmpty(strJson)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(strJson);
            }

            // The entry is removed only if the file delete did not throw; exceptions from any step
            // are only printed.
            if (json.has(file.getName())) {
                json.remove(file.getName());
            }

            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), RecordFileDuration, json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String setRecordFileDuration(File file) {
        try {
            String strJson = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), RecordFileDuration);

            JSONObject json;
            if (TextUtils.isEmpty(strJson)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(strJson);
            }

            MediaPlayer mediaPlayer = MediaPlayer.create(IZTLibBase.getInstance().getContext(), Uri.fromFile(file));

            // getDuration is in milliseconds and integer division truncates, so 125,900 ms becomes
            // 125 s. A file MediaPlayer cannot open yields 0, stored as "00:00".
            long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration() / 1000;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            String seconds = formatSeconds((int) duration);

            json.put(file.getName(), seconds);
            ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), RecordFileDuration, json.toString());

            // Returns the formatted string, or an empty string on any exception, in which case
            // nothing new is stored.
            return seconds;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 格式化时间：将秒数转化为分 秒
     *
     * @param seconds
     */
    public static String formatSeconds(int seconds) {
        // Worked cases: 125 gives minute 2 and second 5, so "02:05"; 45 gives "00:45"; negative
        // input matches no branch and returns "00:00".
        String mss = "00:00";
        int hour;
        int minute;
        int second;
        if (seconds >= 60 * 60) {
            hour = seconds / (60 * 60);
            minute = (seconds % (60 * 60)) / 60;
            second = (seconds % (60 * 60)) % 60;
            mss = formatTime(minute) + ":" + formatTime(second);
        } else if (seconds < 60 * 60 && seconds >= 60) {
            minute = seconds / 60;
            second = seconds % 60;
            mss = formatTime(minute) + ":" + formatTime(second);
        } else if (seconds < 60 && seconds >= 0) {
            mss = "00:" + formatTime(seconds);
        }
        return mss;
    }

    private static String formatTime(int seconds) {
        String s;
        // Pads 0 to 9 to two digits; all other values, including negatives, are printed as they
        // are.
        if (seconds >= 0 && seconds < 10) {
            s = "0" + seconds;
        } else {
            s = seconds + "";
        }
        return s;
    }
}
