package com.quadania.mobileappsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIOUtils {
    private FileIOUtils() {
    }

    /** The file's bytes, null when it cannot be read. */
    public static byte[] readFile2BytesByStream(String filePath) {
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /** The file as UTF-8 text, null when it cannot be read. */
    public static String readFile2String(String filePath) {
        byte[] bytes = readFile2BytesByStream(filePath);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Replaces the file's content with the stream's (closed afterwards). */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        if (is == null || !FileUtils.createOrExistsFile(filePath)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(filePath, false);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(is, os);
        }
    }

    /** Replaces the file's content with the UTF-8 text. */
    public static boolean writeFileFromString(String filePath, String content) {
        if (content == null || !FileUtils.createOrExistsFile(filePath)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(filePath), false);
            os.write(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(os);
        }
    }
}
