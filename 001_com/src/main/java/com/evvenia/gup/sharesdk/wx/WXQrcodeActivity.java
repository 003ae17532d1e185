/*
 * Shows a WeChat QR code for logging in on another device and reports the result to the platform
 * looked up as MPlatformWX. onCreate reads the signed auth values from the intent, starts the
 * diff-device OAuth request and then builds the screen in code. When WeChat delivers the QR bytes
 * the spinner is hidden and the image is shown; when the flow ends the screen closes and the
 * outcome is sent as a success, cancel or error. The cancel text and the back key both send a
 * cancel and close the screen, and onDestroy releases the OAuth listeners.
 */
package com.evvenia.gup.sharesdk.wx;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.plugin.standard.BaseActivity;

import org.json.JSONObject;

public class WXQrcodeActivity extends BaseActivity {
    private final static String TAG = "WXQrcodeActivity";

    private TextView cancel_btn;
    private ImageView imageView;
    private ProgressBar loadingBar;
    private TextView titleText;

    /**
     * Filled from the intent extras in initData; getStringExtra yields null for an absent key, and
     * that null replaces these empty defaults.
     */
    private String appid = "";
    private String noncestr = "";
    private String signature = "";
    private String timestamp = "";
    /**
     * Looked up by the name MPlatformWX in initData and used by the cancel text and the OAuth
     * callbacks to report the outcome.
     */
    private MPlatform mPlatform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any Throwable from reading the data or building the views closes the screen instead of
        // crashing; the catch itself sends no result to the platform.
        try {
            initData();
            initView();
        } catch (Throwable e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout in code: a dark 55dp title bar holding the cancel text, a 200dp QR image
     * centred on a light grey background, a 60dp spinner in the same centre spot until the code
     * arrives, and a caption below the image.
     */
    public void initView() {
        RelativeLayout wrapLayout = new RelativeLayout(getContext());
        wrapLayout.setBackgroundColor(Color.parseColor("#EDEDED"));

        RelativeLayout titleWrap = new RelativeLayout(getContext());
        titleWrap.setBackgroundColor(Color.parseColor("#2B2B2B"));
        RelativeLayout.LayoutParams titleWrapLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleWrapLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleWrapLayoutParams.leftMargin = DipUtils.dip2px(10, getContext());

        cancel_btn = new TextView(getContext());
        cancel_btn.setTextSize(22);
        cancel_btn.setTextColor(Color.parseColor("#F6F6F6"));
        cancel_btn.setText("取消");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlatform.sendCancelMsg();
                finish();
            }
        });
        titleWrap.addView(cancel_btn, titleWrapLayoutParams);
        wrapLayout.addView(titleWrap, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DipUtils.dip2px(55, getContext())));


        RelativeLayout.LayoutParams qrcdoeLayoutParams = new RelativeLayout.LayoutParams(DipUtils
                .dip2px(200, getContext()), DipUtils.dip2px(200, getContext()));
        qrcdoeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView = new ImageView(getContext());
        // The ID lets the caption be placed below the image through the RelativeLayout.BELOW rule.
        imageView.setId(1);
        wrapLayout.addView(imageView, qrcdoeLayoutParams);


        loadingBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(DipUtils.dip2px(60,
                getContext()), DipUtils.dip2px(60, getContext()));
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wrapLayout.addView(loadingBar, progressParams);


        titleText = new TextView(getContext());
        titleText.setTextSize(24);
        titleText.setText("使用微信扫一扫登录游戏");
        titleText.setTextColor(Color.parseColor("#1B1B1B"));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, imageView.getId());
        titleLayoutParams.topMargin = DipUtils.dip2px(20, getContext());
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        wrapLayout.addView(titleText, titleLayoutParams);

        setContentView(wrapLayout);


    }

    public void initData() {
        Intent intent = getIntent();
        // Without an intent the screen closes; finish does not stop onCreate, so initView still
        // runs afterwards.
        if (intent == null) {
            finish();
            return;
        }
        appid = intent.getStringExtra("appId");
        noncestr = intent.getStringExtra("noncestr");
        signature = intent.getStringExtra("signature");
        timestamp = intent.getStringExtra("timestamp");
        mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
        // Requests login authorisation with the snsapi_userinfo scope, using the signed values
        // that WXQrcodeUtils puts in the intent.
        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        diffDevOAuth.auth(appid, "snsapi_userinfo", noncestr, timestamp, signature, new OAuthListener() {
            //微信二维码的链接地址
            @Override
            public void onAuthGotQrcode(String url, byte[] bytes) {
                // Once the QR image bytes arrive, the spinner is hidden and the bytes are decoded
                // into the image view.
                loadingBar.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(ImageUtils.bytes2Bitmap(bytes));
            }

            @Override
            public void onQrcodeScanned() {
            }

            @Override
            public void onAuthFinish(OAuthErrCode err, String code) {
                // The screen is closed before the result is reported, and each outcome sends
                // exactly one message.
                finish();
                // Codes are compared by number: OK sends {"code": code} as JSON to sendSuccessMsg,
                // cancel sends a cancel, and any other code is reported as error -2.
                if (OAuthErrCode.WechatAuth_Err_OK.getCode() == err.getCode()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, "onAuthFinish: " + jsonObject.toString());
                    mPlatform.sendSuccessMsg(jsonObject.toString());

                } else if (OAuthErrCode.WechatAuth_Err_Cancel.getCode() == err.getCode()) {
                    Log.d(TAG, "onAuthFinish: 授权取消");
                    mPlatform.sendCancelMsg();

                } else {
                    Log.e(TAG, "onAuthFinish: 授权失败(2)");
                    mPlatform.sendErrorMsg(-2, "授权失败(2)");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initData and detaches the shared OAuth object when
        // the screen is destroyed.
        DiffDevOAuthFactory.getDiffDevOAuth().removeAllListeners();
        DiffDevOAuthFactory.getDiffDevOAuth().detach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it reports a cancel through a fresh MPlatformWX lookup and closes the
        // screen. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MPlatformReflect.getMPlatform("MPlatformWX").sendCancelMsg();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
