/*
 * Defines the timeline target of the WeChat integration: sharing stores the callback, tags the
 * action as a moments share with the plain share callback type and calls the inherited shareInner.
 * Login only stores the callback. Shares use WXSceneTimeline.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformWXMoments extends BaseWXPlatform {
	public static String NAME = MPlatformWXMoments.class.getSimpleName();

	@Override
	public void doLogin(Activity activity, MShareSDKCallback callback){
		setMarsCallback(callback);
	}

	@Override
	public void doShare(Activity activity, GAShareParams params, int shareMode, MShareSDKCallback callback){
		setMarsCallback(callback);
		actionType = GAShareType.ACTION_WXMOMENTS_SHARE;
		mCallbackType = SHARE_CALLBACK;
		shareInner(activity, params, shareMode);
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getPlatformId() {
		// Returns 2, the same ID that MPlatformFavorite returns.
		return 2;
	}

	@Override
	public MPlatform getPlatformType() {
		return this;
	}
	
	@Override
	int getShareType() {
		return SendMessageToWX.Req.WXSceneTimeline;
	}
}
