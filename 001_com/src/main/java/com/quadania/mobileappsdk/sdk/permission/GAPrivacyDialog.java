/*
 * Shows a privacy-consent dialog and reports the user's agree or disagree choice through a
 * registered callback. onCreateView picks one of two layouts from a user-info flag. initView then
 * binds the buttons, the optional checkbox and the three rule titles, initPrivate builds two-link
 * or three-link clickable text, and initData wires the buttons. Agreeing needs the checkbox ticked
 * when the layout has one, stores a consent flag and calls agree(). The static startIntentBase
 * opens a rule page in an in-app web activity or an external browser, and
 * GAAntiAddictionApi.isShowing is raised in initView and cleared in dismiss.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

public class GAPrivacyDialog extends GABaseDialogFragment {
    public static final String TAG = "GAPrivacyDialog";
    /**
     * User-info key read in onCreateView; only the exact value "1" selects the
     * evvenia_base_layout_privacy layout, and any other value, including null, selects the _p
     * variant.
     */
    public static final String KEY_PRIVACY = "config.showfirstprivacy";
    /**
     * Shared-preferences key written as true when the user agrees; nothing in this class clears
     * it.
     */
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";
    /**
     * Rule titles loaded from string resources in initView; the initPrivate* methods search for
     * them inside longer resource strings to place the clickable spans, so they must be set before
     * any of those methods run.
     */
    private String serviceRule;
    private String privacyRule;
    private String childrenRule;
    protected Button disAgreePrivacy;
    protected Button agreePrivacy;
    private TextView evvenia_base_id_tv_privacy_content;
    private TextView evvenia_base_id_privacy_check_text;
    private CheckBox privacyCheckBox;
    /**
     * Single listener slot; registerLoginCallback replaces any earlier one, and both button
     * handlers check it for null, so the dialog works without one.
     */
    private GAPrivacyResultCallBack gaPrivacyResultCallBack;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window's default background so only the inflated layout's own drawing is
        // visible around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view;
        String isShowPrivacy = IZTLibBase.getUserInfo().get(KEY_PRIVACY);
        if (TextUtils.equals(isShowPrivacy, "1")) {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy"), container,
                    false);
        } else {
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy_p"), container,
                    false);
        }
        // initView must run first, because initPrivate and initData read the views and rule
        // strings it stores in fields.
        initView(view);

        initPrivate();
        initData();
        initBottomSmallBg(view);
        return view;
    }

    /**
     * Static, so the click throttle is shared by every dialog instance in the process, not kept
     * per dialog.
     */
    private static long lastClickTime;

    /**
     * Returns true when fewer than 800 ms have passed since the last accepted click. Example:
     * clicks at 1000 and 1500 ms give a gap of 500, so the second is rejected and lastClickTime
     * stays 1000; a click at 1900 gives 900 and is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or below, such as a clock set backwards, is treated as a normal click and
        // accepted.
        if (0 < timeD && timeD < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        // Updated only on accepted clicks, so the 800 ms window counts from the last click that
        // went through, not from the last tap.
        lastClickTime = time;
        return false;
    }

    protected void initData() {
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagreeing ignores both the checkbox and the click throttle, and dismisses
                // before notifying the callback.
                dismiss();
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the agree button is throttled, so a double tap cannot store the flag and
                // call agree() twice.
                if (isFastDoubleClick()) {
                    return;
                }
                try {
                    // When the layout has no checkbox the field is null and agreement goes through
                    // without it; otherwise an unticked box shows a hint toast and leaves the
                    // dialog open.
                    if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
                        ToastUtils.showToast(mActivity,  ResourceUtil.getStringId(mActivity, "evvenia_base_string_need_private_read"), Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
                dismiss();
                // The flag is stored before agree() is called, so callback code that reads it
                // already sees true.
                ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.agree();
                }
            }
        });
    }

    protected void initView(View contentView) {
        // Marks the dialog as visible for the anti-addiction module; dismiss resets the flag, so a
        // dialog closed another way leaves it set.
        GAAntiAddictionApi.isShowing = true;
        disAgreePrivacy = contentView.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_dis_agree"));
        agreePrivacy = contentView.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_privacy_agree"));
        evvenia_base_id_tv_privacy_content =
                contentView.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_tv_privacy_content"));
        serviceRule = mActivity.getString(
                ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_user_policy"));
        privacyRule = mActivity.getString(ResourceUtil.getStringId(mActivity
                , "evvenia_base_string_privacy_policy"));
        childrenRule = mActivity.getString(ResourceUtil.getStringId(mActivity
                , "evvenia_base_string_kids_policy"));

        // The check text, checkbox and board view are optional in the layout. Any of them may be
        // null, and the code below and initPrivateBottom2/3 test for null before use.
        try {
            evvenia_base_id_privacy_check_text =
                    contentView.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_text"));

            privacyCheckBox = contentView.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_check_box"));
            View view = contentView.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_view_board"));
            // Tapping the surrounding board view toggles the checkbox, which widens the area the
            // user can tap.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }

    }

    /**
     * Only the exact value "1" of the privacy switch gives the three-link form, which adds a
     * service-agreement link; any other value, including empty or missing, gives the two-link form
     * with privacy and children links.
     */
    public void initPrivate() {
        String isShowPrivacy = IZTLibBase.getUserInfo().get(ZTConsts.Config.CONFIG_USER_PRIVACY_SWITCH);
        if (!TextUtils.isEmpty(isShowPrivacy) && "1".equals(isShowPrivacy)) {
            initPrivateTop3();
            initPrivateBottom3();
        } else {
            initPrivateTop2();
            initPrivateBottom2();
        }
    }

    /**
     * @param type 1 服务协议 2 隐私政策 3儿童政策
     */
    public static void startIntentBase(Context context, String link, int type) {
        // The in-app web activity is the default; only the user-info value "1" for
        // privacy_browser_open switches to an external browser, and a failure reading it keeps the
        // default.
        boolean useH5Web = true;
        try{
            String value = IZTLibBase.getUserInfo().get("privacy_browser_open");
            useH5Web = !TextUtils.equals("1", value);
        }catch (Throwable tx) {
            tx.printStackTrace();
        }

        if(useH5Web) {
            // In the in-app path the link and type are passed through unchanged as extras; callers
            // in this class pass an empty link, so the activity must work from the type alone.
            Intent intent = new Intent(context, GaPrivacyH5Activity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, type);
            intent.putExtra(ZTBaseWebActivity.WEB_URL, link);
            context.startActivity(intent);
            return;
        }
        try {
            // For the external browser, types 1 to 3 replace the given link with a URL from string
            // resources. Any other type keeps the caller's link, or a fixed default address when
            // that link is empty.
            if (type == 1) {
                //服务
                link = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_service_rule_url"));
            } else if (type == 2) {
                //隐私
                link = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_rule_url"));
            } else if (type == 3) {
                //儿童
                link = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_privacy_child_url"));
            } else {
                if(TextUtils.isEmpty(link)) {
                    link = "https://www.sdk-portal.example/plall.html";
                }
            }


            // Every type except 4 gets the platform channel and the game_id user-info value
            // appended as a query string.
            if(4 != type) {
                //指向自家网页
                link += "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id");
            }


            try{
                String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
                // Any stored language other than the ZH constant is inserted before the last dot.
                // Example: "page.html?channel_id=5&game_id=9" with "en" becomes
                // "page.en.html?channel_id=5&game_id=9", provided the query values contain no dot.
                // With no dot, pos is -1, substring throws, the catch takes it and the link is
                // left unchanged.
                if(!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)){
                    int pos = link.lastIndexOf(".");
                    link = link.substring(0, pos) + "." + language + link.substring(pos);
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            // The outer catch below swallows every failure, including no activity able to handle
            // the intent, so the tap just does nothing.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Throwable ex) {
        }
    }

    /**
     * Two-link body text. Each rule title must occur in the content string: indexOf returns -1
     * otherwise, and setSpan rejects that range with an exception that this method does not catch.
     */
    public void initPrivateTop2() {
        String content = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content"));
        int privacyIndex = content.indexOf(privacyRule);
        int childIndex = content.indexOf(childrenRule);
        int[] index = new int[]{privacyIndex, childIndex};
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Opens the privacy rule (type 2). updateDrawState drops the underline and uses the policy
        // colour so the link is styled by colour alone.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[0], index[0] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 3);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[1], index[1] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans draw
        // but never fire. The transparent highlight stops the tapped span from showing a coloured
        // press box.
        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(spannableStringBuilder);
    }


    /**
     * Three-link body text built the same way as initPrivateTop2, with an extra service-agreement
     * span (type 1) ahead of the privacy (2) and children (3) spans; the same must-occur rule
     * applies to each of the three titles.
     */
    public void initPrivateTop3() {
        final String content = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_privacy_content_children"));
        final int serviceIndex = content.indexOf(serviceRule);
        final int privacyIndex = content.indexOf(privacyRule);
        final int childIndex = content.indexOf(childrenRule);
        final int[] index = new int[]{serviceIndex, privacyIndex, childIndex};
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[0], index[0] + serviceRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[1], index[1] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 3);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[2], index[2] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        evvenia_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_tv_privacy_content.setText(spannableStringBuilder);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }


    public void registerLoginCallback(GAPrivacyResultCallBack callback) {
        gaPrivacyResultCallBack = callback;
    }

    public interface GAPrivacyResultCallBack {
        void agree();

        void disagree();
    }


    /**
     * Two-link consent line beside the checkbox. It does nothing when the layout has no check text
     * view, which also skips the click listener below.
     */
    public void initPrivateBottom2() {
        if (evvenia_base_id_privacy_check_text == null) {
            return;
        }
        String content = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_channel_read"));

        int privacyIndex = content.indexOf(privacyRule);
        int childIndex = content.indexOf(childrenRule);
        int[] index = new int[]{privacyIndex, childIndex};
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        // The first seven characters get a span that toggles the checkbox. It is wrapped in try so
        // content shorter than that range does not stop the policy links from being added.
        try {
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (privacyCheckBox != null) {
                        privacyCheckBox.performClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // Uses the fragment's getResources(), unlike the other spans, which go through
                    // mActivity.
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity
                            , "evvenia_base_color_permission_protocol_text")));
                }
            }, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }


        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[0], index[0] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 3);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[1], index[1] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A tap elsewhere on the line toggles the checkbox only when the text reports no selection
        // (start and end both -1), so taps that landed on a link span do not toggle it a second
        // time.
        evvenia_base_id_privacy_check_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyCheckBox != null) {
                    if ((evvenia_base_id_privacy_check_text.getSelectionStart() == -1)
                            && (evvenia_base_id_privacy_check_text.getSelectionEnd() == -1)) {
                        privacyCheckBox.performClick();
                    }
                }
            }
        });

        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(spannableStringBuilder);
    }

    /**
     * Three-link consent line; same structure and null guard as initPrivateBottom2, with a
     * service-agreement span added and each title required to occur in the content string.
     */
    public void initPrivateBottom3() {
        if (evvenia_base_id_privacy_check_text == null) {
            return;
        }
        String content = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_private_bottom_read_children"));

        int serviceIndex = content.indexOf(serviceRule);
        int privacyIndex = content.indexOf(privacyRule);
        int childIndex = content.indexOf(childrenRule);
        int[] index = new int[]{serviceIndex, privacyIndex, childIndex};
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        try {
            // 开头文字点击时切换勾选框
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (privacyCheckBox != null) {
                        privacyCheckBox.performClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(ResourceUtil.getColorId(mActivity
                            , "evvenia_base_color_permission_protocol_text")));
                }
            }, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }

        // Opens the service agreement (type 1) with an empty link, so the link comes from the type
        // alone.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[0], index[0] + serviceRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 2);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[1], index[1] + privacyRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startIntentBase(mActivity,"", 3);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity
                        , "evvenia_base_color_privacy_policy")));
            }
        }, index[2], index[2] + childrenRule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set after all spans and the movement method are in place, so the text view gets the
        // finished builder in a single call.
        evvenia_base_id_privacy_check_text.setMovementMethod(LinkMovementMethod.getInstance());
        evvenia_base_id_privacy_check_text.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        evvenia_base_id_privacy_check_text.setText(spannableStringBuilder);
    }

    /**
     * Annotated for JavaScript bridging; opens a non-empty link in an external viewer from the
     * SDK's current activity, not from this dialog's activity, and does nothing for null or empty
     * input.
     */
    @JavascriptInterface
    public void browser_open_url(final String link) {
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }
    }
}
