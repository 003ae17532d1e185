/*
 * Shows the confirmation dialog for a scanned QR login and passes the user's choice back to
 * ZTDoScanBase through its static fields. While the view is built, the dialog reads
 * ZTDoScanBase.expires_hide, expires_day and expires_select to set up the day checkbox and its
 * label. OK writes selectDay and calls ZTDoScanBase.channelLogin, and Cancel clears
 * ZTDoScanBase.qrcode. GAAntiAddictionApi.isShowing is set to true when the view is built and back
 * to false in dismiss().
 */
package com.quadania.mobileappsdk.sdk.scan;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;

public class GAScanResultDialog extends GABaseDialogFragment {
	public static final String KEY_PRIVACY = "config.showfirstprivacy";
	/**
	 * Static, so a single millisecond timestamp is shared by every instance; it holds the time of
	 * the last click that isFastDoubleClick accepted.
	 */
	private static long lastClickTime = 0;
	public static final String TAG = "GAScanResultDialog";

	private CheckBox privacyCheckBox;

	protected Button evvenia_base_id_scan_btn_cancel;
	protected Button evvenia_base_id_scan_btn_ok;

	private TextView evvenia_base_id_scan_text_tip;
	private TextView evvenia_base_id_scan_check_text;
	/**
	 * Number of days sent as selectDay when the checkbox is ticked; it stays "3" unless
	 * ZTDoScanBase.expires_day is non-empty.
	 */
	private String day = "3";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// A fully transparent ColorDrawable stops the window's own background from showing around
		// the inflated layout.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		View view = inflater
				.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_scan_sure"), container, false);
		// initView runs before the view is returned, so the listeners and the checkbox state are
		// in place before the dialog is displayed.
		initView(view);
		initData();
		initBottomSmallBg(view);
		return view;
	}

	/**
	 * Returns true when called less than 800 ms after the last accepted call; a rejected call does
	 * not update lastClickTime. For example, calls at 1000, 1500 and 1900 ms (with lastClickTime
	 * 1000 after the first) give false, true and false, because 1900 is compared with 1000. A zero
	 * or negative gap, such as after a clock change, counts as accepted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 800) {
			GiantSDKLog.getInstance().d("主人，慢点儿敲......");
			return true;
		}
		lastClickTime = time;
		return false;
	}

	protected void initView(View view) {
		// Stays true until dismiss() below resets it.
		GAAntiAddictionApi.isShowing = true;
		evvenia_base_id_scan_text_tip = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_text_tip"));
		// The app name is put into the format specifier of the tip string resource.
		evvenia_base_id_scan_text_tip.setText(String.format(getResources().getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_qr_channel_login_tip")),
				IZTLibBase.getInstance().getAppName()));

		// 取消：关闭弹窗并清除二维码
		evvenia_base_id_scan_btn_cancel = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_btn_cancel"));
		evvenia_base_id_scan_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GAScanResultDialog.this.dismiss();
				// Clearing the token after closing means a later channelLogin has no stale code to
				// send.
				ZTDoScanBase.qrcode = "";
			}
		});

		// 同意，并登录游戏
		evvenia_base_id_scan_btn_ok = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_btn_ok"));
		evvenia_base_id_scan_btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ticked sends day, which is "3" or the server's expires_day; unticked sends "0".
				if (privacyCheckBox.isChecked()) {
					ZTDoScanBase.selectDay = day;
				} else {
					ZTDoScanBase.selectDay = "0";
				}
				// The dialog closes right away and does not wait for the login response, which
				// ZTDoScanBase handles by itself.
				ZTDoScanBase.channelLogin(ZTDoScanBase.selectDay);
				GAScanResultDialog.this.dismiss();
			}
		});

		// If any view lookup or setup below throws, the error is only printed and the rest of this
		// block is skipped, but the dialog is still shown.
		try {
			this.evvenia_base_id_scan_check_text = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_text"));
			this.privacyCheckBox = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_box"));
			View checkBoard = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_board"));
			if (checkBoard != null) {
				// performClick toggles the box the same way a direct tap does, so the wider board
				// area works as part of the checkbox.
				checkBoard.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (privacyCheckBox != null) {
							privacyCheckBox.performClick();
						}
					}
				});
			}
			View checkBoardTwo = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_check_boardtwo"));
			if (checkBoardTwo != null) {
				checkBoardTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (privacyCheckBox != null) {
							privacyCheckBox.performClick();
						}
					}
				});
			}
			this.evvenia_base_id_scan_check_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box is toggled only when the text reports no selection (both ends -1),
					// so a click that leaves a selection in the text does not also flip the box.
					if (privacyCheckBox != null && evvenia_base_id_scan_check_text.getSelectionStart() == -1 && evvenia_base_id_scan_check_text.getSelectionEnd() == -1) {
						privacyCheckBox.performClick();
					}
				}
			});
			GAScreenAdapterLinear evvenia_base_id_scan_day_check = view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_scan_day_check"));
			// When expires_hide is "1", the day row is hidden and the box is forced off, so OK
			// always sends "0".
			if (TextUtils.equals("1", ZTDoScanBase.expires_hide)) {
				evvenia_base_id_scan_day_check.setVisibility(View.GONE);
				privacyCheckBox.setChecked(false);
			} else {
				String dayTip = ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_qr_day_tip");
				// With no expires_day the label reads "3" followed by the tip text; with
				// expires_day "7", day becomes "7" and the label starts with "7".
				if (TextUtils.isEmpty(ZTDoScanBase.expires_day)) {
					evvenia_base_id_scan_check_text.setText(day + dayTip);
				} else {
					day = ZTDoScanBase.expires_day;
					evvenia_base_id_scan_check_text.setText(day + dayTip);
				}
				// Only "1" pre-ticks the box; any other value leaves it at the layout's default.
				if (TextUtils.equals("1", ZTDoScanBase.expires_select)) {
					privacyCheckBox.setChecked(true);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	protected void initData() {

	}

	/**
	 * The anti-addiction flag is cleared after the fragment is dismissed, on every path that
	 * closes the dialog through this method.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		GAAntiAddictionApi.isShowing = false;
	}
}
