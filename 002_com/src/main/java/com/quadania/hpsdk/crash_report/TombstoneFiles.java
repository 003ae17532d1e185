/*
 * Tracks crash dump files and whether each one has been uploaded. It lists and deletes
 * "tombstone.*.logcat" files under CrashWatcherCore's tombstone path, and gathers "rqd_record.eup"
 * and "tomb_" files from two fixed subfolders of the data directory. A JSON list of
 * TombstoneRecord entries kept in "tomb_mark" holds each file's upload flag. The expected order is
 * getTombstoneRecords (which calls loadRecords), then markUploaded on records, then saveRecords to
 * write the whole map back. The ".keymarks" folder holds copies made by copyToKeymarks, which
 * cleanExpiredTombstones later prunes.
 */
package com.quadania.hpsdk.crash_report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TombstoneFiles {
    public static final String logTag = "b";
    public static String getTag()
    {
        return logTag;
    }

    /**
     * Returns false when the path is empty, the directory is missing or listing fails. Otherwise
     * it returns true only if every matching file was deleted, so an empty directory also gives
     * true.
     */
    static public boolean deleteTombstoneLogs()
    {
        String tpath = CrashWatcherCore.getTombstonePath();
        if (TextUtils.isEmpty(tpath)) return false;
        File tombstoneDir = new File(tpath);
        if (!tombstoneDir.exists() || !tombstoneDir.isDirectory())
        {
            return false;
        }

        File[] tfiles = tombstoneDir.listFiles(
                (dir, name) -> {
                    if (!name.startsWith("tombstone.")) return false;
                    return name.endsWith(".logcat");
                }
        );

        if (tfiles == null) return false;

        boolean bret = true;
        for (File f : tfiles)
        {
            if (!f.delete()) { bret = false; }
        }

        return bret;
    }

    /**
     * Starts from the saved records so that uploaded entries keep their flag. A file with no
     * record, or with a record not yet uploaded, gets a fresh record with uploaded=false under its
     * absolute path. Because the TreeMap is keyed by path, iteration follows path order.
     */
    static public TreeMap<String, TombstoneRecord> getTombstoneRecords()
    {
        TreeMap<String, TombstoneRecord> savedRecords = loadRecords();

        //读取rqd eup文件
        File rqdDir = new File(CrashWatcherCore.getDataDir() + "/app_bugly");
        if (rqdDir.exists() && rqdDir.isDirectory())
        {
            //kd eup记录
            File rqdEupFile = new File(rqdDir + "/rqd_record.eup");
            if (rqdEupFile.exists() && rqdEupFile.isFile())
            {
                if (needsUpload(savedRecords, rqdEupFile))
                {
                    savedRecords.put(rqdEupFile.getAbsolutePath(), new TombstoneRecord(rqdEupFile, false));
                }
            }

            //读取符合规则的tomb_文件
            File[] tombFiles = rqdDir.listFiles((dir, name) -> name.startsWith("tomb_"));
            if (tombFiles != null)
            {
                for (File f : tombFiles)
                {
                    if (f.isFile() && needsUpload(savedRecords, f))
                    {
                        savedRecords.put(f.getAbsolutePath(), new TombstoneRecord(f, false));
                    }
                }
            }
        }

        //读取crash_sight记录
        File csDir = new File(CrashWatcherCore.dataDir + "/app_crashSight");
        if (csDir.exists() && csDir.isDirectory())
        {
            //读取所有tomb_开头的文件
            File[] tombFiles = csDir.listFiles((dir, name) -> name.startsWith("tomb_"));
            if (tombFiles != null)
            {
                for (File f : tombFiles)
                {
                    if (f.isFile() && needsUpload(savedRecords, f))
                    {
                        savedRecords.put(f.getAbsolutePath(), new TombstoneRecord(f, false));
                    }
                }
            }
        }

        return savedRecords;
    }

    /**
     * Returns an empty map when "tomb_mark" cannot be read.
     */
    static public TreeMap<String, TombstoneRecord> loadRecords()
    {
        TreeMap<String, TombstoneRecord> savedTombRecords = new TreeMap<>();
        String savePath = CrashWatcherCore.getDataDir() + "/tomb_mark";
        String fileText = FileUtil.readFile(savePath);
        if (fileText != null)
        {
            try
            {
                JSONArray tobj = new JSONArray(fileText);
                for (int i = 0; i < tobj.length(); i++)
                {
                    JSONObject fobj = tobj.getJSONObject(i);
                    TombstoneRecord e = new TombstoneRecord(fobj);
                    // Drops records whose file is gone, so a later saveRecords prunes them from
                    // "tomb_mark".
                    if (! e.file.isFile() || ! e.file.exists()) continue;
                    savedTombRecords.put(e.file.getAbsolutePath(), e);
                }
            }
            catch (Throwable e)
            {
                Log.w(logTag, e);
                FileUtil.deleteFile(savePath);
            }
        }
        return savedTombRecords;
    }

    /**
     * Only names starting with "tombstone." are examined. Copies with other names made by
     * copyToKeymarks are never removed here.
     */
    static public void cleanExpiredTombstones(Context context)
    {
        File markDir = new File(context.getApplicationInfo().dataDir + "/.keymarks");
        if (!markDir.exists() || !markDir.isDirectory()) return;

        File[] files = markDir.listFiles((dir, name) -> name.startsWith("tombstone."));
        if (files == null || files.length == 0) return;

        long ctime = System.currentTimeMillis();
        String vname = FileUtil.getVersionName(context);
        for (File tf : files)
        {
            // Takes a name with exactly four "-" parts: the third part is the version and the
            // fourth is the package with ".logcat" stripped. For example,
            // "tombstone.x-a-1.2-com.app.logcat" gives version "1.2" and package "com.app".
            String[] fileInfo = tf.getName().split("-");
            if (fileInfo.length == 4)
            {
                String version = fileInfo[2];
                String pkgName = fileInfo[3].replace(".logcat", "");
                // 包名或版本不同的直接删除
                if (!context.getPackageName().equals(pkgName) || !vname.equals(version))
                {
                    tf.delete();
                    continue;
                }
            }
            // 三天之内的不删除
            if (ctime - tf.lastModified() <= 3 * 24 * 3600 * 1000) continue;
            tf.delete();
        }
    }

    /**
     * The copy keeps the source file name. Nothing is copied when the source is missing, but the
     * directory is still created.
     */
    static public void copyToKeymarks(Context context, String fpath)
    {
        File markDir = new File(context.getApplicationInfo().dataDir + "/.keymarks");
        if (!markDir.exists())
        {
            markDir.mkdirs();
        }

        File f = new File(fpath);
        if (!f.exists()) return;

        FileUtil.copyFile(fpath, markDir.getAbsolutePath() + "/" + f.getName());
    }

    /**
     * A file needs upload when it has no record or its record is not marked uploaded.
     */
    static public boolean needsUpload(TreeMap<String, TombstoneRecord> recordMap, File file)
    {
        TombstoneRecord tr = recordMap.get(file.getAbsolutePath());
        if (tr == null || !tr.isUploaded()) return true;
        return false;
    }

    /**
     * Rewrites the whole file from the map, so records left out of the map are dropped. If
     * building the array throws, the existing file is left unchanged.
     */
    static public void saveRecords(TreeMap<String, TombstoneRecord> tomapRecords)
    {
        JSONArray jarray = new JSONArray();
        try
        {
            for (Map.Entry<String, TombstoneRecord> rec : tomapRecords.entrySet())
            {
                JSONObject jrec = rec.getValue().toJson();
                jarray.put(jrec);
            }
        }
        catch (Throwable e)
        {
            Log.w(logTag, e);
            return;
        }

        String jtext = jarray.toString();
        String savePath = CrashWatcherCore.getDataDir() + "/tomb_mark";
        FileUtil.writeFile(savePath, jtext);
    }

    /**
     * Returns an empty array rather than null on every failure path, so callers can iterate
     * directly.
     */
    public static File[] listTombstoneFiles()
    {
        String tombDir = CrashWatcherCore.getTombstonePath();
        if (TextUtils.isEmpty(tombDir)) return new File[0];

        File tombstonePath = new File(tombDir);
        if (!tombstonePath.exists() || !tombstonePath.isDirectory()) return new File[0];

        File[] tombFiles = tombstonePath.listFiles((dir, name) -> {
            if (!name.startsWith("tombstone.")) return false;
            return name.endsWith(".logcat");
        });
        if (tombFiles == null) return new File[0];

        // 排序
        Arrays.sort(tombFiles, new Comparator<File>()
        {
            @Override
            public int compare(File o1, File o2)
            {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return tombFiles;
    }

    /**
     * Pairs a file with its upload flag. The file is fixed, while the flag changes through
     * markUploaded.
     */
    static public class TombstoneRecord
    {
        public final File file;
        public boolean uploaded;

        public TombstoneRecord(File f, boolean uploaded)
        {
            this.file = f;
            this.uploaded = uploaded;
        }

        /**
         * Throws JSONException when "filepath", "uploaded" or "last_mod" is missing.
         */
        public TombstoneRecord(JSONObject robj) throws JSONException
        {
            String fpath = robj.getString("filepath");
            file = new File(fpath);
            uploaded = robj.getBoolean("uploaded");

            long last_mod = robj.getLong("last_mod");
            if (file.exists())
            {
                long cur_mod = file.lastModified();
                // A changed modification time means the file was rewritten, so it must be uploaded
                // again. A missing file keeps its stored flag, and loadRecords then discards it.
                if (cur_mod != last_mod)
                {
                    uploaded = false;
                }
            }
        }

        public File getFile()
        {
            return file;
        }

        public String getFilePath()
        {
            return file.getAbsolutePath();
        }

        public boolean isUploaded()
        {
            return uploaded;
        }

        public void markUploaded()
        {
            uploaded = true;
        }

        /**
         * Records "last_mod" at save time for the check in the JSON constructor. "filename" and
         * "size" are written but never read back.
         */
        public JSONObject toJson()
        {
            JSONObject jrec = new JSONObject();
            try
            {
                jrec.put("filename", file.getName());
                jrec.put("filepath", file.getAbsolutePath());
                jrec.put("last_mod", file.lastModified());
                jrec.put("size", file.length());
                jrec.put("uploaded", uploaded);
            }
            catch (Throwable e) { Log.w(TombstoneFiles.getTag(), e); }
            return jrec;
        }

        @Override
        public String toString()
        {
            // Produces "name|size|lastModified|uploaded", for example
            // "tomb_1|2048|1700000000000|false".
            return file.getName() + "|" + file.length() + "|" + file.lastModified() + "|" + uploaded;
        }
    }
}
