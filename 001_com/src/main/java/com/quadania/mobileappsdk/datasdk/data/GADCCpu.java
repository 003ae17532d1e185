/*
 * Gathers a CPU description once per instance; a non-empty dataMap makes build() return the cached
 * result. /proc/cpuinfo is parsed into two maps: map keeps the last value seen for each key, and
 * mapMidr2 keeps the first, which belongs to the first core listed. cpu_midr1 is read from the
 * sysfs midr_el1 register file, while cpu_midr2 is rebuilt from cpuinfo fields through GAMidr. The
 * call order in build() matters: getCpuModelName fills both maps before cpu_info and the midr2
 * step read them. The frequencies come from running cat and are cached after a successful read.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMapX;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.regex.Pattern;

public class GADCCpu extends GADCIData {

    /**
     * Last value wins, so on multi-core listings a repeated key holds the final core's value.
     */
    private Map<String, String> map = new GADCHashMapX<>();
    /**
     * First value wins, giving one core's fields for the MIDR rebuild.
     */
    private Map<String, String> mapMidr2 = new GADCHashMapX<>();
    /**
     * Cleared only after at least one line is read; an unreadable file leaves it true, so the next
     * call retries the parse.
     */
    private boolean m_DoFirst = true;


    public GADCCpu(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        if (dataMap.size() > 0) {
            return dataMap;
        }

        dataMap.put("cpu_model", getCpuModelName());
        dataMap.put("cpu_count", getNumCores());
        dataMap.put("cpu_max_freq", getMaxCpuFreq());
        dataMap.put("cpu_min_freq", getMinCpuFreq());
        // Relies on the getCpuModelName call above having already filled map.
        dataMap.put("cpu_info", map.toString());
        dataMap.put("b_hardware", getCpuName());
        dataMap.put("cpu_midr1", GetCpuMidr1());
        // Depends on mapMidr2, which was filled during the first cpuinfo parse above.
        dataMap.put("cpu_midr2", get_midr_from_cpuinfo());
        return dataMap;
    }

    /**
     * Hardware
     */
    private String getCpuName() {
        return getFieldFromCpuinfo("Hardware");
    }

    /**
     * Processor
     */
    private String getCpuModelName() {
        return getFieldFromCpuinfo("Processor");
    }

    public String getFieldFromCpuinfo(String field) {
        if (!m_DoFirst) {
            return map.get(field);
        }
        map = getCpuInfoMap();
        return map.get(field);
    }

    private Map<String, String> getCpuInfoMap() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting "CPU part\t: 0xd05" gives key "CPU part" and value "0xd05"; blank
                // lines and lines without ": " yield one element and are skipped.
                String[] vals = line.split(": ");
                if (vals.length > 1) {
                    map.put(vals[0].trim(), vals[1].trim());
                    // keep the first value per key (first cpu core) for midr parsing
                    if (!mapMidr2.containsKey(vals[0].trim())) {
                        mapMidr2.put(vals[0].trim(), vals[1].trim());
                    }
                }
                m_DoFirst = false;
            }
        } catch (Exception e) {
            GADCLog.e(e ,"get error" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    private static final String CPUINFO_CPU_IMPLEMENTER_STR = "CPU implementer";
    private static final String CPUINFO_CPU_ARCHITECTURE_STR = "CPU architecture";
    private static final String CPUINFO_CPU_VARIANT_STR = "CPU variant";
    private static final String CPUINFO_CPU_PART_STR = "CPU part";
    private static final String CPUINFO_CPU_REVISION_STR = "CPU revision";

    private int GetCpuMidr1() {
        BufferedReader br = null;
        try {
            File file = new File("/sys/devices/system/cpu/cpu0/regs/identification/midr_el1");
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // Integer.decode takes the radix from the prefix, so a "0x" value is read as hex;
                // a decode failure falls through to return 0.
                Integer res = Integer.decode(line);
                Log.i("GiantSdkDC","midr1 = " + res);
                return res;
            }
        } catch (Exception e) {
            //ignore
        } finally {
            if (br != null) {
                try{br.close();}catch (Exception e) {e.printStackTrace();}
            }
        }
        return 0;
    }

    private int get_midr_from_cpuinfo() {
        try {
            // parse_cpuinfo_field uses Integer.decode, so each value is read by its own prefix:
            // "0x41" as hex and "4" as decimal.
            int implementer = parse_cpuinfo_field(CPUINFO_CPU_IMPLEMENTER_STR, 16);
            int cpuinfo_arch = parse_cpuinfo_field(CPUINFO_CPU_ARCHITECTURE_STR, 10);
            int variant = parse_cpuinfo_field(CPUINFO_CPU_VARIANT_STR, 16);
            int part = parse_cpuinfo_field(CPUINFO_CPU_PART_STR, 16);
            int revision = parse_cpuinfo_field(CPUINFO_CPU_REVISION_STR, 10);

            int midr = 0;
            final int ARCHITECTURE_MASK = 0xF;
            midr = GAMidr.midr_set_implementer(midr, implementer);
            midr = GAMidr.midr_set_variant(midr, variant);
            midr = GAMidr.midr_set_architecture(midr, ARCHITECTURE_MASK);
            midr = GAMidr.midr_set_part(midr, part);
            midr = GAMidr.midr_set_revision(midr, revision);
            Log.i("GiantSdkDC", "midr2 = " + midr);
            return midr;
        } catch (Throwable e) {
            return 0;
        }
    }

    private int parse_cpuinfo_field(String key, int base) {
        int num = 0;
        try {
            // A missing key passes null to decode, which throws; that field then counts as 0.
            num = Integer.decode(mapMidr2.get(key));
        } catch (Exception e) {
        }
        return num;
    }

    /***
     * num from /sys/devices/system/cpu/ dir's cpu+num dir
     */
    private int getNumCores() {
        try {
            // Only names made of "cpu" and digits match, such as cpu0 to cpu7 for 8 cores.
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Only names of the form cpu followed by digits match. Entries such as cpufreq
                    // and cpuidle are excluded.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be read; the resulting exception
            // makes the count fall back to 1.
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    private boolean m_DoFirstMaxCpuFreq = true;
    private String m_MaxCpuFreqResult = null;
    private String getMaxCpuFreq() {
        if (!m_DoFirstMaxCpuFreq) {
            return m_MaxCpuFreqResult;
        }

        InputStream is = null;
        Process process = null;
        try {
            // The value is read through a cat subprocess; its output is in kHz.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            is = process.getInputStream();
            byte[] re = new byte[24];
            String result = "";
            while (is.read(re) != -1) {
                // new String(re) uses the whole 24-byte buffer, and the trim() below strips the
                // trailing newline and zero bytes.
                result = result + new String(re);
            }
            // Cleared before parsing, so empty output or a parse error caches null and later calls
            // do not retry.
            m_DoFirstMaxCpuFreq = false;
            if (!TextUtils.isEmpty(result)) {
                // The kHz value is scaled to GHz, e.g. 1804800 / 1000000 = 1.8048, formatted by
                // "#.##" as "1.8".
                result = new DecimalFormat("#.##").format(Long.valueOf(result.trim()).longValue() / 1000000f);
                m_MaxCpuFreqResult = result;
                return result;
            }
            return null;
        } catch (Throwable throwable) {
            GADCLog.e(throwable, "get max cpu freq error");
            return null;
        } finally {
            // The subprocess is destroyed and its stream is closed on every path, including
            // errors.
            if (process != null) {
                process.destroy();
            }
            try {
                if(is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
    }


    private boolean m_DoFirstMinCpuFreq = true;
    private String m_MinCpuFreqResult = null;
    private String getMinCpuFreq() {
        if (!m_DoFirstMinCpuFreq) {
            return m_MinCpuFreqResult;
        }
        InputStream is = null;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();
            is = process.getInputStream();
            byte[] re = new byte[24];
            String result = "";
            while (is.read(re) != -1) {
                result = result + new String(re);
            }
            if (!TextUtils.isEmpty(result)) {
                // Unlike the max read, the flag is cleared only for non-empty output, so an empty
                // read is retried on the next call.
                m_DoFirstMinCpuFreq = false;
                result = new DecimalFormat("#.##").format(Long.valueOf(result.trim()).longValue() / 1000000f);
                m_MinCpuFreqResult = result;
                return result;
            }
            return null;
        } catch (Throwable throwable) {
            GADCLog.e(throwable, "get min cpu freq error");
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
            try {
                if(is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
    }

}
