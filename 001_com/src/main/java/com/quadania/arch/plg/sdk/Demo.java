/*
 * Sample activity that initialises the plugin singleton when created and routes startActivity,
 * getResources and getClassLoader through it.
 */
package com.quadania.arch.plg.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quadania.mobile.standardgasdk.IZTListener;

import org.json.JSONObject;

public class Demo extends Activity {

	private final static String TAG = "subPlugin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Fixed test app id and name, portrait; the listener only logs the callback codes.
		IZTLibBaseImpl.getInstance().initQuadaNia(this,"5012","test",false, new IZTListener() {
			@Override
			public void onFinished(int what, int errorCode, JSONObject jsonObject) {
				Log.d(TAG, "onFinished:whate ---> " + what + ",error code: " + errorCode);
			}
		});
		// Passes empty user id and token straight through.
		findViewById(R.id.plugin_login).setOnClickListener((v)->IZTLibBaseImpl.getInstance().loginQuadaNia(
				"",
				"",
				false
				));
		// Both buttons have empty handlers and do nothing when tapped.
		findViewById(R.id.plugin_event).setOnClickListener((v)->{
		});
		findViewById(R.id.plugin_athena).setOnClickListener((v)->{
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void startActivity(Intent intent) {
		// The singleton sees the intent first; the activity is then started as normal by super.
		IZTLibBaseImpl.getInstance().startActivity(intent);
		super.startActivity(intent);
	}
	@Override
	public Resources getResources() {
		// The activity's own Resources go to the singleton, and whatever it returns is used;
		// getClassLoader below works the same way.
		return IZTLibBaseImpl.getInstance().getResources(super.getResources());
	}

	@Override
	public ClassLoader getClassLoader() {
		return IZTLibBaseImpl.getInstance().getClassLoader(super.getClassLoader());
	}

	/**
	 * Shows a toast only; no event reaches the SDK.
	 */
	public void uploadEvent(View view) {
		Toast.makeText(this,"Upload event",Toast.LENGTH_LONG).show();
	}
}
