/*
 * Connects the host library's message bus to the TapTap login, achievement and moment SDKs.
 * Construction schedules SDK setup on the host activity's UI thread. Setup reads the client id,
 * token and server URL from manifest meta-data and registers one achievement callback, which
 * reports init results and status changes. Interactive and anonymous login both end in
 * loginSuccess, which packs session fields into JSON for sendSuccessMsg; failures go through
 * sendErrorMsg with -2. Query-style methods reply asynchronously with a ZTMessage sent under
 * QUADANIA_CALLFUNCTION_CODE whose "type" names the request, while checkLoginStatus returns its
 * answer and the achievement setters send nothing.
 */
package com.evvenia.gup.sharesdk.taptap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.google.gson.Gson;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tapsdk.moment.TapMoment;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;
import com.tds.achievement.AchievementCallback;
import com.tds.achievement.AchievementException;
import com.tds.achievement.GetAchievementListCallBack;
import com.tds.achievement.TapAchievement;
import com.tds.achievement.TapAchievementBean;
import com.tds.common.entities.TapConfig;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Platform entry reporting id 20, version "1.0.1" and its simple class name; getPlatformType hands
 * back the instance itself.
 */
public class MPlatformTapTap extends MPlatform {

    private static final String TAG = "MPlatformTapTap";
    private static final String CLASSTAG = MPlatformTapTap.class.getSimpleName();

    private TapLoginHelper.TapLoginResultCallback callBackManager;

    /**
     * Holds the simple class name and is returned by getPlatformName; it is a mutable static, so
     * reassigning it changes the name every instance reports.
     */
    public static String NAME = MPlatformTapTap.class.getSimpleName();

    /**
     * Setup is posted to the UI thread rather than run here; if fetching the activity throws, the
     * error is only printed and no init message is ever sent.
     */
    public MPlatformTapTap() {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initTaptap();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initTaptap() {
        try {
            // All three values come from application manifest meta-data under the keys declared as
            // constants further down, and feed the TapConfig built next.
            String evvenia_taptap_clientid = com.quadania.mobileappsdk.common.ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext().getApplicationContext(), EVVENIA_TAPTAP_CLIENTID);
            String evvenia_taptap_clienttoken = com.quadania.mobileappsdk.common.ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext().getApplicationContext(), EVVENIA_TAPTAP_CLIENTTOKEN);
            String evvenia_taptap_serverurl = com.quadania.mobileappsdk.common.ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext().getApplicationContext(), EVVENIA_TAPTAP_SERVERURL);

            TapConfig config = new TapConfig.Builder()
                    .withAppContext(IZTLibBase.getInstance().getContext())
                    .withClientId(evvenia_taptap_clientid)
                    .withClientToken(evvenia_taptap_clienttoken)
                    .withServerUrl(evvenia_taptap_serverurl)
                    .build();
            // Region is chosen after build() and before TapBootstrap.init receives the config.
            if (ZTGiantTools.isOverseas()) {
                config.regionType = 1;
            } else {
                config.regionType = 0;
            }
            TapBootstrap.init(IZTLibBase.getInstance().getActivity(), config);

            // Registered once per instance; init success and failure both become an
            // "onAchievementSDKInit" message via sendInitMsg, with code 0 or -1.
            TapAchievement.registerCallback(new AchievementCallback() {
                @Override
                public void onAchievementSDKInitSuccess() {
                    GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:onAchievementSDKInitSuccess()");
                    sendInitMsg(0);
                }

                @Override
                public void onAchievementSDKInitFail(AchievementException exception) {
                    GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:onAchievementSDKInitFail()" + exception.toJSON());
                    sendInitMsg(-1);
                }

                @Override
                public void onAchievementStatusUpdate(TapAchievementBean achievement, AchievementException exception) {
                    GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:onAchievementStatusUpdate()");
                    // An error reply carries only the type and errcode -1, with no achievement
                    // data.
                    if (exception != null) {
                        GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:onAchievementStatusUpdate() exception " + exception.getMessage());
                        ZTMessage ztMessage = new ZTMessage();
                        ztMessage.errcode = -1;
                        ztMessage.put("type", "onAchievementStatusUpdate");
                        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
                        return;
                    }
                    // With no exception and a null achievement, nothing is sent.
                    if (null != achievement) {
                        ZTMessage ztMessage = new ZTMessage();
                        ztMessage.errcode = 0;

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "onAchievementStatusUpdate");
                            // Gson serializes the bean to a JSON string, which is reparsed into an
                            // org.json object so it nests under "msg"; if that throws, the message
                            // is still sent with only "type" set.
                            Gson gson = new Gson();
                            JSONObject msg = new JSONObject(gson.toJson(achievement));
                            jsonObject.put("msg", msg);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        ztMessage.setJson_obj(jsonObject);
                        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
                    }
                }
            });
        } catch (Throwable e) {
            // Any throw during setup, including from TapBootstrap.init, reports init code -1 at
            // once instead of waiting for the achievement callback.
            e.printStackTrace();
            sendInitMsg(-1);
        }

    }

    @Override
    public void userInner(Object userCallback) {

    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:doLogin()");
        // Callback and action/callback type are stored first, since loginInner returns before
        // login completes and its callbacks report later through sendSuccessMsg or sendErrorMsg.
        setMarsCallback(callback);
        actionType = GAShareType.ACTION_TAPTAP_LOGIN;
        mCallbackType = LOGIN_CALLBACK;

        loginInner(activity);
    }

    @Override
    public void loginInner(Activity activity) {

        GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:loginInner()");
        // Requests the "public_profile" scope; success goes to loginSuccess, failure to
        // sendErrorMsg with code -2 and the SDK error message.
        TDSUser.loginWithTapTap(activity, new com.tapsdk.bootstrap.Callback<TDSUser>() {
            @Override
            public void onSuccess(TDSUser tdsUser) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:loginInner success");
                loginSuccess(tdsUser);
            }

            @Override
            public void onFail(TapError tapError) {
                sendErrorMsg(-2, tapError.getMessage());
            }
        }, "public_profile");


    }


    /**
     * Shared by interactive and anonymous login. Builds {objectId, sessionToken, kid, mac_key}:
     * the token from the user's server data, kid and mac_key from authData.taptap in the user's
     * JSON. If authData or its taptap object is absent, getJSONObject throws, the exception is
     * only logged, and neither a success nor an error message reaches the caller.
     */
    private void loginSuccess(TDSUser tdsUser) {

        String objectId = tdsUser.getObjectId();

        try {
            GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:loginInner success");
            JSONObject passJsonObj = new JSONObject();

            passJsonObj.put("objectId", objectId);
            passJsonObj.put("sessionToken", tdsUser.getServerData().get("sessionToken"));
            passJsonObj.put("kid", tdsUser.toJSONObject().getJSONObject("authData").getJSONObject("taptap").get("kid"));
            passJsonObj.put("mac_key", tdsUser.toJSONObject().getJSONObject("authData").getJSONObject("taptap").get("mac_key"));


            sendSuccessMsg(passJsonObj.toString());
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:loginInner success exception " + e.getMessage());

        }
    }

    /**
     * Activity results are only logged; nothing is forwarded to the SDK here.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:handleResult()");
    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, int shareType) {

    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback) {
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getPlatformId() {
        return 20;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    /**
     * Signs the current user out through the SDK; no callback or message reports the result.
     */
    @Override
    public void logout() {
        TDSUser.logOut();
    }


    /**
     * The outcome travels in msg.code, not in errcode, which is set to 0 in both cases; for
     * example sendInitMsg(-1) yields errcode 0 with msg {"code": -1}.
     */
    private void sendInitMsg(int errcode) {
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        ztMessage.put("type", "onAchievementSDKInit");
        try {
            JSONObject msg = new JSONObject();
            msg.put("code", errcode);
            ztMessage.put("msg", msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
    }

    /**
     * Manifest meta-data keys read by initTaptap.
     */
    public static final String EVVENIA_TAPTAP_CLIENTID = "evvenia_taptap_clientid";
    public static final String EVVENIA_TAPTAP_CLIENTTOKEN = "evvenia_taptap_clienttoken";
    public static final String EVVENIA_TAPTAP_SERVERURL = "evvenia_taptap_serverurl";


    /**
     * Reads assets/mars_share_sdk.xml with a namespace-aware pull parser and returns the MAppID
     * attribute of the first element named MPlatformTapTap. Returns "" when the asset is missing,
     * cannot be parsed or has no such element; when the element exists without that attribute,
     * getAttributeValue yields null and that is returned. The stream is closed in finally whatever
     * happens.
     */
    public static String getClientId() {
        String MAppId = "";
        InputStream inputStream = null;
        try {
            GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:parseXml()");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            // The asset is opened through the host activity's resources, so a host without an
            // activity throws here, is caught, and "" is returned.
            inputStream = IZTLibBase.getInstance().getActivity().getResources().getAssets().open("mars_share_sdk.xml");
            xmlPullParser.setInput(inputStream, null);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("MPlatformTapTap")) {
                        MAppId = xmlPullParser.getAttributeValue(null, "MAppID");
                        // break leaves the loop at the first match, so any later elements with the
                        // same name are ignored.
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:parseXml failed "+e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return MAppId;
    }


    /**
     * Initializes the moment SDK with the id from getClientId on each call, installs a callback
     * that ignores every event, then opens in the host's current orientation. If any step throws,
     * it still tries to open with the default orientation, outside any try.
     */
    public static void openTapMoment(Map<String, String> resultMap, Activity activity) {
        try {
            TapMoment.init(activity, getClientId(), true);
            TapMoment.setCallback(new TapMoment.TapMomentCallback() {
                @Override
                public void onCallback(int code, String extra) {
                }
            });
            if (IZTLibBase.getInstance().isLandscape()) {
                TapMoment.open(TapMoment.ORIENTATION_LANDSCAPE);
            } else {
                TapMoment.open(TapMoment.ORIENTATION_PORTRAIT);
            }
        } catch (Throwable t) {
            TapMoment.open(TapMoment.ORIENTATION_DEFAULT);
        }
    }


    /**
     * Replies with type "getTestQualification": errcode 0 when the server reports enabled, -1 when
     * it reports not enabled or when the request fails. Exceptions while building or sending the
     * reply are swallowed.
     */
    public static void getTestQualification(Map<String, String> resultMap) {
        TapLoginHelper.getTestQualification(new Api.ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean enabled) {
                try {
                    if (enabled) {
                        ZTMessage ztMessage = new ZTMessage();
                        ztMessage.errcode = 0;
                        ztMessage.put("type", "getTestQualification");
                        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
                    } else {
                        ZTMessage ztMessage = new ZTMessage();
                        ztMessage.errcode = -1;
                        ztMessage.put("type", "getTestQualification");
                        IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
                    }
                } catch (Throwable t) {
                }
            }

            @Override
            public void onError(Throwable t) {
                try {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = -1;
                    ztMessage.put("type", "getTestQualification");
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);
                } catch (Throwable th) {
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * request_type "1" fetches the user's achievements from the server and replies from the
     * callback; any other value, a missing key or null params reads the locally cached list and
     * replies at once. Both reply with type "queryAchievement" and the list, converted by Gson and
     * reparsed as an org.json array, under "msg".
     */
    public void queryAchievement(Map<String, String> params) {
        if (null != params && params.containsKey("request_type") && TextUtils.equals("1", params.get("request_type"))) {
            TapAchievement.fetchUserAchievementList(new GetAchievementListCallBack() {
                @Override
                public void onGetAchievementList(List<TapAchievementBean> achievements, AchievementException exception) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 0;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "queryAchievement");
                        // Error 9001 sends an init message with code -1 in place of the query
                        // reply. Other errors reply with errcode -1; a null list makes new
                        // JSONArray("null") throw, leaving "type" as the only field.
                        if (exception != null && exception.errorCode == 9001) {
                            sendInitMsg(-1);
                            return;
                        }
                        if (exception != null) {
                            ztMessage.errcode = -1;
                        }
                        Gson gson = new Gson();
                        JSONArray msg = new JSONArray(gson.toJson(achievements));
                        jsonObject.put("msg", msg);

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    ztMessage.setJson_obj(jsonObject);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);

                }
            });
        } else {
            try {
                // The local branch always uses errcode 0; if reading or serializing throws, no
                // reply is sent at all.
                List<TapAchievementBean> localList = TapAchievement.getLocalUserAchievementList();

                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;

                JSONObject jsonObject = new JSONObject();
                Gson gson = new Gson();
                jsonObject.put("type", "queryAchievement");
                JSONArray msg = new JSONArray(gson.toJson(localList));
                jsonObject.put("msg", msg);

                ztMessage.setJson_obj(jsonObject);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns false when there is no current user, the user is not authenticated, or either check
     * throws. Otherwise it returns true unless params carries an "objectId" that differs from the
     * current user's; e.g. current "a1" with params {"objectId":"b2"} gives false, and params
     * without that key gives true.
     */
    public boolean checkLoginStatus(Map<String, String> params) {
        boolean uid_match = true;
        TDSUser user;
        try {
            user = TDSUser.currentUser();
            if (user == null) {// 进行实际登录session校验
                return false;
            }
            boolean authenticated = user.isAuthenticated();
            if (!authenticated) {
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }

        // If reading the objectId throws, uid_match keeps its initial true.
        try {
            String objectId = user.getObjectId();
            if (null != params && params.containsKey("objectId")) {
                if (TextUtils.equals(objectId, params.get("objectId"))) {
                    uid_match = true;
                } else {
                    uid_match = false;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return uid_match;
    }

    /**
     * Params are ignored; only the SDK's achievement data initialization is triggered.
     */
    public void initAchievement(Map<String, String> params) {
        TapAchievement.initData();
    }

    /**
     * Same branching and reply shape as queryAchievement, but over every defined achievement and
     * reported with type "queryAllAchievement".
     */
    public void queryAllAchievement(Map<String, String> params) {
        if (null != params && params.containsKey("request_type") && TextUtils.equals("1", params.get("request_type"))) {
            TapAchievement.fetchAllAchievementList(new GetAchievementListCallBack() {
                @Override
                public void onGetAchievementList(List<TapAchievementBean> achievements, AchievementException exception) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 0;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "queryAllAchievement");
                        // Returning inside the try skips the final send, so for 9001 the caller
                        // receives only the init message with code -1.
                        if (exception != null && exception.errorCode == 9001) {
                            sendInitMsg(-1);
                            return;
                        }
                        if (exception != null) {
                            ztMessage.errcode = -1;
                        }
                        Gson gson = new Gson();
                        JSONArray msg = new JSONArray(gson.toJson(achievements));
                        jsonObject.put("msg", msg);

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    ztMessage.setJson_obj(jsonObject);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);

                }
            });
        } else {
            try {
                List<TapAchievementBean> localList = TapAchievement.getLocalAllAchievementList();

                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;

                JSONObject jsonObject = new JSONObject();
                Gson gson = new Gson();
                jsonObject.put("type", "queryAllAchievement");
                JSONArray msg = new JSONArray(gson.toJson(localList));
                jsonObject.put("msg", msg);

                ztMessage.setJson_obj(jsonObject);
                IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, ztMessage);

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Unlike setAchievement, params is not null-checked; a null map throws inside the try and is
     * only printed.
     */
    public void setAchievementReach(Map<String, String> params) {
        try {
            TapAchievement.reach(params.get("achievementId"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Acts only when steps_type, step and achievementId are all present; "growSteps" calls
     * growSteps, "makeSteps" calls makeSteps, and any other steps_type does nothing. A non-numeric
     * step makes Integer.valueOf throw, which is caught, so nothing is recorded.
     */
    public void setAchievementSteps(Map<String, String> params) {
        try {
            if (null != params && params.containsKey("steps_type") && params.containsKey("step") && params.containsKey("achievementId")) {
                if (TextUtils.equals(params.get("steps_type"), "growSteps")) {
                    TapAchievement.growSteps(params.get("achievementId"), Integer.valueOf(params.get("step")));
                } else if (TextUtils.equals(params.get("steps_type"), "makeSteps")) {
                    TapAchievement.makeSteps(params.get("achievementId"), Integer.valueOf(params.get("step")));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setAchievement(Map<String, String> params) {
        if (null == params) {
            return;
        }
        try {
            TapAchievement.reach(params.get("achievementId"));
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Toasts are enabled only for is_showtoast exactly "1"; a missing key, null params or any
     * other value turns them off.
     */
    public void setAchievementShowToast(Map<String, String> params) {
        if (null != params && params.containsKey("is_showtoast") && TextUtils.equals("1", params.get("is_showtoast"))) {
            TapAchievement.setShowToast(true);
        } else {
            TapAchievement.setShowToast(false);
        }
    }

    public void showAchievementPage(Map<String, String> params) {
        TapAchievement.showAchievementPage();
    }

    /**
     * Anonymous sign-in reuses loginSuccess, so its success payload has the same four fields; an
     * error reaches sendErrorMsg with -2 only when the throwable is non-null.
     */
    public void logInAnonymously(Map<String, String> params) {
        TDSUser.logInAnonymously().subscribe(new Observer<TDSUser>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:logInAnonymously onSubscribe ");
            }

            @Override
            public void onNext(TDSUser tdsUser) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:logInAnonymously success");
                loginSuccess(tdsUser);
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                    sendErrorMsg(-2, e.getMessage());
                }
                GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:logInAnonymously onError");
            }

        });
    }

    /**
     * Without a "sessionToken" key, or with null params, nothing happens and no reply is sent.
     */
    public void becomeWithSessionTokenInBackground(Map<String, String> params) {
        if (null != params && params.containsKey("sessionToken")) {

            TDSUser.becomeWithSessionTokenInBackground(params.get("sessionToken")).subscribe(new Observer<TDSUser>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(TDSUser tdsUser) {
                    GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:becomeWithSessionTokenInBackground onNext");
                    // The restored user is installed as current before the success reply is sent.
                    TDSUser.changeCurrentUser(tdsUser, true);
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, getZtMessage(0));
                }

                // Like sendInitMsg, errcode is always 0 and the outcome sits in msg.code, 0 on
                // success and -1 on error, under type "becomeWithSessionTokenInBackground".
                private ZTMessage getZtMessage(int errcode) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 0;
                    ztMessage.put("type", "becomeWithSessionTokenInBackground");
                    try {
                        JSONObject msg = new JSONObject();
                        msg.put("code", errcode);
                        ztMessage.put("msg", msg);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return ztMessage;
                }

                @Override
                public void onError(Throwable e) {
                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, getZtMessage(-1));

                    if (e != null) {
                        e.printStackTrace();
                    }
                    GiantSDKLog.getInstance().i(TAG, "MPlatformTapTap:becomeWithSessionTokenInBackground onError");
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Static counterpart of logout() for map-style calls; the map is not read.
     */
    public static void logout(Map<String, String> resultMap) {
        TDSUser.logOut();
    }
}
