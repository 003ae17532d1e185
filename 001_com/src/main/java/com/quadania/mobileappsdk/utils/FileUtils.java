package com.quadania.mobileappsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }

    /** Asked before an existing target is overwritten; false keeps the target. */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    private static File getFile(String path) {
        return path == null || path.trim().length() == 0 ? null : new File(path);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFile(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFile(dirPath);
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean createOrExistsFile(String filePath) {
        File file = getFile(filePath);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(getFile(filePath));
    }

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /** Deletes the directory and everything in it; true when it is gone afterwards. */
    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFile(dirPath));
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() ? !f.delete() : !deleteDir(f)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /** "/a/b/name.ext" gives "name". */
    public static String getFileNameNoExtension(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        int sep = filePath.lastIndexOf(File.separatorChar);
        if (sep == -1) {
            return dot == -1 ? filePath : filePath.substring(0, dot);
        }
        return dot == -1 || sep > dot ? filePath.substring(sep + 1) : filePath.substring(sep + 1, dot);
    }

    /**
     * Copies srcFile to destFile (parent dirs made). An existing destFile is kept, reporting
     * success, unless the listener agrees to replace it.
     */
    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        if (srcFile == null || destFile == null) {
            return false;
        }
        if (srcFile.equals(destFile)) {
            return false;
        }
        if (!srcFile.exists() || !srcFile.isFile()) {
            return false;
        }
        if (destFile.exists()) {
            if (listener == null || listener.onReplace()) {
                if (!destFile.delete()) {
                    return false;
                }
            } else {
                return true;
            }
        }
        if (!createOrExistsDir(destFile.getParent())) {
            return false;
        }
        try {
            return FileIOUtils.writeFileFromIS(destFile.getAbsolutePath(), new FileInputStream(srcFile));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
