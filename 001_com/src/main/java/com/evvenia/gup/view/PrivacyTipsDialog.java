/*
 * Shows a non-cancellable consent dialog whose text view lists tappable policy documents, with one
 * button to refuse and one to agree and log in. Callers set button labels and an optional extra
 * protocol name and URL before the dialog is shown, because onCreate inflates the layout and
 * initView reads those fields only once. An empty protocol name builds three policy links through
 * initPrivacyText, and a non-empty one builds four through initPrivacyTextAndShanyan. Each button
 * click dismisses the dialog, records an event and then reports the choice through
 * TipsDialogCallBack.
 */
package com.evvenia.gup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAPopupUtils;

public class PrivacyTipsDialog extends Dialog implements View.OnClickListener {
    private TipsDialogCallBack tipsDialogCallBack;
    private Button bt_vistor_cancel;
    private Button bt_vistor_start;
    private Context context;
    private TextView privacyTextView;
    /**
     * Default labels; initView only applies a label when it is non-empty, so setting null or ""
     * keeps whatever text the layout defines for that button.
     */
    private String negativeButtonText = "拒绝";
    private String positiveButtonText = "同意并登录";

    /**
     * An empty name selects the three-link text and event "11074" on agree. A non-empty name
     * selects the four-link text and event "11072". The URL is only used by the link for this
     * name.
     */
    private String protocolName = "";
    private String protocolUrl = "";

    public PrivacyTipsDialog(Context context, TipsDialogCallBack tipsDialogCallBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.tipsDialogCallBack = tipsDialogCallBack;
    }

    /**
     * Like the other setters this must run before the first show(), since the label is copied into
     * the button only during onCreate.
     */
    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither the back key nor a tap outside closes the dialog, so the user can only leave
        // through the two buttons, and both of them fire the callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        try {
            // layoutInDisplayCutoutMode exists only from API 28 (P), hence the version check. Any
            // exception while changing the window attributes is printed and creation continues.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                //设置缺口模式
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the bottom navigation on the window's decor view before the content is set; the
        // visibility-change handling is only attached when the dialog already reports itself as
        // showing.
        GAPopupUtils.hideBottomUIMenu(getWindow().getDecorView());
        if (isShowing()) {
            GAPopupUtils.systemVisbleChange(getWindow().getDecorView());
        }
        // Uses the same layout as TipsDialog, so the button and text view ids below are shared by
        // both dialogs.
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_geust_login_dialog"));
        ZTBuriedPoint.sdkBuriedPoint("10019", "");
        // Must follow setContentView, because findViewById only searches the content view that was
        // just inflated.
        initView();
    }

    private void initView() {
        bt_vistor_cancel = findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel"));
        bt_vistor_start = findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start"));
        privacyTextView = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));

        bt_vistor_cancel.setOnClickListener(this);
        bt_vistor_start.setOnClickListener(this);

        if (!TextUtils.isEmpty(negativeButtonText)) {
            bt_vistor_cancel.setText(negativeButtonText);
        }
        if (!TextUtils.isEmpty(positiveButtonText)) {
            bt_vistor_start.setText(positiveButtonText);
        }
        // The protocol name alone decides which privacy text is built; the URL is not checked
        // here.
        if (TextUtils.isEmpty(protocolName)) {
            initPrivacyText();
        } else {
            initPrivacyTextAndShanyan();
        }
    }

    @Override
    public void onClick(View v) {
        // When checkDoubleClick returns true for this view id the click is ignored, so a repeated
        // tap cannot fire the callback a second time.
        if (GiantUtil.checkDoubleClick(v.getId())) {
            return;
        }
        int id = v.getId();
        // The ids are resolved by resource name on each click and compared with the clicked view's
        // id.
        if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel")) {
            ZTBuriedPoint.sdkBuriedPoint("11073", "");
            // The dialog is dismissed before the callback runs, so the callback can open another
            // screen or dialog without this one still on top.
            dismiss();
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickLeft();
            }
        } else if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start")) {
            if (TextUtils.isEmpty(protocolName)) {
                ZTBuriedPoint.sdkBuriedPoint("11074", "");
            } else {
                ZTBuriedPoint.sdkBuriedPoint("11072", "");
            }
            dismiss();
            if (tipsDialogCallBack != null) {
                tipsDialogCallBack.onClickRight();
            }
        }
    }

    /**
     * 隐私协议
     */
    public void initPrivacyText() {
        // privacyTextView stays null until initView has run, so calling this public method before
        // the dialog is created does nothing.
        if (privacyTextView != null) {
            String recommendString = ResourceUtil.getStringForResName(context, "evvenia_gup_string_please_login_read");

            String user_protocol = ResourceUtil.getStringForResName(context, "evvenia_base_string_privacy_user_policy");
            String separate = ResourceUtil.getStringForResName(context, "evvenia_gup_string_private_separator");
            String priValicy = ResourceUtil.getStringForResName(context, "evvenia_base_string_privacy_policy");
            String kids = ResourceUtil.getStringForResName(context, "evvenia_base_string_kids_policy");
            // Builds the text as lead-in, user policy, separator, privacy policy, separator, kids
            // policy. For example, with an 8-char lead-in, a 6-char user policy and a 1-char
            // separator, location[0] is 8 and the user policy span covers 8 to 14, and the privacy
            // policy begins at 15.
            String all = recommendString + user_protocol + separate + priValicy + separate + kids;
            // 获取需要点击的文字位置
            int[] location = new int[3];
            // indexOf returns the first occurrence of each link text in the combined string, and
            // that index becomes the start of its span.
            location[0] = all.indexOf(user_protocol);
            location[1] = all.indexOf(priValicy);
            location[2] = all.indexOf(kids);
            //使用SpannableStringBuilder 设置部分点击、颜色
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(all);

            try {
                // This span does nothing on click. It only colours the lead-in with the alert
                // content colour. Any Throwable raised while setting it is printed, and the link
                // spans are still applied.
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link colour alone marks the clickable words, because the default
                        // underline of ClickableSpan is turned off.
                        ds.setUnderlineText(false);
                        ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_alert_content")));
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, 0, recommendString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    // Records event "11075" and then asks startIntentBase to open document
                    // selector 1 with an empty URL. The privacy and kids links below differ only
                    // in selectors 2 and 3.
                    GiantUtil.startIntentBase(context, "", 1);
                }
            }, location[0], location[0] + user_protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    GiantUtil.startIntentBase(context, "", 2);
                }
            }, location[1], location[1] + priValicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    GiantUtil.startIntentBase(context, "", 3);
                }
            }, location[2], location[2] + kids.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // ClickableSpan.onClick is only delivered when the TextView uses LinkMovementMethod,
            // so without this line the links would not respond.
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight removes the coloured background that would otherwise flash
            // over a link while it is pressed.
            privacyTextView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            privacyTextView.setText(stringBuilder);
        }
    }

    /**
     * 隐私协议
     */
    public void initPrivacyTextAndShanyan() {
        if (privacyTextView != null) {
            String recommendString = ResourceUtil.getStringForResName(context, "evvenia_gup_string_please_login_read");

            String user_protocol = ResourceUtil.getStringForResName(context, "evvenia_base_string_privacy_user_policy");
            String separate = ResourceUtil.getStringForResName(context, "evvenia_gup_string_private_separator");
            String priValicy = ResourceUtil.getStringForResName(context, "evvenia_base_string_privacy_policy");
            String kids = ResourceUtil.getStringForResName(context, "evvenia_base_string_kids_policy");
            String oauIdentification = ResourceUtil.getStringForResName(context, "evvenia_gup_string_giantphone");

            // The extra protocol name comes right after the lead-in, before the three standard
            // links. oauIdentification is appended at the end with no span, so it keeps the text
            // view's own colour and is not clickable.
            String all = recommendString + protocolName + separate + user_protocol + separate + priValicy + separate + kids + oauIdentification;
            // 获取需要点击的文字位置
            int[] location = new int[4];
            // The four starts follow the same first-occurrence rule; each span ends at its start
            // plus the length of its own text.
            location[0] = all.indexOf(protocolName);
            location[1] = all.indexOf(user_protocol);
            location[2] = all.indexOf(priValicy);
            location[3] = all.indexOf(kids);
            //使用SpannableStringBuilder 设置部分点击、颜色
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(all);

            try {
                stringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_alert_content")));
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, 0, recommendString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    // This is the only link that passes protocolUrl. It uses selector 4, while the
                    // other three links keep their empty URL and selectors 1 to 3.
                    GiantUtil.startIntentBase(context, protocolUrl, 4);
                }
            }, location[0], location[0] + protocolName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    GiantUtil.startIntentBase(context, "", 1);
                }
            }, location[1], location[1] + user_protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    GiantUtil.startIntentBase(context, "", 2);
                }
            }, location[2], location[2] + priValicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_font_content_blue_f3")));
                }

                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11075", "");
                    GiantUtil.startIntentBase(context, "", 3);
                }
            }, location[3], location[3] + kids.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTextView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            privacyTextView.setText(stringBuilder);
        }
    }

    /**
     * onClickLeft follows the refuse button and onClickRight follows the agree button; in this
     * dialog both are called after dismiss().
     */
    public interface TipsDialogCallBack {
        public void onClickLeft();

        public void onClickRight();
    }
}
