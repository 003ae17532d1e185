package com.quadania.mobileappsdk.common;

/**
 * 游戏平台——通用接口
 */
public interface IGACommonListener {
	/**
	 * 接口回调方法
	 * @param what 类型
	 * @param errorcode 返回码
	 * @param result 结果
	 */
	public void onFinished(int what, int errorcode, String result);
}
