/*
 * Collects memory and storage figures into dataMap on the first build call. These are the named
 * package's own memory use, free and total RAM from ActivityManager, and free and total space on
 * the data partition. All sizes are whole megabytes, and later build calls return the same map.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.List;

public class GADCStorage extends GADCIData{

    private static final String MEMINFO_FILE = "/proc/meminfo";

    /**
     * The process name that getPid matches against running processes.
     */
    private String packageName;

    public GADCStorage(Context context,String package_name) {
        super(context);
        this.packageName = package_name;
    }

    @Override
    public GADCHashMap build() {
        if (dataMap.size() > 0) {
            return dataMap;
        }

        // Stores either an Integer count of megabytes or -1 when no matching process is found.
        dataMap.put("app_men", getAppMemUsage(packageName));

        memoryInfo();
        storeInfo();

        return dataMap;
    }

    private void storeInfo(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long totalBlocks = 0;
        long availableBlocks = 0;
        // The long getters exist from API 18; older versions fall back to the int getters, whose
        // values are widened before multiplying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            availableBlocks = stat.getAvailableBlocks();
        }
        // The multiplication is done in long before dividing by 1048576. For example, 2,000,000
        // blocks of 4096 bytes are 8,192,000,000 bytes, which gives 7812 MB after truncation.
        dataMap.put("disk_left",  availableBlocks * blockSize / (1024 * 1024));     //MB
        dataMap.put("disk_total",   totalBlocks * blockSize / (1024 * 1024));     //MB
    }

    private void memoryInfo()
    {
        try {
            // 取得ActivityManager
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            // 取得剩余的内存空间
            long availableMemory = mi.availMem / (1024*1024);
            // 取得总内存
            long totalMemory = mi.totalMem / (1024*1024);
            // On success both values are longs in MB. The catch stores the string "0" instead, so
            // readers may see either type.
            dataMap.put("mem_left", availableMemory);
            dataMap.put("mem_total", totalMemory);
        }catch (Exception e){
            dataMap.put("mem_left", "0");
            dataMap.put("mem_total", "0");
        }
    }

    /**
     * Sums the dalvik, native and other PSS figures, which are in kilobytes, and divides by 1024
     * to get MB. For example, 20480 + 30720 + 10240 KB = 61440 KB, which gives 60. Returns -1 when
     * getPid finds no process.
     */
    private Object getAppMemUsage(String package_name){
        int pid = getPid(context,package_name);
        if(pid == -1){
            return -1;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo memInfo[] = activityManager.getProcessMemoryInfo(new int[]{pid});
        long mem = memInfo[0].dalvikPss + memInfo[0].nativePss+memInfo[0].otherPss;
        long total = mem / 1024;
        //获取的是KB
        DecimalFormat df = new DecimalFormat("#"); //设置格式
        // The "#" pattern prints the value with no grouping or decimals, so Integer.valueOf
        // normally succeeds. If it fails, the string itself is returned.
        String str = df.format(total); //以#号格式来获取内存大小
        Object result = str;
        try
        {
            result = Integer.valueOf(str);
        }catch (Exception e){
        }
        return result;
    }

    private long getTotalMemory(String key) {
        FileReader fr = null;
        try {
            fr = new FileReader(MEMINFO_FILE);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            String totalMemory = "";
            while ((line = br.readLine()) != null) {
                if (line.contains(key))
                    totalMemory = line.split(":")[1].trim();
            }
            return Long.parseLong(totalMemory.split(" ")[0].trim());
        }
        catch(Exception e){
            return 0;
        }
        finally {
            if(fr != null){
                try {
                    fr.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the pid of the first running process whose name equals package_name. It returns -1
     * when the list is null, nothing matches, or the lookup throws.
     */
    private int getPid(Context context,String package_name) {
        int pid = -1;
        try {
            ActivityManager serviceActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppList = serviceActivityManager
                    .getRunningAppProcesses();
            if (runningAppList == null) {
                return -1;
            }
            for (ActivityManager.RunningAppProcessInfo info : runningAppList) {
                if (info.processName.equals(package_name)) {
                    pid = info.pid;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return pid;
    }

}
