package com.quadania.mobileappsdk.athena.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unzips zipFilePath into destDirPath and returns the files written (directories included).
     * Entries whose names climb out of the folder ("../") are skipped.
     */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws Exception {
        List<File> files = new ArrayList<>();
        File destDir = new File(destDirPath);
        ZipFile zip = new ZipFile(zipFilePath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().contains("../")) {
                    continue;
                }
                File file = new File(destDir, entry.getName());
                files.add(file);
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }
}
