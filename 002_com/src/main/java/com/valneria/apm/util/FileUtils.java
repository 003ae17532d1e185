package com.valneria.apm.util;

import android.content.Context;

import com.quadania.hpsdk.crash_report.FileUtil;

import java.io.File;

/** Files of the APM: the report files the native layer writes under the app's files directory, and marker paths. */
public class FileUtils {

    /** Makes sure the files directory the report files are written to exists. */
    public static void init(Context context) {
        context.getFilesDir().mkdirs();
    }

    /** A file at this path (the marker files) exists. */
    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    public static boolean exists(Context context, String name) {
        return context.getFileStreamPath(name).isFile();
    }

    public static boolean existsInFilesDir(Context context, String name) {
        return exists(context, name);
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        return FileUtil.readBytes(file.getPath());
    }
}
