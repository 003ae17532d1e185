/*
 * The one-key login screen: it shows the phone number and the agreement links returned by
 * GAOneKeyLoginManager.getPhoneInfoStatus, and lets the user log in with that number once the
 * privacy box is checked. The box state lives in agreePrivacy and is also stored under the
 * user-info key gup_privacy_checked, so it is restored in onResume. A tap on the login button runs
 * loginAuth to get a token, then oneKeyLogin passes it to the presenter. The result comes back
 * through onSuccess, onFailure, onNetError and the LoginConvertView callbacks. initData and
 * onResume rely on the views that initView looks up.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.OneKeyLoginView;
import com.evvenia.gup.presenter.OneKeyLoginPresenter;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.widget.PopwinPrivacyTip;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the view for its own presenter and a LoginConvertView. Every callback that can
 * end a request closes the progress dialog opened by oneKeyLogin, except onSuccess.
 */
public class OneKeyLoginActivity extends EVVENIABaseActivity<OneKeyLoginView, OneKeyLoginPresenter> implements View.OnClickListener, OneKeyLoginView,
        LoginConvertView {
    private static final String TAG = "OneKeyLoginActivity";
    /**
     * Found by resource name in initView: the phone-number label filled by initData, and the link
     * that switches to phone-number login.
     */
    private TextView evvenia_gup_id_tv_phone,
            evvenia_gup_id_tv_other_login;
    private Button evvenia_gup_login_btn;

    private CheckBox privacyCheckBox;
    private TextView privacyTextView;
    /**
     * Gate for the login button. It follows the checkbox through its listener and is reset from
     * the stored flag on every onResume.
     */
    private boolean agreePrivacy = false;
    /**
     * The "number" field of getPhoneInfoStatus; it stays null if that JSON can't be parsed.
     */
    private String phoneNumber;

    /**
     * Label and target URL of the first agreement link in the privacy text. They are also passed
     * to openPrivacyTip when login is tapped without agreement.
     */
    private String protocolName;
    private String protocolUrl;
    /**
     * Created on the first checkbox change and then reused, so isShowing() always refers to the
     * same popup.
     */
    PopwinPrivacyTip mPopwinPrivacyTip;
    /**
     * Read from the intent extra GIANT_INTENTKEY_ISPHONELOGIN. It goes to the title helper and is
     * forwarded unchanged when switching to MainGiantActivity.
     */
    private boolean isFromSkip = false;

    /**
     * Looked up only when the privacy text exists; a click anywhere on it acts as a click on the
     * checkbox.
     */
    private View evvenia_gup_id_privacy_view_board;

    @Override
    public OneKeyLoginPresenter createPresenter() {
        return new OneKeyLoginPresenter();
    }

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(
                getContext(),
                "evvenia_gup_layout_main_login_onekey"
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10011", jObject.toString());

            // Any stored value other than "1", including null when nothing was ever stored, counts
            // as not agreed. setChecked fires the checkbox listener only when the state actually
            // changes, and a change to unchecked also opens the tip popup.
            String checked_flag = IZTLibBase.getUserInfo().get("gup_privacy_checked");
            if ("1".equals(checked_flag)) {
                agreePrivacy = true;
                privacyCheckBox.setChecked(true);
            } else {
                agreePrivacy = false;
                privacyCheckBox.setChecked(false);
            }
            // Runs on every resume so login-convert results reach this screen. All steps share one
            // try block, so an exception from an earlier step means this registration is skipped.
            GiantConvert.registerLoginConvertView(OneKeyLoginActivity.this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        try {
            // A missing extra, or any exception while reading it, leaves isFromSkip false.
            isFromSkip = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, false);
        } catch (Exception e) {
        }
        GupTitleViewUtils.setViewIndexTitle(getContext(), isFromSkip, "11050");
        try {
            JSONObject jObject = new JSONObject();
            // 检测一键登录耗时
            if (GiantSdkApi.getInstance().startLoginTime != 0) {
                long endTime = System.currentTimeMillis();
                long intervalTime = endTime - GiantSdkApi.getInstance().startLoginTime;
                jObject.put("ga_interval", intervalTime);
                GiantSdkApi.getInstance().startLoginTime = 0;

                ZTBuriedPoint.sdkBuriedPoint("10011", jObject.toString());
            } else {
                // Without a pending start time, the same event is still sent, with an empty
                // payload.
                ZTBuriedPoint.sdkBuriedPoint("10011", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        evvenia_gup_id_tv_phone = findCastViewById("evvenia_gup_id_tv_phone");

        evvenia_gup_login_btn = findCastViewById("evvenia_gup_login_btn");

        evvenia_gup_id_tv_other_login = findCastViewById("evvenia_gup_id_tv_other_login");

        // The click listener is attached only if the layout contains a login button.
        if (evvenia_gup_login_btn != null)
            evvenia_gup_login_btn.setOnClickListener(this);
        evvenia_gup_id_tv_other_login.setOnClickListener(this);
        privacyCheckBox = findCastViewById("evvenia_gup_id_privacy_check_box");
        privacyTextView = findCastViewById("evvenia_gup_id_privacy_check_text");

        if (privacyCheckBox != null) {
            privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {


                    // Every toggle is reported with ga_select 1 or 0. A reporting failure is
                    // swallowed, so the popup and state updates still run.
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("ga_select", isChecked ? "1" : "0");
                        ZTBuriedPoint.sdkBuriedPoint("11049", jObject.toString());

                    } catch (Throwable e) {
                    }
                    try {
                        if (mPopwinPrivacyTip == null) {
                            mPopwinPrivacyTip = new PopwinPrivacyTip(getContext());
                        }
                        // The tip pops up only when the box is unchecked and the tip is not
                        // already visible. Checking the box hides it. The offset comes from
                        // dimension evvenia_gup_dimen_2: a value of 4 px gives x 4 and y -8.
                        if (!isChecked && !mPopwinPrivacyTip.isShowing()) {
                            int offset = (int) getContext().getResources().getDimension(ResourceUtil.getDimensId(getContext(), "evvenia_gup_dimen_2"));
                            mPopwinPrivacyTip.showPop(privacyCheckBox, offset, -2 * offset);
                        } else if (isChecked && mPopwinPrivacyTip.isShowing()) {
                            mPopwinPrivacyTip.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // These run outside the popup's try block, so the state is saved even if
                    // showing or hiding the popup throws.
                    agreePrivacy = isChecked;
                    String state = "";
                    if (isChecked) {
                        state = "1";
                    } else {
                        state = "0";
                    }
                    // Stored as "1" or "0" for onResume to read back, so the choice survives
                    // leaving and returning to the screen.
                    IZTLibBase.getUserInfo().set("gup_privacy_checked", state);
                }
            });
        }
        if (privacyTextView != null) {
            evvenia_gup_id_privacy_view_board = findCastViewById("evvenia_gup_id_privacy_view_board");
            if (evvenia_gup_id_privacy_view_board != null) {
                evvenia_gup_id_privacy_view_board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            // performClick toggles the box and runs the listener above, exactly as
                            // a direct tap would.
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void initData() {
        try {
            // The manager returns a JSON string. optString yields "" for a missing key, but a
            // parse failure leaves all three fields null because the catch is empty.
            String json = GAOneKeyLoginManager.getPhoneInfoStatus();
            JSONObject jsonObject = new JSONObject(json);
            phoneNumber = jsonObject.optString("number");
            protocolName = jsonObject.optString("protocolName");
            protocolUrl = jsonObject.optString("protocolUrl");
        } catch (Throwable throwable) {
        }
        // TextView treats a null text as empty, so a failed lookup shows a blank number.
        evvenia_gup_id_tv_phone.setText(phoneNumber);
        if (privacyTextView != null) {
            String mesHeader = ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_please_login_read");
            String userPolicy = ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_privacy_user_policy");
            String mid = ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_private_separator");
            String privacyPolicy = ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_privacy_policy");
            String kidsPolicy = ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_kids_policy");
            // The text is built as header, protocolName, user policy, privacy policy and kids
            // policy, with the separator between each link, then a trailer. With a header "Read "
            // (5 chars) and protocolName "Terms", the first link spans indices 5 to 10.
            String mesFull = mesHeader
                    + protocolName
                    + mid
                    + userPolicy
                    + mid
                    + privacyPolicy
                    + mid
                    + kidsPolicy
                    + ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_giantphone");
            // indexOf returns the first match. A label that also appears earlier in the text, or
            // an empty label (indexOf("") is 0), puts its span over that earlier text instead.
            int start_userProtocol = mesFull.indexOf(protocolName);
            int start_privacyProtocol = mesFull.indexOf(userPolicy);
            int start_componyProtocol = mesFull.indexOf(privacyPolicy);
            int start_kidsProtocol = mesFull.indexOf(kidsPolicy);

            // Index 0 duplicates start_userProtocol; indices 1 to 3 are used below for the user,
            // privacy and kids spans.
            int[] startArr = new int[]{start_userProtocol, start_privacyProtocol, start_componyProtocol, start_kidsProtocol};

            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(mesFull);
            try {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_67")));// 字体颜色
                    }
                };
                // Tapping the header words also toggles the checkbox. They use the plain content
                // color, unlike the blue link color of the agreements.
                ssbuilder.setSpan(clickableSpan, 0, mesHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // The only link that carries a URL: it opens protocolUrl with the last argument 4. The
            // other three pass an empty URL and differ only by that argument (1, 2, 3).
            ClickableSpan clickableSpan_user = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Every agreement link reports the same event id before opening its page.
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this.getContext(), protocolUrl, 4);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_blue_f3")));// 字体颜色
                }
            };
            // The end index is exclusive, so the span covers exactly protocolName.length()
            // characters starting at its index.
            ssbuilder.setSpan(clickableSpan_user, start_userProtocol, start_userProtocol + protocolName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan_privacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this.getContext(), "", 1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_blue_f3")));// 字体颜色
                }
            };
            ClickableSpan clickableSpan_compony = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this.getContext(), "", 2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_blue_f3")));// 字体颜色
                }
            };

            ClickableSpan clickableSpan_kids = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this.getContext(), "", 3);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_gup_color_font_content_blue_f3")));// 字体颜色
                }
            };

            // The user-policy text gets clickableSpan_privacy (argument 1), the privacy-policy
            // text gets clickableSpan_compony (argument 2), and the kids text gets
            // clickableSpan_kids (argument 3).
            ssbuilder.setSpan(clickableSpan_privacy, startArr[1], startArr[1] + userPolicy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbuilder.setSpan(clickableSpan_compony, startArr[2], startArr[2] + privacyPolicy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbuilder.setSpan(clickableSpan_kids, startArr[3], startArr[3] + kidsPolicy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod lets taps reach the ClickableSpans. The transparent highlight
            // removes the colored box a pressed span would otherwise show.
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTextView.setHighlightColor(
                    getContext().getResources().getColor(android.R.color.transparent));
            privacyTextView.setText(ssbuilder);

        }
    }

    /**
     * 发起授权一键登录的请求
     */
    public void loginAuth() {
        // Stamped on the manager just before the request starts.
        GAOneKeyLoginManager.currTime = System.currentTimeMillis();
        GAOneKeyLoginManager.loginAuth(new IGACommonListener() {
            @Override
            public void onFinished(int resultCode, int responseCode, String responseBody) {
                // Only responseCode 1000 continues, with the token taken from the body's "token"
                // field. A body that fails to parse is swallowed, so there is no login and no
                // toast. Any other code shows the one-key failure toast with that code.
                if (1000 == responseCode) {
                    GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        String token = jsonObject.optString("token");
                        oneKeyLogin(token);
                    } catch (Throwable e) {
                    }
                } else {
                    showToastRequestError(responseCode);
                    GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-failed--" + responseCode);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click that checkDoubleClick rejects for this view id is dropped before any other step.
        if (checkDoubleClick(id)){
            return;
        }
        if (id == ResourceUtil.getId(getContext(), "evvenia_gup_login_btn")) {
            // Without agreement, the login tap opens the privacy tip anchored to the button
            // instead of starting authorization.
            if (agreePrivacy || ResourceUtil.getId(getContext(), "evvenia_gup_id_phonelist_ll") == id) {
                ZTBuriedPoint.sdkBuriedPoint("11047", "");
                loginAuth();
            } else {
                GupLoginUIUtil.openPrivacyTip(getContext(), view, privacyCheckBox, "",
                        protocolName, protocolUrl);
            }
        } else if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_tv_other_login")) {
            ZTBuriedPoint.sdkBuriedPoint("11048", "");
            // 手机号登录
            Intent intent = new Intent(getContext(), com.evvenia.gup.ui.MainGiantActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, isFromSkip);
            // The phone-login screen is started from the activity held by IZTLibBase, and this
            // screen then finishes, so Back does not return here.
            IZTLibBase.getInstance().getActivity().startActivity(intent);
            OneKeyLoginActivity.this.finish();
        }
    }

    @Override
    public OneKeyLoginPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void oneKeyLogin(String loginToken) {
        // A null phone view means initView has not located the views yet, so no request is sent.
        if (evvenia_gup_id_tv_phone == null) {
            return;
        }

        // The app id comes from the manifest meta-data key EVVENIA_ONEKEY_LOGIN_APPID, and the
        // login type comes from GAOneKeyLoginManager.TYPE.
        String appId = ManifestMetaData.getMetadata(getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");
        String type = GAOneKeyLoginManager.TYPE;

        // The progress dialog opens before the presenter call. onFailure, onNetError,
        // onVerificationImage and the convert callbacks close it; onSuccess does not.
        showDialog();
        getPresenter().oneKeyLogin(type, appId, loginToken);
    }

    @Override
    public void loginConvertSuccess() {
        // A successful conversion closes the dialog and this screen.
        dismissDialog();
        finish();
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        // 错误提示，错误都一样
        showToastRequestError(code);
    }

    @Override
    public void onVerificationImage(int code, JSONObject responseBody) {
        dismissDialog();
        // With no body, or no "detail" key, only the dialog is closed. Otherwise the failure toast
        // for the code is shown.
        if (responseBody == null || !responseBody.has("detail")) {
            return;
        }
        try {
            responseBody.getString("detail");
            showToastRequestError(code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject responseBody, String auth) {
        // Hands the response body and auth string to GiantUtil.loginSuccessData, tagged as a
        // UI-initiated login.
        if (!TextUtils.isEmpty(responseBody.toString())) {
            GiantUtil.loginSuccessData(
                    GiantInvocation.UI,
                    getContext(),
                    responseBody,
                    auth
            );
        }
    }

    @Override
    public void onFailure(int code, String message) {
        dismissDialog();
        // Code 412 is passed with its message to onCheckSupport. Every other code shows the toast
        // and reports LOGIN_FAILE with an empty AccountBean.
        if (412 == code) {
            onCheckSupport(code, message);
        } else {
            showToastRequestError(code);
            GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, getContext(), GiantSdkApi.GiantApiStatus.LOGIN_FAILE, new AccountBean());

        }
    }

    @Override
    public void onNetError(Throwable ex) {
        // Closes the dialog, then maps the exception to a message in showCurNetError.
        dismissDialog();
        showCurNetError(ex);
    }

    private void showToastRequestError(int code) {
        // A failed resource lookup leaves message empty, and the toast is still built by
        // ZTException.ServerFail from it and the code. Any other failure is swallowed with no
        // toast.
        try {
            String message = "";
            try {
                message = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(),
                        "evvenia_gup_string_onekeylogin_request_failure");
            } catch (Throwable throwable) {
            }
            showToast(ZTException.ServerFail(message, code));
        } catch (Throwable e) {
        }
    }

    /**
     * show base network error
     */
    public void showCurNetError(Throwable ex) {
        try {
            String message = "";
            try {
                message = ResourceUtil.getStringForResName(IZTLibBase.getInstance()
                        .getContext(), "evvenia_base_request_failure");
            } catch (Throwable e) {
            }
            // A null or unlisted exception keeps the RuntimeException reason.
            String reason = ZTException.RuntimeException;
            if (ex != null) {
                // The order matters. ConnectException extends SocketException, so it is tested
                // before SocketException. SocketTimeoutException and UnknownHostException are
                // IOExceptions, so they come before the IOException test.
                if (ex instanceof SocketTimeoutException) {
                    reason = ZTException.SocketTimeoutException;
                } else if (ex instanceof ConnectException) {
                    reason = ZTException.ConnectException;
                } else if (ex instanceof SocketException) {
                    reason = ZTException.SocketException;
                } else if (ex instanceof UnknownHostException) {
                    reason = ZTException.UnknownHostException;
                } else if (ex instanceof IOException) {
                    reason = ZTException.IOException;
                } else if (ex instanceof NullPointerException) {
                    reason = ZTException.NullPointerException;
                } else if (ex instanceof ClassCastException) {
                    reason = ZTException.ClassCastException;
                } else if (ex instanceof IllegalArgumentException) {
                    reason = ZTException.IllegalArgumentException;
                } else if (ex instanceof SecurityException) {
                    reason = ZTException.SecurityException;
                } else if (ex instanceof UnsupportedOperationException) {
                    reason = ZTException.UnsupportedOperationException;
                }
            }
            // The localized message only acts as a switch. When it is empty the full reason is
            // shown; otherwise the reason is shown with ZTException.getExceptionStr() removed.
            message = TextUtils.isEmpty(message) ? reason : reason
                    .replace(ZTException.getExceptionStr(), "");
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            Log.e("giant", "base net exception reason ：" + ex.toString());
            Log.e("giant", "base net exception presenter ：" + this.getPresenter());
            Log.e("giant", "base net exception class name ："
                    + getContext().getLocalClassName());
            // After the toast, the exception, presenter and class name are sent as event pt.2001
            // under the stored game_id. Any exception in this block shows the JSONException toast
            // instead.
            String game_id = IZTLibBase.getUserInfo().get(
                    "game_id");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("base_net_exception",
                    ex.toString());
            jsonObject.put("base_presenter",
                    this.getPresenter());
            jsonObject.put("base_class_name",
                    getContext().getLocalClassName());
            IZTLibBase.getInstance().onGAEvent(game_id, "pt.2001",
                    jsonObject.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(ZTException.JSONException);
        }
    }
}
