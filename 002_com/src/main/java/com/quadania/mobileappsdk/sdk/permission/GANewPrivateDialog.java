/*
 * Reuses the privacy dialog's layout and links but swaps its button handlers. Both buttons close
 * the dialog and report to a registered GAPrivacyResultCallBack instead of sending a message.
 * Agreeing also stores GIANT_USER_AGREE_PRIVACY as true through ZTSharedPrefs before agree is
 * called. The parent onCreate calls initData after initView, so the buttons already exist here.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

/**
 * 隐私协议弹窗,用户选择结果通过回调返回
 */
public class GANewPrivateDialog extends GAPrivacyDialog {

    private GAPrivacyResultCallBack gaPrivacyResultCallBack;

    public GANewPrivateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initData() {
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // 用户不同意隐私协议
                if (gaPrivacyResultCallBack != null){
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // 用户同意隐私协议,保存同意隐私协议标志
                ZTSharedPrefs.putPair(context,GIANT_USER_AGREE_PRIVACY,true);
                if (gaPrivacyResultCallBack != null){
                    gaPrivacyResultCallBack.agree();
                }
            }
        });
    }

    /**
     * Only one listener is kept. It must be registered before a button is tapped, or the result is
     * not received.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack gaPrivacyResultCallBack) {
        this.gaPrivacyResultCallBack = gaPrivacyResultCallBack;
    }


    public interface GAPrivacyResultCallBack{
        void agree();

        void disagree();
    }


}
