/*
 * Process-wide singleton holding a JSON map from host name to an array of IP strings, used to look
 * up addresses per host. setServerList installs the map by reference, and getIpList and
 * isOpenIpSwitch then read it. Both readers treat an unset map or an unknown host as having no IPs
 * rather than failing.
 */
package com.quadania.mobileappsdk.http.httpservice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ZTDomainSwitch {

    public static final String SERVER_LIST_SPKEY = "server_list_spkey";
    /**
     * Has the shape getIpList expects, with each host key mapping to an array of address strings.
     */
    public static final String DEF_SERVER_LIST = "{\n" +
            " \"apis.sdk.example\": [\n" +
            "  \"203.0.113.1\",\n" +
            "  \"203.0.113.2\"\n" +
            " ],\n" +
            " \"channel.sdk.example\": [\n" +
            "  \"203.0.113.3\",\n" +
            "  \"203.0.113.4\"\n" +
            " ],\n" +
            " \"passport-api.sdk.example\": [\n" +
            "  \"203.0.113.3\",\n" +
            "  \"203.0.113.4\"\n" +
            " ],\n" +
            " \"pay.sdk.example\": [\n" +
            "  \"203.0.113.3\",\n" +
            "  \"203.0.113.4\"\n" +
            " ]\n" +
            "}";
    private JSONObject serverList;

    private ZTDomainSwitch() {

    }

    public static ZTDomainSwitch getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a new list on every call, converting each array element with toString. It returns an
     * empty list when no map is set, the host is absent or the value is not an array, so callers
     * need no null check.
     */
    public List<String> getIpList(String host) {
        List<String> ips = new ArrayList<>();

        try {
            if (serverList != null && serverList.has(host)) {
                JSONArray jsonArray = serverList.getJSONArray(host);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ips.add(jsonArray.get(i).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ips;
    }

    public void setServerList(JSONObject serverList) {
        this.serverList = serverList;
    }

    public JSONObject getServerList() {
        return serverList;
    }

    public boolean hasServerList() {
        return serverList != null;
    }

    public boolean isOpenIpSwitch(String host) {
        boolean isOpen = false;
        try {
            // JSONObject.get throws for a missing key instead of returning null, so an unknown
            // host ends in the catch and leaves isOpen false.
            isOpen = getInstance().hasServerList() && serverList.get(host) != null;
        } catch (Throwable e) {

        }
        return isOpen;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily without explicit locking.
     */
    private static class SingletonHolder {

        private static ZTDomainSwitch INSTANCE = new ZTDomainSwitch();
    }
}
