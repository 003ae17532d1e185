/*
 * Shows a short photo or camera permission hint as a popup pinned near the top of the current
 * activity window, reusing one PopupWindow through a process-wide singleton. showToast and
 * closeToast may be called from any thread and move their work to the main thread. Each show
 * schedules a check three seconds later, but the popup closes only once closeToast has been
 * called. A non-forced close within three seconds of showing is left to that check, and a forced
 * or later close takes effect at once.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.DipUtils;

public class GAPermissionToast {

    /**
     * The holder class is loaded, and the instance created, on the first call.
     */
    public static GAPermissionToast getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * True once closeToast has been called since the last show. dismiss closes the popup only
     * while it is set.
     */
    private boolean isCallCloseFun = false;
    private TextView evvenia_base_id_toast_txt;
    private PopupWindow toast;
    private void initToast(Context context) {
        // Built once from the first context passed in, then reused for every later show.
        if (toast == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View view = inflater.inflate(ResourceUtil.getLayoutId(context, "evvenia_base_permission_toast"), null);
            evvenia_base_id_toast_txt =(TextView) view.findViewById(ResourceUtil.getId(context, "evvenia_base_id_toast_txt"));
            toast = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            toast.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            toast.setOutsideTouchable(false);
            toast.setFocusable(false);
        }
    }
    public void showToast(final Context context,int ruleId){
        // Anchors to the decor view of the activity that IZTLibBase holds.
        showToast(context,ruleId, IZTLibBase.getInstance().getActivity().getWindow().getDecorView());
    }
    public void showToast(final Context context, final int ruleId, final View root) {
        try {
            if(Looper.getMainLooper() == Looper.myLooper()){
                initShowToast(context,ruleId,root);
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initShowToast(context,ruleId,root);
                    }
                });
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Read by closeToast to hold a non-forced close until three seconds have passed.
     */
    private static long startShowTime;
    /**
     * Posted on the popup's content view. It runs dismiss, which closes the popup only if
     * closeToast has already been called.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(toast != null){
                dismiss();
            }
        }
    };
    private void initShowToast(Context context,int ruleId,View root) {
        initToast(context);
        //隐藏上一个启动动画的定时关闭
        try {
            // Cancels the timer from an earlier show, so a repeated show restarts the three-second
            // window.
            if(toast.getContentView().getHandler() != null)
                toast.getContentView().removeCallbacks(mRunnable);
        }catch (Throwable e){
            e.printStackTrace();
        }

        String tip = "";
        // 1 selects the photo hint and 2 the camera hint. Any other id shows empty text.
        if(1 == ruleId){
            tip = ResourceUtil.getStringForResName(context, "evvenia_base_string_permission_photo_tip");
        }else if(2 == ruleId){
            tip = ResourceUtil.getStringForResName(context, "evvenia_base_string_permission_camera_tip");
        }

        evvenia_base_id_toast_txt.setText(Html.fromHtml(tip));

        int[] location = new int[2];
        root.getLocationOnScreen(location);
        int windowTop = location[1];
        Log.i("GAPermissionToast", "showToast: " + windowTop);
        try {
            if (!toast.isShowing()) {
                // y is 5dp minus the root's top on screen. With the root at screen top 0 and a
                // density of 3, y is 15 px. A popup that is already showing only gets new text and
                // a restarted timer.
                toast.showAtLocation(root, Gravity.TOP, 0, DipUtils.dip2px(5, context) - windowTop);
            }
            startShowTime = System.currentTimeMillis();
            isCallCloseFun = false;
            toast.getContentView().postDelayed(mRunnable,3000);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Example: shown at t=10000, closeToast(false) at 11500 gives a duration of 1500, so it only
     * sets the flag and returns, and the timer closes the popup at 13000. A forced call skips the
     * wait.
     */
    public void closeToast(boolean isForce){
        isCallCloseFun = true;
        //强制关闭
        if(!isForce) {
            long duration = System.currentTimeMillis() - startShowTime;
            // A duration of 0 or less falls through and closes at once.
            if (0 < duration && duration < 3000) {
                GiantSDKLog.getInstance().d("提示展示3秒");
                return;
            }
        }
        try {
            if(Looper.getMainLooper() == Looper.myLooper()){
                dismiss();
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                       dismiss();
                    }
                });
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Always cancels the pending timer, but hides the popup only when closeToast has set
     * isCallCloseFun.
     */
    public void dismiss(){
        try {
            if(toast != null){
                toast.getContentView().removeCallbacks(mRunnable);
                if(isCallCloseFun)
                    toast.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static GAPermissionToast INSTANCE = new GAPermissionToast();
    }
}
