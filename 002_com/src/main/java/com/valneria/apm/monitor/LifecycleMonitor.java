package com.valneria.apm.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valneria.apm.apm.LifecycleListener;
import com.valneria.apm.apm.LocalStrategy;
import com.valneria.apm.apm.NetworkStateHelper;
import com.valneria.apm.cloudcontrol.APMCCStrategy;
import com.valneria.apm.jni.TApmNativeHelper;
import com.valneria.apm.template.CCStrategyTemplate;
import com.valneria.apm.util.Pair;

/**
 * Passes network changes to native while the game runs (the broadcast receiver cloud control
 * allows); stop() ends it (TApmAgent.scanWifiInfo).
 */
public class LifecycleMonitor implements LifecycleListener {

    private final Context context;
    private BroadcastReceiver receiver;

    public LifecycleMonitor(Context context, APMCCStrategy cc) {
        this.context = context.getApplicationContext();
        if (!cc.isFeatureEnabled(CCStrategyTemplate.FEATURE_BOARDCAST_RECEIVER)) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (!LocalStrategy.getInstance().isNetEnabled()) return;
                Pair<Integer, Boolean> state = NetworkStateHelper.getNetworkState(c);
                TApmNativeHelper.postNetworkState(state.getFirst().intValue(), state.getSecond().booleanValue());
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        if (receiver == null) return;
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onDestroy() {
    }
}
