/*
 * Bridge whose annotated methods page JavaScript can call: app-install checks, spinner control, a
 * confirm dialog, event logging, device info and payment-state reports. Methods that delegate to
 * the host's Callback return false or an empty string, or do nothing, when it is null. JavaScript
 * calls arrive on a WebView background thread, so Callback code that touches views must move to
 * the main thread.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.JavascriptInterface;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DeviceUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

public class WebJsInterface {

	private static final String TAG = "GiantSdkPayBase";

	/**
	 * 判断是否安装了微信
	 */
	@JavascriptInterface
	public boolean isInstallWX() {
		GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallWX-");
		if(mCallback != null){
			return mCallback.isInstallWX();
		}else{
			return false;
		}
	}

	@JavascriptInterface
	public boolean isInstallPayClient(String client){
		GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallPayClient-");
		if(mCallback != null){
			return mCallback.isInstallPayClient(client);
		}else{
			return false;
		}
	}
	
	@JavascriptInterface
	public void reRecharge(){
		GiantSDKLog.getInstance().d(TAG, "WebJsInterface:reRecharge-");
		// Sends code 70 with no message straight to the host.
		PayPlatformSdk.getInstance().callback(null,70);
	}
	
	@JavascriptInterface
	public String getmachineinfo(){
		GiantSDKLog.getInstance().d(TAG, "WebJsInterface:getmachineinfo-");
		// Device data is returned only when isPayOrigin is true; the result is IMSI and MAC joined
		// by one comma.
		if(mCallback == null || !mCallback.isPayOrigin()){
			return "";
		}
		return String.format("%s,%s", DeviceUtils.getIMSI(), DeviceUtils.getMacAddress());
	}
	/**
	 * 显示加载中的loading动画
	 */
	@JavascriptInterface
	public void showLoading(){
		if(mCallback !=null){
			mCallback.showLoading();
		}
	}
	/**
	 * 关闭加载中的loading动画
	 */
	@JavascriptInterface
	public void closeLoading(){
		if(mCallback != null){
			mCallback.closeLoading();
		}
	}

	/**
	 * 通过包名检查APP是否已安装
	 * @param packageName 包名
	 * @return 始终返回false
	 */
	@JavascriptInterface
	public boolean isInstallAppByPackage(String packageName) {
		GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallAppByPackage-");
		// Always false whatever the package; checkAppInstalled below does the real lookup.
		return false;
	}


	@JavascriptInterface
	public void logEvent(String index, String eventUrl) {
		try {
			GiantSDKLog.getInstance().d(TAG, "WebJsInterface:logEvent-"+index);
            // Reaches the analytics API by class name, calling instance(activity) and then
            // event(index, eventUrl, 0, true); any failure is printed and ignored.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance",IZTLibBase.getInstance().getActivity()).method("event",index,eventUrl,0,true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
	}

	/**
	 * 弹出一个确认对话框
	 * @param title
	 * @param msg
	 */
	@JavascriptInterface
	public boolean checkInstalledAlert(String title,String msg){
		if(mCallback != null){
			return mCallback.checkInstalledAlert(title,msg);
		}else{
			return false;
		}
	}
	@JavascriptInterface
	public void notifyPaymentResults(String state)
	{
		GiantSDKLog.getInstance().d(TAG, "WebJsInterface:notifyPaymentResults-"+state);
		// Defaults to 50, so cancel, null and unknown states all give 50; done gives 10, doing 60
		// and failed 20. This calls setCurrentState, not callback as Router's exit URLs do.
		int status = 50;
		if ("failed".equals(state)) {//支付失败
			status = 20;
		} else if ("done".equals(state)) {//支付成功
			status = 10;
		} else if("doing".equals(state)){//支付结果确认中
			status = 60;
		} else if ("cancel".equals(state)) {//取消支付
			status = 50;
		}
		PayPlatformSdk.getInstance().setCurrentState(status);
	}
	
	@JavascriptInterface
	public boolean checkAppInstalled(String packageName) {
		if(AppUtils.isAppInstalled(packageName))
		{
			return true;
		}
		return false;
	}
	
	@JavascriptInterface
	public String getSDKVersion()
	{
		return "3.2.0";
	}
	/**
	 * 调起客户端地址支付时候的一些回调
	 */
	public interface Callback {
		/**
		 * 显示loading
		 */
		public void showLoading();
		/**
		 * 关闭loading
		 */
		public void closeLoading();
		/**
		 * 判断是否安装微信
		 */
		@SuppressWarnings("BooleanMethodIsAlwaysInverted")
        public boolean isInstallWX();
		//判断是否安装指定的应用
        public boolean isInstallPayClient(String client);
        //弹出一个确认对话框
		public boolean checkInstalledAlert(String title, String msg);
		//判断当前页面是否来自支付页面自己的源
		public boolean isPayOrigin();

	}


	/**
	 * Set once at construction and may be null.
	 */
	private Callback mCallback;

	public WebJsInterface(Callback callback){
		mCallback = callback;
	}
}
