package com.valneria.apm.cloudcontrol;

import com.valneria.apm.template.CCStrategyTemplate;

/** The agent's process-wide gate: lets every call through to the kits, whose own strategy decides. */
public class DefaultCCStrategy extends CCStrategyTemplate {

    @Override
    public boolean isFeatureEnabled(String featureName) {
        return true;
    }

    @Override
    public boolean checkModuleEnabled() {
        return true;
    }
}
