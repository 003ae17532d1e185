/*
 * Starts third-party login and sends its data to the server. authorizedLogin picks a route by
 * action id: 0 runs a guest login, 19 calls GiantUtil.gotoFeiShu, and any other id starts a
 * share-SDK login with the tag for that id. thirdLogin takes login data for an action id and
 * either hands it straight to the host as a login message, when a config switch is on, or posts it
 * to the third-login endpoint. That request also carries optional fields read from static state in
 * GiantSdkApi and ZTDoScanGuanFang, so those fields must be set before the call.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 第三方登陆（微信、QQ、）
 * </p>
 */
public class ThirdLoginApi {

    /**
     * When user info "config.login.third" is "1", loginData is parsed as JSON and sent to the host
     * as a QUADANIA_LOGIN message with errcode 0 and the type for the action id, and no request is
     * made. If parsing throws, the error is printed and the method goes on to the network path
     * below.
     */
    public static void thirdLogin(int actionId, final String loginData, ResponseCallback callback) {
        try{
            if("1".equals(IZTLibBase.getUserInfo().get("config.login.third"))){
                JSONObject loginJson = new JSONObject(loginData);
                ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.setJson_obj(loginJson);
                msg.put("type", GAShareType.getTypeByActionId(actionId));
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_LOGIN, msg);
                return;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        Map<String, Object> reqMap = new HashMap<>();
        //请求绑定账号的类型(like: WEIXIN, QQ)
        reqMap.put("type", GAShareType.getTypeByActionId(actionId));

        // app_id comes from the platform's "MAppID" entry and is added inside the login JSON. If
        // loginData is not valid JSON, the original string is sent unchanged.
        String login_data = loginData;
        try {
            JSONObject result_obj = new JSONObject(login_data);
            result_obj.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            login_data = result_obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //绑定账号时的数据
        reqMap.put("login_data", login_data);

        //当前的渠道
        int channelId = IZTLibBase.getInstance().getPlatform();
        // channelId + "" is never empty, so channel_id is always sent; for example, platform 3
        // gives "3".
        if (!TextUtils.isEmpty(channelId + "")) {
            reqMap.put("channel_id", channelId + "");
        }

        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if(!TextUtils.isEmpty(ad_id)){
            reqMap.put("ad_id", ad_id);
        }
        // visitor_account stays "" unless "config.login_interface_bindvisitor" is "1". Any error
        // from the config or database lookup is swallowed, which leaves it empty.
        String visitor_account = "";
        try {
            String bind_visitor = IZTLibBase.getUserInfo().get("config.login_interface_bindvisitor");
            if (!TextUtils.isEmpty(bind_visitor) && "1".equals(bind_visitor)) {
                visitor_account = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAccountByType("0");
            }
        }catch(Throwable e){

        }

        // The optional fields below are added only when non-empty. ZTDoScanGuanFang.openScanCode
        // resets selectDay to "" and copies game_extra from its map, so these values depend on the
        // last scan call.
        if(!TextUtils.isEmpty(GiantSdkApi.token)){
            reqMap.put("qrcode", GiantSdkApi.token);
        }
        if(!TextUtils.isEmpty(ZTDoScanGuanFang.selectDay)){
            reqMap.put("expires_day", ZTDoScanGuanFang.selectDay);
        }
        if(!TextUtils.isEmpty(ZTDoScanGuanFang.game_extra)){
            reqMap.put("game_extra",ZTDoScanGuanFang.game_extra);
        }

        if(!TextUtils.isEmpty(GiantSdkApi.authorize_code)){
            reqMap.put("webcode", GiantSdkApi.authorize_code);
        }
        reqMap.put("channel_login", "1");

        ZTPostBuilder postBuilder = ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_THIRDLOGIN);
        postBuilder = postBuilder.addParams(reqMap);
        // An empty visitor account is passed to the header builder as null, not as "".
        postBuilder.addHeader(GiantRequest.requestHeader(TextUtils.isEmpty(visitor_account)?null:visitor_account));
        postBuilder.enqueue(callback);
    }

    /**
     * The callback is used only in the share-SDK branch. The guest branch takes its visitor name
     * from the "giant_visitor_login_info" preference. An id with no login tag sends code -1 with
     * "login error" instead of starting a login.
     */
    public static void authorizedLogin(Activity activity, int actionId, MShareSDKCallback mShareSDKCallback){

        if (0 == actionId) { // 游客登录
            String mGupName = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info");
            MainGiantPresenter mainGiantPresenter = new MainGiantPresenter();
            mainGiantPresenter.guestLogin(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(),
                    mGupName, null, null);
        } else if(19 == actionId){
            GiantUtil.gotoFeiShu(activity);
        } else{
            if (!TextUtils.isEmpty(GAShareType.getLoginTagByActionId(actionId))) {
                MShareSDK.getInstance().doLogin(activity,
                        GAShareType.getLoginTagByActionId(actionId), mShareSDKCallback);
            } else { // 登陆异常
                ZTLibGiant.sendGiantMessage(-1, "login error");
            }
        }
    }
}
