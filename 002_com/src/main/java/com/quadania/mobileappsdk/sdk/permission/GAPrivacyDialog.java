/*
 * Shows a full-screen, non-cancellable privacy dialog with agree and disagree buttons. Its text
 * holds clickable links to the service and privacy rule pages. onCreate first runs initView, which
 * sets GAAntiAddictionApi.isShowing, finds the views and builds the linked text. It then runs
 * initData, which wires the buttons, and then initBottomSmallBg. Subclasses override initData and
 * use the protected context and buttons. The isShowing flag stays true from initView until dismiss
 * clears it.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.antiaddiction.GaBaseDialog;

/**
 * 展示隐私政策并要求用户同意
 */
@Keep
public class GAPrivacyDialog extends GaBaseDialog {
    public static final String TAG = "GAPrivacyDialog";
    /**
     * Preference key under which GANewPrivateDialog stores that the user agreed.
     */
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
    /**
     * Link phrases. Each must appear verbatim inside the body text, because their positions are
     * found with indexOf.
     */
    private String serviceRule;
    private String privacyRule;
    protected Context context;
    /**
     * Pages opened through IZTLibBase.openBaseWeb when the matching phrase is tapped.
     */
    private String service_rule_url;
    private String privacy_rule_url;
    private LinearLayout evvenia_base_id_lin_webview_content;
    private TextView evvenia_base_id_tv_privacy_content;
    private TextView evvenia_base_id_tv_privacy_content_end;
    /**
     * Protected so that a subclass's initData can replace their click handlers.
     */
    protected Button disAgreePrivacy;
    protected Button agreePrivacy;
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay;

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public GAPrivacyDialog(Context context) {
        super(context);
        this.context = context;
        // Requested in the constructor so it precedes setContentView in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 去掉默认背景蒙层
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

    }

    /**
     * 根据ID查找控件
     **/
    @SuppressWarnings("unchecked")
    public <T> T findCastViewById(final String id) {
        return (T) this.findViewById(ResourceUtil.getId(context, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_webview_privacy"));
        // initView must run first, because initData attaches listeners to the buttons it looks up.
        initView();
        initData();
        initBottomSmallBg();
    }

    /**
     * Default handlers. Each button closes the dialog, then sends message 81 through IZTLibBase
     * with errcode 0 and a type of agree or refuse. GANewPrivateDialog overrides this method, so
     * these run only here and in subclasses that keep it.
     */
    protected void initData() {
        // 不同意隐私政策,关闭窗口并发送拒绝消息
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes first, so isShowing is already false when the message is sent.
                dismiss();
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                message.put("type", "refuse");
                IZTLibBase.getInstance().sendMessage(81, message);
            }
        });
        // 同意隐私政策,关闭窗口并发送同意消息
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                message.put("type", "agree");
                IZTLibBase.getInstance().sendMessage(81, message);
            }
        });
    }

    protected void initView() {
        // 隐私政策弹窗标志,保存在GAAntiAddictionApi
        GAAntiAddictionApi.isShowing = true;
        evvenia_base_id_lin_webview_content = findCastViewById("evvenia_base_id_lin_webview_content");
        evvenia_base_id_webview_loading_dialog_lay = findCastViewById("evvenia_base_id_webview_loading_dialog_lay");
        disAgreePrivacy = findCastViewById("evvenia_base_privacy_dis_agree");
        agreePrivacy = findCastViewById("evvenia_base_privacy_agree");
        evvenia_base_id_tv_privacy_content = findCastViewById("evvenia_base_id_tv_privacy_content");
        evvenia_base_id_tv_privacy_content_end = findCastViewById("evvenia_base_id_tv_privacy_content_end");

        serviceRule = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_user_policy"));
        privacyRule = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_policy"));
        service_rule_url = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_service_rule_url"));
        privacy_rule_url = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_rule_url"));

        // Platform codes from 20 to 10000 inclusive use the channel text with one privacy link.
        // Any other code uses the default text with both a service link and a privacy link.
        if (IZTLibBase.getInstance().getPlatform() >= 20 && IZTLibBase.getInstance().getPlatform() <= 10000) {
            // This passes a resource id, so TextView loads the string itself.
            evvenia_base_id_tv_privacy_content_end.setText(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_channel_content_end"));
            String strPrivacy = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_channel_content"));
            // Only the first occurrence is linked. If the phrase is missing, indexOf gives -1 and
            // setSpan throws. Example: in "Read A and B" with privacyRule B, the span covers
            // indices 11 to 12.
            int privacyStart = strPrivacy.indexOf(privacyRule);
            SpannableStringBuilder styledDescription = new SpannableStringBuilder(strPrivacy);
            styledDescription.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IZTLibBase.getInstance().openBaseWeb(privacy_rule_url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link styling, then drops the underline and applies the
                    // evvenia_base_color_privacy_policy color.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_privacy_policy")));//去掉下划线并设置字体颜色
                }
            }, privacyStart, privacyStart + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod routes taps to the ClickableSpan. The transparent highlight hides
            // the pressed-link background.
            evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
            evvenia_base_id_tv_privacy_content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            evvenia_base_id_tv_privacy_content.setText(styledDescription);
        } else {
            String strPrivacy = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_content"));

            int serviceStart = strPrivacy.indexOf(serviceRule);
            int privacyStart = strPrivacy.indexOf(privacyRule);
            // Each span runs from its phrase's start for the phrase's length. Text inserted at
            // either edge is not included.
            int[] linkStarts = {serviceStart, privacyStart};
            SpannableStringBuilder styledDescription = new SpannableStringBuilder(strPrivacy);
            styledDescription.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IZTLibBase.getInstance().openBaseWeb(service_rule_url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_privacy_policy")));//去掉下划线并设置字体颜色
                }
            }, linkStarts[0], linkStarts[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledDescription.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IZTLibBase.getInstance().openBaseWeb(privacy_rule_url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_privacy_policy")));//去掉下划线并设置字体颜色
                }
            }, linkStarts[1], linkStarts[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
            evvenia_base_id_tv_privacy_content.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            evvenia_base_id_tv_privacy_content.setText(styledDescription);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared on every dismissal, including the button paths, so the flag set in initView does
        // not outlive the dialog.
        GAAntiAddictionApi.isShowing = false;
    }
}
