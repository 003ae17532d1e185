/*
 * Times a TCP connect to each host with a five-second limit, orders the hosts from fastest to
 * slowest, and hands the reordered host and port arrays to the callback. run() drives it: it
 * measures every host in input order into a parallel array of times, builds host/port pairs sorted
 * by those times, then splits them back into two arrays. A host with no matching port entry uses
 * -1 as its port.
 */
package com.alibaba.sdk.android.httpdns.n;

import android.util.Pair;

import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Measures the TCP connect time to each host and reports the hosts sorted by latency.
 */
public class c implements Runnable {
    private final String a;
    private final String[] a_4;
    private final int[] a_5;
    private final a a_6;

    public c(String tag, String[] hosts, int[] ports, a callback) {
        this.a = tag;
        this.a_4 = hosts;
        this.a_5 = ports;
        this.a_6 = callback;
    }

    // Returns the connect time in milliseconds, or Integer.MAX_VALUE when the connection failed
    private int a(String ip, int port) {
        // Long.MAX_VALUE in nt1 marks a connect or close that threw; only a successful connect
        // overwrites it. The tag in field a goes to CommonUtil.getPort along with the port.
        long nt0 = System.currentTimeMillis();
        long nt1 = Long.MAX_VALUE;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, CommonUtil.getPort(port, a)), 5 * 1000);
            nt1 = System.currentTimeMillis();
        } catch (IOException ignore) {
        }
        if (nt1 == Long.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) (nt1 - nt0);
    }

    /**
     * Collections.sort is stable, so hosts with equal times, including every failed one at
     * Integer.MAX_VALUE, keep their input order; e.g. times 30, MAX_VALUE, 12 give the order
     * third, first, second.
     */
    private List<Pair<String, Integer>> a(String[] ips, int[] ports, int[] rtt) {
        List<Pair<Pair<String, Integer>, Integer>> pairs = new ArrayList<>();
        for (int i = 0; i < ips.length; i++) {
            pairs.add(new Pair<>(new Pair<>(ips[i], ports != null && i < ports.length ? ports[i] : -1), rtt[i]));
        }
        Collections.sort(pairs, new Comparator<Pair<Pair<String, Integer>, Integer>>() {
            @Override
            public int compare(Pair<Pair<String, Integer>, Integer> o1, Pair<Pair<String, Integer>, Integer> o2) {
                return o1.second - o2.second;
            }
        });
        List<Pair<String, Integer>> res = new ArrayList<>();
        for (int i = 0; i < pairs.size(); i++) {
            res.add(pairs.get(i).first);
        }
        return res;
    }

    @Override
    public void run() {
        int[] rtt = new int[a_4.length];
        for (int i = 0; i < a_4.length; i++) {
            rtt[i] = a(a_4[i], a_5 != null && i < a_5.length ? a_5[i] : -1);
        }

        String[] sortedIps;
        int[] sortedPorts;
        List<Pair<String, Integer>> res = a(a_4, a_5, rtt);
        sortedIps = new String[res.size()];
        sortedPorts = new int[res.size()];
        for (int i = 0; i != res.size(); i++) {
            sortedIps[i] = res.get(i).first;
            sortedPorts[i] = res.get(i).second;
        }
        if (a_6 != null) {
            // Ports are passed back as null when none were given, so the -1 placeholders never
            // reach the callback.
            a_6.a(sortedIps, a_5 == null ? null : sortedPorts);
        }
    }
}
