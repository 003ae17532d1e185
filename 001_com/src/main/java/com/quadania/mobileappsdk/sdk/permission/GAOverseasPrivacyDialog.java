/*
 * Shows a dialog that asks the user to accept the service terms and the privacy terms, using a
 * landscape or portrait layout. onCreateView sets it up in a fixed order: initView finds the
 * views, reads the two link phrases and builds a WebView; initPrivate turns those phrases inside
 * the body text into tappable spans; initData attaches the agree and reject handlers. Tapping a
 * phrase swaps the body panel for the web panel and loads the matching page through intentWeb, and
 * the close icon swaps back. Agreeing stores a flag in shared preferences and notifies the
 * registered callback. Every dismissal clears the shared GAAntiAddictionApi.isShowing flag and
 * destroys the WebView.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;

/**
 * 海外隐私协议与服务协议弹窗
 */
public class GAOverseasPrivacyDialog extends GABaseDialogFragment {

	/**
	 * Preference key that the agree button sets to true.
	 */
	public static final String GIANT_USER_AGREE_PRIVACY="giant_user_agree_privacy";//同意隐私协议
	public static final String TAG = "GAPrivacyDialog";

	protected Button agreePrivacy,disAgreePrivacy;
	private TextView evvenia_base_id_tv_privacy_content,evvenia_base_id_tv_privacy_title;
	/**
	 * Localized link phrases that initPrivateTop3 searches for in the body text, so each must
	 * appear there word for word before its span can be applied.
	 */
	private String serviceRule;
	private String privacyRule;

	/**
	 * May be null; the buttons then only dismiss, and agree still saves the preference.
	 */
	private GAPrivacyResultCallBack gaPrivacyResultCallBack;

	private GAScreenAdapterLinear evvenia_base_id_lin_privacy_web,evvenia_base_id_lin_privacy_content;
	private LinearLayout evvenia_base_id_lin_webview_content;
	private ImageView evvenia_base_privacy_btn;
	private TextView evvenia_base_id_common_tv_back;

	private WebView mWebView;
	/**
	 * Set just before a new page load so that doUpdateVisitedHistory wipes the back stack once
	 * that page registers, and then reset there.
	 */
	private boolean isclearHistory = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background means only the inflated layout's own drawing is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view;
		if(IZTLibBase.getInstance().isLandscape()){
			view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_overseas_privacy"), container, false);
		}else{
			view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_overseas_privacy_p"), container, false);
		}
		
		// Order matters: initPrivateTop3 reads serviceRule, privacyRule and the body TextView that
		// initView sets, and initData needs the buttons that initView finds.
		initView(view);
		initPrivate();
		initData();
		initBottomSmallBg(view);
		return view;
	}

	/**
	 * Static, so all instances share one click window.
	 */
	private static long lastClickTime;
	/**
	 * Rejects a call made less than 800 ms after the last accepted one, and only accepted calls
	 * move lastClickTime. Example: a call at t=1000 is accepted, a call at 1500 is rejected, and a
	 * call at 1900 is accepted because the gap is still measured from 1000.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// timeD must be positive, so a call in the same millisecond, or after the clock moved
		// back, counts as a fresh click.
		if ( 0 < timeD && timeD < 800 ) {
			GiantSDKLog.getInstance().d("主人，慢点儿敲......");
			return true;
		}
		lastClickTime = time;
		return false;
	}

	protected void initData() {
		// Reject has no double-click guard and writes no preference. It dismisses first and then
		// notifies.
		disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
				if(gaPrivacyResultCallBack != null)
					gaPrivacyResultCallBack.disagree();
			}
		});
		agreePrivacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only agree is guarded, so the preference write and agree() run once per burst of
				// quick taps.
				if(isFastDoubleClick()) return;
				// Dismissing first means the dialog and its WebView are already torn down by the
				// time agree() runs.
				dismiss();
				ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
				if(gaPrivacyResultCallBack != null)
					gaPrivacyResultCallBack.agree();
			}
		});
		disAgreePrivacy.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_protocol_reject"));
		agreePrivacy.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_protocol_agree"));
	}

	protected void initView(View view) {

		// Marks a dialog as showing for GAAntiAddictionApi. dismiss sets it back to false.
		GAAntiAddictionApi.isShowing = true;
		disAgreePrivacy = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_dis_agree"));
		agreePrivacy = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_agree"));
		evvenia_base_id_tv_privacy_content = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content"));
		serviceRule = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity,
				"evvenia_base_string_abroadgup_protocol_rule_click"));
		privacyRule = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity,
				"evvenia_base_string_abroadgup_privacy_rule_click"));
		evvenia_base_id_lin_privacy_web = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_privacy_web"));
		evvenia_base_id_lin_webview_content = (LinearLayout)  view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_content"));
		evvenia_base_privacy_btn = (ImageView)  view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_btn"));
		evvenia_base_id_common_tv_back = (TextView)  view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_common_tv_back"));
		evvenia_base_id_lin_privacy_content = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
		"evvenia_base_id_lin_privacy_content"));
		evvenia_base_id_tv_privacy_title =(TextView) view.findViewById(ResourceUtil.getId(mActivity,
		"evvenia_base_id_tv_privacy_title"));
		evvenia_base_id_tv_privacy_title.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,
				"evvenia_base_string_abroadgup_privacy_and_protocol"));

		// Built in code with the application context and added to the container. dismiss later
		// removes it and destroys it.
		mWebView = new WebView(mActivity.getApplicationContext());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(layoutParams);
		evvenia_base_id_lin_webview_content.addView(mWebView);

		evvenia_base_privacy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flags the history wipe and then loads a blank page, so reopening the web panel
				// shows no stale page and no earlier pages in the back history.
				isclearHistory = true;
				mWebView.loadUrl("about:blank");
				mWebView.clearHistory();
				evvenia_base_id_lin_privacy_web.setVisibility(View.GONE);
				evvenia_base_id_lin_privacy_content.setVisibility(View.VISIBLE);
			}
		});

		// Settings and the WebViewClient are in place before any page loads. Pages load only
		// later, from a span tap.
		initWebviewData();
	}


	public void initPrivate() {
		initPrivateTop3();

	}
	/**
	 * Builds a SpannableStringBuilder over the localized body text and makes the service phrase
	 * and the privacy phrase clickable. Each tap loads its page and swaps the web panel in for the
	 * text.
	 */
	public void initPrivateTop3() {
		String text = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(
				mActivity, "evvenia_base_string_abroadgup_privacy_content"));

		int[] start3 = new int[3];
		// indexOf returns -1 when a phrase is missing, and setSpan then throws. The catch below
		// swallows the error, so the text shows only the spans set before the failure, which is
		// none if the service phrase is missing.
		start3[0] = text.indexOf(serviceRule);
		start3[1] = text.indexOf(privacyRule);
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
		//分别设置不同的ClickableSpan
		try {
			stringBuilder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// Type 1 selects the service terms.
					intentWeb(1);
					evvenia_base_id_lin_privacy_web.setVisibility(View.VISIBLE);
					evvenia_base_id_lin_privacy_content.setVisibility(View.GONE);
				}

				//去掉默认的下划线
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					// Draws the link in the configured colour and without an underline.
					ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity,"evvenia_base_color_abroadgup_textyellow")));
				}
			}, start3[0], start3[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// Type 2 selects the privacy terms.
					intentWeb(2);
					evvenia_base_id_lin_privacy_web.setVisibility(View.VISIBLE);
					evvenia_base_id_lin_privacy_content.setVisibility(View.GONE);
				}

				//去掉默认的下划线
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity,"evvenia_base_color_abroadgup_textyellow")));
				}
			}, start3[1], start3[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch (Throwable ex){}
		//setMovementMethod, 使span生效
		evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight stops the tapped link from being painted with a selection
		// background.
		evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
		evvenia_base_id_tv_privacy_content.setText(stringBuilder);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		GAAntiAddictionApi.isShowing = false;

		// Releases the WebView in steps: a blank page, cleared history and clients, removal from
		// its parent, then destroy and null. Any exception, including a null mWebView on a second
		// dismiss, is swallowed. The flag reset above has already run by then.
		try {
			mWebView.loadUrl("about:blank");
			mWebView.clearHistory();
			mWebView.setTag(null);
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.removeAllViews();
			evvenia_base_id_lin_webview_content.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		} catch (Exception e) {
		}
	}
	/**
	 * 设置隐私协议结果回调
	 *
	 */
	public void registerLoginCallback(GAPrivacyResultCallBack gaPrivacyResultCallBack) {
		// Replaces any earlier callback, since only one is held.
		this.gaPrivacyResultCallBack = gaPrivacyResultCallBack;
	}

	public interface GAPrivacyResultCallBack {
		public void agree();
		public void disagree();
	}

	/**
	 * Sets the header title and loads the page for type 1 (service) or type 2 (privacy). Any other
	 * type keeps the built-in default page.
	 */
	protected void intentWeb(int type) {

		if(type == 1){
			evvenia_base_id_common_tv_back.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,
				"evvenia_base_string_abroadgup_protocol_rule"));
		}else if(type == 2){
			evvenia_base_id_common_tv_back.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity,
					"evvenia_base_string_abroadgup_privacy_rule"));
		}

		String text = "https://www.sdkportal.example/plall.html";
		if(type == 1) {
			text=getString(ResourceUtil.getStringId(mActivity,"evvenia_base_string_oversea_license_url"));
		} else if(type == 2){  //读取隐私协议地址
			text=getString(ResourceUtil.getStringId(mActivity,"evvenia_base_string_oversea_privacy_url"));
		}else{
			if(TextUtils.isEmpty(text))
				text = "https://www.sdkportal.example/plall.html";
		}

		// Appends a transparent flag, the platform as channel_id and the user's game_id as query
		// parameters.
		text += "?transparent="+"transparent"+"&channel_id="+IZTLibBase.getInstance().getPlatform() + "&game_id="+IZTLibBase.getUserInfo().get("game_id");

		try{
			String language =  ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
			// Any non-empty language other than the Chinese constant is inserted before the last
			// dot. For example, page.html?transparent=...&game_id=7 with en becomes
			// page.en.html?.... The search runs after the query is appended, so a dot inside a
			// query value moves the insertion point. If there is no dot at all, substring throws
			// and the catch leaves the URL unchanged.
			if(!TextUtils.isEmpty(language) && (!ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language))){
				int index = text.lastIndexOf(".");
				text = text.substring(0,index)+"."+language+text.substring(index);

			}

		}catch (Exception e){
			e.printStackTrace();
		}

		// Set before the load so that the new page becomes the only history entry.
		isclearHistory = true;
		mWebView.loadUrl(text);

	}
	private void initWebviewData() {

		// Configures the WebView for fitted, fixed-zoom pages with JavaScript on, and installs a
		// client that keeps navigation inside this view and trims history on demand.
		WebSettings ws = mWebView.getSettings();
		// Colour 0 is fully transparent, so the dialog background shows behind the page.
		mWebView.setBackgroundColor(0);
		ws.setJavaScriptEnabled(true);

		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 防止中文乱码
		ws.setDefaultTextEncodingName("utf-8");
		// A fixed 100% text zoom keeps page text from following the system font-size setting.
		ws.setTextZoom(100);
		// Exposes this fragment to page scripts under that name. Only methods marked
		// @JavascriptInterface, here browser_open_url, can be called.
		mWebView.addJavascriptInterface(this, "forgetpwJsObject");

		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setAllowFileAccess(false);
		// The file-URL access switches exist only from API 16 on.
		if(Build.VERSION.SDK_INT>=16) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		}
		if (Build.VERSION.SDK_INT >= 11) {
			// Requires API Level 11
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		} else if (Build.VERSION.SDK_INT < 11) {
			try {
				java.lang.reflect.Method method = mWebView.getClass().getDeclaredMethod("removeJavascriptInterface");
				method.invoke("searchBoxJavaBridge_");
			} catch (Exception e) {
			}

		}
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation, including links inside the terms pages, loads in this same
				// WebView rather than going to another app.
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				//界面开始渲染
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView view,
										   final SslErrorHandler handler, SslError error) {
				// On a certificate error, every path here ends in handler.cancel(), and the dialog
				// only informs the user. If the dialog cannot be built or shown, the load is
				// cancelled directly.
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_ssl_error")));
					builder.setPositiveButton(getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.setNegativeButton(getString(ResourceUtil.getStringId(mActivity, "evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.create().show();
				} catch (Throwable e) {
					handler.cancel();
				}
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// When the flag is set, the entries before the page that just registered are
				// dropped. The flag then resets so that later in-page navigation keeps its
				// history.
				if(isclearHistory){
					mWebView.clearHistory();
					isclearHistory = false;
				}

			}

		});

	}



	/**
	 * Page scripts call this on a WebView background thread. A non-empty URL is opened in an
	 * outside app through a browsable VIEW intent, and clearing the component and selector leaves
	 * the choice of app to the system.
	 */
	@JavascriptInterface
	public void browser_open_url(String text) {

		if (!TextUtils.isEmpty(text)) {
			Intent in = new Intent("android.intent.action.VIEW");
			in.setData(Uri.parse(text));
			in.addCategory(Intent.CATEGORY_BROWSABLE);
			in.setComponent(null);
			if (Build.VERSION.SDK_INT >= 15) {
				in.setSelector(null);
			}
			in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(in);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}
}
