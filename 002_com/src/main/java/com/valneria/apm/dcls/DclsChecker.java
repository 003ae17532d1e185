package com.valneria.apm.dcls;

import android.content.Context;

import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.util.ApmConfig;
import com.valneria.apm.util.ApmLogger;

/**
 * Device-class lookup. A rule list "pattern=class;pattern=class;class" is matched against the
 * device named by the caller (this device's model and hardware when none is named); the first
 * pattern contained in it (case ignored, "*" for any) gives the class, a bare number is the class
 * for any device, and no match gives -1. The rules come from the cloud-control service (by qcc) or
 * from the caller (by string).
 */
public class DclsChecker {

    private final ApmConfig config;

    public DclsChecker(Context context, String appId, ApmConfig config) {
        this.config = config;
    }

    /** By qcc: the rules are the CC service's value for the section, the given rules when it has none. */
    public int resolve(String section, String device, String rules) {
        return match(TApmNativeHelper.getStringByCCService(section, rules), device);
    }

    /** By string: the caller's rules. */
    public int resolve(String source, String section, String device, String rules) {
        return match(source, device);
    }

    /** By qcc, answered at once: the CC service here answers on the calling thread. */
    public int resolveSync(String section, String device, String rules) {
        return resolve(section, device, rules);
    }

    private int match(String rules, String device) {
        if (rules == null) return -1;
        String target = (device == null || device.trim().isEmpty())
                ? config.model + " " + config.hardwareInfo : device;
        target = target.toLowerCase();
        for (String rule : rules.split("[;\n]")) {
            if (rule.trim().isEmpty()) continue;
            int eq = rule.lastIndexOf('=');
            String pattern = eq < 0 ? "*" : rule.substring(0, eq).trim().toLowerCase();
            if (pattern.equals("*") || (!pattern.isEmpty() && target.contains(pattern))) {
                try {
                    return Integer.parseInt(rule.substring(eq + 1).trim());
                } catch (NumberFormatException e) {
                    ApmLogger.warn("dcls rule ignored: " + rule);
                }
            }
        }
        return -1;
    }
}
