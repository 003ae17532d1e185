/*
 * Defines the chat-session target of the WeChat integration, and the only one of these three
 * platforms whose login does anything. Each entry point stores the callback, then sets the action
 * type and callback type before calling the inherited loginInner or shareInner, so the request is
 * tagged as a login or a share. Shares use WXSceneSession and the platform ID is 1.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformWX extends BaseWXPlatform {
	public static String NAME = MPlatformWX.class.getSimpleName();

	@Override
	public void doLogin(Activity activity, MShareSDKCallback callback){
		setMarsCallback(callback);
		actionType = GAShareType.ACTION_WX_LOGIN;
		mCallbackType = LOGIN_CALLBACK;
		loginInner(activity);
	}

	@Override
	public void doShare(Activity activity, GAShareParams params, int shareMode, MShareSDKCallback callback){
		setMarsCallback(callback);
		actionType = GAShareType.ACTION_WX_SHARE;
		mCallbackType = SHARE_CALLBACK;
		shareInner(activity, params, shareMode);
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getPlatformId() {
		return 1;
	}
	
	@Override
	public MPlatform getPlatformType() {
		return this;
	}

	@Override
	int getShareType() {
		return SendMessageToWX.Req.WXSceneSession;
	}

}
