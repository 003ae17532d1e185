package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Offline event store: events that could not be sent are appended as JSON lines to one file.
 * After a successful send the file is zipped and handed to GADCUploader.uploadFile, which deletes
 * the zip on success; zips left by a failed upload are sent again on the next trigger.
 */
public class GADCFile {

    private static final String DIR = "gadc_offline";
    private static final String FILE = "gadc_events.log";

    /** True while a batch upload is under way; GADCUploader clears it when the upload finishes. */
    public static volatile boolean isTriggerUpload = false;

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static synchronized void write(Context context, String jsonLine) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir(context), FILE), true);
        try {
            out.write((jsonLine + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static void traverseToZipAndUpload(Context context) {
        if (isTriggerUpload || !GADCNetWork.isConnected(context)) {
            return;
        }
        synchronized (GADCFile.class) {
            File dir = dir(context);
            File events = new File(dir, FILE);
            if (events.length() > 0) {
                // The pending lines move to a file of their own, so new lines start a new file.
                File batch = new File(dir, "gadc_" + System.currentTimeMillis() + ".log");
                if (events.renameTo(batch)) {
                    GADCZip.zip(batch);
                    batch.delete();
                }
            }
            File[] zips = dir.listFiles();
            if (zips == null) {
                return;
            }
            for (File zip : zips) {
                if (zip.getName().endsWith(".zip") && zip.length() > 0) {
                    isTriggerUpload = true;
                    GADCUploader.uploadFile(context, zip);
                }
            }
        }
    }
}
