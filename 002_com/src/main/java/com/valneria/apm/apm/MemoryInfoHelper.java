/*
 * Reads this process's memory usage through ActivityManager and Debug.MemoryInfo: total PSS,
 * graphics memory, two entries of the otherStats array, and swap, with the swap source chosen by
 * API level. Each snapshot is handed to DeviceStatusCache, which serves it as cached values.
 * getTrimLevel separately reports the process's last memory trim level.
 */
package com.valneria.apm.apm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Parcel;

import com.valneria.apm.util.ApmLogger;

import java.lang.reflect.Field;

public class MemoryInfoHelper {
    public static class MemorySnapshot {
        public int totalPss = 0;
        public int graphics = 0;
        public int otherStats = 0;
        public int swap = 0;
    }

    /**
     * The ActivityManager and pid are looked up on the first snapshot and reused afterwards.
     * processInfo is one shared object that each getTrimLevel call refills.
     */
    private static ActivityManager activityManager;
    private static int pid;
    private static ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();

    /**
     * The trim level is divided by 5, so 15 gives 3 and 80 gives 16. If reading the memory state
     * throws, 4 is returned.
     */
    public static int getTrimLevel() {
        try {
            ActivityManager.getMyMemoryState(processInfo);
        } catch (Exception e) {
            return 4;
        }

        return processInfo.lastTrimLevel / 5;
    }

    /**
     * From API 23 the value is parsed from the "summary.total-swap" stat; on API 21 and 22 it is
     * the sum of three ints from the parcelled MemoryInfo; below API 21 it is 0. A value that does
     * not parse throws to the caller.
     */
    private static int getSwapSize(Debug.MemoryInfo memInfo) {
        int swap = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            String swapStr = memInfo.getMemoryStat("summary.total-swap");
            if (null != swapStr) {
                swap = Integer.parseInt(swapStr);
            }
        } else if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
            Parcel p = Parcel.obtain();
            memInfo.writeToParcel(p, 0);
            // The offsets 24, 52 and 80 are fixed positions in the parcel written just above. The
            // parcel is recycled once all three ints are read.
            p.setDataPosition(24);
            int part1 = p.readInt();
            swap += part1;

            p.setDataPosition(52);
            int part2 = p.readInt();
            swap += part2;

            p.setDataPosition(80);
            int part3 = p.readInt();
            swap += part3;

            p.recycle();
        }

        return swap;
    }

    /**
     * The array needs at least 132 entries; a shorter one throws, which ends the snapshot in the
     * caller's catch.
     */
    private static int sumOtherStats(int[] otherStats) {
        return otherStats[131] + otherStats[129];
    }

    /**
     * When detail is false, the reflective read of otherStats is skipped and that field stays 0.
     * When no ActivityManager or pid is available, the early return hands back an all-zero
     * snapshot without updating DeviceStatusCache.
     */
    public static MemorySnapshot getMemorySnapshot(Context ctx, boolean detail) {
        MemorySnapshot result = new MemorySnapshot();
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (pid == 0) {
                pid = android.os.Process.myPid();
            }
            if (activityManager == null || pid == 0) {
                return result;
            }

            int[] pids = new int[1];
            pids[0] = pid;
            Debug.MemoryInfo[] memInfoArr = activityManager.getProcessMemoryInfo(pids);
            if (memInfoArr != null && memInfoArr.length > 0) {
                // getTotalPss reports kilobytes, which DeviceStatusCache turns into megabytes with
                // a shift by 10.
                result.totalPss += memInfoArr[0].getTotalPss();

                if (Build.VERSION.SDK_INT >= 23) {
                    String gl_pss = memInfoArr[0].getMemoryStat("summary.graphics");
                    if (null != gl_pss) {
                        result.graphics = Integer.parseInt(gl_pss);
                    }
                }

                if (detail) {
                    // read the hidden otherStats array by reflection
                    Field otherStatsField = memInfoArr[0].getClass().getDeclaredField("otherStats");
                    otherStatsField.setAccessible(true);
                    int[] otherStats = (int[]) otherStatsField.get(memInfoArr[0]);
                    if (otherStats != null) {
                        result.otherStats = sumOtherStats(otherStats);
                    }
                }

                result.swap = getSwapSize(memInfoArr[0]);
                ApmLogger.debug("MemSz " + result.totalPss + "  " + result.graphics + " " + result.otherStats + " " + result.swap);
            }
        } catch (Exception e) {
            // Fields filled before the exception keep their values, and the rest stay 0. The
            // partial snapshot is still stored in DeviceStatusCache below.
            ApmLogger.error("PSS fetch error: " + e.getMessage());
        }

        DeviceStatusCache.getInstance().updateMemory(result);
        return result;
    }
}
