/*
 * Watches another process by pid and reports crash data once it dies. start() passes the caller's
 * pid and game id in an intent. onStartCommand, onBind and onRebind each hand that intent to
 * handleIntent, which records the id and, when the pid changes, restarts a one-second poll on a
 * dedicated handler thread. When the poll finds the process gone, CrashWatcherCore.dumpAndCheck
 * runs and the service stops itself, either at once or after the async poster goes idle. onCreate
 * also uploads leftover tombstone files on a background thread.
 */
package com.quadania.hpsdk.crash_report;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.hpsdk.connection.CrashServiceConnection;

import java.io.File;
import java.util.Date;

public class CrashReportService extends Service {
	public static final String TAG = "CrashReportService";

	public HandlerThread handlerThread;
	public Handler handler;
	public Messenger messenger;
	/**
	 * Only the runnable stored here keeps polling. It is swapped under the instance lock, so a
	 * runnable replaced by a later schedule stops reposting itself.
	 */
	public Runnable pendingCheck = null;
	/**
	 * -1 means no pid is watched; schedulePidCheck then only cancels the pending check.
	 */
	public  int  gamePid =-1;
	
	
	public static void start(Context context, String gameId) {
		int currentPid = android.os.Process.myPid();
		Intent intent = new Intent(context, CrashReportService.class);
		// 发送当前进程的 pid ，用于监听对应的 pid 的状态
		intent.putExtra("MAIN_PROCESS_PID", currentPid);
		intent.putExtra("GAME_ID", gameId);
		context.startService(intent);

		// 绑定 service 用于监听其状态，在 MAIN_PROCESS_PID 死亡时
		// CrashReportService 也会进入死亡状态
		if (context instanceof Activity) {
			context.bindService(intent, CrashServiceConnection.getInstance(), BIND_AUTO_CREATE);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null) {
			handleIntent(intent);
		}
		// onCreate runs before onBind, so messenger is already set here.
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashWatcherCore.initialize(this);
		restoreSettings();

		handlerThread = new HandlerThread("CrashWatcherHandlerThread");
		handlerThread.start();
		
		Looper handleLooper = handlerThread.getLooper();
		handler = new IncomingHandler(handleLooper);
		messenger = new Messenger(handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = TombstoneFiles.listTombstoneFiles();
				for (File file : files) {
					CrashWatcherCore.sendAndDeleteLog(file.getAbsolutePath());
				}
				
				com.quadania.hpsdk.crash_report.CrashWatcherCore.setCallback(null);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handlerThread.quitSafely();
		if (pendingCheck != null) {
			handler.removeCallbacks(pendingCheck);
		}
		
		// Exits the whole process after the handler thread is asked to quit.
		System.exit(0);
	}

	@Override
	public void onRebind(Intent intent) {
		if (intent != null) {
			handleIntent(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			this.handleIntent(intent);
		}
		// A null intent from a sticky restart is skipped above, so the previous gamePid stays in
		// effect.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// return true if you would like to have the service's onRebind method
		// later called when new clients bind to it.
		return false;
	}

	
	
	public final synchronized void schedulePidCheck() {
		if (pendingCheck != null) {
			handler.removeCallbacks(pendingCheck);
		}

		if (gamePid == -1) {
			return;
		}

		pendingCheck = new Runnable() {
			@Override
			public void run() {
				int pid = gamePid;
				if (Native.isProcessRunning(pid)) {
					synchronized (CrashReportService.this) {
						// A runnable replaced by a newer schedulePidCheck call ends here instead
						// of polling alongside the new one.
						if (pendingCheck == this) {
							handler.postDelayed(this, 1000);
						}
					}
					return;
				}

				android.util.Log.w(TAG, "game pid " + pid + " died");
				// 信息上报完成后，退出服务，避免长期 hang 在内存中
				boolean nothingSent = CrashWatcherCore.dumpAndCheck(pid, () -> FileUtil.AsyncPoster.setIdleCallback(
						() -> stopIfGameDied(pid)));
				if (nothingSent) {
					stopIfGameDied(pid);
				}
			}
		};

		handler.postDelayed(pendingCheck, 1000);
	}

	public final void stopIfGameDied(int pid) {
		// A late callback for an old pid must not stop a service that is now watching a new one.
		if (pid == gamePid) {
			stopSelf();
		}
	}

	public final void restoreSettings() {
		try {
			// Any failure while reading preferences is swallowed, and the ids stay as they were.
			SharedPreferences sharedPreferences = getSharedPreferences("_ZTABD_SDK_PREFRENCE_", MODE_PRIVATE);
	
			String gameId = sharedPreferences.getString("game_id", "");
			if (!TextUtils.isEmpty(gameId)) {
				CrashWatcherCore.setGameId(gameId);
			}
	
			String channelId = sharedPreferences.getString("channel_id", "");
			if (!TextUtils.isEmpty(channelId)) {
				CrashWatcherCore.setChannelId(channelId);
			}
		} catch (Exception e) {
		}
	}

	public final void handleIntent(Intent intent) {
		int targetPid = intent.getIntExtra("MAIN_PROCESS_PID", -1);
		String gameId = intent.getStringExtra("GAME_ID");
		if (TextUtils.isEmpty(gameId)) {
			// 不能为空的 gameId
			gameId = "unknown";
		}
		CrashWatcherCore.setGameId(gameId);
		// These fields are reset on every delivered intent, even when the pid is unchanged.
		CrashWatcherCore.crashSignal = targetPid;
		CrashWatcherCore.crashTime = new Date();

		// Example: the first intent with pid 1234 moves gamePid from -1 to 1234 and starts
		// polling. A repeat with 1234 leaves that poll running. A missing extra gives -1, which
		// cancels polling.
		if (targetPid != gamePid) {
			gamePid = targetPid;
			schedulePidCheck();
		}
	}

	public static class IncomingHandler extends Handler {
		public IncomingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.i("IncomingHandler", msg.toString());
			if (msg.what == 0x64) {
				Bundle data = msg.getData();
				// A missing GAME_ID is passed on as null here, unlike handleIntent, which
				// substitutes "unknown".
				String gameId = data.getString("GAME_ID");
				Log.i("IncomingHandler", "recv msg, update gameId=" + gameId);
				CrashWatcherCore.setGameId(gameId);
			} else {
				super.handleMessage(msg);
			}
		}
	}

	public static void reportLog(String text) {
		// Goes through the shared connection singleton, not this service instance.
		CrashServiceConnection.getInstance().report(text);
	}
}
