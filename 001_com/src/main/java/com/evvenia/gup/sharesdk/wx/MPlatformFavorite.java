/*
 * Defines the favorites target of the WeChat integration: sharing stores the callback, tags the
 * action as a favorite with the favorite callback type and hands off to the inherited shareInner.
 * Login only stores the callback and starts nothing. Requests use WXSceneFavorite and the platform
 * ID is 2.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformFavorite extends BaseWXPlatform {
	public static String NAME = MPlatformFavorite.class.getSimpleName();

	@Override
	public void doLogin(Activity activity, MShareSDKCallback callback){
		setMarsCallback(callback);
	}

	@Override
	public void doShare(Activity activity, GAShareParams params, int shareMode, MShareSDKCallback callback){
		setMarsCallback(callback);
		// Both fields are set before shareInner is called, so the share is tagged as a favorite
		// when it runs.
		actionType = GAShareType.ACTION_WX_FAVORITE;
		mCallbackType = FAVORITE_CALLBACK;
		shareInner(activity, params, shareMode);
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getPlatformId() {
		return 2;
	}

	@Override
	public MPlatform getPlatformType() {
		return this;
	}
	
	@Override
	int getShareType() {
		return SendMessageToWX.Req.WXSceneFavorite;
	}
}
