/*
 * Requests a list of permissions, handed over in the launching intent together with dialog texts,
 * and reports the outcome through the static permissionCallback. If any permission needs a
 * rationale, a dialog is shown first and the request follows its button. Otherwise the request is
 * made at once. A full grant calls onGranted and closes the activity. Any denial shows a dialog
 * that either calls onDenied and closes, or opens the system settings. Returning from settings
 * repeats the request with the same list.
 */
package com.quadania.mobileappsdk.datasdk.permissionservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Use:权限处理界面
 *
 */
public class PermissionActivity extends Activity {
	/**
	 * 关键字
	 */
	public static final String OPTION_KEY = "OPTION_KEY";
	/**
	 * Extra holding an ArrayList<String> of the permissions to request.
	 */
	public static final String DENIED_PERM_KEY = "DENIED_PERM_KEY";

	/**
	 * 权限结果返回
	 */
	public static PermissionCallback permissionCallback;

	/**
	 * 权限参数
	 */
	private PermissionOptions mOptions = new PermissionOptions();
	/**
	 * 权限编号
	 */
	private static final int REQUEST_CODE_PERMISSION = 0x10000;
	/**
	 * Marks the settings screen launch, so onActivityResult knows to request again instead of
	 * finishing.
	 */
	private static final int REQUEST_CODE_SETTING = 0x10001;
	private ArrayList<String> mDeniedPermissions = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches are not taken by this activity's window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE); // 窗口不接收触摸事件
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are read without defaults; doPermissionRequest iterates
			// mDeniedPermissions directly, so the launching intent must carry DENIED_PERM_KEY.
			this.mOptions = ((PermissionOptions) intent
					.getParcelableExtra(OPTION_KEY));
			this.mDeniedPermissions = intent
					.getStringArrayListExtra(DENIED_PERM_KEY);
		}
		doPermissionRequest();
	}

	/**
	 * 多次弹出处理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance replaces its options and permission list with the new intent's extras,
		// then requests again.
		super.onNewIntent(intent);
		if (intent != null) {
			this.mOptions = ((PermissionOptions) intent
					.getParcelableExtra(OPTION_KEY));
			this.mDeniedPermissions = intent
					.getStringArrayListExtra(DENIED_PERM_KEY);
		}
		doPermissionRequest();
	}

	/**
	 * 权限请求
	 */
	private void doPermissionRequest() {
		// The first permission that needs a rationale shows one dialog for the whole list and
		// stops; the dialog's button then requests every permission, not only that one.
		for (String perm : this.mDeniedPermissions) {
			if (PermissionWrapper.shouldShowRequestPermissionRationale(this,
					perm)) {
				showRationalDialog(this.mDeniedPermissions.toArray(
						new String[this.mDeniedPermissions.size()]));
				return;
			}
		}

		ArrayList<String> arrayList = this.mDeniedPermissions;
		String[] permissions = arrayList
				.toArray(new String[arrayList.size()]);
		PermissionWrapper.requestPermissions(this, permissions,
				REQUEST_CODE_PERMISSION);
	}

	/**
	 * 弹框警告
	 *
	 * @param permissions
	 */
	private void showRationalDialog(final String[] permissions) {
		// Not cancelable and with a single button, so the dialog can only be left by making the
		// request.
		new AlertDialog.Builder(this)
				.setMessage(this.mOptions.getRationalMessage()).setCancelable(false)
				.setPositiveButton(this.mOptions.getRationalBtn(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							PermissionWrapper.requestPermissions(PermissionActivity.this,permissions,REQUEST_CODE_PERMISSION);
						}
				}).show();
	}

	/**
	 * 权限被拒绝弹框
	 *
	 */
	private void showDeniedDialog(final String[] permissions) {
		// Close reports the permissions from the result and finishes. Settings keeps this activity
		// alive so onActivityResult can request again.
		new AlertDialog.Builder(this)
				.setMessage(this.mOptions.getDeniedMessage()).setCancelable(false)
				.setNegativeButton(this.mOptions.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (permissionCallback != null) {
							permissionCallback.onDenied(permissions);
						}
						PermissionActivity.this.finish();
					}
				})
				.setPositiveButton(this.mOptions.getDeniedSettingBtn(),
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goSetting();
						}
				}).show();
	}

	/**
	 * go to设置界面
	 */
	private void goSetting() {
		try {
			Intent localIntent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The "package:" URI points the details screen at this app.
			Uri localUri = Uri.parse("package:" + getPackageName());
			localIntent.setData(localUri);
			startActivityForResult(localIntent, REQUEST_CODE_SETTING);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			// If the app details screen cannot be found, the general application list is opened;
			// if that fails too, only the stack trace is printed.
			try {
				startActivityForResult(new Intent(
						Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS),
						REQUEST_CODE_SETTING);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 授权结果返回
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_PERMISSION:
				// Granted only when every result is. Any denial shows the denied dialog, which
				// calls back or opens the settings.
				boolean granted = grantResults.length > 0;
				// An empty grantResults, as when a request is interrupted, counts as denied;
				// {GRANTED, DENIED} ends false.
				for (int grantResult : grantResults) {
					granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
				}
				if (granted) {
					//用户同意使用权限
					if (permissionCallback != null) {
						permissionCallback.onGranted(permissions);
					}
					finish();
				} else {
					showDeniedDialog(permissions);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The settings result code is ignored; the request is simply repeated, which may grant,
		// show the rationale again or show the denied dialog.
		if (requestCode == REQUEST_CODE_SETTING) {
			doPermissionRequest();
		} else {
			finish();
		}
	}
}
