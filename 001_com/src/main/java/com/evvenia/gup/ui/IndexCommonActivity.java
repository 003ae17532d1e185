/*
 * Turns a list of configured login codes into on-screen login options, routes taps on those
 * options to the next step, and manages the privacy-consent checkbox for login screens.
 * initLoginTypeData or initLoginTypeSmallData fill three parallel lists from resourceConfigList,
 * and initLoginView finds the buttons and the three icon slots. initBottomViewImage or
 * initBottomViewImageDefault then copy list entries into those views and tag each view with its
 * login code. router(String) maps such a code to a screen or a third-party login, and
 * thirdLoginBase sends the server result through onCommonSuccess or onCommonFailure.
 * initPrivateView wires the consent text and checkbox, whose state is stored under
 * gup_privacy_checked and restored in onResume.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.view.TipsDialog;
import com.evvenia.gup.widget.PopwinPrivacyTip;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply the view and presenter types. The activity registers itself as the click
 * listener for the two buttons and the slot images and labels in initLoginView.
 */
public abstract class IndexCommonActivity<V extends MvpView, P extends MvpPresenter<V>>
    extends EVVENIABaseActivity<V, P> implements View.OnClickListener {
  /**
   * Containers for the three small option slots. The bottom-view methods set a container to
   * VISIBLE only when they assign a list entry to it.
   */
  protected LinearLayout evvenia_gup_login_type_ll_position1, evvenia_gup_login_type_ll_position2,
      evvenia_gup_login_type_ll_position3;
  /**
   * Slot images. Besides the icon, each one carries as its tag the login code of the entry it
   * shows, or "-1" for the more entry.
   */
  protected ImageView evvenia_gup_login_type_iv_position1, evvenia_gup_login_type_iv_position2,
      evvenia_gup_login_type_iv_position3;
  /**
   * Slot labels. initLoginView hides them with GONE, so text set on them later is kept but not
   * shown.
   */
  protected TextView evvenia_gup_login_type_tv_position1, evvenia_gup_login_type_tv_position2,
      evvenia_gup_login_type_tv_position3;
  /**
   * Large buttons that take list entries 0 and 1 in initBottomViewImage. Their tag holds the login
   * code in the same form router(String) accepts.
   */
  protected Button evvenia_gup_login_btn, evvenia_gup_login_btn2;
  // 登录
  protected List drawableIdList, stringIdList, loginTypeList;
  /**
   * When true, code "2" options are left out of the lists, and router passes this value to the
   * account-list screen.
   */
  protected boolean hasIndex = false;
  /**
   * Sent as the phone-login extra when router opens one-key login from MainGiantActivity.
   */
  protected boolean isFromSkip = false;
  protected CheckBox privacyCheckBox;
  protected TextView privacyTextView;
  /**
   * router clears this flag before the code "0" permission check.
   */
  protected boolean isClickTVLogin = false;
  /**
   * Mirrors the checkbox state. Its change listener and onResume both set it.
   */
  protected boolean agreePrivacy = false;
  /**
   * Created on the first checkbox change and reused after that.
   */
  PopwinPrivacyTip mPopwinPrivacyTip;
  private View evvenia_gup_id_privacy_view_board;
  protected TipsDialog tipsDialog;

  // ===============================login option start=========================================================
  protected void initLoginTypeData() {
    // Each call starts from new lists, so calling it again replaces the earlier options instead of
    // adding to them.
    drawableIdList = new ArrayList<Integer>();
    stringIdList = new ArrayList<String>();
    loginTypeList = new ArrayList<String>();
    // Entries keep the order of resourceConfigList, and a code not matched below (for example "8")
    // adds nothing. Example: ["1", "2", "5"] with hasIndex true gives two entries, with codes "1"
    // and "5".
    for (int i = 0; i < resourceConfigList.length; i++) {
      if (resourceConfigList[i].equals("0")) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_quickplay_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_visitor")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("1".equals(resourceConfigList[i])) {

        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_giantload_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_txz")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("2".equals(resourceConfigList[i])) {
        // Skipped when hasIndex is set. The phone option is then missing from all three lists, and
        // every later entry moves down one index.
        if (!hasIndex) {

          drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
              "evvenia_gup_image_phoneload_selector"));
          stringIdList.add(this.getContext().getResources().getString(
              ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_phone")));
          loginTypeList.add(resourceConfigList[i]);
        }
      } else if ("3".equals(resourceConfigList[i])) {

        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_wechat_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_wx")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("4".equals(resourceConfigList[i])) {

        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_qq_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_qq")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("5".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_gp_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_google")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("6".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_fb_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_facebook")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("7".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_wb_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_weibo")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("9".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_twitter_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_twitter")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("10".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_line_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_line")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("12".equals(resourceConfigList[i])) {
        drawableIdList.add(
            ResourceUtil.getDrawableId(this.getContext(), "evvenia_gup_image_dy_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_dy")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("19".equals(resourceConfigList[i])) {
        // 飞书登录
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_fsload_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_fs")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("20".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_taptap_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_taptap")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("28".equals(resourceConfigList[i])) {
        drawableIdList.add(
            ResourceUtil.getDrawableId(this.getContext(), "evvenia_gup_image_ali_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_ali")));
        loginTypeList.add(resourceConfigList[i]);
      }
    }
  }

  // 登录选项 实际view的获取
  public void initLoginView() {
    // Views are looked up by resource name. The null checks below let a layout leave out any slot
    // or button.
    evvenia_gup_login_btn = (Button) findCastViewById("evvenia_gup_login_btn");
    evvenia_gup_login_btn2 = (Button) findCastViewById("evvenia_gup_login_btn2");
    evvenia_gup_login_type_ll_position1 = (LinearLayout) findCastViewById(
        "evvenia_gup_login_type_ll_position1");
    evvenia_gup_login_type_ll_position2 = (LinearLayout) findCastViewById(
        "evvenia_gup_login_type_ll_position2");
    evvenia_gup_login_type_ll_position3 = (LinearLayout) findCastViewById(
        "evvenia_gup_login_type_ll_position3");
    evvenia_gup_login_type_iv_position1 = (ImageView) findCastViewById(
        "evvenia_gup_login_type_iv_position1");
    evvenia_gup_login_type_iv_position2 = (ImageView) findCastViewById(
        "evvenia_gup_login_type_iv_position2");
    evvenia_gup_login_type_iv_position3 = (ImageView) findCastViewById(
        "evvenia_gup_login_type_iv_position3");
    evvenia_gup_login_type_tv_position1 = (TextView) findCastViewById(
        "evvenia_gup_login_type_tv_position1");
    evvenia_gup_login_type_tv_position2 = (TextView) findCastViewById(
        "evvenia_gup_login_type_tv_position2");
    evvenia_gup_login_type_tv_position3 = (TextView) findCastViewById(
        "evvenia_gup_login_type_tv_position3");
    // Only the container is checked. A layout that has a slot container must also contain that
    // slot's image and label, or the listener calls fail.
    if (evvenia_gup_login_type_ll_position1 != null) {
      // Both the image and the label are click targets, even though the label is hidden right
      // after.
      evvenia_gup_login_type_iv_position1.setOnClickListener(this);
      evvenia_gup_login_type_tv_position1.setOnClickListener(this);
      evvenia_gup_login_type_ll_position1.setGravity(Gravity.CENTER);
      evvenia_gup_login_type_tv_position1.setVisibility(View.GONE);
    }
    if (evvenia_gup_login_type_ll_position2 != null) {
      evvenia_gup_login_type_ll_position2.setGravity(Gravity.CENTER);
      evvenia_gup_login_type_tv_position2.setOnClickListener(this);
      evvenia_gup_login_type_iv_position2.setOnClickListener(this);
      evvenia_gup_login_type_tv_position2.setVisibility(View.GONE);
    }
    if (evvenia_gup_login_type_ll_position3 != null) {
      evvenia_gup_login_type_ll_position3.setGravity(Gravity.CENTER);
      evvenia_gup_login_type_tv_position3.setOnClickListener(this);
      evvenia_gup_login_type_iv_position3.setOnClickListener(this);
      evvenia_gup_login_type_tv_position3.setVisibility(View.GONE);
    }
    if (evvenia_gup_login_btn != null) {
      evvenia_gup_login_btn.setOnClickListener(this);
    }
    if (evvenia_gup_login_btn2 != null) {
      evvenia_gup_login_btn2.setOnClickListener(this);
    }
  }

  /**
   * Uses the same code-to-option mapping and the same hasIndex rule as initLoginTypeData, but with
   * the small selector drawables. Labels and codes are identical, so only the icons differ.
   */
  protected void initLoginTypeSmallData() {
    drawableIdList = new ArrayList<Integer>();
    stringIdList = new ArrayList<String>();
    loginTypeList = new ArrayList<String>();
    Log.i("EVVENIABaseActivity", "initLoginTypeSmallData: ");
    for (int i = 0; i < resourceConfigList.length; i++) {
      if (resourceConfigList[i].equals("0")) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_quickplay_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_visitor")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("1".equals(resourceConfigList[i])) {

        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_giantload_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_txz")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("2".equals(resourceConfigList[i])) {
        if (!hasIndex) {
          drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
              "evvenia_gup_image_phoneload_small_selector"));
          stringIdList.add(this.getContext().getResources().getString(
              ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_phone")));
          loginTypeList.add(resourceConfigList[i]);

        }
      } else if ("3".equals(resourceConfigList[i])) {

        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_wechat_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_wx")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("4".equals(resourceConfigList[i])) {

        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_qq_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_qq")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("5".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_gp_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_google")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("6".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_fb_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_facebook")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("7".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_wb_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_weibo")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("9".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_twitter_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_twitter")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("10".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_line_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_line")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("12".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_dy_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_dy")));
        loginTypeList.add(resourceConfigList[i]);

      } else if ("19".equals(resourceConfigList[i])) {
        // 飞书登录
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_fsload_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_fs")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("20".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_taptap_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_taptap")));
        loginTypeList.add(resourceConfigList[i]);
      } else if ("28".equals(resourceConfigList[i])) {
        drawableIdList.add(ResourceUtil.getDrawableId(this.getContext(),
            "evvenia_gup_image_ali_small_selector"));
        stringIdList.add(this.getContext().getResources().getString(
            ResourceUtil.getStringId(this.getContext(), "evvenia_gup_string_login_ali")));
        loginTypeList.add(resourceConfigList[i]);
      }
    }
    // Logs the final labels, which shows which configured codes became options.
    Log.i("EVVENIABaseActivity", "initLoginTypeSmallData: " + stringIdList.toString());
  }

  /**
   * Index 0 goes to evvenia_gup_login_btn, index 1 to evvenia_gup_login_btn2, and indexes 2 to 4 to
   * slots 1 to 3. Indexes from 5 up are never placed directly. Example: with 7 entries, slot 3
   * shows "more" (tag "-1"), and the entries at indexes 4, 5 and 6 can only be reached through it.
   * With exactly 5 entries, slot 3 shows the fifth one. Empty lists leave every view untouched.
   */
  protected void initBottomViewImage() {
    // The size comes from drawableIdList alone; the other two lists have the same length because
    // they are filled together.
    int size = drawableIdList.size();
    for (int i = 0; i < size; i++) {
      if (i == 0) {
        if (evvenia_gup_login_btn != null) {
          // Codes "5" and "20" replace the button background with a branded drawable and leave the
          // text unset. Every other code shows its label as the button text.
          if ("5".equals(loginTypeList.get(i).toString())) {
            evvenia_gup_login_btn.setBackground(this.getContext().getResources()
                .getDrawable(ResourceUtil.getDrawableId(this.getContext(),
                    "evvenia_gup_image_btn_google_login_selector")));
            evvenia_gup_login_btn.setTag(loginTypeList.get(i).toString());
          } else if ("20".equals(loginTypeList.get(i).toString())) {
            evvenia_gup_login_btn.setBackground(this.getContext().getResources()
                    .getDrawable(ResourceUtil.getDrawableId(this.getContext(),
                            "evvenia_gup_image_btn_taptap_login_selector")));
            evvenia_gup_login_btn.setTag(loginTypeList.get(i).toString());
          } else {
            evvenia_gup_login_btn.setText(stringIdList.get(i).toString());
            evvenia_gup_login_btn.setTag(loginTypeList.get(i).toString());
          }
        }
      } else if (i == 1) {
        if (evvenia_gup_login_btn2 != null) {
          if ("5".equals(loginTypeList.get(i).toString())) {
            evvenia_gup_login_btn2.setBackground(this.getContext().getResources()
                .getDrawable(ResourceUtil.getDrawableId(this.getContext(),
                    "evvenia_gup_image_btn_google_login_selector")));
            evvenia_gup_login_btn2.setTag(loginTypeList.get(i).toString());
          } else if ("20".equals(loginTypeList.get(i).toString())) {
            evvenia_gup_login_btn2.setBackground(this.getContext().getResources()
                .getDrawable(ResourceUtil.getDrawableId(this.getContext(),
                    "evvenia_gup_image_btn_taptap_login_selector")));
            evvenia_gup_login_btn2.setTag(loginTypeList.get(i).toString());
          } else {
            evvenia_gup_login_btn2.setText(stringIdList.get(i).toString());
            evvenia_gup_login_btn2.setTag(loginTypeList.get(i).toString());
          }
        }
      } else if (i == 2) {
        if (evvenia_gup_login_type_iv_position1 != null) {
          // The cast unboxes the Integer stored in the raw list into a resource id.
          evvenia_gup_login_type_iv_position1.setImageResource((int) drawableIdList.get(i));
          evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
          evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
          evvenia_gup_login_type_iv_position1.setTag(loginTypeList.get(i).toString());
        }
      } else if (i == 3) {
        if (evvenia_gup_login_type_iv_position2 != null) {
          evvenia_gup_login_type_iv_position2.setImageResource((int) drawableIdList.get(i));
          evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
          evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
          evvenia_gup_login_type_iv_position2.setTag(loginTypeList.get(i).toString());
        }
      } else if (i == 4) {
        if (evvenia_gup_login_type_iv_position3 != null) {
          evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
          // Five positions are filled directly (two buttons plus three slots), so a sixth entry
          // turns the last slot into the more entry.
          if (size > 5) {
            // 显示更多
            String moreStr =
                this.getContext().getResources().getString(ResourceUtil.getStringId(getContext(),
                    "evvenia_gup_string_login_more"));
            evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(getContext(),
                "evvenia_gup_image_more_small_selector"));
            evvenia_gup_login_type_tv_position3.setText(moreStr);
            // "-1" is the code router(String) handles by opening the account list.
            evvenia_gup_login_type_iv_position3.setTag("-1");
          } else {
            evvenia_gup_login_type_iv_position3.setImageResource((int) drawableIdList.get(i));
            evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
            evvenia_gup_login_type_iv_position3.setTag(loginTypeList.get(i).toString());
          }
        }
      }
    }

  }

  /**
   * Uses only the three slots. A single entry goes in the middle slot; otherwise entries 0 to 2 go
   * to slots 1 to 3, and slot 3 becomes the more entry when size exceeds numLogin. Entries past
   * index 2 are never placed, and an empty list changes nothing.
   */
  protected void initBottomViewImageDefault(int numLogin) {
    int size = drawableIdList.size();
    // A lone option uses slot 2, and slots 1 and 3 keep whatever state the layout gave them.
    if (size == 1) {
      if (evvenia_gup_login_type_iv_position2 != null) {
        evvenia_gup_login_type_iv_position2.setImageResource((int) drawableIdList.get(0));
        evvenia_gup_login_type_tv_position2.setText(stringIdList.get(0).toString());
        evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
        evvenia_gup_login_type_iv_position2.setTag(loginTypeList.get(0).toString());
      }

    } else {
      for (int i = 0; i < size; i++) {
        if (i == 0) {
          if (evvenia_gup_login_type_iv_position1 != null) {
            evvenia_gup_login_type_iv_position1.setImageResource((int) drawableIdList.get(i));
            evvenia_gup_login_type_tv_position1.setText(stringIdList.get(i).toString());
            evvenia_gup_login_type_ll_position1.setVisibility(View.VISIBLE);
            evvenia_gup_login_type_iv_position1.setTag(loginTypeList.get(i).toString());
          }
        } else if (i == 1) {
          if (evvenia_gup_login_type_iv_position2 != null) {
            evvenia_gup_login_type_iv_position2.setImageResource((int) drawableIdList.get(i));
            evvenia_gup_login_type_tv_position2.setText(stringIdList.get(i).toString());
            evvenia_gup_login_type_ll_position2.setVisibility(View.VISIBLE);
            evvenia_gup_login_type_iv_position2.setTag(loginTypeList.get(i).toString());
          }
        } else if (i == 2) {
          if (evvenia_gup_login_type_iv_position3 != null) {
            evvenia_gup_login_type_ll_position3.setVisibility(View.VISIBLE);
            // Example with numLogin 3: four entries put the more entry in slot 3, while exactly
            // three entries show the third option there.
            if (size > numLogin) {
              // 显示更多
              String moreStr = this.getContext().getResources()
                  .getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_login_more"));
              evvenia_gup_login_type_iv_position3.setImageResource(ResourceUtil.getDrawableId(getContext(),
                  "evvenia_gup_image_more_small_selector"));
              evvenia_gup_login_type_tv_position3.setText(moreStr);
              evvenia_gup_login_type_iv_position3.setTag("-1");
            } else {
              evvenia_gup_login_type_iv_position3.setImageResource((int) drawableIdList.get(i));
              evvenia_gup_login_type_tv_position3.setText(stringIdList.get(i).toString());
              evvenia_gup_login_type_iv_position3.setTag(loginTypeList.get(i).toString());
            }
          }
        }
      }
    }
  }

  /**
   * 用于登录方式直接跳转
   * 跳转到对应的界面
   *
   * @param type 登录方式
   */
  protected void router(String type) {
    // A null or empty code does nothing.
    if (TextUtils.isEmpty(type))
      return;
    if ("0".equals(type)) {
      // For code "0" the flag is cleared before checkLoginPermission continues the flow.
      isClickTVLogin = false;
      checkLoginPermission();
    } else if ("1".equals(type)) {
      // Activities are started from the activity IZTLibBase currently holds, not from this one.
      Intent it = new Intent(getContext(), LoginPassportActivity.class);
      IZTLibBase.getInstance().getActivity().startActivity(it);
    } else if ("2".equals(type)) {
      // Any Throwable from the phone-info lookup is swallowed and handled like an empty status,
      // which leads to the fallback below.
      try {
        String info = GAOneKeyLoginManager.getPhoneInfoStatus();
        // A non-empty status opens one-key login, and the return skips the fallback.
        if (!TextUtils.isEmpty(info)) {
          Intent itLogin = new Intent(getContext(), OneKeyLoginActivity.class);
          // From MainGiantActivity the extra carries isFromSkip and this screen finishes. From any
          // other screen the extra is true and this screen stays open.
          if (getContext().getLocalClassName().equals("com.evvenia.gup.ui.MainGiantActivity")) {
            itLogin.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, isFromSkip);
            IZTLibBase.getInstance().getActivity().startActivity(itLogin);
            finish();
          } else {
            itLogin.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
            IZTLibBase.getInstance().getActivity().startActivity(itLogin);
          }
          return;
        }
      } catch (Throwable e) {
      }
      // Fallback when the status is empty or the lookup threw: MainGiantActivity opens with the
      // phone-login extra set to true.
      Intent itLogin = new Intent(getContext(), MainGiantActivity.class);
      itLogin.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
      IZTLibBase.getInstance().getActivity().startActivity(itLogin);
    } else if ("19".equals(type)) {
      // Code "19" goes to GiantUtil.gotoFeiShu instead of the generic third-party path at the end.
      GiantUtil.gotoFeiShu(getContext());
    } else if ("-1".equals(type)) {
      // "-1" is the more tag set by the bottom-view methods. The account list receives hasIndex.
      Intent itLogin = new Intent(getContext(), GupAccountListActivity.class);
      itLogin.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, hasIndex);
      IZTLibBase.getInstance().getActivity().startActivity(itLogin);
    } else if (!TextUtils.isEmpty(GAShareType.getLoginTagByActionId(Integer.valueOf(type)))) {
      wechatAndQQPermissionLogin(GAShareType.getLoginTagByActionId(Integer.valueOf(type)));
    }
  }

  /***
   * 第三方登录的请求
   *
   * @param actionId
   * @param loginData
   */

  @Override
  protected void thirdLoginBase(int actionId, String loginData) {
    // Both failure overloads end in onCommonFailure. onVerification is empty, so nothing is
    // dismissed or reported for that callback.
    ThirdLoginApi.thirdLogin(actionId, loginData, new ResponseCallback() {
      @Override
      public void onSuccess(int code, JSONObject obj, String auth) {
        // The success payload and auth go straight to the shared success handler.
        onCommonSuccess(obj, auth);
      }

      @Override
      public void onFailure(int errorCode, String errorMsg, JSONObject obj) {
        onCommonFailure(errorCode, errorMsg);
      }

      @Override
      public void onFailure(int status, String errorMsg) {
        onCommonFailure(status, errorMsg);
      }

      @Override
      public void onVerification(int status, JSONObject obj) {
      }
    });
  }

  /***
   * 通用失败处理
   *
   * @param status
   * @param errorMsg
   */
  public void onCommonFailure(int status, String errorMsg) {
    // The dialog is dismissed before either branch runs.
    dismissDialog();
    // Status 412 goes to onCheckSupport, with no toast and no login-failed report.
    if (412 == status) {
      onCheckSupport(status, errorMsg);
    } else {
      showToast(errorMsg);
      // On GupMobileSmsActivity the flow ends after the toast, and the SDK is not told the login
      // failed.
      if (this instanceof GupMobileSmsActivity) {
        return;
      }
      // On any other screen the SDK receives LOGIN_FAILE with a new, empty AccountBean.
      GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, getContext(),
          GiantSdkApi.GiantApiStatus.LOGIN_FAILE, new AccountBean());
    }
  }

  /***
   * 通用成功处理
   */
  public void onCommonSuccess(JSONObject obj, String auth) {
    // JSONObject.toString gives at least "{}", so for any non-null obj this check passes and the
    // data goes to loginAutoOrSwitchData.
    if (!TextUtils.isEmpty(obj.toString())) {
      GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this.getContext(), obj, auth);
    }

  }

  /**
   * 通用网络连接错误处理
   */
  public void onCommonNetError(Throwable throwable) {
    // The dialog is dismissed before the network error is shown.
    dismissDialog();
    showNetError(throwable);
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Restores consent from user info. Only the stored value "1" counts as agreed; a missing or
      // different value unchecks the box.
      if ("1".equals(IZTLibBase.getUserInfo().get("gup_privacy_checked"))) {
        // setChecked calls the listener from initPrivateView only when the state actually changes.
        // The listener then records the event, updates the tip popup and writes the same value
        // back.
        privacyCheckBox.setChecked(true);
        agreePrivacy = true;
      } else {
        privacyCheckBox.setChecked(false);
        agreePrivacy = false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The lists are cleared and dropped here. After this, the bottom-view methods need the lists
    // rebuilt by an initLoginType method before they can run.
    if (drawableIdList != null) {
      drawableIdList.clear();
      drawableIdList = null;
    }
    if (stringIdList != null) {
      stringIdList.clear();
      stringIdList = null;
    }
    if (loginTypeList != null) {
      loginTypeList.clear();
      loginTypeList = null;
    }
  }

  /**
   * linkEventId is recorded when any of the three document links is tapped, and policyEventId is
   * recorded with ga_select "1" or "0" on each checkbox change.
   */
  protected void initPrivateView(final String linkEventId, final String policyEventId) {
    privacyTextView = (TextView) findCastViewById("evvenia_gup_id_privacy_check_text");
    privacyCheckBox = (CheckBox) findCastViewById("evvenia_gup_id_privacy_check_box");
    if (privacyTextView != null) {
      // The board views widen the tap area. Tapping one performs a click on the checkbox, which
      // toggles it and runs its listener.
      evvenia_gup_id_privacy_view_board = (View) findCastViewById("evvenia_gup_id_privacy_view_board");
      if (evvenia_gup_id_privacy_view_board != null) {
        evvenia_gup_id_privacy_view_board.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // performClick goes through the checkbox's own toggle, so the change listener runs
            // exactly as for a direct tap.
            if (privacyCheckBox != null)
              privacyCheckBox.performClick();
          }
        });
      }
      View view = (View) findCastViewById("evvenia_gup_id_privacy_view_board_end");
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (privacyCheckBox != null)
              privacyCheckBox.performClick();
          }
        });
      }
    }
    // The listener records tracking first, then updates the popup, then stores the state. A
    // failure in either of the first two steps is caught, so storing still happens.
    if (privacyCheckBox != null) {
      privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          try {
            JSONObject obj = new JSONObject();
            // The ga_select value follows the new state, "1" when checked.
            obj.put("ga_select", isChecked ? "1" : "0");
            ZTBuriedPoint.sdkBuriedPoint(policyEventId, obj.toString());
          } catch (Throwable e) {
          }
          try {
            if (mPopwinPrivacyTip == null) {
              mPopwinPrivacyTip = new PopwinPrivacyTip(getContext());
            }
            // Unchecking shows the tip anchored to the checkbox, with the dimension margin and its
            // negative as the offsets. Checking hides the tip if it is showing. The isShowing
            // checks prevent showing it twice or dismissing a hidden popup.
            if (!isChecked && !mPopwinPrivacyTip.isShowing()) {
              int margin = (int) getContext().getResources().getDimension(
                  ResourceUtil.getDimensId(getContext(), "evvenia_gup_dimen_4"));
              mPopwinPrivacyTip.showPop(privacyCheckBox, margin, -margin);
            } else if (isChecked && mPopwinPrivacyTip.isShowing()) {
              mPopwinPrivacyTip.dismiss();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // 记录勾选状态
          agreePrivacy = isChecked;
          // Stored as "1" or "0" so that onResume can restore the box.
          if (isChecked) {
            IZTLibBase.getUserInfo().set("gup_privacy_checked", "1");
          } else {
            IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");
          }
        }
      });
    }
    if (privacyTextView != null) {
      String prompt =
          ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_please_login_read");
      String privacyAgreement = ResourceUtil.getStringForResName(getContext(),
          "evvenia_base_string_privacy_user_policy");
      String and = ResourceUtil.getStringForResName(getContext(), "evvenia_gup_string_private_separator");
      String privacy = ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_privacy_policy");
      String child = ResourceUtil.getStringForResName(getContext(), "evvenia_base_string_kids_policy");
      // The text is prompt, user agreement, separator, privacy policy, separator, kids policy.
      // Example with lengths 8, 4, 1, 4 and 6: the content has 24 characters, and the link spans
      // cover [8,12), [13,17) and [18,24).
      StringBuffer buffer = new StringBuffer(prompt);
      buffer.append(privacyAgreement).append(and);
      buffer.append(privacy).append(and).append(child);
      String privacyContent = buffer.toString();
      SpannableStringBuilder builder = new SpannableStringBuilder(privacyContent);
      int[] locationInt = {0, 0, 0};
      // indexOf finds the first occurrence, so if a title also appears earlier in the text, its
      // span starts at that earlier position.
      locationInt[0] = privacyContent.indexOf(privacyAgreement);
      locationInt[1] = privacyContent.indexOf(privacy);
      locationInt[2] = privacyContent.indexOf(child);
      // 点击开头的提示文字时切换勾选状态
      try {
        // The prompt span covers [0, prompt length) and toggles the checkbox, so tapping the
        // leading text works like tapping the box.
        builder.setSpan(new ClickableSpan() { // 一个ClickableSpan对象, 处理单击事件
          @Override
          public void onClick(View widget) {
            if (privacyCheckBox != null) {
              privacyCheckBox.performClick();
            }
          }

          // 设置样式
          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The prompt loses the default link underline and takes the plain content color
            // instead of the blue used by the document links.
            ds.setUnderlineText(false);// 下滑线
            ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),
                "evvenia_gup_color_font_content_67")));
          }
        }, 0, prompt.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
      } catch (Throwable e) {
        e.printStackTrace();
      }
      // 点击用户协议
      builder.setSpan(new ClickableSpan() { // 一个ClickableSpan对象, 处理单击事件
        @Override
        public void onClick(View widget) {
          // Records linkEventId, then opens document 1. The privacy and kids links use 2 and 3
          // with the same event id.
          ZTBuriedPoint.sdkBuriedPoint(linkEventId, "");
          GiantUtil.startIntentBase(getContext(), "", 1);
        }

        // 设置样式
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);// 下滑线
          ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),
              "evvenia_gup_color_font_content_blue_f3")));
        }
      }, locationInt[0],
          locationInt[0] + privacyAgreement.length(),
          SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
      // 点击隐私政策
      builder.setSpan(new ClickableSpan() { // 一个ClickableSpan对象, 处理单击事件
        @Override
        public void onClick(View widget) {
          ZTBuriedPoint.sdkBuriedPoint(linkEventId, "");
          GiantUtil.startIntentBase(getContext(), "", 2);
        }

        // 设置样式
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);// 下滑线
          ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),
              "evvenia_gup_color_font_content_blue_f3")));
        }
      }, locationInt[1], locationInt[1] + privacy.length(),
          SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
      // 点击儿童隐私政策
      builder.setSpan(new ClickableSpan() { // 一个ClickableSpan对象, 处理单击事件
        @Override
        public void onClick(View widget) {
          ZTBuriedPoint.sdkBuriedPoint(linkEventId, "");
          GiantUtil.startIntentBase(getContext(), "", 3);
        }

        // 设置样式
        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);// 下滑线
          ds.setColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(),
              "evvenia_gup_color_font_content_blue_f3")));
        }
      }, locationInt[2], locationInt[2] + child.length(),
          SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
      // LinkMovementMethod is what sends taps on a ClickableSpan to its onClick; without it the
      // spans only change how the text is drawn.
      privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
      // A transparent highlight removes the colored background that LinkMovementMethod otherwise
      // draws on a pressed span.
      privacyTextView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
      // The text is set after all spans are attached, so the TextView receives the finished
      // builder.
      privacyTextView.setText(builder);
    }
  }
}
