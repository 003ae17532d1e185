/*
 * Shows a report or feedback form in which the user enters text, picks options from spinners,
 * attaches images from the camera or gallery and may verify a phone number by SMS code, then posts
 * it all as a multipart form. initData reads the form's setup from a serialized ReportBean in the
 * "ReportData" intent extra and decides which rows show and which texts they carry. Picked image
 * files collect in mList, and initImageList rebuilds the thumbnail row from it after every change.
 * mImageFilePath is set just before the camera or gallery is launched and read back in
 * onActivityResult, so a launch must always come before its result. report checks the inputs, may
 * first reveal the phone verification row, and then submits; sendSMS requests a code and starts a
 * resend countdown.
 */
package com.quadania.mobileappsdk.sdk.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.evvenia.gup.common.GiantCountTimer;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.sdk.view.CleanEditText;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.BitmapUtil;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;
import com.quadania.plugin.standard.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form screen built on the plugin BaseActivity; views are looked up by resource name through
 * ResourceUtil rather than through generated R ids.
 */
public class GAReportActivity extends BaseActivity {


    /**
     * Unchecked generic cast: the result type is inferred from the assignment target, so a view of
     * the wrong type fails with ClassCastException at the caller's assignment, not here.
     */
    public <T> T findCastViewById(String rid){
        return (T) findViewById(ResourceUtil.getId(getContext(),rid));
    }

    /**
     * Created lazily by showDialog and reused for every later submit; cancelled and released in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the form open when the user touches outside its window, so typed input is not lost
        // by a stray tap.
        getContext().setFinishOnTouchOutside(false);

        try {
            // Any failure from the notch or full-screen helper is ignored, so the form still opens
            // on devices where it fails.
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(getContext());
        }catch (Throwable th){}

        // The layout has to be set before any of the findCastViewById calls below; before it they
        // return null.
        setContentView(ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_report"));

        // With a library instance, the orientation follows its landscape flag; without one, the
        // else branch falls back.
        if(null!=IZTLibBase.getInstance()) {
            ActivityUtils.setRequestedOrientation(getContext(),IZTLibBase.getInstance().isLandscape());
        }else{
            // Skips the call on API level 26 only; every other level gets
            // SCREEN_ORIENTATION_BEHIND, which takes the orientation of the activity beneath.
            if (Build.VERSION.SDK_INT != 26)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }

        evvenia_base_id_report_sp_content =  findCastViewById("evvenia_base_id_report_sp_content");
        evvenia_base_id_report_sp_type = findCastViewById("evvenia_base_id_report_sp_type");

        evvenia_base_id_report_lin_name =  findCastViewById("evvenia_base_id_report_lin_name");
        evvenia_base_id_report_lin_type =  findCastViewById("evvenia_base_id_report_lin_type");
        evvenia_base_id_report_lin_content =  findCastViewById("evvenia_base_id_report_lin_content");

        evvenia_base_id_report_lin_content_type = findCastViewById("evvenia_base_id_report_lin_content_type");

        //上传图片
        evvenia_base_id_report_lin_img = findCastViewById("evvenia_base_id_report_lin_img");

        evvenia_base_id_report_lin_img = findCastViewById("evvenia_base_id_report_lin_img");

        evvenia_base_id_report_lin_verify =  findCastViewById("evvenia_base_id_report_lin_verify");

        evvenia_base_id_report_gv_img =findCastViewById("evvenia_base_id_report_gv_img");
        evvenia_base_id_report_tv_name =  findCastViewById("evvenia_base_id_report_tv_name");
        evvenia_base_id_report_et_sms =  findCastViewById("evvenia_base_id_report_et_sms");
        evvenia_base_id_report_et_mobile =  findCastViewById("evvenia_base_id_report_et_mobile");
        evvenia_base_id_report_et_content =  findCastViewById("evvenia_base_id_report_et_content");
        evvenia_base_id_report_tv_feed_title =findCastViewById("evvenia_base_id_report_tv_feed_title");

        // The send-code label acts as a button; sendSMS validates the phone field before making
        // any request.
        evvenia_base_id_report_tv_send_smscode = (TextView) findCastViewById("evvenia_base_id_report_tv_send_smscode");
        evvenia_base_id_report_tv_send_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMS();
            }
        });

        // Submit runs report, which guards against rapid double taps before it does anything else.
        evvenia_base_id_report_btn_submit = (Button) findCastViewById("evvenia_base_id_report_btn_submit");
        evvenia_base_id_report_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });

        evvenia_base_id_report_img_close = findCastViewById("evvenia_base_id_report_img_close");
        evvenia_base_id_report_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        evvenia_base_id_report_account_tip=findCastViewById("evvenia_base_id_report_account_tip");
        evvenia_base_id_report_sp_type_tip=findCastViewById("evvenia_base_id_report_sp_type_tip");
        evvenia_base_id_report_et_content_tip=findCastViewById("evvenia_base_id_report_et_content_tip");
        evvenia_base_id_report_sp_content_tip=findCastViewById("evvenia_base_id_report_sp_content_tip");

        evvenia_base_id_report_alert_tip=findCastViewById("evvenia_base_id_report_alert_tip");


        // The list must exist before initImageList, which reads its size; it starts empty, so the
        // first build shows only the add tile.
        mList = new ArrayList<>();

        // Runs while MAX_SELECT_PIC_NUM still holds its default of 3, since initData, which may
        // change that limit, runs afterwards.
        initImageList();

        // Any exception in initData, such as a non-numeric image limit, is printed and swallowed;
        // fields set before the failure keep their values and the steps after it are skipped.
        try{
            initData();
        }catch (Throwable th){
            th.printStackTrace();
        }

        //设置底部背景图片
        initBottomSmallBg();

    }

    /**
     * Rebuilds the image row from mList: one thumbnail with a delete button per file, then an add
     * tile if the limit is not yet reached. Every change to mList must be followed by a call to
     * this method so that the row matches the list.
     */
    public void initImageList(){

        // Clears the old children first; without this each rebuild would append a second copy of
        // every thumbnail.
        try {
            //移除原子项
            evvenia_base_id_report_gv_img.removeAllViews();
        }catch(Throwable th){
            th.printStackTrace();
        }

        // Each file is decoded to a full Bitmap through ImageUtils.getBitmap on the UI thread
        // while the row is built.
        for(int i = 0 ; i < mList.size(); i++){

            View imgView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_report_imge_item"),null);

            ImageView evvenia_base_id_report_iv_item = (ImageView) imgView.findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_report_iv_item"));
            ImageView evvenia_base_id_report_iv_item_del = (ImageView) imgView.findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_report_iv_item_del"));

            evvenia_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(mList.get(i)));
            evvenia_base_id_report_iv_item_del.setVisibility(View.VISIBLE);
            // The tag stores this thumbnail's index, so the delete handler knows which entry to
            // remove; indexes are reassigned on every rebuild, so they stay in step with the list.
            evvenia_base_id_report_iv_item_del.setTag(i);
            evvenia_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // intValue makes the call resolve to List.remove(int) rather than
                        // remove(Object), so an index is removed and not a matching Integer.
                        // Example: with files [a, b, c], tapping delete on b removes index 1 and
                        // the rebuild shows a, c and the add tile.
                        mList.remove(Integer.valueOf(view.getTag().toString()).intValue());
                        initImageList();
                    }catch (Throwable th){}
                }
            });

            evvenia_base_id_report_gv_img.addView(imgView);
        }

        //是否添加
        if(mList.size()<MAX_SELECT_PIC_NUM){

            View imgView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_report_imge_item"),null);

            ImageView evvenia_base_id_report_iv_item = (ImageView) imgView.findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_report_iv_item"));
            ImageView evvenia_base_id_report_iv_item_del = (ImageView) imgView.findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_report_iv_item_del"));

            evvenia_base_id_report_iv_item_del.setVisibility(View.GONE);

            // The add tile shows a default drawable with its delete icon hidden, and tapping it
            // opens the camera or gallery chooser.
            evvenia_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_default"));
            evvenia_base_id_report_iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFileChooser();
                }
            });

            evvenia_base_id_report_gv_img.addView(imgView);
        }

    }

    /**
     * Sets the optional bottom background when both the view and the drawable exist in the
     * resources; getDrawableId returns 0 when the drawable is missing, and that case is skipped.
     */
    public void initBottomSmallBg(){

        try{
            View evvenia_base_id_main_lay_small_bg=findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_main_lay_small_bg"));
            if(null!=evvenia_base_id_main_lay_small_bg) {
                int draw_id = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg2");
                if (draw_id != 0) {
                    evvenia_base_id_main_lay_small_bg.setBackgroundResource(draw_id);
                }
            }
        }catch (Throwable th){}

    }

    /**
     * Switches the form to its phone verification step by hiding the report rows and showing the
     * verify row; report calls it on the first submit when notify_type is "0".
     */
    private void openVerify(){

        evvenia_base_id_report_lin_name.setVisibility(View.GONE);
        evvenia_base_id_report_lin_type.setVisibility(View.GONE);
        evvenia_base_id_report_lin_content.setVisibility(View.GONE);
        evvenia_base_id_report_lin_content_type.setVisibility(View.GONE);
        evvenia_base_id_report_lin_img.setVisibility(View.GONE);
        evvenia_base_id_report_lin_img.setVisibility(View.GONE);

        evvenia_base_id_report_lin_verify.setVisibility(View.VISIBLE);

        try {
            // Prefills the phone field with the stored number after decrypting it through
            // AESUtils; any decrypt or lookup failure is swallowed, leaving the field empty.
            if (!TextUtils.isEmpty(AESUtils.decrypt(ZTSharedPrefs.getString(getContext(), "giant_user_mobile")))) {
                evvenia_base_id_report_et_mobile.setText(AESUtils.decrypt(ZTSharedPrefs.getString(getContext(), "giant_user_mobile")));
            }
        }catch (Throwable th){}
    }

    //防止快速重复点击
    public static boolean isFastDoubleClick() {

        // A tap is rejected when it comes within 1200 ms of the last accepted tap.
        long MIN_CLICK_DELAY_TIME = 1200;
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The lower bound 0 < timeD lets a tap through if the clock moved backwards. Example:
        // accepted at t=1000 and tapped again at t=1800 gives timeD 800, so the tap is rejected; a
        // tap at t=2300 gives 1300, so it is accepted.
        if (0 < timeD && timeD < MIN_CLICK_DELAY_TIME) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        // Only accepted taps move the reference time, so a burst of rejected taps cannot push the
        // window forward.
        lastClickTime = time;
        return false;
    }

    /**
     * Static, so the double-tap window is shared by every instance of this activity and survives
     * recreation within the process.
     */
    private static long lastClickTime;

    private CleanEditText evvenia_base_id_report_tv_name;
    private EditText evvenia_base_id_report_et_sms;
    private CleanEditText evvenia_base_id_report_et_mobile;
    private CleanEditText evvenia_base_id_report_et_content;

    private TextView evvenia_base_id_report_tv_send_smscode;
    private ImageView evvenia_base_id_report_img_close;
    private Button evvenia_base_id_report_btn_submit;
    private LinearLayout evvenia_base_id_report_lin_name;
    private LinearLayout evvenia_base_id_report_lin_type;
    private LinearLayout evvenia_base_id_report_lin_content;
    private LinearLayout evvenia_base_id_report_lin_content_type;
    private LinearLayout evvenia_base_id_report_lin_verify;

    //添加图片的容器
    private LinearLayout evvenia_base_id_report_gv_img;
    private LinearLayout evvenia_base_id_report_lin_img;

    private Spinner evvenia_base_id_report_sp_content;
    private Spinner evvenia_base_id_report_sp_type;

    private TextView evvenia_base_id_report_account_tip;
    private TextView evvenia_base_id_report_sp_type_tip;
    private TextView evvenia_base_id_report_sp_content_tip;
    private TextView evvenia_base_id_report_et_content_tip,evvenia_base_id_report_alert_tip;
    private TextView evvenia_base_id_report_tv_feed_title;

    /**
     * Built only when initData receives a non-empty option list; before that each spinner has no
     * adapter.
     */
    private SpinnerBaseAdapter adapterType;
    private SpinnerBaseAdapter adapterContent;

    /**
     * Default limit for attached images; initData replaces it with the parsed feedImgaeMax when
     * one is supplied.
     */
    private int MAX_SELECT_PIC_NUM=3;

    /**
     * Picked image files in display and upload order; initImageList renders it and report uploads
     * each entry that still exists.
     */
    private volatile List<File> mList;

    public static final String TAG = "GAReportActivity";

    /**
     * Temp file holding the decoded screenshot from the user info; it is attached as
     * "screenshot[]" only when it exists at submit time.
     */
    private File screenFile = null;

    private String zone_id = "";
    private String zone_name = "";
    private String role_id = "";
    private String role_name = "";
    /**
     * "1" hides the account name row; any other value, including this default, shows it.
     */
    private String feedaccount = "0";
    private String feedtype = "";
    private String feedcontent = "";
    private String feedScreenshot = "";
    private String feedImgaeMax = "";
    /**
     * "0" requires phone and SMS code verification before submit; "1" skips it and sends
     * notify_type 1 instead.
     */
    private String notify_type = "0";
    private String target_openid = "";
    private String target_role_id = "";
    private String target_role_name = "";
    /**
     * Sent as feedback_type; "3" switches the texts to the feedback variants, and report falls
     * back to "2" when this value is empty.
     */
    private String feedback_type = "2";

    /**
     * 相机权限
     */
    private static final int REQUEST_PERMISSION = 1000;
    /**
     * 拍照
     */
    private static final int REQUEST_CAMERA_SELECT = 1001;
    /**
     * 图库选择
     */
    private static final int REQUEST_GALLERY_SELECT = 1002;
    /**
     * 限制图片的大小
     */
    private static final long IMAGE_MAX = 1048576;

    /**
     * 拍照的回调
     */
    private static final int REQ_CAMERA = 10001;
    /**
     * 选择的回调
     */
    private static final int REQ_CHOOSE = 10002;

    /**
     * 当前保存图片的路径
     */
    private volatile String mImageFilePath;


    /**
     * Configures the form from the serialized ReportBean passed in the intent. With no extra,
     * every field keeps its default and only the visibility set by the layout applies.
     */
    protected void initData() {

        String report_datastr = getIntent().getStringExtra("ReportData");

        if (!TextUtils.isEmpty(report_datastr)) {

            // Each getter result overwrites the default, so a missing bean value can replace a
            // default with null or empty; later checks use TextUtils.isEmpty to cover both.
            ReportBean reportBean = ReportBean.StringToOjbect(report_datastr);
            zone_id = reportBean.getZone_id();
            zone_name = reportBean.getZone_name();
            role_id = reportBean.getRole_id();
            role_name = reportBean.getRole_name();
            feedaccount = reportBean.getFeedaccount();
            feedtype = reportBean.getFeedtype();
            feedcontent = reportBean.getFeedcontent();
            feedImgaeMax = reportBean.getFeedImgaeMax();
            notify_type = (TextUtils.isEmpty(reportBean.getNotify_type()) ? "0" : reportBean.getNotify_type());
            target_openid = reportBean.getTarget_openid();
            target_role_id = reportBean.getTarget_role_id();
            target_role_name = reportBean.getTarget_role_name();
            feedback_type = reportBean.getFeedback_type();

            // Removes the whole temp folder, including images left by an earlier run, before a new
            // screenshot is written into it; failures are ignored.
            try {
                FileUtils.deleteDir(getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp");
            } catch (Throwable th) {
            }
            try {
                // The screenshot arrives Base64-encoded in the shared user info, and onDestroy
                // clears it again after use.
                feedScreenshot = IZTLibBase.getUserInfo().get("feedScreenshot");

                if (!TextUtils.isEmpty(feedScreenshot)) {
                    // The millisecond timestamp in the name keeps each run's screenshot file name
                    // distinct.
                    String screenPathfile = getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "screen" + System.currentTimeMillis() + ".jpg";

                    screenFile = new File(screenPathfile);
                    File parentFile = screenFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    // The write runs on the UI thread; a decode or write failure is printed inside
                    // decoderBase64File, and screenFile then points at a file that may not exist,
                    // which report checks before attaching.
                    GAReportActivity.decoderBase64File(feedScreenshot, screenPathfile);
                }

            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (!TextUtils.isEmpty(feedImgaeMax)) {
                // Integer.valueOf throws NumberFormatException on a non-numeric value, which the
                // caller in onCreate catches, so everything after this step in initData is
                // skipped.
                MAX_SELECT_PIC_NUM = Integer.valueOf(feedImgaeMax);

                // A limit of 0 hides the whole image row; any other limit, or no limit, shows it.
                if (MAX_SELECT_PIC_NUM == 0) {
                    evvenia_base_id_report_lin_img.setVisibility(View.GONE);
                } else {
                    evvenia_base_id_report_lin_img.setVisibility(View.VISIBLE);
                }

            } else {
                evvenia_base_id_report_lin_img.setVisibility(View.VISIBLE);
            }

            // Only "3" changes texts: the title, labels, hints, button and alert switch to their
            // feed resources; every other value keeps the layout's report texts.
            if (!TextUtils.isEmpty(feedback_type)) {
                if ("3".equals(feedback_type)) {
                    evvenia_base_id_report_tv_feed_title.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_title")));
                    evvenia_base_id_report_account_tip.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_account")));
                    evvenia_base_id_report_tv_name.setHint(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_account_empty")));
                    evvenia_base_id_report_et_content.setHint(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_content_empty")));
                    evvenia_base_id_report_btn_submit.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_button")));
                    evvenia_base_id_report_sp_type_tip.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_type")));
                    evvenia_base_id_report_et_content_tip.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_content")));
                    evvenia_base_id_report_sp_content_tip.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_content")));
                    evvenia_base_id_report_alert_tip.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_alert")));
                }
            }

            if (!TextUtils.isEmpty(feedaccount)) {
                if ("1".equals(feedaccount)) {
                    evvenia_base_id_report_lin_name.setVisibility(View.GONE);
                } else {
                    evvenia_base_id_report_lin_name.setVisibility(View.VISIBLE);
                }
            } else {
                evvenia_base_id_report_lin_name.setVisibility(View.VISIBLE);
            }

            // A supplied target role name prefills the account field, which report then sends as
            // target_role_name.
            if (!TextUtils.isEmpty(target_role_name))
                evvenia_base_id_report_tv_name.setText(target_role_name);

            if (!TextUtils.isEmpty(feedtype)) {//类型下拉选项，逗号分隔
                evvenia_base_id_report_lin_type.setVisibility(View.VISIBLE);

                // The options are split on commas, so "a,b,c" gives three spinner entries; split
                // drops trailing empty strings.
                String[] list = feedtype.split(",");

                adapterType = new SpinnerBaseAdapter(getContext(), list);
                evvenia_base_id_report_sp_type.setAdapter(adapterType);

            }

            // A supplied content list replaces the free-text field with a spinner; because the
            // text row is then hidden, report skips its length check and sends the selected item.
            if (!TextUtils.isEmpty(feedcontent)) {//内容下拉选项，逗号分隔
                evvenia_base_id_report_lin_content_type.setVisibility(View.VISIBLE);
                evvenia_base_id_report_lin_content.setVisibility(View.GONE);

                String[] list = feedcontent.split(",");

                adapterContent = new SpinnerBaseAdapter(getContext(), list);
                evvenia_base_id_report_sp_content.setAdapter(adapterContent);
            } else {
                evvenia_base_id_report_lin_content_type.setVisibility(View.GONE);
                evvenia_base_id_report_lin_content.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decodes Base64 text with Base64.DEFAULT and writes the bytes to targetPath, replacing any
     * existing file.
     */
    public static void decoderBase64File(String base64Code, String targetPath) {
        try {
            // Malformed input throws IllegalArgumentException here, which the outer catch prints,
            // so no file is written.
            byte[] data = Base64.decode(base64Code, Base64.DEFAULT);
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream out = new FileOutputStream(targetPath)) {
                out.write(data);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开bottomui
     */
    private void showFileChooser() {

        // Bottom menu in which the left action opens the camera and the right one the gallery;
        // dismissing it does nothing.
        new DialogBottomMenu(getContext(), new DialogBottomMenu.BottomDialogCallBack() {

            @Override
            public void onClickLeft() {
                openCamera();
            }

            @Override
            public void onClickRight() {
                openGallery();
            }

            @Override
            public void dismiss() {

            }
        }).show();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        //检查相机权限是否被授权，未授权则申请
        if (Build.VERSION.SDK_INT >= 23) {
            // The runtime check exists only from API 23; on earlier levels the permission is
            // granted at install time.
            int checkPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // The result arrives in onRequestPermissionsResult, which calls openCamera again
                // once it is granted.
                ActivityCompat.requestPermissions(getContext(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                // Shows an explanatory toast over the decor view while the system dialog is up;
                // the permission result closes it.
                GAPermissionToast.getInstance().showToast(getContext(), 2, getWindow().getDecorView());
                return;
            }

        }

        // The path is stored before launch so that onActivityResult can find the photo; the
        // timestamp keeps each capture in its own file.
        mImageFilePath = getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "camera" + System.currentTimeMillis() + ".jpg";
        Intent intent;
        try {
            intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full-size photo to this Uri, so the result
            // Intent carries no image data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
            // Lets the camera app read the FileProvider Uri; a failing FileProvider lookup is
            // caught below and the camera is not opened.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA_SELECT);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns true when the gallery can be opened now, or false after a permission request has
     * been sent; the grant then reopens the gallery through onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // null means nothing is missing; otherwise the array holds the permissions to request for
        // this API level.
        String[] permissionsToRequest = getRequiredPermissions();
        if (permissionsToRequest == null) {
            return true;
        }

        // Shows the storage toast first, then starts the request; the result handler closes the
        // toast.
        GAPermissionToast.getInstance().showToast(getContext(), 1, getWindow().getDecorView());
        ActivityCompat.requestPermissions(getContext(), permissionsToRequest, REQUEST_PERMISSION);
        return false;
    }

    /**
     * From API 33 (TIRAMISU), gallery access needs READ_MEDIA_IMAGES; earlier levels need the
     * external storage pair.
     */
    private String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.i("giant", "getRequiredPermissions- hasREADMEDIAIMAGESPermission: " + hasREADMEDIAIMAGESPermission());
            if (!hasREADMEDIAIMAGESPermission()) {
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            }
        } else {
            Log.i("giant", "getRequiredPermissions- hasStoragePermission: " + hasStoragePermission());
            if (!hasStoragePermission()) {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
        }
        return null; // 没有需要申请的权限
    }


    private boolean hasREADMEDIAIMAGESPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开相册
     */
    private void openGallery() {

        if (checkAndRequestPermissions()) {
            // The gallery returns a content Uri, so this path is where onActivityResult saves a
            // re-encoded JPEG copy of the picked image.
            mImageFilePath = getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "gallery" + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY_SELECT);
        }
    }


    /**
     * Builds the output Uri for mImageFilePath, creating the temp folder first so that the camera
     * can write into it.
     */
    private Uri getImageUri(){
        File imgFile = new File(mImageFilePath);
        File parentFile = imgFile.getParentFile();
        if (!parentFile.exists()){
            parentFile.mkdirs();
        }
        Uri imgUri;
        // Below API level N a plain file Uri is used. Later levels go through FileProvider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            imgUri = Uri.fromFile(imgFile);
        }else {
            // The authority is the package name plus ".giantfileProvider";
            // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
            // this authority covers the temp folder.
            imgUri = FileProvider.getUriForFile(getContext(), getPackageName()+".giantfileProvider", imgFile);
            Log.i("---",imgUri.toString());
        }
        return imgUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        // A cancelled capture or pick leaves mList unchanged; the file path that was reserved is
        // simply never used.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA_SELECT:
                // The camera has already written the photo to the reserved path.
                File file = new File(mImageFilePath);
                // Files over IMAGE_MAX (1048576 bytes, that is 1 MiB) are recompressed in place
                // through ImageUtils.compressBitmap before they are listed.
                if (file.length() > IMAGE_MAX) {
                    ImageUtils.compressBitmap(file.getAbsolutePath());
                }
                mList.add(file);

                initImageList();
                break;
            case REQUEST_GALLERY_SELECT:
                if (data != null) {
                    Uri selectedImg = data.getData();
                    File galleryFile = new File(mImageFilePath);
                    File parentFile = galleryFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    // Decodes the picked image bounded to 1920 by 1080 to limit memory use.
                    Bitmap bitmap = BitmapUtil.decodeUri(getContext(), selectedImg, 1920, 1080);

                    try {
                        // getAllocationByteCount measures the in-memory bitmap, not the file size;
                        // a null bitmap throws here, the catch absorbs it, and the null check
                        // below skips the image.
                        if(bitmap.getAllocationByteCount() > IMAGE_MAX){
                            bitmap = ImageUtils.compressByQuality(bitmap,IMAGE_MAX);
                        }
                    }catch (Throwable th){
                        th.printStackTrace();
                    }

                    // An image that could not be decoded is skipped, so nothing is added to mList.
                    if (bitmap == null) {
                        break;
                    }

                    // Writes the bitmap as JPEG to the reserved path; the boolean passed to
                    // ImageUtils.save is set to true.
                    ImageUtils.save(bitmap,galleryFile, Bitmap.CompressFormat.JPEG,true);

                    mList.add(galleryFile);

                    initImageList();
                }
                break;
        }
    }

    /**
     * 权限检查
     *
     * @param requestCode  请求时候指定的值
     * @param permissions  需要获取的权限
     * @param grantResults 获取权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is handled; other results are left to the superclass.
        if (requestCode == REQUEST_PERMISSION) {
            // 用户授予权限
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Only the first result is inspected: a granted CAMERA request reopens the camera,
                // and any other grant reopens the gallery.
                if (permissions.length > 0 && TextUtils.equals(Manifest.permission.CAMERA, permissions[0])) {
                    openCamera();
                } else {
                    openGallery();
                }

                GAPermissionToast.getInstance().closeToast(true);
            } else {
                // A denial closes the explanatory toast and shows a no-permission message; no
                // retry follows.
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_toast_report_no_permission")), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the form and posts the report; when notify_type is "0" the first valid submit only
     * reveals the phone verification step.
     */
    public void report() {
        if (isFastDoubleClick()) return;

        // The account name is required only while its row is visible, so a feedaccount of "1"
        // skips the check.
        if (evvenia_base_id_report_lin_name.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(evvenia_base_id_report_tv_name.getText())) {
                if (!TextUtils.isEmpty(feedback_type)) {
                    if ("3".equals(feedback_type)) {
                        ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_account_empty")));
                    } else {
                        ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_report_account_empty")));
                    }
                } else {
                    ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_report_account_empty")));
                }
                return;
            }
        }

        if (evvenia_base_id_report_lin_content.getVisibility() == View.VISIBLE) {
            // Free text must be at least 6 characters: "hello" (5) is rejected and "hello!" (6) is
            // accepted. The check is skipped when the spinner replaces the text row.
            if (TextUtils.isEmpty(evvenia_base_id_report_et_content.getText()) || evvenia_base_id_report_et_content.getText().length() < 6) {
                if (!TextUtils.isEmpty(feedback_type)) {
                    if ("3".equals(feedback_type)) {
                        ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_content_empty")));
                    } else {
                        ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_report_content_empty")));
                    }
                } else {
                    ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_report_content_empty")));
                }
                return;
            }
        }

        // Verification is required only when notify_type is exactly "0": a first pass reveals the
        // row and returns, and the next submit needs both the phone and the code.
        if ("0".equals(notify_type)) {
            if (evvenia_base_id_report_lin_verify.getVisibility() != View.VISIBLE) {
                openVerify();
                return;
            }

            if (TextUtils.isEmpty(evvenia_base_id_report_et_mobile.getText().toString())) {
                ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_hint_input_phone_info")));
                return;
            } else if (TextUtils.isEmpty(evvenia_base_id_report_et_sms.getText().toString())) {
                ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_hint_input_sms")));
                return;
            }
        }

        // The loading dialog is dismissed in every network callback below.
        showDialog();

        ZTPostFormBuilder zTPostFormBuilder = ZTHttpService.postForm();

        // Account fields come from the shared user info, with empty strings in place of missing
        // values.
        zTPostFormBuilder.url(ZTConsts.Config.CONFIG_SDK_APIS_URL+"/sdk-plugins/api/feedback")
                .addParams("game_id", (IZTLibBase.getUserInfo().get("game_id") == null) ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", IZTLibBase.getInstance().getPlatform() + "")
                .addParams("feedback_type", TextUtils.isEmpty(feedback_type) ? "2" : feedback_type)
                .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))
                .addParams("account",!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ? IZTLibBase.getUserInfo().get("account"): "")
                .addParams("zone_id", zone_id)
                .addParams("zone_name", zone_name)
                .addParams("role_name", role_name)
                .addParams("role_id", role_id)
                .addParams("target_openid", target_openid)
                .addParams("target_role_id", target_role_id)
                .addParams("from", "sdk");

        // An empty text field means the content spinner is in use, so its selected item is sent
        // instead; getSelectedItem returns null if that spinner has no items.
        if (TextUtils.isEmpty(evvenia_base_id_report_et_content.getText())) {
            zTPostFormBuilder.addParams("content", evvenia_base_id_report_sp_content.getSelectedItem().toString());
        } else {
            zTPostFormBuilder.addParams("content", evvenia_base_id_report_et_content.getText().toString());
        }

       // sub_name is sent only when type options were configured; a failure reading the spinner is
       // printed and the field is left out.
       if (!TextUtils.isEmpty(feedtype)) {
            try {
                zTPostFormBuilder.addParams("sub_name", evvenia_base_id_report_sp_type.getSelectedItem().toString());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        try {
            zTPostFormBuilder.addParams("target_role_name", evvenia_base_id_report_tv_name.getText().toString());
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // notify_type "1" sends only that flag; any other value sends the phone, the SMS code and
        // notify_type "0".
        if ("1".equals(notify_type)) {
            zTPostFormBuilder.addParams("notify_type", "1");
        } else {
            zTPostFormBuilder.addParams("phone", evvenia_base_id_report_et_mobile.getText().toString());
            zTPostFormBuilder.addParams("sms_code", evvenia_base_id_report_et_sms.getText().toString());
            zTPostFormBuilder.addParams("notify_type", "0");
        }

        // The screenshot file is attached only if it was decoded successfully and still exists.
        if (this.screenFile != null && this.screenFile.exists()) {
            zTPostFormBuilder.addFile("screenshot[]", this.screenFile);
        }

        // Files removed from storage since they were picked are skipped rather than failing the
        // upload.
        if (mList != null) {
            for (File file : mList) {
                if (file.exists())
                    zTPostFormBuilder.addFile("upload[]", file);
            }
        }

        zTPostFormBuilder.addHeader(ZTDeviceUtil.requestHeader()).
                enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean data) {
                        super.onSuccess(data);
                        String response = data.rawResponse;
                        int errCode = data.errorCode;
                        try {
                            dismissDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            // A response without "code" counts as -1, so it takes the failure
                            // branch.
                            int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;
                            // On code 0 the activity closes first; showError shows the toast
                            // through the library's activity, so the message still appears after
                            // this screen is gone.
                            if (code == 0) {
                                finish();
                                showError(jsonObject.has("error") ? jsonObject.getString("error") : "举报成功");
                            } else {
                                // The server's "error" text is shown when present, otherwise the
                                // numeric code as text.
                                showError(ZTException.ServerFail(jsonObject.has("error") ? jsonObject.getString("error") : "" + code, errCode));
                            }
                        } catch (Throwable e) {
                            // A body that is not valid JSON shows a generic server failure with
                            // the transport error code.
                            showError(ZTException.ServerFail("", errCode));
                        }
                    }

                    @Override
                    public void onServerFailure(int code, String responseString) {
                        super.onServerFailure(code, responseString);
                        // Server and network failures dismiss the dialog but leave the form open,
                        // so the user can submit again.
                        dismissDialog();
                        showError(ZTException.ServerFail("", code));
                    }

                    @Override
                    public void onNetFailure(Throwable e) {
                        super.onNetFailure(e);
                        dismissDialog();
                        Toast.makeText(getContext(), ZTException.ConnectException, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * @param data 图片Uri
     * @return 路径
     */
    private File getFileByContentUri(Uri data) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Resolves a content Uri to a file path through the MediaStore DATA column of the first
        // row returned.
        Cursor cursor = getContext().getContentResolver().query(data, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);  //查询得到图片的地址
        cursor.close();

        return new File(picturePath);
    }

    /**
     * Resend countdown on the SMS label; it is replaced on each successful send and cancelled in
     * onDestroy.
     */
    public GiantCountTimer mGupCountTimer;


    /**
     * Starts the resend countdown on textView: total is in seconds and is converted to
     * milliseconds, so 60 becomes 60000; a value of 0 or less uses the timer's own default length.
     */
    public void sendCaptchaSucc(long total, TextView textView, GiantCountTimer.TimeOverNotify timeOverNotify) {
        mGupCountTimer = null;

        if (total > 0) {
            mGupCountTimer = new GiantCountTimer(total * 1000, textView, timeOverNotify);
        } else {
            mGupCountTimer = new GiantCountTimer(textView, timeOverNotify);
        }

        // Sets the label texts the timer uses for its start and end states.
        mGupCountTimer.setEndStrRid(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_feed_sms")));
        mGupCountTimer.setStartRid(getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_sms_after_resend")));

        mGupCountTimer.start();

    }

    public void sendSMS() {

        // An empty phone field stops the request before any network call.
        if (TextUtils.isEmpty(evvenia_base_id_report_et_mobile.getText().toString())) {
            ZTGiantCommonUtils.ZTToast.showShort(getContext(), getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_base_string_hint_input_phone_info")));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", evvenia_base_id_report_et_mobile.getText().toString());
        params.put("type", "feedback");
        // The same game_id fallback as report, so a missing value is sent as an empty string.
        params.put("game_id", (IZTLibBase.getUserInfo().get("game_id") == null) ? "" : IZTLibBase.getUserInfo().get("game_id"));

        ZTHttpService.post().
                url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/sms-captchas")
                .addParams(params)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean data) {
                        super.onSuccess(data);
                        String response = data.rawResponse;
                        int errCode = data.errorCode;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1;

                            // On success the label is greyed out and a 60-second countdown starts;
                            // the callback below restores the resend text and colour when it ends.
                            if (code == 0) {
                                evvenia_base_id_report_tv_send_smscode.setTextColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_base_color_antiaddiction_realname_text_hint")));
                                sendCaptchaSucc(60, evvenia_base_id_report_tv_send_smscode, new GiantCountTimer.TimeOverNotify() {
                                    @Override
                                    public void notify(long time) {
                                        evvenia_base_id_report_tv_send_smscode.setText(ResourceUtil.getStringId(getContext(), "evvenia_base_string_sms_resend"));
                                        evvenia_base_id_report_tv_send_smscode.setTextColor(getContext().getResources().getColor(ResourceUtil.getColorId(getContext(), "evvenia_base_color_privacy_policy")));
                                    }
                                });
                            } else {
                                // A non-zero code shows the server's error text, or the code when
                                // there is none, and no countdown starts.
                                showError(ZTException.ServerFail(jsonObject.has("error") ? jsonObject.getString("error") : "" + code, errCode));
                            }
                        } catch (Throwable e) {
                            showError(ZTException.ServerFail("", errCode));
                        }


                    }

                    @Override
                    public void onServerFailure(int code, String responseString) {
                        super.onServerFailure(code, responseString);
                        showError(ZTException.ServerFail("", code));
                    }

                    @Override
                    public void onNetFailure(Throwable e) {
                        super.onNetFailure(e);
                        Toast.makeText(getContext(), ZTException.ConnectException, Toast.LENGTH_SHORT).show();
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportActivity:sendSMS-onNetFailure：" + e.getMessage());
                    }
                });
    }

    /**
     * Shows the toast through the activity held by IZTLibBase rather than this one.
     */
    private void showError(String errorMsg) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), errorMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the shared screenshot so the next form opened does not attach a stale image.
            IZTLibBase.getUserInfo().set("feedScreenshot", "");
            if (mGupCountTimer != null) {
                mGupCountTimer.cancelTime();
                mGupCountTimer = null;
            }

            // Cancels a dialog that may still be showing, so the window is not left attached to a
            // destroyed activity.
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    protected void showDialog() {
        showDialog(null, false);
    }

    protected void showDialog(boolean cancel) {
        showDialog(null, cancel);
    }

    /**
     * Shows the loading dialog, creating it on the first call; the title is set only at creation,
     * so a msg passed on a later call is ignored.
     */
    protected void showDialog(String msg, boolean cancel) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());

            if (TextUtils.isEmpty(msg)) {
                loadingDialog.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_base_webview_data_loading"));
            } else {
                loadingDialog.setTitle("" + msg);
            }
        }

        // The dialog cannot be dismissed by back or by an outside touch, since
        // setCancelable(false) overrides the outside-touch flag.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(false);

        try {
            // Skips showing if already shown or if the activity is finishing; any window error
            // from show is swallowed.
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Throwable th) {
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with the configured language, so every resource lookup in this
        // activity uses that locale.
        super.attachBaseContext(LanguageUtils.updateLanguage(context));
    }

    /**
     * BaseAdapter over mList with the same item layout as initImageList: one cell per file plus an
     * add cell while there is room.
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * 上下文
         */
        private Context mContext;

        /**
         * 填充器
         */
        private LayoutInflater inflater;

        public GridViewAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * Count is the file count plus one add cell, capped to the file count once the limit is
         * passed. Example: with a limit of 3, two files give 3 and three files give 4, which
         * exceeds 3, so 3 is returned.
         */
        public int getCount() {
            int num = 1;
            if (mList != null) {
                num = 1 + mList.size();
            }
            if (num > MAX_SELECT_PIC_NUM) {
                //表示已经超过了最大的图片的张数，直接显示图片就好
                return mList.size();
            } else {
                return num;
            }
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag, so each row is
         * inflated only once.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "evvenia_base_layout_report_imge_item"), parent, false);
                holder.evvenia_base_id_report_iv_item = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"evvenia_base_id_report_iv_item"));
                holder.evvenia_base_id_report_iv_item_del = (ImageView) convertView.findViewById(ResourceUtil.getId(mContext,"evvenia_base_id_report_iv_item_del"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions below the list size show a file with its delete button; the position after
            // the last file is the add cell.
            if (position < mList.size()) {
                //图片，显示自己的图片路径，利用Imageview显示

                holder.evvenia_base_id_report_iv_item.setImageBitmap(ImageUtils.getBitmap(mList.get(position)));

                holder.evvenia_base_id_report_iv_item_del.setVisibility(View.VISIBLE);
                // The handler captures this row's position, removes that entry and then rebuilds
                // the image row through initImageList.
                holder.evvenia_base_id_report_iv_item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mList.remove(position);
                        initImageList();
                    }
                });

            } else {
                //加图片按钮

                holder.evvenia_base_id_report_iv_item_del.setVisibility(View.GONE);

                holder.evvenia_base_id_report_iv_item.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_base_image_default"));
            }
            return convertView;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the image and delete views of one row so that a rebind avoids repeated
         * findViewById calls.
         */
        class ViewHolder {
            private ImageView evvenia_base_id_report_iv_item;
            private ImageView evvenia_base_id_report_iv_item_del;
        }
    }

}
