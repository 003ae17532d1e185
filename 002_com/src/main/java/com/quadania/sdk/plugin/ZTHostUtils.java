/*
 * Helpers for installing a plugin archive on the device. copyToFile streams an input into a file.
 * decodeSo picks a native-library ABI and uses copyToFile to extract that ABI's .so entries from
 * the archive into a flat directory. getCpuArch and getCpuABIs supply the fallback ABI from the
 * device's list, and isApk checks that a path exists and opens as a jar.
 */
package com.quadania.sdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZTHostUtils {
    /**
     * 二进制流拷贝文件
     *
     * @param srcStream src--a.apk
     * @param destFile  dest--/data/xx/a.dex
     */
    public static boolean copyToFile(InputStream srcStream, File destFile) {

        FileOutputStream destStream = null;

        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }

            destStream = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024 * 10];        //缓冲区

            while (true) {
                int read = srcStream.read(buffer);
                // read returns -1 at the end of the stream, and a result of 0 also stops the copy.
                if (read <=0) {
                    break;
                }
                destStream.write(buffer, 0, read); //拷贝
                destStream.flush();
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (destStream != null) {
                try {
                    destStream.close();
                    srcStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * 解压so目录
     */
    public static boolean decodeSo(Context context, File apkPath, String libPath) {
        //1,确定存放动态库目录

        File dirFile = new File(libPath);

        // An existing directory is emptied first so that libraries from an earlier plugin do not
        // linger beside the new ones; a missing directory is created along with its parents.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        } else {
            //删除老版本的
            for (String child : dirFile.list()) {
                new File(dirFile, child).delete();
            }
        }
        //2,解压 com.a.dynamic/a.dex           com.a.dynamic/lib/armeable/*.so

        // 2.1   确定 so文件 cpu_architect

        ApplicationInfo applicationInfo = context.getApplicationInfo();

        String cpu_architect = "";
        try {
            // primaryCpuAbi is a hidden ApplicationInfo field read by reflection; if it is absent,
            // inaccessible or null, cpu_architect stays empty and the later fallback decides.
            Field field = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");
            field.setAccessible(true);
            Object object = field.get(applicationInfo);
            if (object != null) {
                cpu_architect = object.toString();//得到App应用手机的架构
            }
        } catch (Exception e) {
            Log.d("pluHost","ZTHostUtils getCpuArchByAppInfo error | "+ e.getMessage())  ;
        }
        String[] so_array = new String[]{"armeabi", "x86", "arm64-v8a", "x86_64", "armeabi-v7a", "arm64-v8a"};

        int index = 0;
        // Exact, case-insensitive match first: "armeabi-v7a" passes over "armeabi" and stops at
        // index 4, and with no match index ends equal to the array length.
        for (index = 0; index < so_array.length; index++) {

            if (cpu_architect.equalsIgnoreCase(so_array[index])) { //先判断信息最明白的
                break;
            }
        }

        // 没有完全相同的架构名时，再按前缀匹配，仍没有则按设备支持的ABI选择
        if (index >= so_array.length) {
            // Then a case-sensitive prefix match in array order, so "armeabi-v7a-x" takes
            // "armeabi" because that entry is checked first; an empty value matches nothing and
            // falls to getCpuArch.
            for (index = 0; index < so_array.length; index++) {
                if (cpu_architect.startsWith(so_array[index])) {
                    break;
                }
            }

            if (index >= so_array.length) {
                cpu_architect = getCpuArch(so_array);
            } else {
                cpu_architect = so_array[index];
            }
        }
        Log.d("pluHost","ZTHostUtils cpu_architect "+cpu_architect);
        // 2.2    解压 lib/armeable/*.so  到之前创建好的  data/data/com.a.dynamic/dir/so/
        try {
            ZipFile zipFile = new ZipFile(apkPath, ZipFile.OPEN_READ);//得到插件的解压包
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            boolean isCopy = true;
            while (entries.hasMoreElements()) {

                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String name = zipEntry.getName();
                if (name.endsWith(".so")) {
                    String[] dirs = name.split("/");
                    // Entries match on their second path segment only: "lib/arm64-v8a/libx.so"
                    // splits into three parts and matches arm64-v8a, and a deeper path also
                    // matches but is written under its last segment alone.
                    if (dirs.length > 2) {
                        if (TextUtils.equals(dirs[1], cpu_architect)) {

                            // The &= keeps copying after a failure but makes the final result
                            // false; if no entry matches, nothing is copied and true is returned.
                            isCopy &= copyToFile(zipFile.getInputStream(zipEntry), //动态包    lib/armeabi/xxx.so
                                    new File(libPath, zipEntry.getName().substring(
                                            zipEntry.getName().lastIndexOf("/") + 1)));

                        }
                    }
                }
            }

            try {
                zipFile.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return isCopy;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks the device ABIs in their listed order and returns the first one found in so_array, so
     * a list of arm64-v8a then armeabi-v7a gives arm64-v8a; no match, or a null input, yields
     * "armeabi".
     */
    public static String getCpuArch(String[] so_array) {
        String cpuArch = "armeabi";
        String[] cpuABIs = getCpuABIs();
        if (cpuABIs != null && so_array != null) {
            for (String arch : cpuABIs) {
                for (String soArch : so_array) {
                    if (arch.equalsIgnoreCase(soArch)) {
                        return soArch;
                    }
                }
            }
        }
        return cpuArch;
    }


    public static String[] getCpuABIs() {
        // Build.SUPPORTED_ABIS exists from API 21, and older releases expose only the primary and
        // secondary ABI fields.
        if (Build.VERSION.SDK_INT >= 21) {
            return Build.SUPPORTED_ABIS;
        } else {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
    }

    /**
     * 判断当前文件是否为apk
     */
    public static boolean isApk(String path) {

        boolean result = false;
        if (!new File(path).exists()) {
            return false;
        }
        try {

            // Only the file's existence and whether it opens as a jar are checked, so any readable
            // zip counts, and any throwable yields false.
            JarFile jarFile = new JarFile(path);
            try {
                jarFile.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

}
