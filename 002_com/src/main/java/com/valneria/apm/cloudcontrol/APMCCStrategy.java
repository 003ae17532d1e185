package com.valneria.apm.cloudcontrol;

import android.content.Context;

import com.valneria.apm.network.NetworkResponseHandler;
import com.valneria.apm.template.CCStrategyTemplate;

/**
 * The APM kit's cloud-control switches. A feature is on unless the networking answer's strategyMap
 * or the CC service says otherwise; x86 collection, the step event and Qualcomm GFX must be turned on.
 */
public class APMCCStrategy extends CCStrategyTemplate {

    private boolean stepEventEnabled = false;
    private boolean qualcommGfx = false;

    public APMCCStrategy(boolean isDebug, Context context) {
    }

    @Override
    public boolean isFeatureEnabled(String featureName) {
        if (FEATURE_QUALCOMM_GFX.equals(featureName)) {
            return qualcommGfx;
        }
        if (FEATURE_POST_STEP_EVENT.equals(featureName) && stepEventEnabled) {
            return true;
        }
        boolean def = !FEATURE_X86_OPEN_COLLECT.equals(featureName) && !FEATURE_POST_STEP_EVENT.equals(featureName);
        String served = NetworkResponseHandler.get(featureName);
        if (served != null) {
            return !"0".equals(served) && !"false".equalsIgnoreCase(served);
        }
        return getBool(featureName, def);
    }

    /** The whole APM module (its app key "APM"). */
    @Override
    public boolean checkModuleEnabled() {
        return isFeatureEnabled("APM");
    }

    /** The game asks for step events (TApmAgent.enableApmStepEvent). */
    public void enableApmStepEvent() {
        stepEventEnabled = true;
    }

    /** Qualcomm GFX is on for a Qualcomm GPU on API 29+ unless the CC service turns it off. */
    public void resetEnabledQualcommGfx(boolean enabled) {
        qualcommGfx = enabled && getBool(FEATURE_QUALCOMM_GFX, true);
    }
}
