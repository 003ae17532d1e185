package com.valneria.apm.util;

import java.net.Proxy;

/** The proxy for uploads; none is configured, so uploads connect directly (null). */
public class ProxyProvider {
    public static Proxy getProxy() {
        return null;
    }
}
