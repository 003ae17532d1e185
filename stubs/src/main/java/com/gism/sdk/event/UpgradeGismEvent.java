// Stand-in for the UC/Alibaba Gism SDK's level-up event and builder.
package com.gism.sdk.event;

public class UpgradeGismEvent {
    private int level;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "upgrade level=" + level;
    }

    public static class Builder {
        private final UpgradeGismEvent event = new UpgradeGismEvent();

        public Builder level(int level) {
            event.level = level;
            return this;
        }

        public UpgradeGismEvent build() {
            return event;
        }
    }
}
