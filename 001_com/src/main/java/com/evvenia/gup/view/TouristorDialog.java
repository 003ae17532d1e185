/*
 * Shows a guest-play dialog where the user can continue as a guest, close it, or sign in with up
 * to two login methods picked from configuration. onCreate sets the layout, records an analytics
 * event and runs initView. initView scales the background, highlights part of the tip text, and
 * intersects two pipe-separated config lists from IZTLibBase user info to decide which login
 * buttons show. Each shown login button gets a tag holding a login key from checkLoginStyle.
 * onClick passes that key to login, which either starts an activity or hands off to MShareSDK,
 * whose callback releases the platform and forwards the result. dismiss frees the button list and
 * the background bitmap.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.ui.LoginPassportActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.evvenia.gup.ui.OneKeyLoginActivity;
import com.evvenia.gup.utils.UIUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.RegexUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class TouristorDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for every resource lookup, and cast to Activity for the third-party and gotoFeiShu
     * paths.
     */
    private Context context;
    private TextView bt_vistor_login;// 继续游玩
    private ImageView iv_vistor_close;// 关闭游客框
    private TextView tv_vistor_content;
    private TouristorDialogCallBack callBack;
    private ImageView leftButton;
    private ImageView mediumButton;
    private ImageView rightButton;
    private LinearLayout loginExtra;
    /**
     * Kept in a field only so dismiss can recycle the decoded background.
     */
    Bitmap bottomBitmap = null;
    private String[] types;
    /**
     * Entries of config.GAVisitorButton, split on "|".
     */
    private String[] logins;
    /**
     * Login codes found in both config lists, minus one "0"; index 0 feeds the left or middle
     * button and index 1 the right one, and onClick reads the same indexes for analytics.
     */
    private LinkedList<String> buttonList;

    /**
     * callBack may be null; continue and close then just dismiss the dialog.
     */
    public TouristorDialog(Context context, TouristorDialogCallBack callBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_touristor_login_dialog"));
        // Recorded each time the dialog builds its content, before any view lookup.
        ZTBuriedPoint.sdkBuriedPoint("10003","");
        // Must follow setContentView, because initView finds its views in that layout.
        initView();
    }

    private void initView() {
        try {
            //背景
            RelativeLayout lay_bg = findViewById(ResourceUtil.getId(context, "evvenia_gup_main_lay_bg"));
            // A missing root layout or a drawable id of 0 (resource not found) leaves the layout's
            // own background in place.
            if (lay_bg != null) {
                int drawabldid = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg");
                if (drawabldid != 0) {
                    int dw = 480, dh = 480;//背景图尺寸
                    // The helper gets the drawable with a requested size of 480 by 480. The
                    // returned bitmap also backs the drawable set below.
                    bottomBitmap = UIUtils.setViewBackground(getContext().getResources(), drawabldid, dw, dh);//处理bg
                    lay_bg.setBackground(new BitmapDrawable(getContext().getResources(), bottomBitmap));//设置bg
                }
            }
        } catch (Throwable e) {
        }
        // A separate try block, so a failure while drawing the background does not skip button and
        // text setup.
        try {
            bt_vistor_login = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_login"));
            tv_vistor_content = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));
            iv_vistor_close = findViewById(ResourceUtil.getId(context, "evvenia_gup_id_close_windows"));
            mediumButton = findViewById(ResourceUtil.getId(context, "evvenia_visitor_medium_login"));
            leftButton = findViewById(ResourceUtil.getId(context, "evvenia_visitor_left_login"));
            rightButton = findViewById(ResourceUtil.getId(context, "evvenia_visitor_right_login"));
            loginExtra = findViewById(ResourceUtil.getId(context, "evvenia_visiter_logintype"));
            // All five clickable views share this dialog as listener, and onClick tells them apart
            // by view id.
            bt_vistor_login.setOnClickListener(this);
            iv_vistor_close.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            mediumButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);

            String content = context.getResources().getString(ResourceUtil.getStringId(context,
                    "evvenia_gup_geust_dialog_tips"));
            String red = context.getResources().getString(ResourceUtil
                    .getStringId(context, "evvenia_gup_geust_dialog_content_red"));
            int color = context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_visitor_content_red"));
            // The highlight string is used as a regex. For example, with content "A RED B" and red
            // "RED" the parts are "A " and " B", and the text becomes "A <font
            // color='…'>RED</font> B". If red is not in the content there is no splits[1], so the
            // catch below shows the plain text.
            String[] splits = content.split(red);
            try {
                tv_vistor_content.setText(Html.fromHtml(splits[0] + "<font color='" + color + "'>" + red
                        + "</font>" + splits[1]));
            } catch (Throwable e) {
                Log.d("giant", "initView: touristor dialog content split exception");
                //如果分割过道中出现异常，就显示原内容
                tv_vistor_content.setText(content);
            }
            String gaVisitorButtonKey = "config.GAVisitorButton";
            String visitorButtonStyle = IZTLibBase.getUserInfo().get(gaVisitorButtonKey);
            // An empty config returns early, so the login buttons keep their layout visibility and
            // get no tag.
            if (TextUtils.isEmpty(visitorButtonStyle)) {
                Log.d("giant", "GAVisitorButton config is null");
                return;
            }
            String loginTypeKey = "config.login_button_list";
            String loginTypes = IZTLibBase.getUserInfo().get(loginTypeKey);
            // The same early return applies when the list of allowed login types is empty.
            if (TextUtils.isEmpty(loginTypes)) {
                Log.d("giant", "loginTypes config is null");
                return;
            }
            // The pipe is escaped because the separator is a regex.
            logins = RegexUtils.getSplits(visitorButtonStyle, "\\|");
            String[] split = RegexUtils.getSplits(loginTypes, "\\|");
            types = split;
            // Keeps only codes present in both lists. For example, logins "1|2|6" and types "2|6"
            // give ["2","6"].
            String[] commonItems = getCommonItems(logins, split);
            buttonList = new LinkedList<>(Arrays.asList(commonItems));
            // remove drops only the first "0", so "0" never becomes a login button unless it was
            // duplicated.
            if (buttonList.contains("0")) {
                buttonList.remove("0");
            }
            // Only the first two entries are ever shown; any further common codes are ignored.
            if (buttonList.size() == 0) {
                //这种情况下只展示访客游玩按键，不展示登录按键
                loginExtra.setVisibility(View.GONE);
            } else if (buttonList.size() == 1) {
                //这种情况下只展示一个登录按键，在中间
                mediumButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                // An unknown code maps to drawable id 0 and tag "", so the button has no known
                // icon and login passes "" to MShareSDK.
                mediumButton.setImageResource(getLoginBgId(buttonList.get(0)));
                mediumButton.setTag(checkLoginStyle(buttonList.get(0), true));
            } else if (buttonList.size() >= 2) {
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                mediumButton.setVisibility(View.GONE);
                // Tags must be set here, because login reads the key from the tag and not from
                // buttonList.
                leftButton.setTag(checkLoginStyle(buttonList.get(0), true));
                leftButton.setImageResource(getLoginBgId(buttonList.get(0)));
                rightButton.setTag(checkLoginStyle(buttonList.get(1), true));
                rightButton.setImageResource(getLoginBgId(buttonList.get(1)));
            }
        } catch (Throwable throwable) {
            Log.d("giant", throwable.getMessage());
        }
    }

    /**
     * Builds a set from the longer array and walks the shorter one, so the result follows the
     * shorter array's order and keeps its duplicates. When both arrays have the same length,
     * array1 is walked. Either array being empty gives an empty result.
     */
    private static String[] getCommonItems(String[] array1, String[] array2) {
        // 将其中一个数组转换为集合，用于快速查找
        List<String> commonItemsList = new ArrayList<>();
        Set<String> set2 = new HashSet<>(Arrays.asList(array1.length > array2.length ? array1 : array2));

        // 遍历另一个数组，将存在于集合中的元素添加到结果数组中
        for (String item : array1.length > array2.length ? array2 : array1) {
            if (set2.contains(item)) {
                commonItemsList.add(item);
            }
        }
        // 将结果集合转换为数组并返回
        return commonItemsList.toArray(new String[0]);
    }

    /**
     * Returns the selector drawable for a numeric login code, or 0 for any code not listed.
     */
    private int getLoginBgId(String loginType) {
        int drawabldid = 0;
        switch (loginType) {
            case "1":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_giantload_selector");
                break;
            case "20":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_taptap_selector");
                break;
            case "19":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_fsload_selector");
                break;
            case "2":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_phoneload_selector");
                break;
            case "6":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_fb_selector");
                break;
            case "10":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_line_selector");
                break;
            case "12":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_dy_selector");
                break;
            case "5":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_gp_selector");
                break;
            case "4":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_qq_selector");
                break;
            case "9":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_twitter_selector");
                break;
            case "7":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_wb_selector");
                break;
            case "3":
                drawabldid = ResourceUtil.getDrawableId(context, "evvenia_gup_image_wechat_selector");
                break;

        }
        return drawabldid;
    }

    /**
     * Uses the same codes as getLoginBgId. isPass true returns the routing key that login
     * understands, and false returns the localized display name. An unknown code returns "" either
     * way, and the name resource is looked up even when only the key is wanted.
     */
    private String checkLoginStyle(String loginType, boolean isPass) {
        String loginPass = "";
        String logName = "";
        switch (loginType) {
            case "1":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_txz"));
                loginPass = "TXZ";
                break;
            case "20":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_taptap"));
                loginPass = "MPlatformTapTap";
                break;
            case "19":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_fs"));
                loginPass = "feishu";
                break;
            case "2":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_phone"));
                loginPass = "Phone";
                break;
            case "6":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_facebook"));
                loginPass = "MPlatformFB";
                break;
            case "10":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_line"));
                loginPass = "MPlatformLINE";
                break;
            case "12":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_dy"));
                loginPass = "MPlatformDY";
                break;
            case "5":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_google"));
                loginPass = "MPlatformGP";
                break;
            case "4":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_qq"));
                loginPass = "MPlatformQQ";
                break;
            case "9":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_twitter"));
                loginPass = "MPlatformTT";
                break;
            case "7":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_weibo"));
                loginPass = "MPlatformWB";
                break;
            case "3":
                logName = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_login_wx"));
                loginPass = "MPlatformWX";
                break;
        }
        if (isPass) {
            return loginPass;
        } else {
            return logName;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Drops taps that come too soon after the last one, so one press cannot open two
            // logins.
            if (GiantUtil.isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            // Ids are looked up by name at click time, so they match the ids initView used to find
            // these views.
            if (id == ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_login")) {
                //继续游玩
                ZTBuriedPoint.sdkBuriedPoint("11001","");
                // With a callback set, closing the dialog is left to the callback.
                if (callBack != null) {
                    callBack.onClickContinue();
                } else {
                    dismiss();
                }

            } else if (id == ResourceUtil.getId(context, "evvenia_gup_id_close_windows")) {
                //关闭登录窗口
                ZTBuriedPoint.sdkBuriedPoint("11051","");
                // Close works the same way, except the callback gets onClickCancel.
                if (callBack != null) {
                    callBack.onClickCancel();
                } else {
                    dismiss();
                }
            } else if (id == ResourceUtil.getId(context, "evvenia_visitor_left_login")) {
                //左登录按钮
                logSDKData(buttonList.get(0));
                login(leftButton);
            } else if (id == ResourceUtil.getId(context, "evvenia_visitor_medium_login")) {
                //中登录按钮
                logSDKData(buttonList.get(0));
                login(mediumButton);
            } else if (id == ResourceUtil.getId(context, "evvenia_visitor_right_login")) {
                //右登录按钮
                logSDKData(buttonList.get(1));
                login(rightButton);
            }
        } catch (Throwable throwable) {
            Log.d("giant", throwable.getMessage());
        }
    }

    private void login(View v) {
        try {
            // The tag holds the key set by checkLoginStyle. If initView returned early there is no
            // tag, and the outer catch logs the exception.
            String loginType = v.getTag().toString();
            if ("Phone".equals(loginType)) {
                try {
                    // A non-empty phone-info status starts the one-key screen. An empty status, or
                    // an exception here, falls through to MainGiantActivity with the same
                    // phone-login flag.
                    if (!TextUtils.isEmpty(GAOneKeyLoginManager.getPhoneInfoStatus())) {
                        Intent intent = new Intent(context, OneKeyLoginActivity.class);
                        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
                        // Started from the activity held by IZTLibBase, not from this dialog's
                        // context.
                        IZTLibBase.getInstance().getActivity().startActivity(intent);
                        return;
                    }
                } catch (Throwable e) {
                    //ignore
                }
                Intent intent = new Intent(context, MainGiantActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            } else if ("TXZ".equals(loginType)) {
                Intent intent = new Intent(context, LoginPassportActivity.class);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            } else if ("feishu".equals(loginType)) {
                // Needs the dialog's context to be an Activity; a failed cast is caught below and
                // logged.
                GiantUtil.gotoFeiShu((Activity) context);
            } else {
                // Every other key, including "", is treated as a third-party platform name.
                wechatAndQQPermissionLogin(loginType);
            }
        } catch (Throwable throwable) {
            Log.d("giant", throwable.getMessage());
        }
    }

    /**
     * Records event "11002" with the numeric code in a JSON object, e.g. {"type":"6"}. A JSON
     * failure skips the event without affecting the login.
     */
    private void logSDKData(String item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", item);
            ZTBuriedPoint.sdkBuriedPoint("11002", jsonObject.toString());
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * 微信、QQ等第三方授权登陆
     */
    protected void wechatAndQQPermissionLogin(String loginType) {
        try {
            // The outcome arrives later through mMShareSDKCallback, not as a return value.
            MShareSDK.getInstance().doLogin((Activity) context, loginType, mMShareSDKCallback);
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
    }

    /**
     * 回调方法中先执行mShareSDKDestroy()，释放授权平台
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {

        // Passes MShareSDK's platform id and result JSON straight to the dialog's callback.
        @Override
        public void onSuccess(int loginType, String json) {
            mShareSDKDestroy();
            callBack.onThirdSuccess(loginType, json);
        }

        @Override
        public void onError(int loginType, String msg) {
            // Reports the failure message to ZTLibGiant with code -3 instead of to the dialog
            // callback.
            mShareSDKDestroy();
            ZTLibGiant.sendGiantMessage(-3, msg);
        }

        @Override
        public void onCancel(int loginType, String msg) {
            // A cancel is reported to ZTLibGiant with code -2 and the platform's message.
            mShareSDKDestroy();
            ZTLibGiant.sendGiantMessage(-2, msg);
        }
    };

    /**
     * Returns quietly when the SDK or its current platform is absent, so every callback can call
     * it without checks.
     */
    private void mShareSDKDestroy() {
        try {
            MShareSDK instance = MShareSDK.getInstance();
            if (instance == null) {
                return;
            }
            MPlatform mPlatform = instance.getmPlatform();
            if (mPlatform == null) {
                return;
            }
            mPlatform.onDestroy();
        } catch (Throwable throwable) {
            Log.d("giant", throwable.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Frees resources only after the window is gone. The bitmap field is set to null so a
        // second dismiss does not recycle it again.
        super.dismiss();
        if (buttonList != null) {
            buttonList.clear();
            buttonList = null;
        }
        if (bottomBitmap != null) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
    }

    /**
     * Implemented by the dialog's owner: onClickCancel for the close icon, onClickContinue for
     * continuing as a guest, and onThirdSuccess for a completed third-party login.
     */
    public interface TouristorDialogCallBack {

        /**
         * 关闭窗口
         */
        void onClickCancel();

        /**
         * 继续游玩
         */
        void onClickContinue();

        /**
         * Receives the platform id and result JSON unchanged from MShareSDKCallback.onSuccess.
         */
        void onThirdSuccess(int type, String json);
    }

}
