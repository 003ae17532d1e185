/*
 * Runs the phone-number entry screen of the login flow. initView records how long the login took
 * to reach this screen, then sets up the phone field, the country-code row, the one-key-login row
 * and the privacy checkbox; initData loads country codes from a language-specific asset and reads
 * the stored accounts. onClick blocks every action except the country-code row until privacy is
 * agreed, then either sends the typed phone to the presenter's account query or routes by a view
 * tag. Presenter results come back through the MainGiantView callbacks, and captcha requests open
 * a dialog whose ticket repeats the same query.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpBean.NationCodeBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.MainGiantView;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.evvenia.gup.widget.PopwinNationCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainGiantActivity
    extends IndexCommonActivity<MainGiantView, MainGiantPresenter>
    implements MainGiantView, LoginConvertView {

  private static final String TAG = "MainGiantActivity";
  private LinearLayout evvenia_gup_id_phone_ll;
  /**
   * Accounts parsed from the last account-query result; gotoPage(1) reads its first element, so it
   * is only used after the list has been checked as non-empty.
   */
  private List<AccountBean> accountList;
  /**
   * Locally stored accounts, reversed in initData and cleared and dropped in onDestroy.
   */
  private List<AccountBean> beanList;
  private EditText evvenia_gup_id_phonelist_et;
  private TextView evvenia_gup_id_phonelist_tv;
  private LinearLayout evvenia_gup_id_phonelist_ll;
  private LinearLayout evvenia_gup_id_ll_phonelist_onekeylogin;
  /**
   * Filled by initNationCode; it is reset to an empty list when the asset cannot be read or
   * parsed, and then the country-code popup is never created or shown.
   */
  private ArrayList<NationCodeBean> nationCodeArray;
  /**
   * Created on the first country-code click that finds codes loaded, then reused for later clicks
   * and destroyed in onDestroy.
   */
  private PopwinNationCode popwinNationCode;

  @Override
  public MainGiantPresenter createPresenter() {
    return new MainGiantPresenter();
  }

  @Override
  protected int setLayout() {
    // Called ahead of the layout lookup, which takes resourceConfigList as input.
    initConfig();
    return new AccountLayoutService()
        .getLayoutId(getContext(), 0, resourceConfigList);
  }

  @Override
  protected void initView() {
    // A missing extra or a failed read leaves isFromSkip false, so the title is set up as for a
    // normal entry.
    try {
      isFromSkip =
          getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, false);
    } catch (Exception e) {
    }
    // The two calls differ only in the second argument, which mirrors isFromSkip.
    if (isFromSkip) {
      GupTitleViewUtils.setViewIndexTitle(
          getContext(),
          true,
          "11038",
          AccountLayoutService.checkIsConfigMobile(resourceConfigList));
    } else {
      GupTitleViewUtils.setViewIndexTitle(
          getContext(),
          false,
          "11038",
          AccountLayoutService.checkIsConfigMobile(resourceConfigList));
    }
    try {
      JSONObject j = new JSONObject();
      // A startLoginTime of zero means no start was recorded, so the event is sent with no
      // payload. Otherwise the gap in milliseconds is sent and the start is reset to zero, so a
      // later entry does not report the same interval again. For example, a start of 1000 and a
      // current time of 4500 give ga_interval 3500.
      if (GiantSdkApi.getInstance().startLoginTime != 0) {
        j.put(
            "ga_interval",
            System.currentTimeMillis() - GiantSdkApi.getInstance().startLoginTime);
        GiantSdkApi.getInstance().startLoginTime = 0;
        ZTBuriedPoint.sdkBuriedPoint("10002", j.toString());
      } else {
        ZTBuriedPoint.sdkBuriedPoint("10002", "");
      }

    } catch (Throwable e) {
      e.printStackTrace();
    }
    initLoginView();
    evvenia_gup_id_phonelist_ll =
        (LinearLayout)
            findCastViewById("evvenia_gup_id_phonelist_ll");
    evvenia_gup_id_phonelist_tv =
        (TextView)
            findCastViewById("evvenia_gup_id_phonelist_tv");
    evvenia_gup_id_phonelist_et =
        (EditText)
            findCastViewById("evvenia_gup_id_phonelist_et");
    evvenia_gup_id_phone_ll =
        (LinearLayout)
            findCastViewById("evvenia_gup_id_phone_ll");
    evvenia_gup_id_ll_phonelist_onekeylogin =
        (LinearLayout)
            findCastViewById(
                "evvenia_gup_id_ll_phonelist_onekeylogin");

    // Layouts without this row skip the block; when the row exists it is shown only if
    // GAOneKeyLoginManager reports a non-empty phone info status.
    if (evvenia_gup_id_ll_phonelist_onekeylogin != null) {
      evvenia_gup_id_ll_phonelist_onekeylogin.setOnClickListener(this);
      String phoneInfoStatus = GAOneKeyLoginManager.getPhoneInfoStatus();
      if (TextUtils.isEmpty(phoneInfoStatus)) {
        // 不显示
        evvenia_gup_id_ll_phonelist_onekeylogin.setVisibility(View.GONE);
      } else {
        evvenia_gup_id_ll_phonelist_onekeylogin.setVisibility(View.VISIBLE);
      }
    }

    if (evvenia_gup_id_phonelist_et != null) {
      evvenia_gup_id_phonelist_et.setInputType(InputType.TYPE_CLASS_NUMBER);
      // A tap on the phone field opens a GAGupInputDialog. Each input is copied into the field,
      // and confirming clicks the login button when the layout has one, which leads into the
      // next-step branch of onClick.
      evvenia_gup_id_phonelist_et.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (checkDoubleClick(v.getId())) {
                return;
              }
              GAGupInputDialog dialog = new GAGupInputDialog(getContext());
              dialog.setmInputDialogListener(
                  new InputDialogListener() {
                    @Override
                    public void onConfirm(int value) {
                      // 点击确认后，如果存在登录按钮则触发其点击
                      if (evvenia_gup_login_btn != null) {
                        evvenia_gup_login_btn.performClick();
                      }
                    }

                    @Override
                    public void onInput(EditText edit, String input) {
                      evvenia_gup_id_phonelist_et.setText(input);
                    }
                  });

              dialog.show(evvenia_gup_id_phonelist_et, "");
            }
          });
    }
    if (evvenia_gup_id_phonelist_ll != null) {
      evvenia_gup_id_phonelist_ll.setOnClickListener(this);
    }
    initPrivateView("11009", "11007");
    // The checkbox and agreePrivacy are seeded from stored user info; only the exact string "1"
    // counts as agreed, so a missing value starts unchecked.
    String isAgree = IZTLibBase.getUserInfo().get("gup_privacy_checked");
    if ("1".equals(isAgree)) {
      privacyCheckBox.setChecked(true);
      agreePrivacy = true;
    } else {
      privacyCheckBox.setChecked(false);
      agreePrivacy = false;
    }
  }

  @Override
  protected void initData() {
    accountList = new ArrayList<>();
    hasIndex = true;
    initNationCode();
    // Collections.reverse throws on null, so queryAll must return a list here; the reversal is
    // done in place on that returned list.
    beanList = DBManager.getInstance(getContext()).queryAll();
    Collections.reverse(beanList);
    initLoginTypeSmallData();
    boolean isMobile = AccountLayoutService.checkIsConfigMobile(resourceConfigList);
    // Layouts configured with a mobile input get the bottom images built with argument 3; all
    // others get the default set.
    if (isMobile) {
      initBottomViewImageDefault(3);
    } else {
      initBottomViewImage();
    }
  }

  private void initNationCode() {
    // The English asset is used when a stored language exists and differs from the Chinese
    // constant; a missing language or Chinese uses the default asset. Each array element must be
    // an object with string fields code and name. Any failure replaces the list with a new empty
    // one, discarding entries already read.
    try {
      String language =
          ZTSharedPrefs.getString(
              IZTLibBase.getInstance().getContext(),
              "evvenia_base_Language");
      String jsonS;
      if (!TextUtils.isEmpty(language)
          && !ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
        jsonS = getAssetsFileString("evvenia_gup_string_nationcode_en.txt", getContext());
      } else {
        jsonS = getAssetsFileString("evvenia_gup_string_nationcode.txt", getContext());
      }
      JSONArray jsonArray = new JSONArray(jsonS);
      nationCodeArray = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        NationCodeBean ncb = new NationCodeBean();
        JSONObject object = (JSONObject) jsonArray.get(i);
        ncb.setCode(object.getString("code"));
        ncb.setName(object.getString("name"));
        nationCodeArray.add(ncb);
      }
    } catch (Exception e) {
      e.printStackTrace();
      nationCodeArray = new ArrayList<>();
    }
  }

  /**
   * Reads a UTF-8 asset line by line and joins the lines without separators, so line breaks are
   * dropped. Any read failure, including a missing asset, is swallowed and the text read so far is
   * returned. Both readers are closed in finally, and errors on close are ignored.
   */
  public static String getAssetsFileString(String name, Context context) {
    StringBuilder sb = new StringBuilder();
    AssetManager am;
    InputStreamReader isr = null;
    BufferedReader br = null;
    try {
      am = context.getAssets();
      isr = new InputStreamReader(am.open(name), "utf-8");
      br = new BufferedReader(isr);
      String line;
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }
    } catch (Exception e) {
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
        }
      }
      if (isr != null) {
        try {
          isr.close();
        } catch (IOException e) {
        }
      }
    }
    return sb.toString();
  }

  @Override
  public void onClick(View view) {
    int i = view.getId();
    // Repeated taps on the same id are filtered before any branch runs.
    if (checkDoubleClick(i)) {
      return;
    }
    // The one-key row is checked before the privacy gate, so it works without agreement. It passes
    // isFromSkip on, starts the next screen with FLAG_ACTIVITY_NEW_TASK from the SDK's current
    // activity, and then finishes this one.
    if (i
        == ResourceUtil.getId(
            getContext(),
            "evvenia_gup_id_ll_phonelist_onekeylogin")) {
      ZTBuriedPoint.sdkBuriedPoint("11040", "");
      Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
      intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, isFromSkip);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      IZTLibBase.getInstance().getActivity().startActivity(intent);
      finish();
      return;
    }
    // Every other id except the country-code row needs agreement; an unagreed click only shows the
    // privacy tip, anchored to the clicked view.
    if (!agreePrivacy
        && i
        != ResourceUtil.getId(
            getContext(), "evvenia_gup_id_phonelist_ll")) {
      GupLoginUIUtil.openPrivacyTip(getContext(), view, privacyCheckBox);
      return;
    }
    if (i
        == ResourceUtil.getId(getContext(), "evvenia_gup_login_btn")) {
      boolean isMobile = AccountLayoutService.checkIsConfigMobile(resourceConfigList);
      // Without a phone input the login button behaves like the type buttons and routes by its own
      // tag; with one, nextStep validates and queries the typed phone.
      if (!isMobile) { // 如果没有手机input框
        String type = "";
        try {
          if (view.getTag() != null) {
            type = view.getTag().toString();
          }
          JSONObject j = new JSONObject();
          j.put("ga_type", type);
          ZTBuriedPoint.sdkBuriedPoint("11005", j.toString());
        } catch (Throwable e) {
        }
        router(type);
      } else {
        nextStep();
      }
      // 下一步
    } else if (i
        == ResourceUtil.getId(getContext(), "evvenia_gup_login_btn2")) {
      String type = "";
      if (view.getTag() != null) {
        type = view.getTag().toString();
      }
      try {
        JSONObject j = new JSONObject();
        j.put("ga_type", type);
        ZTBuriedPoint.sdkBuriedPoint("11005", j.toString());
      } catch (Throwable e) {
      }
      router(type);
    } else if (i
        == ResourceUtil.getId(
            getContext(), "evvenia_gup_login_type_iv_position1")
        || i
            == ResourceUtil.getId(
                getContext(), "evvenia_gup_login_type_tv_position1")) {
      String type = "";
      // The tag is read from the image view even when the text view was clicked, so both views at
      // a position route to the same type.
      if (evvenia_gup_login_type_iv_position1.getTag() != null) {
        type = evvenia_gup_login_type_iv_position1.getTag().toString();
      }
      try {
        JSONObject j = new JSONObject();
        j.put("ga_type", type);
        ZTBuriedPoint.sdkBuriedPoint("11005", j.toString());
      } catch (Throwable e) {
      }
      router(type);
    } else if (i
        == ResourceUtil.getId(
            getContext(), "evvenia_gup_login_type_iv_position2")
        || i
            == ResourceUtil.getId(
                getContext(), "evvenia_gup_login_type_tv_position2")) {
      String type = "";
      if (evvenia_gup_login_type_iv_position2.getTag() != null) {
        type = evvenia_gup_login_type_iv_position2.getTag().toString();
      }
      try {
        JSONObject j = new JSONObject();
        j.put("ga_type", type);
        ZTBuriedPoint.sdkBuriedPoint("11005", j.toString());
      } catch (Throwable e) {
      }
      router(type);
    } else if (i
        == ResourceUtil.getId(
            getContext(), "evvenia_gup_login_type_iv_position3")
        || i
            == ResourceUtil.getId(
                getContext(), "evvenia_gup_login_type_tv_position3")) {
      String type = "";
      if (evvenia_gup_login_type_iv_position3.getTag() != null) {
        type = evvenia_gup_login_type_iv_position3.getTag().toString();
      }
      try {
        // A tag of "-1" records a different event code, but "-1" is still handed to router like
        // any other type.
        if ("-1".equals(type)) {
          ZTBuriedPoint.sdkBuriedPoint("11008", "");
        } else {
          JSONObject j = new JSONObject();
          j.put("ga_type", type);
          ZTBuriedPoint.sdkBuriedPoint("11005", j.toString());
        }
      } catch (Throwable e) {
      }
      router(type);
    } else if (i
        == ResourceUtil.getId(
            getContext(), "evvenia_gup_id_phonelist_ll")) {
      // The country-code row needs no privacy agreement, so it can be opened at any time.
      ZTBuriedPoint.sdkBuriedPoint("11039", "");
      nationCodePopShow();
    }
  }

  @Override
  public void onGuestVerificationImage(int code, JSONObject json) {
    dismissDialog();
    // Any server detail is shown first. The captcha ticket and randstr then retry guestLogin with
    // the stored visitor account and show the progress dialog again.
    if (json != null && json.has("detail")) {
      try {
        showToast(ZTException.ServerFail(json.getString("detail"), code));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(getContext());
    captchaDialog.setmIGiantCaptchaBack(
        new GiantCaptchaDialog.IGiantCaptchaBack() {
          @Override
          public void onBack(String ticket, String randstr) {
            showDialog();
            String visitorAccount = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
            getPresenter().guestLogin(getContext(), visitorAccount, ticket, randstr);
          }
        });
    captchaDialog.show();
  }

  @Override
  public void onGuestFailure(int code, String message) {
    onCommonFailure(code, message);
  }

  @Override
  public void onGuestNetError(Throwable throwable) {
    onCommonNetError(throwable);
  }

  @Override
  public void onGuestSuccess(JSONObject object, String auth) {
    // Hands the guest result and auth to GiantUtil.vistorLoginOK, tagged with the UI invocation.
    if (!TextUtils.isEmpty(object.toString())) {
      GiantUtil.vistorLoginOK(
          GiantInvocation.UI, getContext(), object, auth);
    }
  }

  @Override
  public void loginConvertSuccess() {
    dismissDialog();
    finish();
  }

  @Override
  public void loginConvertFailure(int errorCode) {
    dismissDialog();
    showToast(ZTException.ServerFail(null, errorCode));
  }

  @Override
  protected void permissionGranted() {
    // The first guest login attempt carries no captcha ticket; if the server asks for one,
    // onGuestVerificationImage retries with the ticket.
    showDialog();
    String visitorAccount = ZTSharedPrefs.getString(getContext(), "giant_visitor_login_info");
    getPresenter().guestLogin(getContext(), visitorAccount, null, null);
  }

  @Override
  public MainGiantPresenter getPresenter() {
    return super.getPresenter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (popwinNationCode != null) {
      popwinNationCode.destory();
      popwinNationCode = null;
    }
    if (beanList != null) {
      beanList.clear();
      beanList = null;
    }
  }

  private void nextStep() {
    // The phone is sent to tracking before validation, so empty and malformed entries are recorded
    // too. Empty input and input rejected by Patterns.PHONE each stop with a toast. Otherwise the
    // presenter is asked for accounts with no captcha ticket and the country code currently shown.
    if (evvenia_gup_id_phonelist_et == null) {
      return;
    }
    String phone = evvenia_gup_id_phonelist_et.getText().toString().trim();
    try {
      JSONObject j = new JSONObject();
      j.put("ga_mobile", phone);
      ZTBuriedPoint.sdkBuriedPoint("11006", j.toString());
    } catch (Throwable e) {
    }
    if (TextUtils.isEmpty(phone)) {
      ZTGiantCommonUtils.ZTToast.showShort(
          getContext(),
          getContext()
              .getString(
                  ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_input_phone_empty")));
      return;
    }
    if (!Patterns.PHONE.matcher(phone).matches()) {
      ZTGiantCommonUtils.ZTToast.showShort(
          getContext(),
          getContext()
              .getString(
                  ResourceUtil.getStringId(getContext(), "evvenia_gup_toast_input_phone_error")));
      return;
    }
    showDialog();
    getPresenter().queryLoginAccount(phone, null, null, evvenia_gup_id_phonelist_tv.getText().toString());
  }

  @Override
  public void onLoginQuerySuccess(JSONObject json, JSONArray array) {
    Object result = json;
    if (json == null) {
      result = array;
    }
    dismissDialog();
    if (result != null) {
      // 解析Json
      List<AccountBean> list =
          new Gson().fromJson(
              result.toString(),
              new TypeToken<List<AccountBean>>() {
              }.getType());
      accountList = list;
      if (list != null && list.size() > 0) {
        gotoPage(1);
      } else {
        gotoPage(0);
      }
    }
  }

  @Override
  public void onLoginQueryFailure(int errorTag, String errorMsg) {
    dismissDialog();
    // Error 412 is passed to onCheckSupport instead of being shown as a toast.
    if (412 == errorTag) {
      onCheckSupport(errorTag, errorMsg);
      return;
    }
    showToast(errorMsg);
  }

  @Override
  public void onLoginQueryVerificationImage(int code, JSONObject json) {
    dismissDialog();
    if (json != null && json.has("detail")) {
      try {
        showToast(ZTException.ServerFail(json.getString("detail"), code));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(getContext());
    if (evvenia_gup_id_phonelist_et == null || evvenia_gup_id_phonelist_tv == null) {
      return;
    }
    captchaDialog.setmIGiantCaptchaBack(
        new GiantCaptchaDialog.IGiantCaptchaBack() {
          @Override
          public void onBack(String ticket, String randstr) {
            showDialog();
            getPresenter()
                .queryLoginAccount(
                    evvenia_gup_id_phonelist_et.getText().toString().trim(), ticket, randstr,
                    evvenia_gup_id_phonelist_tv.getText().toString());
          }
        });
    captchaDialog.show();
  }

  @Override
  public void onLoginQueryNetError(Throwable throwable) {
    onCommonNetError(throwable);
  }

  /**
   * Does nothing if either view is missing. Type 0 passes the typed phone with false, and any
   * other type passes the first queried account with true; both also pass the country code
   * currently shown.
   */
  private void gotoPage(int type) {
    if (evvenia_gup_id_phonelist_tv == null) {
      return;
    }
    String code = evvenia_gup_id_phonelist_tv.getText().toString();
    if (evvenia_gup_id_phonelist_et == null) {
      return;
    }
    if (type == 0) {
      GiantUtil.startIntentBase(
          getContext(),
          GupMobileSmsActivity.class,
          evvenia_gup_id_phonelist_et.getText().toString().trim(),
          code,
          false);
    } else {
      GiantUtil.startIntentBase(
          getContext(),
          GupMobileSmsActivity.class,
          accountList.get(0).getAccount(),
          code,
          true);
    }
  }

  private void nationCodePopShow() {
    // The popup is sized to the phone row's width and height. A selected item copies its code into
    // the code text view; an out-of-range position is ignored, and the popup is dismissed in
    // either case.
    if (popwinNationCode == null) {
      if (nationCodeArray != null && nationCodeArray.size() > 0) {
        popwinNationCode =
            new PopwinNationCode(
                getContext(),
                nationCodeArray,
                evvenia_gup_id_phone_ll.getWidth(),
                evvenia_gup_id_phone_ll.getHeight());
        popwinNationCode.setOnPopItemClickListener(
            new PopwinNationCode.OnPopItemClicklListener() {
              @Override
              public void onItemClick(
                  AdapterView<?> parent, View view, int position, long id) {
                try {
                  NationCodeBean ncb = nationCodeArray.get(position);
                  evvenia_gup_id_phonelist_tv.setText(ncb.getCode());
                } catch (Exception e) {
                }
                popwinNationCode.dismiss();
              }
            });
      }
    }
    if (popwinNationCode != null) {
      if (nationCodeArray != null && nationCodeArray.size() > 0) {
        // The popup is shown against the phone row with a vertical offset of minus the row's
        // height.
        popwinNationCode.showPop(
            evvenia_gup_id_phone_ll, 0, -evvenia_gup_id_phone_ll.getHeight());
      }
    }
  }

  /**
   * When the keyboard's Next action fires, this clicks the login button if it exists. It returns
   * false, so the editor still runs its default handling.
   */
  private TextView.OnEditorActionListener editorActionListener =
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // 判断当前是否存在下一步按钮 如果存在 触发对应的点击
            if (evvenia_gup_login_btn != null) {
              evvenia_gup_login_btn.performClick();
            }
          }
          return false;
        }
      };

  @Override
  public void onResume() {
    super.onResume();
    // Each resume records the event with p_status "1" and registers this activity to receive the
    // login conversion results in loginConvertSuccess and loginConvertFailure.
    try {
      JSONObject j = new JSONObject();
      j.put("p_status", "1");
      ZTBuriedPoint.sdkBuriedPoint("10002", j.toString());
      GiantConvert.registerLoginConvertView(this);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
