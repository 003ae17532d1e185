/*
 * Keeps one process-wide coordinator for two share panels: a regular one shown on request and a
 * screenshot one shown after a screenshot is detected. Each panel is created lazily, cached in its
 * own field, and released and cleared by its dismiss listener, so the next request builds a fresh
 * one. The latest screenshot is kept in shotShareParams, which the screenshot panel's item
 * listener reads to open feedback or start a merge-and-share task. onDestroy releases both panels
 * and stops screenshot watching.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobile.standardgasdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ActivityUtils;

import java.io.File;

/**
 * 分享面板页面委托类
 * 
 *
 */
public final class ShareUIDelegate {
	// 私有的实例
	private static volatile ShareUIDelegate instance = null;

	// 获取实例的函数
	public static ShareUIDelegate getInstance() {
		// Double-checked locking; volatile makes the fully built instance visible to threads that
		// skip the lock.
		if (instance == null) {
			synchronized (ShareUIDelegate.class) {
				if (instance == null) {
					instance = new ShareUIDelegate();
				}
			}
		}
		return instance;
	}

	private BaseSharePlatformSelector mSharePlatformSelector;
	
	private BaseSharePlatformSelector mShotPlatformSelector;

	private GAShareParams shotShareParams;

	public void shareWithUI(final Activity activity, final GAShareParams shareParams,final int type) {
		// The screenshot type opens no panel now; it only starts listening, and the panel appears
		// after the next screenshot.
		if(GAShareType.GAShareTypeScreenshot == type){
			shareSystemScreenCapture(activity, shareParams);
		}else{
			shareUI(activity, shareParams, type, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Grid items are ShareTarget objects; the target's name tells MShareSDK which
					// platform to use.
					BaseSharePlatformSelector.ShareTarget target = (BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position);
					MShareSDK.getInstance().doShare(activity, target.name, shareParams, type);

					if (mSharePlatformSelector != null) {
						mSharePlatformSelector.dismiss();
					}
				}
			});
		}
	}

	public void shareSystemScreenCapture(final Activity activity, final GAShareParams shareParams) {
		// A shotscreen value of "1" in user info turns screenshot watching off, so nothing is
		// registered.
		if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("shotscreen"))
				&& "1".equals(IZTLibBase.getUserInfo().get("shotscreen"))) {
			return;
		}

		ScreenShot.getInstance().register(activity, new ScreenShot.CallbackListener() {

			@Override
			public void onShot(String uri) {
				// Screenshots are ignored when the app count is zero or less, or when an activity
				// other than the registering one is on top.
				if (ZTBaseApplication.getInstance().getAppCount() <= 0) {
					return;
				}

				if (!ActivityUtils.getTopActivity().equals(activity)) {
					return;
				}

				// A fresh params object per screenshot leaves the caller's shareParams unchanged;
				// it copies title, target URL and text, uses the file as media, and replaces the
				// previous screenshot's params.
				shotShareParams = new GAShareParams();
				File file = new File(uri);
				shotShareParams.setObjMedia(file);
				shotShareParams.setTitle(shareParams.getTitle());
				shotShareParams.setTargetUrl(shareParams.getTargetUrl());
				shotShareParams.setText(shareParams.getText());

				shareUI(activity, shotShareParams, GAShareType.GAShareTypeScreenshot, itemClickListener);
			}
		});
	}

	// 分享面板截屏和分享公用处理
	private void shareUI(final Activity activity, final GAShareParams shareParams,
			final int type,final AdapterView.OnItemClickListener mItemClickListener) {
		try {
			if (GAShareType.GAShareTypeScreenshot == type) {
				// Reuse an open panel; after release the dismiss listener nulls this field, so a
				// closed panel is rebuilt on the next call.
				if (mShotPlatformSelector == null) {
					mShotPlatformSelector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(), new BaseSharePlatformSelector.OnShareSelectorDismissListener() {

						@Override
						public void onDismiss() {
							if (mShotPlatformSelector != null) {
								mShotPlatformSelector.release();
								mShotPlatformSelector = null;
							}
						}
					}, type);
				}
				// Set on every call because a cached panel may still hold the listener from an
				// earlier request.
				mShotPlatformSelector.setmItemClickListener(mItemClickListener);
				mShotPlatformSelector.show();
			} else {
				if (mSharePlatformSelector == null) {
					mSharePlatformSelector = new PopWrapSharePlatformSelector(activity, activity.getWindow().getDecorView(), new BaseSharePlatformSelector.OnShareSelectorDismissListener() {

						@Override
						public void onDismiss() {
							if (mSharePlatformSelector != null) {
								mSharePlatformSelector.release();
								mSharePlatformSelector = null;
							}
						}
					}, type);
				}
				mSharePlatformSelector.setmItemClickListener(mItemClickListener);
				mSharePlatformSelector.show();
			}
		} catch (Throwable th) {
			// Any failure while building or showing a panel is printed and swallowed.
			th.printStackTrace();
		}
	}

	// 截屏分享面板选择项
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BaseSharePlatformSelector.ShareTarget target = (BaseSharePlatformSelector.ShareTarget) parent.getItemAtPosition(position);
			// Type 0 opens the feedback dialog on the top activity; any other type starts
			// MergeBitmapTask with the target name. Both use the latest screenshot params.
			if (target.type == 0) {
				new FeedBackDialog(ActivityUtils.getTopActivity(), shotShareParams).show();
			} else {
				GiantSDKLog.getInstance().d("onItemClick-"+target.name);
				new MergeBitmapTask(target.name,shotShareParams).execute();
			}

			// Dismissing also triggers the dismiss listener, which releases the screenshot panel
			// and clears this field.
			if (mShotPlatformSelector != null) {
				mShotPlatformSelector.dismiss();
			}
		}
	};

	
	public void onDestroy() {
		if (mShotPlatformSelector != null) {
			mShotPlatformSelector.release();
			mShotPlatformSelector = null;
		}

		if (mSharePlatformSelector != null) {
			mSharePlatformSelector.release();
			mSharePlatformSelector = null;
		}
		
		// Stops the screenshot listener registered in shareSystemScreenCapture.
		ScreenShot.getInstance().unregister();
	}
}
