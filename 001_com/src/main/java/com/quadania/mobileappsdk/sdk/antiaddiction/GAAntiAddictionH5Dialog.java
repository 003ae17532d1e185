package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;

import org.json.JSONObject;

/**
 * Anti-addiction notice (play-time limit, curfew, ...) for a reject type other than real-name:
 * the tips page of that type (GAAntiAddictionApi.TipsUrl) in a WebView, with one button that
 * leaves the current account, as GARealNameDialog's switch button does.
 */
public class GAAntiAddictionH5Dialog extends GABaseDialogFragment {

    private int type;
    private JSONObject jsonObject;
    private WebView mWebView;

    public void setType(int type) {
        this.type = type;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View inflate = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_h5"), container, false);
        LinearLayout content = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_lin_webview_content"));
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        content.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(getTipsUrl());
        Button btnSwitch = inflate.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_switch"));
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    GAAntiAddictionApi.getInstance().clear();
                    IZTLibBase.getUserInfo().set("accid", null);
                    ZTSharedPrefs.putPair(mActivity, "covert_accid", "");
                    IZTLibBase.getInstance().loginQuadaNia("", "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initBottomSmallBg(inflate);
        return inflate;
    }

    private String getTipsUrl() {
        String language = "";
        String gameId = "";
        String accid = "";
        try {
            language = ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            if (TextUtils.isEmpty(language)) {
                language = "zh-CN";
            }
            gameId = ZTSharedPrefs.getString(mActivity, "game_id");
            accid = IZTLibBase.getUserInfo().get("accid");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        int duration = jsonObject != null && jsonObject.optJSONObject("realname") != null
                ? jsonObject.optJSONObject("realname").optInt("duration", GAAntiAddictionApi.duration) : GAAntiAddictionApi.duration;
        return String.format(GAAntiAddictionApi.TipsUrl, type, duration, language, gameId, accid,
                ZTGiantTools.isOverseas() ? "1" : "0", System.currentTimeMillis());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        GAAntiAddictionApi.isShowing = false;
    }
}
