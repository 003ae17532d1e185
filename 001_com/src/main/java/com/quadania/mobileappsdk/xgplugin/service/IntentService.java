/*
 * Receives callbacks from the GeTui push service and passes them to the ApiImpl singleton. When a
 * client id arrives, it is stored as the token and sent in a registration request with game,
 * channel, device and package details. Notification arrivals and clicks are reported by message
 * id. Tag and alias command results are only logged. Transmitted messages, online-state changes
 * and the service pid are ignored.
 */
package com.quadania.mobileappsdk.xgplugin.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.xgplugin.api.ApiImpl;
import com.quadania.mobileappsdk.xgplugin.api.PushConstant;

import java.util.HashMap;
import java.util.Map;

public class IntentService extends GTIntentService {
	private final static String TAG = "GeTui-Push";
	private final static String CLASS_TAG = "GeTui-IntentService";

	/*
	 *
	 * @see com.igexin.sdk.GTIntentService#onReceiveClientId(android.content.Context, java.lang.String)
	 */
	@Override
	public void onReceiveClientId(Context context, String clientId) {
		Log.e(TAG, "onReceiveClientId -> clientId = " + clientId);

		// The client id is stored before registration so that later ApiImpl calls can use it as
		// the token. It is also sent as TOKEN in the parameters below.
		ApiImpl.getInstance().setToken(clientId);

		Map<String, Object> regParams = new HashMap<String, Object>();
		// Game and channel ids are read from ApiImpl, so they should already be set when the push
		// service delivers a client id.
		regParams.put(PushConstant.GAME_ID, ApiImpl.getInstance().getGameId());
		regParams.put(PushConstant.CHANNEL_ID, ApiImpl.getInstance().getChannelId());
		regParams.put(PushConstant.TOKEN, clientId);
		regParams.put(PushConstant.OS, "android");
		regParams.put(PushConstant.IMEI,  ZTDeviceInfo.getInstance().getDeviceId());
		regParams.put(PushConstant.VERSION, "1.0.0");
		// IZTLibBase must hold a current activity at this point, because its package name is
		// dereferenced to identify the app in the registration call.
		regParams.put(PushConstant.PACKAGE, IZTLibBase.getInstance().getActivity().getPackageName());
		regParams.put(PushConstant.COMPANY, "getui");

		ApiImpl.getInstance().getPushReg(regParams);
	}

	/*
	 *
	 * @see com.igexin.sdk.GTIntentService#onReceiveCommandResult(android.content.Context, com.igexin.sdk.message.GTCmdMessage)
	 */
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":onReceiveCommandResult:action"
				+ cmdMessage.getAction());

		// The casts below rely on the action code matching the message subclass delivered by the
		// push SDK.
		int action = cmdMessage.getAction();
		// 10009: set tag result, 10010: bind alias result
		if (action == 10009) {
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if (action == 10010) {
			bindAliasResult((BindAliasCmdMessage) cmdMessage);
		}
	}

	/*
	 *
	 * @see com.igexin.sdk.GTIntentService#onNotificationMessageArrived(android.content.Context, com.igexin.sdk.message.GTNotificationMessage)
	 */
	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
		GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":onNotificationMessageArrived");
		// The first argument tells the upload which event happened: 1 for an arrival here, and 2
		// for a click in onNotificationMessageClicked.
		ApiImpl.getInstance().getPushRecvUpload(1, msg.getMessageId());
	}

	/*
	 *
	 * @see com.igexin.sdk.GTIntentService#onNotificationMessageClicked(android.content.Context, com.igexin.sdk.message.GTNotificationMessage)
	 */
	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
		GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":onNotificationMessageClicked");
		ApiImpl.getInstance().getPushRecvUpload(2, msg.getMessageId());
	}

	/**
	 * bindalias回调
	 *
	 * @param cmdMessage
	 */
	private void bindAliasResult(BindAliasCmdMessage cmdMessage) {
		// The sequence number and result code from the push SDK are written to the SDK log.
		String sn = cmdMessage.getSn();
		String code = cmdMessage.getCode();
		GiantSDKLog.getInstance().i(TAG, CLASS_TAG + "bindAliasResult, sn:" + sn + ",code:" + code);

		Integer.parseInt(code);
	}

	private void setTagResult(SetTagCmdMessage cmdMessage) {
		String sn = cmdMessage.getSn();
		String code = cmdMessage.getCode();
		GiantSDKLog.getInstance().i(TAG, CLASS_TAG + "setTagResult,sn:" + sn + ",code:" + code);

		Integer.parseInt(code);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}
}
