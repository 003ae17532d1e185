/*
 * Shows one recorded video's cover, title, duration, size and date, and offers a row of share
 * platforms to send it to. Tapping a platform either shares the local file path directly, reuses a
 * share URL cached in shared preferences under the file name, or uploads the file to Qiniu first:
 * startShare calls getFileToken, getFileToken calls uploadVideo, and the upload's completion
 * callback calls shareVideo. The click handlers, the network callbacks and the upload callback
 * share the platName and uploadUrl fields. The isClose flag stops sharing once the user has
 * pressed close.
 */
package com.quadania.mobileappsdk.record.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.ui.BaseSharePlatformSelector;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.record.RecordFileInfo;
import com.quadania.mobileappsdk.record.util.AsyncImageLoader;
import com.quadania.mobileappsdk.record.util.NetUtil;
import com.quadania.mobileappsdk.record.util.RecordUpLoadFileUtil;
import com.quadania.mobileappsdk.record.videoplayer.MyPlayer;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUiDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for resource lookups, toasts and starting the player activity, and passed to the Dialog
     * superclass.
     */
    private Context context;
    private RecordFileInfo mRecordFileInfo;
    /**
     * Name of the last tapped platform, copied from the item view's tag. startShare and shareVideo
     * read it later, so each share goes to the most recent choice.
     */
    private String platName = "";
    private HorizontalScrollView evvenia_record_id_sharetype_hsv;
    private RelativeLayout evvenia_record_id_upload_rl;
    private TextView evvenia_record_id_upload_tv;
    private ProgressBar evvenia_record_id_upload_pb;
    private TextView evvenia_record_id_video_message_title;
    private String title = "";
    /**
     * Created on the first upload and reused by later uploads from this dialog.
     */
    private UploadManager uploadManager;
    /**
     * Share URL for this file. It is loaded from the cached JSON in onCreate, replaced by
     * share_url from the token response, and reset to "" when an upload fails. It stays null when
     * nothing is cached or the cached JSON fails to parse.
     */
    private String uploadUrl;
    /**
     * Held per dialog. onCreate resets it to false and the close button sets it to true, so it
     * reflects this dialog only. shareVideo reads it to skip sharing after the user has closed.
     */
    private boolean isClose;

    /**
     * The dialog is not cancelable, so neither back nor a touch outside closes it. It closes only
     * through the dismiss calls in this class.
     */
    public ShareUiDialog(Context context, RecordFileInfo mRecordFileInfo, String title) {
        super(context);
        this.context = context;
        this.mRecordFileInfo = mRecordFileInfo;
        this.title = title;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * 获取R文件中对应的ID
     *
     * @param type 类型
     * @param name 名字
     * @return ID
     */
    private int getResourceId(String type, String name) {
        // Looks up a resource ID by name at run time in the host app's package; getIdentifier
        // returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the immersive flags that hide the status and navigation bars are
        // applied again each time the dialog is shown.
        final Window window = getWindow();
        int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(uiOption);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_record_layout_share"));
        // Reset on every creation so that a close from an earlier showing does not block sharing
        // now.
        isClose = false;
        Window window = getWindow();
        // A transparent window background and a MATCH_PARENT size let the layout fill the screen
        // and draw its own backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView evvenia_record_id_video_message_cover = findViewById(ResourceUtil.getId(context, "evvenia_record_id_video_message_cover"));
        evvenia_record_id_video_message_cover.setTag(mRecordFileInfo.getFilePath());
        // loadImage may return null; the bitmap is set here only when one comes back at once.
        Bitmap bitmap = AsyncImageLoader.getInstance().loadImage(evvenia_record_id_video_message_cover, mRecordFileInfo.getFilePath());
        if (null != bitmap) {
            evvenia_record_id_video_message_cover.setImageBitmap(bitmap);
        }

        TextView evvenia_record_id_sharetype_tv_title = findViewById(ResourceUtil.getId(context, "evvenia_record_id_sharetype_tv_title"));
        evvenia_record_id_sharetype_tv_title.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_share"));

        TextView evvenia_record_id_upload_tv_cur = findViewById(ResourceUtil.getId(context, "evvenia_record_id_upload_tv_cur"));
        evvenia_record_id_upload_tv_cur.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_string_uploading"));
        //保存到系统相册
        TextView evvenia_record_id_video_message_save = findViewById(ResourceUtil.getId(context, "evvenia_record_id_video_message_save"));
        evvenia_record_id_video_message_save.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_string_share_save"));

        TextView duration = findViewById(ResourceUtil.getId(context, "evvenia_record_layout_video_message_duration_text"));
        duration.setText(mRecordFileInfo.getFileDuration());

        TextView evvenia_record_id_video_message_file_size = findViewById(ResourceUtil.getId(context, "evvenia_record_id_video_message_file_size"));
        // The same size value is converted to a double in uploadVideo's progress text.
        evvenia_record_id_video_message_file_size.setText(mRecordFileInfo.getFileSize() + "MB");

        TextView evvenia_record_id_video_message_data = findViewById(ResourceUtil.getId(context, "evvenia_record_id_video_message_data"));
        evvenia_record_id_video_message_data.setText(mRecordFileInfo.getFileDate());

        evvenia_record_id_video_message_title = findViewById(ResourceUtil.getId(context, "evvenia_record_id_video_message_title"));
        evvenia_record_id_video_message_title.setText(title);

        findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss so that an upload still running will not share
                // when it completes.
                isClose = true;
                dismiss();
            }
        });

        String key_prefix = mRecordFileInfo.getFileName();
        // The cache is a JSON string keyed by file name, and uploadVideo writes it after a
        // successful upload. An entry without "url" gives an empty URL, which sends the next click
        // down the upload path.
        String saveSharedPrefs = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), key_prefix);
        if (!TextUtils.isEmpty(saveSharedPrefs)) {
            try {
                JSONObject jsonobject = new JSONObject(saveSharedPrefs);
                if (jsonobject.has("url")) {
                    uploadUrl = jsonobject.optString("url");
                } else {
                    uploadUrl = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        evvenia_record_id_video_message_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Plays the local file in MyPlayer with the title shown in the dialog.
                    // overridePendingTransition(0, 0) turns off the open animation, and any
                    // failure is only printed.
                    Intent i = new Intent(context, MyPlayer.class);
                    i.putExtra("URL", mRecordFileInfo.getFilePath());
                    i.putExtra("Title", evvenia_record_id_video_message_title.getText().toString());
                    context.startActivity(i);
                    IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });

        LinearLayout mLinearLayout = findViewById(ResourceUtil.getId(context, "evvenia_record_id_sharetype_ll"));
        MPlatform[] platformList = MPlatformReflect.getPlatformList();
        // A null platform list counts as empty, which leaves the share row with no items.
        int length = platformList == null ? 0 : platformList.length;
        ArrayList shareTargets = new ArrayList();
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            try {
                MPlatform platform = platformList[i];
                // A platform is skipped when its video sharing switch is "1" or its share app ID
                // is empty. On device model V1824BA, platforms with IDs 3 and 4 are also left out.
                if (!TextUtils.isEmpty(platform.getmPlatformValue().getmVideoSharingSwitch()) &&
                        "1".equals(platform.getmPlatformValue().getmVideoSharingSwitch())) {
                    // 开关为1时该平台不支持视频分享
                } else if (!TextUtils.isEmpty(platform.getmPlatformValue().getmAppID_Share())) {
                    Log.d("GiantSdkRecord", "ShareUiDialog:onCreate-" + Build.MODEL);
                    if ("V1824BA".equals(Build.MODEL)) {
                        int platId = platform.getmPlatformValue().getmId();
                        if (platId != 3 && platId != 4) {
                            shareTargets.add(new BaseSharePlatformSelector.ShareTarget(platform.getmPlatformValue().getmId(), platform.getmPlatformValue().getmName()));
                        }
                    } else {
                        shareTargets.add(new BaseSharePlatformSelector.ShareTarget(platform.getmPlatformValue().getmId(), platform.getmPlatformValue().getmName()));
                    }
                }
                i++;
            } catch (Exception e) {
                GiantSDKLog.getInstance().i("GiantSdkRecord", "ShareUiDialog:onCreate-" + e.getMessage());
                break;
            }
        }
        for (int j = 0; j < shareTargets.size(); j++) {
            // Each target gets its own inflated item whose tag holds the target's name. The click
            // handler reads that tag back as platName.
            View inflate = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(context, "evvenia_record_layout_share_item"), null);
            ImageView d_share_hor_iv = inflate.findViewById(ResourceUtil.getId(context, "evvenia_record_id_sharetype_iv"));
            TextView d_share_hor_tv = inflate.findViewById(ResourceUtil.getId(context, "evvenia_record_id_sharetype_tv"));
            d_share_hor_iv.setImageResource(((BaseSharePlatformSelector.ShareTarget) shareTargets.get(j)).iconId);
            d_share_hor_tv.setText(((BaseSharePlatformSelector.ShareTarget) shareTargets.get(j)).titleId);
            inflate.setTag(((BaseSharePlatformSelector.ShareTarget) shareTargets.get(j)).name);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Returns at once when FloatingView.isFastDoubleClick reports true, so a
                    // double tap starts only one share.
                    if (FloatingView.isFastDoubleClick()){
                        return;
                    }
                    platName = v.getTag().toString();
                    // For a platform that only shares URLs and a URL already known, the dialog
                    // closes and shares that URL without uploading again. dismiss does not set
                    // isClose, so shareVideo still goes ahead.
                    if (MShareSDK.getInstance().onlySupportUrlVideoShare(platName) && !TextUtils.isEmpty(uploadUrl)) {
                        dismiss();
                        shareVideo(uploadUrl);
                    } else {
                        // Every other case may upload, so the device must be online first.
                        if (!ZTNet.isOnline(context)) {
                            ToastUtils.showToast(ZTHttpService.getApplication(), ResourceUtil.getStringForResName(context, "evvenia_record_video_no_net"), Toast.LENGTH_SHORT);
                            return;
                        }
                        final int currentNetType = ZTDeviceUtil.getCurrentNetType(IZTLibBase.getInstance().getContext());
                        // Any network type other than 1 gets a confirmation dialog before
                        // startShare; cancelling it only closes the prompt and leaves this dialog
                        // open.
                        if (currentNetType != 1) {
                            Log.e("giant", "uploadVideo: 当前非Wi-Fi环境");
                            // The prompt is built on the SDK's stored context, not on this
                            // dialog's context.
                            AlertDialog.Builder builder = new AlertDialog.Builder(IZTLibBase.getInstance().getContext());
                            builder.setTitle(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_upload_title"));
                            builder.setMessage(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_upload_content"));
                            builder.setCancelable(false);
                            builder.setPositiveButton(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_upload_sure"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startShare();
                                }

                            }).setNegativeButton(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_upload_cancel"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            Log.e("giant", "uploadVideo: Wi-Fi环境");
                            startShare();
                        }
                    }
                }
            });
            mLinearLayout.addView(inflate);
        }

        FrameLayout.LayoutParams hlp = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        // With fewer than five items the row is centred; with five or more it keeps its layout
        // gravity and scrolls inside the horizontal scroll view.
        if (mLinearLayout.getChildCount() < 5) {
            hlp.gravity = Gravity.CENTER;
        }

        // uploadVideo uses these views, so an upload can only start after onCreate has run.
        evvenia_record_id_sharetype_hsv = findViewById(ResourceUtil.getId(context, "evvenia_record_id_sharetype_hsv"));
        evvenia_record_id_upload_rl = findViewById(ResourceUtil.getId(context, "evvenia_record_id_upload_rl"));
        evvenia_record_id_upload_tv = findViewById(ResourceUtil.getId(context, "evvenia_record_id_upload_tv"));
        evvenia_record_id_upload_pb = findViewById(ResourceUtil.getId(context, "evvenia_record_id_upload_pb"));

    }

    @Override
    public void onClick(View v) {
        // The back button ID is resolved by name on each click and compared with the clicked
        // view's ID.
        int id = v.getId();
        if (id == getResourceId("id", "evvenia_quadania_test_btn_back")) {
            dismiss();
        }
    }

    private void startShare() {
        // URL-only platforms go through a token request and an upload. Other platforms receive the
        // local file path, and the dialog closes after shareVideo returns.
        if (MShareSDK.getInstance().onlySupportUrlVideoShare(platName)) {
            getFileToken();
        } else {
            shareVideo(mRecordFileInfo.getFilePath());
            dismiss();
        }
    }

    public void getFileToken() {
        // When the title view is empty, a fixed default title is sent with the token request.
        NetUtil.getFileToken(mRecordFileInfo.getFileName(), TextUtils.isEmpty(evvenia_record_id_video_message_title.getText().toString()) ? "快来看我分享" : evvenia_record_id_video_message_title.getText().toString(), new ZTDefaultAsynCallback() {

            @Override
            public void onSuccess(Response response, ZTHttpBaseBean responseBody) {
                // Success needs both errorCode 200 and a JSON body whose "code" is 0. A missing
                // field becomes "", and a parse error or any other mismatch falls through to the
                // failure toast below.
                int code = responseBody.errorCode;
                String mJsonBody = responseBody.rawResponse;
                GiantSDKLog.getInstance().d("GiantSDKRecord", "ShareUiDialog:onSuccess\n" + code + "getFileToken onSuccess\n" + mJsonBody);
                if (200 == code) {
                    try {

                        JSONObject jsonobject = new JSONObject(mJsonBody);
                        if (jsonobject.has("code") && jsonobject.optInt("code") == 0) {
                            String token = jsonobject.has("token") ? jsonobject.optString("token") : "";
                            String share_url = jsonobject.has("share_url") ? jsonobject.optString("share_url") : "";
                            String key = jsonobject.has("key") ? jsonobject.optString("key") : "";
                            // The URL is stored before the upload starts so the completion
                            // callback can save it and share it.
                            uploadUrl = share_url;
                            uploadVideo(token, key);
                            return;
                        }
                    } catch (Throwable e) {
                    }
                }
                ToastUtils.showToast(context, "上传分享失败", Toast.LENGTH_SHORT);
                GiantSDKLog.getInstance().i("GiantSDKRecord", "ShareUiDialog:onSuccessgetFileToken error");
            }

            @Override
            public void onNetFailure(Throwable error) {
                super.onNetFailure(error);
                // On network or server failure a toast is shown and the dialog stays open with the
                // platform row, so the user can try again.
                ToastUtils.showToast(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                GiantSDKLog.getInstance().i("GiantSDKRecord", "shareRecordVideo:onNetFailuregetFileToken error");
            }

            @Override
            public void onServerFailure(int errorCode, String message) {
                super.onServerFailure(errorCode, message);
                ToastUtils.showToast(context, "上传分享失败", Toast.LENGTH_SHORT);
                GiantSDKLog.getInstance().i("GiantSDKRecord", "ShareUiDialog:onServerFailuregetFileToken error");
            }
        });
    }

    private void uploadVideo(final String token, String key) {

        // Swaps the platform row for the progress panel for the rest of the upload.
        evvenia_record_id_sharetype_hsv.setVisibility(View.GONE);
        evvenia_record_id_upload_rl.setVisibility(View.VISIBLE);

        try {
            UpProgressHandler upProgressHandler = new UpProgressHandler() {
                public void progress(String key, double percent) {
                    GiantSDKLog.getInstance().d("GiantSDKRecord", "a 七牛上传progress:" + percent + "\n" + key);
                    DecimalFormat decimalFormat1 = new DecimalFormat("##");
                    // percent runs from 0 to 1 and is rounded by the "##" pattern before being
                    // parsed; for example 0.456 gives 45.6, formatted as "46", so the bar shows
                    // 46.
                    evvenia_record_id_upload_pb.setProgress(Integer.valueOf(decimalFormat1.format(percent * 100)).intValue());
                    DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
                    // With a size of 12.5 and percent 0.456 the text reads "   5.7M/12.5M", since
                    // "#.##" keeps at most two decimals.
                    evvenia_record_id_upload_tv.setText("   " + decimalFormat2.format(Double.valueOf(mRecordFileInfo.getFileSize()) * percent) + "M" + "/" + decimalFormat2.format(Double.valueOf(mRecordFileInfo.getFileSize())) + "M");
                }
            };
            // Only the progress handler is supplied; the other options are null or false.
            UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, null);
            if (uploadManager == null) {
                uploadManager = new UploadManager();
            }
            // Uploads the local file under the key and token returned by getFileToken.
            uploadManager.put(mRecordFileInfo.getFilePath(), key, token, new UpCompletionHandler() {
                public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                    GiantSDKLog.getInstance().d("GiantSDKRecord", "a 七牛上传complete:" + key + ",\r\n " + responseInfo + ",\r\n " + response);
                    // The dialog closes whether the upload succeeded or not.
                    dismiss();
                    if (responseInfo == null || !responseInfo.isOK()) {
                        // Clearing the URL keeps a later click from sharing a link whose upload
                        // failed.
                        uploadUrl = "";
                        ToastUtils.showToast(context, "上传分享失败", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        // The URL is merged into any JSON already cached for this file name so
                        // other fields are kept; onCreate reads it back on the next showing.
                        // Errors here are ignored, and the share still happens.
                        String key_prefix = mRecordFileInfo.getFileName();
                        JSONObject jsonobject = new JSONObject();
                        String saveSharedPrefs = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), key_prefix);
                        if (!TextUtils.isEmpty(saveSharedPrefs)) {
                            jsonobject = new JSONObject(saveSharedPrefs);
                        }
                        jsonobject.put("url", uploadUrl);
                        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), key_prefix, jsonobject.toString());

                    } catch (Throwable th) {
                    }
                    shareVideo(uploadUrl);

                }
            }, uploadOptions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void shareVideo(String url) {
        // Sharing is skipped once the close button has set isClose. An empty title is replaced by
        // the same fixed default used in getFileToken.
        if (!isClose) {
            RecordUpLoadFileUtil.shareVideo(TextUtils.isEmpty(evvenia_record_id_video_message_title.getText().toString()) ? "快来看我分享" : evvenia_record_id_video_message_title.getText().toString(), platName, url);
        }else {
            Log.d("giant", "shareVideo: close not share");
        }
    }
}
