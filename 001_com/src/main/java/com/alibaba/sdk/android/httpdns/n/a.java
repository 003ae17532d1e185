package com.alibaba.sdk.android.httpdns.n;

/** Receives the hosts (and their ports, or null) sorted by connect time (see c). */
public interface a {
    void a(String[] ips, int[] ports);
}
