/*
 * Gathers SIM and telephony details into the inherited dataMap. build fills the map once and
 * returns it unchanged on later calls. It always records whether a SIM is present. Unless the
 * stored is_gplay setting is "1", it also counts slots and active subscriptions and collects
 * country, operator, serial and IMEI values for each subscription through reflection. Keys still
 * missing afterwards are filled from the default TelephonyManager getters, GADCAppUnid's stored
 * IMEI, or fixed defaults.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class GADCSim extends GADCIData {

  /**
   * Obtained once in the constructor and used by every query in build.
   */
  TelephonyManager tManager;

  public GADCSim(Context context) {
    super(context);
    tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  @Override
  public GADCHashMap build() {
    // A non-empty map means build already ran, so values are not refreshed on later calls.
    if (dataMap.size() > 0) {
      return dataMap;
    }
    int simState = tManager.getSimState();
    // Only ABSENT and UNKNOWN count as no SIM; every other state, such as READY or PIN_REQUIRED,
    // gives 1.
    int hasSim =
        (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN)
            ? 0 : 1;
    GADCLog.d("hasSim: " + hasSim);
    dataMap.put("has_sim", hasSim);
    String isGplay = GADCPreferences.getUserInfo("config.gadc.is_gplay");
    // With is_gplay equal to "1", only has_sim, the default operator and the country are stored.
    // Slot count, subscriptions, serial and IMEI are skipped.
    if (!TextUtils.isEmpty(isGplay) && "1".equals(isGplay)) {
      dataMap.put("sim_operate_id", tManager.getSimOperator());
      dataMap.put("sim_country_iso", tManager.getSimCountryIso());
      return dataMap;
    }

    // Stays -1 when neither source answers, which leaves sim_slot_count to the default of 1 at the
    // end.
    int count = -1;

    if(Build.VERSION.SDK_INT >= 23){
      count = tManager.getPhoneCount();
    }else{
      Class<? extends TelephonyManager> cls = tManager.getClass();
      Method method;
      try {
        // Below API 23 getSimCount is looked up by reflection instead, and any failure leaves
        // count at -1.
        method = cls.getMethod("getSimCount");
        method.setAccessible(true);
        count = (int) method.invoke(tManager, new Object[]{});
      } catch (NoSuchMethodException e) {
      } catch (InvocationTargetException e) {
      } catch (IllegalAccessException e) {
      }
    }
    if (count > 0) {
      dataMap.put("sim_slot_count", count);
    }
    List<SubscriptionInfo> subscriptionInfo = null;
    // The public subscription list is used only from API 22 with READ_PHONE_STATE granted.
    // Otherwise the reflective path below is tried, and its failures are ignored.
    if (Build.VERSION.SDK_INT >= 22
        && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED) {
      try {
        subscriptionInfo = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
      }catch (Throwable e){
        subscriptionInfo=null;
      }
    }else{
      // Fall back to the hidden API via reflection
      try {
        Class<?> forName = Class.forName("android.telephony.SubscriptionManager");
        Constructor<?> declaredConstructor = forName
            .getDeclaredConstructor(Context.class);
        Object subscriptionManager = declaredConstructor.newInstance(context);
        Method method = forName.getMethod("getAllSubscriptionInfoList");
        method.setAccessible(true);
        subscriptionInfo=(List) method.invoke(subscriptionManager);
      } catch (java.lang.InstantiationException e) {
      } catch (IllegalAccessException e) {
      } catch (ClassNotFoundException e) {
      } catch (NoSuchMethodException e) {
      } catch (InvocationTargetException e) {
      }
    }

    // If neither path produced a list, sim_count, the per-subscription keys and imei_arrays are
    // all skipped here. The fallbacks below then decide those values.
    if (subscriptionInfo != null) {
      dataMap.put("sim_count", subscriptionInfo.size());
      StringBuilder simCountryIsoBuilder = new StringBuilder();
      StringBuilder simOpIdBuilder = new StringBuilder();
      StringBuilder simSerBuilder = new StringBuilder();
      StringBuilder imeiBuilder = new StringBuilder();
      // The subscription id is passed to the country, operator and serial getters, and the loop
      // index to getImei. A getter that fails for one entry simply adds nothing for it.
      for (int i = 0; i < subscriptionInfo.size(); i++) {
        Class<? extends TelephonyManager> cls = tManager.getClass();
        Method method;
        try {
          method = cls.getMethod("getSimCountryIso", int.class);
          method.setAccessible(true);
          simCountryIsoBuilder.append((String) method.invoke(tManager,
              subscriptionInfo.get(i).getSubscriptionId()));
          simCountryIsoBuilder.append(",");
        } catch (Throwable e1) {
        }
        // Each value is appended with a comma, and the map entry is rewritten on every pass
        // without the final comma. For example, "us," and then "us,de," store "us" and then
        // "us,de".
        if (simCountryIsoBuilder.length() >= 1) {
          dataMap.put("sim_country_iso", simCountryIsoBuilder.toString()
              .substring(0, simCountryIsoBuilder.length() - 1));
        }

        try {
          method = cls.getMethod("getSimOperatorNumeric", int.class);
          method.setAccessible(true);
          simOpIdBuilder.append((String) method.invoke(tManager,
              subscriptionInfo.get(i).getSubscriptionId()));
          simOpIdBuilder.append(",");
        } catch (Throwable e) {
        }
        if (simOpIdBuilder.length() >= 1) {
          dataMap.put("sim_operate_id", simOpIdBuilder.toString()
              .substring(0, simOpIdBuilder.length() - 1));

        }
        try {
          method = cls.getMethod("getSimSerialNumber", int.class);
          method.setAccessible(true);
          simSerBuilder.append((String) method.invoke(tManager,
              subscriptionInfo.get(i).getSubscriptionId()));
          simSerBuilder.append(",");
        } catch (Throwable e) {
        }
        if (simSerBuilder.length() >= 1) {
          dataMap.put("sim_serial", simSerBuilder.toString()
              .substring(0, simSerBuilder.length() - 1));
        }
        try {
          method = cls.getMethod("getImei", int.class);
          method.setAccessible(true);
          // Passes the loop index rather than the subscription id. The stored string keeps its
          // trailing comma, for example "a,b,".
          imeiBuilder.append((String) method.invoke(tManager, new Object[]{i}));
          imeiBuilder.append(",");
        } catch (Throwable e) {
        }
      }
      dataMap.put("imei_arrays",imeiBuilder.toString());
    }
    try {
      // No earlier step in this class puts "imei", so on API 22 and later with permission granted
      // this stores GADCAppUnid's static value.
      if (!dataMap.containsKey("imei") && Build.VERSION.SDK_INT >= 22) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
          Log.d("gadc","build: m_gloable ");
          dataMap.put("imei", GADCAppUnid.m_gloableImei);
        }
      }
      if (!dataMap.containsKey("sim_serial") && Build.VERSION.SDK_INT >= 22) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
          dataMap.put("sim_serial", tManager.getSimSerialNumber());
        }
      }

    } catch (Throwable e) {
      Log.i("gadc", "sim imei error" + e.getMessage());
    }
    try {
      // Falls back to the default-subscription getters only for keys the loop left unset,
      // including the early-return-free path where the subscription list was null.
      if (!dataMap.containsKey("sim_operate_id")) {
        dataMap.put("sim_operate_id", tManager.getSimOperator());
      }
      if (!dataMap.containsKey("sim_country_iso")) {
        dataMap.put("sim_country_iso", tManager.getSimCountryIso());
      }
    } catch (Throwable e) {
      Log.i("gadc", "sim imei error" + e.getMessage());
    }
    // Without a subscription list, sim_count becomes 1 when a SIM is present and is left out
    // otherwise.
    if (!dataMap.containsKey("sim_count")) {
      if (hasSim == 1) {
        dataMap.put("sim_count", 1);
      }
    }
    if(!dataMap.containsKey("sim_slot_count")){
      dataMap.put("sim_slot_count",1);
    }
    return dataMap;
  }
}
