package com.valneria.apm.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Files of the APM: the report files the native layer writes under the app's files directory, and marker paths. */
public class FileUtils {

    /** Makes sure the files directory the report files are written to exists. */
    public static void init(Context context) {
        context.getFilesDir().mkdirs();
    }

    /** A file at this path (the marker files) exists. */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    public static boolean exists(Context context, String name) {
        return context.getFileStreamPath(name).isFile();
    }

    public static boolean existsInFilesDir(Context context, String name) {
        return exists(context, name);
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            ApmLogger.error("readFile " + file + ": " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                // closed
            }
        }
    }
}
