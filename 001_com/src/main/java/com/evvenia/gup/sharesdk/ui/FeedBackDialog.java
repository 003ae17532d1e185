/*
 * Shows a full-screen, non-cancelable dialog with the shared image and a text box, and sends both
 * as feedback. The constructor copies the share file into NetHelper's save directory; onCreate
 * then shows that copy, and the commit button uploads it. The dialog closes on the close button,
 * or after a response with HTTP code 200 whose JSON body has a "code" of 0.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class FeedBackDialog extends Dialog {
    public static final String TAG = "FeedBackDialog";
    private EditText et;
    private TextView tv;
    private File file;
    private ImageView feedImg;
    private Context context;

    public FeedBackDialog(Context context, GAShareParams params) {
        super(context);
        this.context = context;
        // The copy keeps the original file name, so two shares with the same name resolve to the
        // same path in the save directory.
        file = new File(NetHelper.getSaveDirectory(context) + "/" + params.getFile().getName());
        GiantSDKLog.getInstance().d("GSHARE:FeedBackDialog-" + file.getAbsolutePath());
        //保留一份分享图片
        FileUtils.copyFile(params.getFile(), file, new FileUtils.OnReplaceListener() {
            @Override
            public boolean onReplace() {
                return false;
            }
        });
        // With both set to false, neither the back key nor an outside tap closes the dialog; only
        // the close button or a successful commit does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //沉浸式全屏
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

        // Applied on every onStart, so the bars are hidden again whenever the dialog becomes
        // visible once more.
        getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_shareplugin_socialize_feedback"));
        // Transparent window background, with the window stretched to fill the screen, so only the
        // inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        feedImg = (ImageView) findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_id_feedback_img"));
        et = (EditText) findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_id_feedback_et"));
        tv = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_id_feedback_font_count"));
        et.setHint(ResourceUtil.getStringIdForSDKLanguage(context,"evvenia_shareplugin_string_feedback_hint"));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit; 35 characters, for example, shows "35/200".
                int len = s.length();
                tv.setText(len + "/200");
            }
        });
        feedImg.setImageBitmap(ImageUtils.getBitmap(file));
        //关闭按钮
        findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_id_feedback_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //确定按钮
        Button commit = (Button) findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_id_feedback_commit"));
        commit.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_commit"));
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads the current text, the copied file and the string "1"; the dialog stays
                // open until one of the callbacks below reacts.
                NetHelper.feedback(et.getText().toString(), file, "1", new ZTDefaultAsynCallback() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean bean) {
                        // Called first on success as well as on both failure paths, before the
                        // response is looked at.
                        delUploadFile();
                        final int code = bean.errorCode;
                        final String rawResult = bean.rawResponse;
                        // Any other outcome (a code other than 200, no "code" key, a non-zero
                        // "code" or unparsable JSON) leaves the dialog open and shows nothing.
                        if (200 == code) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawResult);
                                if (jsonObject.has("code")) {
                                    //200并且业务码为0
                                    if (0 == jsonObject.optInt("code")) {
                                        ToastUtils.showToast(FeedBackDialog.this.context, ResourceUtil.getStringIdForSDKLanguage(FeedBackDialog.this.context,"evvenia_shareplugin_string_feedback_success"), Toast.LENGTH_SHORT);
                                        FeedBackDialog.this.dismiss();
                                    }
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                    }

                    /**
                     * 返回的httpcode是service错误
                     */
                    @Override
                    public void onServerFailure(int errorCode, String errorMsg) {
                        // The base class handles the failure itself; this override only adds the
                        // delUploadFile call, as onNetFailure does.
                        super.onServerFailure(errorCode, errorMsg);
                        delUploadFile();
                    }

                    @Override
                    public void onNetFailure(Throwable throwable) {
                        super.onNetFailure(throwable);
                        delUploadFile();
                    }

                    private void delUploadFile() {

                    }
                });
            }
        });
    }
}
