/*
 * Binds a third-party account to the user stored in preferences. doThirdRelation builds the
 * request from the caller's args plus channel, game id and login data with app_id added. It reads
 * the stored uid and that uid's auth code, then posts to the relation URL formatted with the uid.
 * The reply is routed by event_type: matching replies go to the host through sendThirdRelationMsg,
 * and error texts are shown through toast.
 */
package com.evvenia.gup.api;

import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.util.Map;

import org.json.JSONObject;

public class ThirdRelationApi {
    private static  final   String  TAG = "ThirdRelationApi";
    /**
     * args are copied into the params first, and then channel_id, game_id and login_data are
     * added.
     */
    public static  void  doThirdRelation(Map<String, String> args,String loginData){

        //当前的渠道
        int channelId = IZTLibBase.getInstance().getPlatform();
        String channel_id = channelId +"";
        String game_id =   IZTLibBase.getUserInfo().get("game_id");

        String Aut_Code ="";
        RequestParams   params =   new  RequestParams();
        params.putAll(args);
        String login_data = loginData;
        // If loginData is not valid JSON, it is sent without app_id.
        try {
            JSONObject result_obj = new JSONObject(login_data);
            result_obj.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            login_data = result_obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("channel_id",  channel_id);
        params.put("game_id",    game_id);
        params.put("login_data", login_data);
        // If the preference or database lookup throws, uid and Aut_Code keep whatever value they
        // had so far. If the uid lookup fails, the URL is formatted with "".
        String uid = "";
        try  {
             uid  = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
             Aut_Code = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
        }  catch (Throwable  e){
            e.printStackTrace();
        }

        // REQ_URL_POST_THIRDRELATION is a format string whose one argument is the uid.
        String url  = String.format(GiantConsts.Url.REQ_URL_POST_THIRDRELATION, uid);
        ZTPostBuilder postBuilder = ZTHttpService.post().url(url);
        postBuilder = postBuilder.addParams(params);
        postBuilder.addHeader(GiantRequest.requestHeader(Aut_Code));
        postBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, String msg) {
                try {
                    // event_type "0" sends two messages: "doThirdRelationToH5" first, then
                    // "doThirdRelation". Type "1" sends only the first. Other replies show a toast
                    // only when they have an "error" key, and replies with neither key are
                    // ignored.
                    if (response.has("event_type") && TextUtils.equals("0",response.optString("event_type"))) {
                        sendThirdRelationMsg(0, response,"doThirdRelationToH5");
                        sendThirdRelationMsg(0, response, "doThirdRelation");
                    }else if (response.has("event_type") && TextUtils.equals("1",response.optString("event_type"))) {
                        sendThirdRelationMsg(0, response,"doThirdRelationToH5");
                    } else if (response.has("error")){
                        toast(response.optString("error"));
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                toast(errorResponse);
            }

            @Override
            public void onNetErrorResponse(Throwable responseException) {
                // Network errors show the text from ZTException.getExceptionStr() instead of
                // details from the throwable.
                toast(ZTException.getExceptionStr());
            }
            @Override
            public void onFailure(int code, String msg, JSONObject response) {
                toast(msg);
            }
        });
    }

    /**
     * Any throwable from showing the toast, for example when there is no current activity, is
     * swallowed.
     */
    public static void toast(String str){
        JSONObject error_obj =    new  JSONObject();
        try {
            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(),  str);
        }catch (Throwable  e){

        }
    }

    /**
     * Sends the data under "msg" and the message name under "type" as a QUADANIA_CALLFUNCTION_CODE
     * message with the given errcode. Null data becomes an empty object. If building the JSON
     * throws, nothing is sent.
     */
    public static void sendThirdRelationMsg(int errcode, JSONObject data, String Thirdtype){
        JSONObject json_msg = null;
        JSONObject jsonobj = new JSONObject();
        if(data == null){
            json_msg = new JSONObject();
        }else{
            json_msg = data;
        }
        try {
            jsonobj.put("type",Thirdtype);
            jsonobj.put("msg", json_msg);
            ZTMessage msg = new ZTMessage();
            msg.errcode = errcode;
            msg.setJson_obj(jsonobj);
            IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_CALLFUNCTION_CODE, msg);
        } catch (Exception e) {
        }
    }
}
