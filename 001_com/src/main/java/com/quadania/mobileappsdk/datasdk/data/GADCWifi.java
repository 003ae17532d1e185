/*
 * Collects network facts into dataMap on the first build call. These include the MAC address from
 * GADCAppUnid and a coarse connection type. When a WifiManager and connection info exist, it adds
 * the Wi-Fi state, signal level, link speed, the IPv4 address and the IPv6 addresses. SSID and
 * BSSID are added only when the stored is_gplay setting isn't "1". Later build calls return the
 * cached map, and getLocalIpV6 keeps its own cached string in m_ipv6.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GADCWifi extends GADCIData {

  public GADCWifi(Context context) {
    super(context);
  }

  @Override
  public GADCHashMap build() {
    // A non-empty map means build already ran, so later calls return it without new queries.
    if (dataMap.size() > 0) {
      return dataMap;
    }

    dataMap.put("mac", GADCAppUnid.getMac(context));
    dataMap.put("net_type", getCurrentNetType());
    WifiManager wifiManager = (WifiManager) context.
        getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      dataMap.put("wifi_status", wifiManager.getWifiState());

      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo != null) {
        // Scales the RSSI in dBm to a level from 0 to 99 instead of storing the raw reading.
        int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
        dataMap.put("rssi", level);
        dataMap.put("wifi_speed", wifiInfo.getLinkSpeed());
        dataMap.put("inner_ip", intToIp(wifiInfo.getIpAddress()));
        dataMap.put("ipv6",getLocalIpV6());

        String isGplay = GADCPreferences.getUserInfo("config.gadc.is_gplay");
        if (TextUtils.isEmpty(isGplay) || !"1".equals(isGplay)) {
          if (wifiInfo.getSSID() != null) {
            // Names can come back wrapped in double quotes, and every quote is removed. For
            // example, "\"home\"" becomes home.
            dataMap.put("ssid", wifiInfo.getSSID().replaceAll("\"", ""));
          }
          dataMap.put("bssid", wifiInfo.getBSSID());
        }
      }
    }

    return dataMap;
  }

  /**
   * Returns the Wi-Fi IPv4 address in dotted form, or null when no WifiManager is available.
   */
  public String getIp(){
    WifiManager wifiManager = (WifiManager)context.
        getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if(wifiManager!=null){
      return intToIp(wifiManager.getConnectionInfo().getIpAddress());
    }
    return null;
  }

  /**
   * Returns 0 when no connected active network exists or the lookup throws, 1 for Wi-Fi, and 2 to
   * 5 for mobile subtypes. Any other connection type, such as Ethernet, also gives 0.
   */
  public int getCurrentNetType() {
    // 0: none, 1: wifi, 2: 2G, 3: 3G, 4: 4G, 5: 5G
    int netType = 0;
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      if (info != null && info.isConnected()) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
          netType = 1;//WIFI
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
          // The subtype name is consulted only in the default branch.
          String strNetworkType = info.getSubtypeName();
          switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
              return 2;//2G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
              return 3;//3G

            case TelephonyManager.NETWORK_TYPE_LTE:
              return 4;//4G
            case 20:
              return 5;//5G
            default:
              // Any other mobile type is reported as 3G as well
              if (strNetworkType.equalsIgnoreCase("TD-SCDMA")
                  || strNetworkType.equalsIgnoreCase("WCDMA")
                  || strNetworkType.equalsIgnoreCase("CDMA2000")) {
                return 3;//3G
              } else {
                return 3;
              }

          }
        }
      }
    } catch (Exception e) {
    }
    return netType;
  }

  /**
   * WifiInfo keeps the first octet in the lowest byte, so the bytes are read from low to high. For
   * example, 0x0100A8C0 gives 192.168.0.1.
   */
  private String intToIp(int ipAddress) {
    return (ipAddress & 0xFF ) + "." +
            ((ipAddress >> 8 ) & 0xFF) + "." +
            ((ipAddress >> 16 ) & 0xFF) + "." +
            ( ipAddress >> 24 & 0xFF) ;
  }

  private String inToIPv6(String ipv6){
    try{
      if(ipv6!=null&&ipv6.contains("%"))
      {
        ipv6=ipv6.split("%")[0];
        if(ipv6!=null&&ipv6.contains(":"))
        {
          String[] split = ipv6.split(":");
          if(split.length==6||split.length==8)
          {
            if(!split[0].contains("fe")&&!split[0].contains("fc"))
            {
              return ipv6;
            }
          }
        }
      }
    }catch (Throwable e){
    }
    return "0.0.0.0";
  }

  /**
   * Cached result of getLocalIpV6. An empty string counts as not cached, so a device with no IPv6
   * addresses is rescanned on every call.
   */
  private String m_ipv6;

  public String getLocalIpV6() {
    try {
      if(!TextUtils.isEmpty(m_ipv6)){
        return  m_ipv6;
      }
      StringBuilder stringBuilder = new StringBuilder();
      // Walks every interface and keeps each non-loopback IPv6 address followed by a comma. For
      // example, the result could be "fe80::1%wlan0,2001:db8::5,", trailing comma included.
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
            stringBuilder.append(inetAddress.getHostAddress());
            stringBuilder.append(",");
          }
        }
      }
      m_ipv6 = stringBuilder.toString();
      return m_ipv6;
    } catch (Throwable ex) {
      // On failure the method logs the error and returns "" without changing the cache.
      Log.e("IP Address", ex.toString());
    }
    return "";
  }

}
