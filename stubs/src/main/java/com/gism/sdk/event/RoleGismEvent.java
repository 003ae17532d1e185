// Stand-in for the UC/Alibaba Gism SDK's create-role event and builder.
package com.gism.sdk.event;

public class RoleGismEvent {
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "role";
    }

    public static class Builder {
        public RoleGismEvent build() {
            return new RoleGismEvent();
        }
    }
}
