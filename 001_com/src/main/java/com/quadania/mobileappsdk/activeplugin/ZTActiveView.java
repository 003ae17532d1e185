/*
 * Shows the activation-code screen in full screen without a title bar, looking up its layout,
 * views and strings by resource name through ResourceUtil. The screen registers itself with
 * ZTActive so that a successful activation or close() finishes it. Button clicks are passed to
 * ZTActive: fetching a code opens the configured URL, submitting posts the code, and the close and
 * back icons send the closed notification. The hardware back key is consumed.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.plugin.standard.BaseActivity;

public class ZTActiveView extends BaseActivity implements
		View.OnClickListener {
	private EditText mEdit_active_code;
	private View mBtn_get_active_code;
	private View mBtn_submit;
	private View mImage_quadania_act_close;
	private View mImage_quadania_act_back;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this comes first.
		super.getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId(getContext(),
				"evvenia_activeplugin_activity_active"));
		
		// Orientation follows the flag passed to ZTActive.initWithGameId.
		ActivityUtils.setRequestedOrientation(getContext(), ZTActive.getInstance().isLandscape());
		
		GiantSDKLog.getInstance().d("GiantActive", "ZTActiveView:onCreate");
		// Views are found by name; any that are missing from the layout come back null, and the
		// null checks below skip them.
		mEdit_active_code = (EditText) findViewById(ResourceUtil
				.getId(getContext(), "evvenia_activeplugin_et_active_code"));
		mBtn_get_active_code = findViewById(ResourceUtil
				.getId(getContext(), "evvenia_activeplugin_btn_get_active_code"));
		mBtn_submit = findViewById(ResourceUtil
				.getId(getContext(), "evvenia_activeplugin_btn_active_submit"));
		mImage_quadania_act_close = findViewById(ResourceUtil
				.getId(getContext(), "evvenia_activeplugin_iv_quadania_act_close"));
		mImage_quadania_act_back = findViewById(ResourceUtil
				.getId(getContext(), "evvenia_activeplugin_iv_quadania_act_back"));

		final String strLeftBtnHidden = getContext().getResources().getString(
				ResourceUtil.getStringId(getContext(),
						"evvenia_activeplugin_leftbtnhidden"));
		if (mBtn_get_active_code != null) {
			// A string resource equal to "YES" hides the get-code button; INVISIBLE keeps the
			// space it takes in the layout.
			if (!TextUtils.isEmpty(strLeftBtnHidden)
					&& "YES".equals(strLeftBtnHidden)) {
				// 隐藏左侧按钮
				
				mBtn_get_active_code.setVisibility(View.INVISIBLE);
			} else {
				// 显示左侧按钮
				
				mBtn_get_active_code.setVisibility(View.VISIBLE);
			}
			mBtn_get_active_code.setOnClickListener(this);
		}

		if (mBtn_submit != null) {
			mBtn_submit.setOnClickListener(this);
		}
		if (mImage_quadania_act_close != null) {
			mImage_quadania_act_close.setOnClickListener(this);
		}
		if (mImage_quadania_act_back != null) {
			mImage_quadania_act_back.setOnClickListener(this);
		}
		// Registration lets ZTActive.close() finish this screen after a successful activation.
		ZTActive.getInstance().addActivity(getContext());
	}
	
	
	

	
	@Override
	public void onClick(View view) {
		// Resource ids are looked up at click time rather than being constants, so an if/else
		// chain is used instead of a switch.
		int id = view.getId();
		if (id == ResourceUtil.getId(getContext(),
				"evvenia_activeplugin_btn_get_active_code")) {
			
			// "获取激活码"按钮
			ZTActive.getInstance().queryActiveURL();
		} else if (id == ResourceUtil.getId(getContext(),
				"evvenia_activeplugin_btn_active_submit")) {
			
			// "激活"按钮
			String activeStr = mEdit_active_code.getText().toString().trim();
			// An empty code shows a prompt toast and sends no request.
			if (!TextUtils.isEmpty(activeStr)) {
					ZTActive.getInstance().doActive(activeStr);
			} else {
				
				ZTToast.showShort(
						getContext(),
						getContext().getResources().getString(
								ResourceUtil.getStringId(getContext(),
										"evvenia_activeplugin_toast_please_input_activecode")));
			}
		} else if (id == ResourceUtil.getId(getContext(),
				"evvenia_activeplugin_iv_quadania_act_close")) {
			
			// 关闭按钮
			ZTActive.getInstance().shouldClosed();
		} else if(id == ResourceUtil.getId(getContext(),
				"evvenia_activeplugin_iv_quadania_act_back")){
			ZTActive.getInstance().shouldClosed();
		}
	}
	
	/**
	 * 屏蔽back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so this screen is left through its icons or
			// when ZTActive finishes it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// The language is applied to the base context before it is attached, so resources resolve
		// in that locale.
		Context context = LanguageUtils.updateLanguage(newBase);
		super.attachBaseContext(context);
	}
	

}
