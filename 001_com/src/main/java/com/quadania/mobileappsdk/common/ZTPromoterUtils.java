/*
 * Finds a promoter id for the running app. It scans the installed APK's zip entries for a name
 * containing a marker prefix and caches the rest of that name in the static promoterid.
 * getPromoterId, getPromoteridFromMetaINF and getPromoteridOtherMode all share that cache; the
 * last one resets it to empty. readApk offers a separate route that reads a length-prefixed
 * trailer from the end of a file. The singleton accessors create an instance that holds no state
 * of its own.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Deprecated
public class ZTPromoterUtils {
    private static String PROMOTEID_STOREAGE_PATH = "/giant/config/";
    private static final String PROMOTEID_FILE_NAME = "promoterid.txt";

    private static final String PROMOTEID_SHAREDPREF = "promoterid";
    private static ZTPromoterUtils mInstance;

    private  static String promoterid ="";

    private static final String PROMOTEID_start_flag = "META-INF/proid_";

    /**
     * Returns the instance as it stands, which is null until getInstance has been called once.
     */
    public static ZTPromoterUtils init() {
        return mInstance;
    }

    /**
     * Lazy creation without synchronization.
     */
    public static ZTPromoterUtils getInstance() {
        if (mInstance == null)
            mInstance = new ZTPromoterUtils();
        return mInstance;
    }

    public static String getPromoterId() {
        return promoterid;
    }

    public  static  void getPromoteridOtherMode(){
        promoterid ="";
    }

    public static String getPackagePath(Context act)
    {
        if(act!=null)
            return act.getPackageCodePath();
        return null;
    }

    /**
     * The last two bytes give a little-endian length N, and the N bytes just before them are
     * decoded as UTF-8. Example: a 100-byte file ending 0x05 0x00 gives N=5, so bytes 93 to 97 are
     * read. I/O errors return null, but a length above 32767 comes out negative and new byte[]
     * throws NegativeArraySizeException, which is not caught.
     */
    public static String readApk(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "");

            long fileLen = raf.length();

            byte[] buff2 = new byte[2];
            raf.seek(fileLen - 2);
            raf.readFully(buff2);
            int startLen;
            startLen = stream2Short(buff2, 0);

            byte[] buff = new byte[startLen];

            raf.seek(fileLen-2-startLen);
            raf.readFully(buff);

            return new String(buff, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //把字节数组转换为有符号短整数，采用小字节序
    private static short stream2Short(byte[] arr, int start) {
        ByteBuffer dest = ByteBuffer.allocate(2);
        dest.order(ByteOrder.LITTLE_ENDIAN);
        dest.put(arr[start]);
        dest.put(arr[start + 1]);
        return dest.getShort(0);
    }

    /**
     * A cached non-empty id is returned without rescanning. Otherwise the method walks the entries
     * in zip order and takes the first name that contains the marker anywhere. replace removes
     * every occurrence of the marker, so "META-INF/proid_1234" yields "1234". An IOException while
     * opening, scanning or closing resets the id to "". A null IZTLibBase instance throws
     * NullPointerException.
     */
    public static String getPromoteridFromMetaINF() {
        if (!TextUtils.isEmpty(promoterid)) {
            return promoterid;
        }
        String apkpath = IZTLibBase.getInstance().getContext().getApplicationInfo().sourceDir;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkpath);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.contains(PROMOTEID_start_flag)) {
                    promoterid = name.replace(PROMOTEID_start_flag, "");
                    System.out.println("promoterid = " + promoterid);
                    break;
                }
            }
        } catch (IOException e) {
            promoterid = "";
        } finally {
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException e) {
                promoterid = "";
            }
        }
        if (TextUtils.isEmpty(promoterid))
            promoterid = "";
        return promoterid;
    }
}
