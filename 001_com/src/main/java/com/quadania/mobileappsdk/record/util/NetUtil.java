/*
 * Sends two GET requests to the SDK plugin API through ZTHttpService, and each one hands the reply
 * to the caller's callback.
 */
package com.quadania.mobileappsdk.record.util;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public final class NetUtil {


	/**
	 * True when the base instance or its current activity is absent.
	 */
	public static boolean existNull_IZTLibBase() {
		return  IZTLibBase.getInstance() == null ||   IZTLibBase.getInstance().getActivity() ==null;
	}


	public static void getFileToken(String fileName,String title,ZTDefaultAsynCallback callback){

		// The accid from the user info serves as openid. When it is empty, only a log line is
		// written, and the request still goes out with an empty openid.
		boolean isNotLogin = TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid"));

		String openId = isNotLogin ? "" : IZTLibBase.getUserInfo().get("accid");


		if( TextUtils.isEmpty( openId) ) {
			GiantSDKLog.getInstance().i("GiantSDKRecord", "NetUtil:getFileTokengetFileToken error: openid不能为空，请先登录.." );
		}
		ZTHttpService.get()
				.url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/upload-file-token")
				.addParams("file_name", fileName)
				.addParams("type", "qiniu")
				.addParams("business", "screen")
				.addParams("title", TextUtils.isEmpty(title) ? "" : title)
				.addParams("game_id", IZTLibBase.getUserInfo().get("game_id")!=null ? IZTLibBase.getUserInfo().get("game_id") : "")
				.addParams("openid", openId)
				.enqueue(callback);


	}


	/**
	 * Queries the exception endpoint with the given type and platform; the callback receives the
	 * reply.
	 */
	public static void getNotSupportRecordDevices(String exceptions_type,String platform,ZTDefaultAsynCallback callback){
		ZTHttpService.get()
				.url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/exception")
				.addParams("exceptions_type", exceptions_type)
				.addParams("platform", platform)
				.enqueue(callback);

	}


}
