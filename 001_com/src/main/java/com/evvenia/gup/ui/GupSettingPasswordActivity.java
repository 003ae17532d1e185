/*
 * Lets the user set a password of at least 8 characters for the mobile account, or skip that step.
 * initData reads the user JSON, auth code and mobile number from the launching intent and pulls
 * uid and stk out of the JSON's "account" object. onClick uses these values either to send the
 * password through the presenter or to finish without one. The presenter answers through
 * settingPwdSuccess, settingPwdFailure or settingPwdError, and each of these first dismisses the
 * progress dialog opened before the request. The skip, close and success paths all pass the parsed
 * user JSON to GiantUtil.loginSuccessData, but only when it was parsed.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.presenter.SettingPasswordPresenter;
import com.quadania.mobileappsdk.sdk.view.CleanEditText;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码的界面
 */
public class GupSettingPasswordActivity extends IndexCommonActivity<SettingPasswordView, SettingPasswordPresenter> implements
    View.OnClickListener, SettingPasswordView {
  private TextView evvenia_gup_id_tv_mobile_hint;//提示手机号设置密码
  private ImageView evvenia_gup_id_ac_eyes_iv, evvenia_gup_id_close_windows;//可视密码，切换闭眼睛
  private Button evvenia_gup_id_button_cancel;//忽略按钮
  private View evvenia_gup_id_frame_ok;//设置密码按钮
  private CleanEditText evvenia_gup_id_et_login_password; //输入密码
  private LinearLayout evvenia_gup_id_ac_eyes_lay; //眼睛
  private String userStrJson;//用户(Json)
  /**
   * Set only when the intent's JSON string parses; while it is null, the skip, close and success
   * paths skip loginSuccessData.
   */
  private JSONObject userJSObejct;//用户(JSon)
  private String mobileAccount;
  private String auth;
  /**
   * uid and stk come from the "account" object and stay null if extras or parsing fail; settingPwd
   * then receives them as null.
   */
  private String uid;
  private String stk;
  /**
   * False means the password is masked; each click on the eye layout flips it.
   */
  private boolean eyeOpen = false;

  /**
   * The layout and every view below are looked up by resource name at runtime, so renaming a
   * resource breaks the lookup without a compile error.
   */
  @Override protected int setLayout() {
    return ResourceUtil.getLayoutId(getContext(), "evvenia_gup_layout_setting_password");
  }

  @Override protected void initView() {
    evvenia_gup_id_et_login_password =
        (CleanEditText) findCastViewById("evvenia_gup_id_et_login_password");
    evvenia_gup_id_et_login_password.setHint(getContext().getString(
        ResourceUtil.getStringId(getContext(), "evvenia_gup_string_hint_input_mobile_setting_password")));
    evvenia_gup_id_button_cancel = (Button) findCastViewById("evvenia_gup_id_button_cancel");
    evvenia_gup_id_frame_ok = (View) findCastViewById("evvenia_gup_id_frame_ok");
    evvenia_gup_id_tv_mobile_hint = (TextView) findCastViewById("evvenia_gup_id_tv_mobile_hint");
    evvenia_gup_id_ac_eyes_lay = (LinearLayout) findCastViewById("evvenia_gup_id_ac_eyes_lay");
    evvenia_gup_id_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_id_ac_eyes_iv");
    evvenia_gup_id_close_windows = (ImageView) findCastViewById("evvenia_gup_id_close_windows");
    evvenia_gup_id_ac_eyes_lay.setOnClickListener(this);
    evvenia_gup_id_et_login_password.setOnClickListener(this);
    evvenia_gup_id_button_cancel.setOnClickListener(this);
    evvenia_gup_id_frame_ok.setOnClickListener(this);
    evvenia_gup_id_close_windows.setOnClickListener(this);

    // Logs event 10010 with empty extras once the views are bound; onResume logs the same event
    // again with p_status 1 each time the screen resumes.
    ZTBuriedPoint.sdkBuriedPoint("10010","");
  }

  @Override
  public void onResume() {
    super.onResume();
    // Throwable is caught so that a failure in the tracking call cannot interrupt onResume.
    try {
      JSONObject extraContent = new JSONObject();
      extraContent.put("p_status", "1");
      ZTBuriedPoint.sdkBuriedPoint("10010",extraContent.toString());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override protected void initData() {
    ((TextView) findCastViewById("evvenia_gup_id_title_back")).setText(
        ResourceUtil.getStringId(getContext(), "evvenia_gup_string_set_password_title"));
    ((ImageView) findCastViewById("evvenia_gup_id_image_back")).setVisibility(View.INVISIBLE);

    // With no extras, uid, auth, stk and userJSObejct all stay null, and the hint and a toast show
    // the fetch-failure text instead.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      userStrJson = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_JSON);//用户(Json)
      auth = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_AUTH);//用户授权码
      mobileAccount = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
      if (userStrJson != null && !TextUtils.isEmpty(userStrJson)) {
        try {
          // userJSObejct is assigned before "account" is read, so if that key is missing the
          // JSONException leaves the object set while uid and stk stay null.
          userJSObejct = new JSONObject(userStrJson);
          AccountBean accountBean = new Gson().fromJson(userJSObejct.get("account").toString(), AccountBean.class);
          stk = accountBean.stk;
          uid = accountBean.uid;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      evvenia_gup_id_tv_mobile_hint.setText(getContext().getString(ResourceUtil.getStringId(getContext(),"evvenia_gup_string_please_for_account"))
          + mobileAccount + getContext()
          .getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_set_password")));
    } else {
      evvenia_gup_id_tv_mobile_hint.setText(getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail")));
      showToast(getContext().getResources().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_mobile_account_get_fail")));
    }
  }

  @Override public SettingPasswordPresenter createPresenter() {
    return new SettingPasswordPresenter();
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // Returns early when checkDoubleClick reports a repeated click on this id.
    if (checkDoubleClick(id)) return;
    if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_button_cancel")) {
      try{
        JSONObject extraContent = new JSONObject();
        extraContent.put("ga_mobile", mobileAccount);
        ZTBuriedPoint.sdkBuriedPoint("11035",extraContent.toString());
      }catch (Throwable e){

      }
      if (userJSObejct != null && !TextUtils.isEmpty(userJSObejct.toString())) {
        GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), userJSObejct, auth);
      }
      // Skip closes only this screen, while the close button below also clears the application's
      // activity stack.
      getContext().finish();
    }

    if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_ac_eyes_lay")) {
      ZTBuriedPoint.sdkBuriedPoint("11037","");
      // Open means plain text shown through HideReturnsTransformationMethod; clicking then masks
      // it again with PasswordTransformationMethod and swaps the eye icon.
      if (eyeOpen) {
        evvenia_gup_id_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_eye_sel"));
        eyeOpen = false;
      } else {
        evvenia_gup_id_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_gup_image_eye_nor"));
        eyeOpen = true;
      }
      // Puts the cursor at the end of the text after the display mode changes, or at 0 when the
      // field is empty.
      evvenia_gup_id_et_login_password.setSelection(
          TextUtils.isEmpty(evvenia_gup_id_et_login_password.getText())
              ? 0 : evvenia_gup_id_et_login_password.length());
    }

    if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_frame_ok")) {
      try{
      JSONObject extraContent = new JSONObject();
      extraContent.put("ga_mobile", mobileAccount);
      ZTBuriedPoint.sdkBuriedPoint("11036",extraContent.toString());
      }catch (Throwable e){

      }

      // An empty entry gets its own toast, and anything shorter than 8 characters is refused:
      // "abc1234" (7) is rejected, while "abcd1234" (8) goes on to the request.
      String psw = evvenia_gup_id_et_login_password.getText().toString();
      if (TextUtils.isEmpty(psw)) {
        showToast(getContext().getString(
            ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_input_password_empty")));
        return;
      }
      if (psw.length() < 8) {
        showToast(
            getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_account_error")));
        return;
      }
      // The dialog opened here is closed by each of the three presenter callbacks.
      showDialog();
      getPresenter().settingPwd(uid, auth, stk, psw);
    }

    // Close completes the login with whatever user data was parsed, clears stored activities when
    // the application instance exists, then finishes the activity class that IZTLibBase currently
    // holds.
    if (id == ResourceUtil.getId(getContext(), "evvenia_gup_id_close_windows")) {
      ZTBuriedPoint.sdkBuriedPoint("11046","");
      if (userJSObejct != null && !TextUtils.isEmpty(userJSObejct.toString())) {
        GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), userJSObejct, auth);
      }
      if (ZTBaseApplication.getInstance() != null) {
        ZTBaseApplication.getInstance().clearActivity();
      }
      ActivityUtils.finishActivity(IZTLibBase.getInstance().getActivity().getClass());
    }
  }

  /**
   * The auth parameter shadows the field, so loginSuccessData gets the auth returned by the
   * presenter rather than the one from the intent.
   */
  @Override public void settingPwdSuccess(JSONObject json, String auth) {
    dismissDialog();
    if (userJSObejct != null && !TextUtils.isEmpty(userJSObejct.toString())) {
      GiantUtil.loginSuccessData(GiantInvocation.UI, getContext(), userJSObejct, auth);
    }
  }

  @Override public void settingPwdFailure(int errorCode, String message) {
    dismissDialog();
    // Failures go to the base class's common handler and do not complete the login, so the screen
    // stays open for another try.
    onCommonFailure(errorCode, message);
  }

  @Override public void settingPwdError(Throwable e) {
    dismissDialog();
    onCommonNetError(e);
  }
}
