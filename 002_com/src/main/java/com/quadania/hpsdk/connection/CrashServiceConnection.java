package com.quadania.hpsdk.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

/** Client side of CrashReportService's Messenger; the service handles what 0x64 with Bundle GAME_ID. */
public class CrashServiceConnection implements ServiceConnection {
    private static final CrashServiceConnection INSTANCE = new CrashServiceConnection();
    private Messenger service;

    public static CrashServiceConnection getInstance() {
        return INSTANCE;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Messenger(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void report(String text) {
        if (service == null) {
            return;
        }
        Message msg = Message.obtain(null, 0x64);
        Bundle data = new Bundle();
        data.putString("GAME_ID", text);
        msg.setData(data);
        try {
            service.send(msg);
        } catch (Exception e) {
            Log.w("CrashServiceConnection", e);
        }
    }
}
