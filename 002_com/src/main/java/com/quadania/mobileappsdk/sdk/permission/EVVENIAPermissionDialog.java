/*
 * Shows a full-screen, non-cancellable dialog that explains why the app wants the requested
 * permissions. The constructor copies the requested permission names. onCreate inflates the layout
 * and reads the app label. Through initPromptView and updateView, it matches each name against
 * three parallel string arrays to build a heading and a scrollable body. The dialog closes only
 * through dismiss: from the confirm button, from a posted dismiss when nothing matched, or after a
 * setup failure. Every dismissal then calls the callback set with setDialogCallback, so that
 * callback must be registered before the dialog can close.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.antiaddiction.GaBaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 展示读取权限
 */
@Keep
public class EVVENIAPermissionDialog extends GaBaseDialog {
    public static final String TAG = "EVVENIAPermissionDialog";
    /**
     * Kept for the ResourceUtil lookups of the layout, the view ids and the strings.
     */
    private Context context;


    /**
     * Parallel to keys: titles[j] and contents[j] describe keys[j], so both arrays need at least
     * as many entries as keys.
     */
    private String[] titles;
    private String[] contents;
    private String[] keys;
    /**
     * Filled once from the constructor. Its order sets the order in which matched titles and
     * descriptions appear.
     */
    private List<String> permissionsList = new ArrayList<>();
    private String appName = "";
    private TextView evvenia_base_id_permission_tv_title;
    private TextView evvenia_base_id_permission_tv_content;
    /**
     * Defaults that initPromptView replaces with localized strings before the heading is built.
     */
    private String tipsOne = "想访问您的";
    private String tipsTwo = "权限";
    private PermissionDialogCallback mCallback;

    /**
     * The permissions array must not be null, since Collections.addAll iterates it. An empty array
     * ends in the no-match dismissal.
     */
    public EVVENIAPermissionDialog(Context context, String[] permissions) {
        super(context);
        this.context = context;
        Collections.addAll(permissionsList, permissions);
        // The window feature is requested here, so it comes before setContentView runs in
        // onCreate, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start so the status and navigation bars stay hidden while the dialog
        // is visible.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_dialog_permission"));
        ZTBuriedPoint.sdkBuriedPointWithGameId("10009", "");
        try {
            // Falls back to an empty label if the lookup throws, so the heading still renders.
            appName = getAppName(getContext());
        } catch (Throwable e) {
            appName = "";
        }
        // On any failure, the dialog dismisses once shown, which fires the callback.
        // initBottomSmallBg still runs after that.
        try {
            initPromptView();
        }catch (Throwable t){
            getWindow().getDecorView().post(this::dismiss);
        }
        initBottomSmallBg();
    }

    /**
     * 初始化并获取content数据
     */
    private void initPromptView() {
        tipsOne = context.getString(ResourceUtil.getStringId(context,"evvenia_base_string_permission_tips_one"));
        tipsTwo = context.getString(ResourceUtil.getStringId(context,"evvenia_base_string_permission_tips_two"));
        titles = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("evvenia_base_string_permission_title", "array", getContext().getPackageName()));
        contents = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("evvenia_base_string_permission_value", "array", getContext().getPackageName()));
        keys = getContext().getResources().getStringArray(getContext().getResources().getIdentifier("evvenia_base_string_permission_name", "array", getContext().getPackageName()));

        evvenia_base_id_permission_tv_title = (TextView) findViewById(ResourceUtil.getId(context,
                "evvenia_base_id_permission_tv_title"));
        evvenia_base_id_permission_tv_content = (TextView) findViewById(ResourceUtil.getId(context,
                "evvenia_base_id_permission_tv_content"));
        evvenia_base_id_permission_tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button button = (Button) findViewById(ResourceUtil.getId(context,
                "evvenia_base_id_permission_btn_confirm"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPointWithGameId("11034", "");
                dismiss();
            }
        });
        updateView();
    }

    private void updateView() {
        StringBuilder permissionTitle = new StringBuilder();
        StringBuilder payModeContent = new StringBuilder();
        boolean isBreak = true;
        if(permissionsList != null && permissionsList.size() > 0){
            // The outer loop follows request order and the inner loop scans every key. With
            // requests A then B and keys B, A, the heading reads title(A)、title(B). A permission
            // listed twice, or one matching two keys, is shown twice.
            for(int i = 0; i<(permissionsList.size());i++){//请求的权限
                String permisson = permissionsList.get(i);
                for(int j= 0; j < keys.length;j++){//有说明的权限标题
                    if(permisson.equals(keys[j])){
                        isBreak = false;
                        // Separators go only between entries, so a single match gives no leading 、
                        // and no blank first line.
                        if (permissionTitle.length() != 0 ) {
                            permissionTitle.append("、");
                            payModeContent.append("\n");
                        }
                        permissionTitle.append(titles[j]);
                        payModeContent.append(contents[j]);
                    }
                }
            }

        }
        // The heading is the quoted app label, then tipsOne, the joined titles and tipsTwo. For an
        // app named Demo and one match titled T, it reads "Demo" followed by tipsOne, T and
        // tipsTwo.
        evvenia_base_id_permission_tv_title.setText("\"" + appName + "\"" + tipsOne + permissionTitle + tipsTwo);
        evvenia_base_id_permission_tv_content.setText(payModeContent);
        // With no described permission, the dialog closes once shown and the callback fires
        // without any user action.
        if(isBreak){
            getWindow().getDecorView().post(this::dismiss);
        }
    }


    @Override
    public void dismiss() {
        // Calls the callback after every dismissal, whatever caused it. If no callback was set, it
        // does nothing more.
        super.dismiss();
        if(mCallback != null){
            mCallback.onClickConfirmBtn();
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo == null ? null : packageInfo.applicationInfo.loadLabel(
                    packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setDialogCallback(PermissionDialogCallback callback){
        mCallback = callback;
    }
    /**
     * Despite its name, onClickConfirmBtn runs on any dismissal, not only on the confirm tap.
     */
    public interface PermissionDialogCallback{
        void onClickConfirmBtn();
    }
}
