/*
 * Runs the code-activation flow for a game through one shared instance that holds the game id,
 * user id, channel id and account used as request parameters. initWithGameId stores the game id,
 * orientation and a context, and checkActived stores the user fields before it asks the server
 * whether activation is needed. The answer goes out as a QUADANIA_NEED_ACTIVE_CHECK message and
 * may set the code-fetch URL. ZTActiveView registers itself through addActivity and sends entered
 * codes to doActive. When the server accepts a code, close() finishes the registered screens and a
 * QUADANIA_ACTIVE_RESULT message is sent; other outcomes end in toasts built by onFialure and
 * getToastInfo.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * VERSION 	= 1.1.2
 * BUILD-DATE 	= 20180726
 */
public class ZTActive {

	
	/**
	 * Creates the list of screens that close() later finishes.
	 */
	public ZTActive() {
		mActivities = new ArrayList<Activity>();
		
	}
	/**
	 * Set by initWithGameId; ZTActiveView reads it to choose its orientation.
	 */
	private boolean isLandscape;
	public boolean isLandscape() {
		return isLandscape;
	}
	
	/**
	 * Request parameters shared by both server calls; they stay null until initWithGameId and
	 * checkActived set them.
	 */
	private String mGameId = null;
	private String mChannalId = null;
	private String mUid = null;
	private static ZTActive mInstance = null;
	/**
	 * Set from the check reply only when its nested status is "1"; queryActiveURL opens nothing
	 * while it is empty.
	 */
	public static String get_active_url = "";
	private String account = "";
	
	public boolean getDebugMode(){
		return IZTLibBase.getInstance().getDebugMode();
	}
	/**
	 * Held weakly so the shared instance does not keep a finished activity reachable; getContext
	 * falls back when it is cleared.
	 */
	private static WeakReference<Activity> mContextRef;

	/**
	 * The activity given to initWithGameId while it is still alive, else IZTLibBase's activity.
	 */
	private static Activity getContext(){
		Activity context = mContextRef == null ? null : mContextRef.get();
		return context != null ? context : IZTLibBase.getInstance().getActivity();
	}
	private boolean islog = true;//插件中记录日志的on-off开关
	
	public void isDebugMode(){
		islog = true;
	}
	/**
	 * Screens added by addActivity; close() finishes each one and empties the list.
	 */
	private ArrayList<Activity> mActivities;
	
	public void addActivity(Activity context){
		mActivities.add(context);
	}
	
	/**
	 * Lazily creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static ZTActive getInstance() {
		if(mInstance == null)
			mInstance = new ZTActive();
		return mInstance;
	}
	
	/*
	 * 初始化ZTActive插件，必须初始化完成方可进行后续使用
	 * @param context：Activity的上下文
	 * @param gameId：游戏id
	 * @param landsacpe：该游戏是否是横屏的
	 */
	public void initWithGameId(Activity context,String gameId,boolean landsacpe){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--quadania version"+ getZTActiveVersion());
		
		this.isLandscape = landsacpe;
		this.mGameId = gameId;
		mContextRef = new WeakReference<Activity>(context);
		
		if(TextUtils.isEmpty(gameId)){
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--gameId不能为空");
		}
		
		if(TextUtils.isEmpty(gameId)){
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--gameId不能为空");
		}
		
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:initWithGameId--gameId:"+gameId+"isLandscape:"+landsacpe);
	}
	
	
	
	
	/*
	 * 检查用户是否已经进行了激活，必须最先调用此checkActived
	 * @param uid：用户的id
	 * @param channelId：渠道id
	 * @param account：用户的账号
	 */
	public void checkActived(String uid,String channalId,String account){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--userId:"+uid+",channelId:"+channalId+",account:"+account);
		
		// Stored before the checks below, so doActive later reuses these values.
		this.mChannalId = channalId;
		this.mUid = uid;
		this.account = account;
		
		// Empty values are only logged; the check request below is still sent.
		if(TextUtils.isEmpty(uid)){
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--userId不能为空");
		}
		
		if(TextUtils.isEmpty(channalId)){
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--channelId不能为空");
		}
		
		if(TextUtils.isEmpty(account)){
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:checkActived--account不能为空");
		}
		
		userIsActivated();
	}

	
	
	
	/*
	 * 查询激活码的URL，并用系统浏览器打开该网页。
	 * 没有URL时，会记录提示：
	 * 请联系sdk配置该游戏的获取激活码的网址！
	 */

	public void queryActiveURL(){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:queryActiveURL--url:"+get_active_url);
		
		if(TextUtils.isEmpty(get_active_url)){
			GiantSDKLog.getInstance().i("GiantActive", "请联系sdk配置该游戏的获取激活码的网址！");
		}else{
			showWebPage(get_active_url);
		}
		
		
		
	}
	
	
	
	/*
	 * 展示激活码的界面
	 */
	public void showActiveView(){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:showActiveView");
		
		// The intent is built from getContext() but is started from IZTLibBase's activity.
		Intent intent = new Intent(getContext(),ZTActiveView.class);
		IZTLibBase.getInstance().getActivity().startActivity(intent);
		
	}
	
	
	
	/*
	 * 关闭激活码的界面
	 */
	public void closeActiveView(){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:closeActiveView");
		close();
	}
	
	
	
	/*
	 * 激活
	 * @param 激活码：
	 * 点击激活按钮后，系统会尝试进行激活；
	 * 假如激活成功，界面会关闭，同时返回道具领取信息：
	 * 
	 * 假如激活失败，界面不会关闭，系统会有适当提示；
	 * 
	 * 返回id说明：
	 * 道具领取的界面开发者不用做任何处理，
	 * 系统会自动关闭当前激活码的界面；
	 * 
	 * 道具领取成功的消息id值如下：
	 * 0 成功
	 */
	public void doActive(String activeStr){
		GiantSDKLog.getInstance().i("GiantActive", "ZTActive:doActive");
			
		// ZTActiveView passes a non-empty, already trimmed code; a null argument would throw here.
		activeStr = activeStr.trim();
		
		RequestParams params = new RequestParams();
		params.put("game_id", mGameId);
		params.put("uid", mUid);
		params.put("channel_id", mChannalId);
		params.put("cdkey", activeStr);
		params.put("account",account);
		//******添加头部信息******
		Map<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("X-SDK-Version", getZTActiveVersion());
		headerMap.put("Host", "plugin.sdk.example");
		//************************
		ZTHttpService.post()
                .url(ZTActiveConstants.activeURI)
                .addParams(params).addHeader(headerMap)
                .enqueue(new ZTDefaultAsynCallback() {

            @Override
            public void onSuccess(ZTHttpBaseBean responseInfo) {
                super.onSuccess(responseInfo);
                try {
                    String jsonData = responseInfo.rawResponse;
                    //Obtain the JSON data of the server response
                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive-- response:"+jsonData);
                    JSONObject json = new JSONObject(jsonData);
                    String code = json.getString("code");
                    // Codes "0" and "4" are both handled as success: screens are finished, errcode
                    // is 0 and the whole reply is attached.
                    if("0".equals(code) || "4".equals(code)){
                        
						ZTActive.this.close();
						ZTMessage message = new ZTMessage();
						message.errcode = 0;
						message.setJson_obj(json);
						IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_ACTIVE_RESULT, message);
                    }else{
                    	// For any other code, the screen stays open and the server's "info" text
                    	// is toasted if it is present and non-empty.
                    	String info = ""; 
                        if(json.has("info")){
                            info = json.getString("info");
                            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive-- info:"+info);
                        }
                        if(!TextUtils.isEmpty(info)){
                        	ZTToast.showShort(getContext(), info);
                        }
                    }
                } catch (Exception e) {
                    // Reached when the reply is not JSON or lacks "code"; no result message is
                    // sent in that case.
                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive--exception:"+e.getMessage());
                    ZTToast.showShort(getContext(), ZTActiveConstants.SuccessJSONException);
                }
            }

            @Override
            public void onServerFailure(int code, String error) {
                super.onServerFailure(code, error);
                GiantSDKLog.getInstance().d("GiantActive", "ZTActive:doActive--request error,code:"+code+",error:"+error);
                // Transport or server errors are turned into a toast by onFialure.
                onFialure(error);
            }
        });
	}
	
	
	//查询用户是否已激活
	private void userIsActivated(){
		GiantSDKLog.getInstance().i("GiantActive", "ZTActive:userIsActivated()");
		//自定义消息的对象
		final ZTMessage msg = new ZTMessage();
		// Starts at 1 and drops to 0 only when code is "0" and the nested status is "1"; for
		// example, {"code":"0","info":"{\"status\":\"0\"}"} still reports 1.
		msg.errcode = 1;
		
		Object checkActiveOnOffStr = IZTLibBase.getUserInfo().get("checkActived_Close");
		
		boolean checkActiveOnOff = false;
		// A "1" under checkActived_Close skips the request and sends errcode 1 at once, with no
		// JSON attached.
		if( "1".equals(checkActiveOnOffStr) ){
			checkActiveOnOff = true;
		}
		
		if(checkActiveOnOff){
			GiantSDKLog.getInstance().i("GiantActive", "ZTActive:userIsActivated -- The on-off is off");
			IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_NEED_ACTIVE_CHECK, msg);
			return;
		}else{
			try {
				RequestParams params = new RequestParams();
				params.put("game_id", mGameId);
				params.put("account", account);
				params.put("uid", mUid);
				params.put("channel_id", mChannalId);
				//******添加头部信息******
				Map<String, Object> headerMap = new HashMap<String, Object>();
				headerMap.put("X-SDK-Version", getZTActiveVersion());
				headerMap.put("Host", "plugin.sdk.example");
				//************************
				ZTHttpService.post()
		                .url(ZTActiveConstants.NEEDACTIVEURI)
						.addParams(params).addHeader(headerMap)
		                .enqueue(new ZTDefaultAsynCallback() {
		
		            @Override
		            public void onSuccess(ZTHttpBaseBean responseInfo) {
		                super.onSuccess(responseInfo);
		                try {
		                    String jsonData = responseInfo.rawResponse;
		                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated-- response:"+jsonData);
		                    JSONObject json = new JSONObject(jsonData);
		                    
		                    String codeStr = json.getString("code");
		                    if("0".equals(codeStr)){
		                        
		                        // "info" holds a JSON document as a string, so it is parsed a
		                        // second time.
		                        String info = json.getString("info");
		                        JSONObject jobj = new JSONObject(info);
		                        if("1".equals(jobj.getString("status"))){
		                            get_active_url = jobj.getString("url");
		                            msg.errcode = 0;
		                            GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated-- url:"+get_active_url);
		                        }
		                    }
		                    // The parsed reply is attached whatever its code, so the receiver can
		                    // inspect it itself.
		                    msg.setJson_obj(json);
		                    IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_NEED_ACTIVE_CHECK, msg);
		                } catch (Exception e) {
		                    // If parsing fails, the check message is never sent; only a toast is
		                    // shown.
		                    GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated--exception:"+e.getMessage());
		                    ZTToast.showShort(getContext(), ZTActiveConstants.SuccessJSONException);
		                }
		            }
		
		            @Override
		            public void onServerFailure(int errorNo, String strMsg) {
		                super.onServerFailure(errorNo, strMsg);
		                GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated--request error,code:"+errorNo+",error:"+strMsg);
		                onFialure(strMsg);
		            }
		        });
			} catch (Exception e) {
				// Catches failures while building or enqueueing the request, not failures inside
				// the callbacks.
				GiantSDKLog.getInstance().d("GiantActive", "ZTActive:userIsActivated:outside--exception:"+e.getMessage());
			}
		}
	}
	
	/**
	 * Hands the URL to whatever app handles ACTION_VIEW; if none can, the exception is logged and
	 * nothing else happens.
	 */
	private static void showWebPage(String urlStr){
		try {
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:showWebPage-- url:"+urlStr);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(urlStr);
			intent.setData(uri);
			IZTLibBase.getInstance().getActivity().startActivity(intent);
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:showWebPage--exception:"+e.getMessage());
		}
	}
	
	
	/**
	 * Finishes no screen itself; it only sends QUADANIA_ACTIVE_CLOSED so the receiver can decide,
	 * for example by calling closeActiveView.
	 */
	public void shouldClosed(){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:shouldClosed");
		ZTMessage message = new ZTMessage();
		message.errcode = 0;
		IZTLibBase.getInstance().sendMessage(ZTConsts.QUADANIA_ACTIVE_CLOSED, message);
	}
	
	
	public void close(){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:close");
		try {
			// After the list is cleared, a second close() does nothing until a screen registers
			// again.
			if(mActivities != null && mActivities.size() > 0){
				for(Activity act : mActivities){
					
					GiantSDKLog.getInstance().i("GiantActive", "ZTActive:close--finish");
					act.finish();
				}
				mActivities.clear();
			}
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:close--exception:"+e.getMessage());
		}
	}
	
/**
 * Picks the toast text for a failed request, and tries to read "detail" and "status" from a JSON
 * error body.
 */
private void onFialure(String error){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:onFialure--content:"+error);
		try {

			if(TextUtils.isEmpty(error)){
				ZTToast.showShort(getContext(), ZTActiveConstants.FailContentNull);
			}else if(error.startsWith("{") || !error.endsWith(")")){
				JSONObject json = new JSONObject(error);
				
				String detail = json.toString();
				int status = -1;
				if(json.has("detail")){
						detail = json.getString("detail");
				}
				if(json.has("status")){
						status = json.getInt("status");
				}
				ZTToast.showShort(getContext(), getToastInfo(detail, status));
				
			}else{
				ZTToast.showShort(getContext(), getToastInfo(error, -1));
			}
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:onFialure--exception:"+e.getMessage());
			ZTToast.showShort(getContext(), getToastInfo(error, -1));
		}
	}
	/**
	 * Appends a code suffix "(10" + code + ")", where -1 becomes "001". For example, ("bad key",
	 * 404) gives "bad key(10404)" and (empty, -1) gives the generic exception text plus "(10001)".
	 */
	private String getToastInfo(String errorstr,int errorCode){
		GiantSDKLog.getInstance().d("GiantActive", "ZTActive:getToastInfo--content:"+errorstr+",code:"+errorCode);
		try {
			String result = "";
			String code = "";
			if(errorCode == -1){
				code = "001";
			}else{
				code = errorCode + "";
			}
			if(TextUtils.isEmpty(errorstr)){
				result = ZTException.getExceptionStr() + "(10" +code+ ")";
			}else{
				// Messages longer than 50 characters are replaced with the generic exception text
				// before the suffix is added.
				if(errorstr.length() > 50){
					errorstr = ZTException.getExceptionStr();
				}
				// Text that already contains "(" and ends with ")" is returned as is, so it does
				// not get a second suffix.
				if(errorstr.contains("(") && errorstr.endsWith(")")){
					result = errorstr;
				}else{
					result = errorstr + "(10" + code + ")";
				}
			}
			
			return result;
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive", "ZTActive:getToastInfo--exception:"+e.getMessage());
			return ZTActiveConstants.getToastInfoException;
		}
	}
	
	/**
	 * Sent as the X-SDK-Version header on both requests and written to the init log.
	 */
	public String getZTActiveVersion(){
		return "1.1.2_2018072615";
	}
	
}
