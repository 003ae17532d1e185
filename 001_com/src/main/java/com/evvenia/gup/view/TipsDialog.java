/*
 * Shows a general two-button message dialog that reuses the consent dialog's layout, puts
 * caller-supplied plain text in its text view and optionally replaces the button labels. Unlike
 * the consent dialog, it hands each button press to the callback without closing itself, and only
 * dismisses itself when no callback was given. It can be cancelled normally, because onCreate does
 * not disable cancelling.
 */
package com.evvenia.gup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.view.GAPopupUtils;

public class TipsDialog extends Dialog implements View.OnClickListener {
    private TipsDialogCallBack tipsDialogCallBack;
    private Button bt_vistor_cancel;
    private Button bt_vistor_start;
    private Context context;
    private TextView evvenia_gup_id_visitor_dialog_tv;
    private String content="";
    private String negativeButtonText = "";
    private String positiveButtonText = "";
    /**
     * Empty or null labels leave the layout's default button text in place, because initView skips
     * them.
     */
    public TipsDialog(Context context, String content, String negativeButtonText, String positiveButtonText, TipsDialogCallBack tipsDialogCallBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.content = content;
        this.tipsDialogCallBack = tipsDialogCallBack;
        this.negativeButtonText=negativeButtonText;
        this.positiveButtonText=positiveButtonText;
    }

    /**
     * Passes empty labels, so both buttons keep the text defined in the layout.
     */
    public TipsDialog(Context context, String content, TipsDialogCallBack tipsDialogCallBack) {
        this(context, content, "", "", tipsDialogCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The cutout mode requires API 28 (P); any failure while applying it is printed and
            // creation continues.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                //设置缺口模式
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
        GAPopupUtils.hideBottomUIMenu(getWindow().getDecorView());
        if (isShowing()) {
            GAPopupUtils.systemVisbleChange(getWindow().getDecorView());
        }
        // Same layout name as PrivacyTipsDialog, so the ids looked up in initView match that
        // dialog's buttons and text view.
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_geust_login_dialog"));
        initView();
    }

    private void initView() {
        bt_vistor_cancel = findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel"));
        bt_vistor_start = findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start"));
        evvenia_gup_id_visitor_dialog_tv = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));

        bt_vistor_cancel.setOnClickListener(this);
        bt_vistor_start.setOnClickListener(this);

        // The content is shown as plain text with no spans, so nothing in it is clickable.
        evvenia_gup_id_visitor_dialog_tv.setText(content);
        if (!TextUtils.isEmpty(negativeButtonText)){
            bt_vistor_cancel.setText(negativeButtonText);
        }
        if (!TextUtils.isEmpty(positiveButtonText)){
            bt_vistor_start.setText(positiveButtonText);
        }
    }

    @Override
    public void onClick(View v) {
        // The double-click check here takes no view id, unlike PrivacyTipsDialog; when it returns
        // true the click is dropped.
        if (GiantUtil.isFastDoubleClick()){
            return;
        }
        int id = v.getId();
        if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel")) {
            // When a callback is set, the dialog stays open and the callback is responsible for
            // dismissing it. Only a null callback makes the button close the dialog here.
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickLeft();
            }else {
                dismiss();
            }
        } else if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start"))
        {
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickRight();
            }else {
                dismiss();
            }
        }
    }

    public interface TipsDialogCallBack {
        public void onClickLeft();

        public void onClickRight();
    }
}
