/*
 * Shows a draggable recording control in its own window through WindowManager. It has a collapsed
 * logo, a menu to start recording or open the video list, and, while recording, an elapsed-time
 * label with pause and stop buttons. Size and start position come from FloatingManager's config
 * when the view is built. Taps ask ScreenRecord to begin, pause, resume or stop, but the recording
 * display itself changes only through startRecord, endRecord, pauseRecord and proceedRecord. The
 * view's own visibility records whether it is attached to the window: show adds it, and hide and
 * destroy remove it.
 */
package com.quadania.mobileappsdk.record.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.record.ScreenRecord;
import com.quadania.mobileappsdk.record.util.FileDurationUtil;

import java.lang.reflect.Field;

public class FloatingView extends FrameLayout implements View.OnTouchListener, View.OnClickListener{


    // 通过System Service获取
    private WindowManager mWindowManager;
    /**
     * Shared by show, hide, destroy and the drag handling. Because gravity is LEFT|TOP, x and y
     * are the window's top-left corner in screen pixels.
     */
    private WindowManager.LayoutParams mWmParams;
    private ImageView mFlFloatLogo;
    private TextView evvenia_record_id_ll_float_store;
    private LinearLayout evvenia_record_id_ll_float_recording;
    private LinearLayout evvenia_record_float_record;
    private LinearLayout evvenia_record_float_my;
    /**
     * Touch offset inside the touched view at ACTION_DOWN; it is subtracted from the raw
     * coordinates so the grab point stays under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private RelativeLayout mLlFloatMenu;
    private int mScreenHeight;
    /**
     * Used on release to decide which half of the screen the window sits in.
     */
    private int mScreenWidth;
    private TextView evvenia_record_id_tv_float_recording;
    private ImageView evvenia_record_id_iv_float_point;
    private RelativeLayout evvenia_record_id_ll_root;

    /**
     * True once a move passes the 3 px threshold, and reset on the next ACTION_DOWN; while it is
     * true, clicks on the body, pause and stop are ignored.
     */
    private boolean mDraging;
    private boolean mIsRight;

    private RelativeLayout evvenia_record_id_ll_float_record;
    private ImageView evvenia_record_id_lv_float_recording;
    private ImageView evvenia_record_id_lv_float_stoprecording;
    private ImageView evvenia_record_id_ll_float_point;
    private Context mContext;

    /**
     * Any exception from init is caught here, so construction does not throw; the failure is
     * logged with a hint to check whether the permission is enabled.
     */
    public FloatingView(Context context) {
        super(context);


        try{
            init(context);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("giant", "悬浮框初始化失败，请查看权限是否开启");
        }



    }

    private void init(Context context){
        mContext = context;
        // 赋值WindowManager&LayoutParam.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width from these metrics drives the left/right split on release.
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        /**
         * type:
         * 它关系到Window的显示层次，这里使用普通应用程序Window。
         */
        mWmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }


        /**
         * 格式，基本是RGBA一组8的
         * FLAG_FULLSCREEN
         * FLAG_NOT_FOCUSABLE
         */
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the app window beneath this overlay.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        /**
         * 层次位置：左上角
         */
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // The start position comes from FloatingManager.initConfig, or 0,0 if it was never called.
        mWmParams.x = FloatingManager.getInstance().getPointX();
        mWmParams.y = FloatingManager.getInstance().getPointY();

        /**
         * 若设置为WRAPCONTENT，则为Window大小会随着ImageView中图片的大小改变而改变。
         * 尤其是容器是相对布局时，内容大小会精确匹配图片的大小
         */
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        /**
         * addView(this, mWmParams);没有执行，则组件不会被显示
         * 此处做了Layout参数配置
         */
        addView(createView(context));
        // INVISIBLE marks the view as not yet added to the window; show relies on this to decide
        // whether to call addView.
        setVisibility(View.INVISIBLE);

    }

    private View createView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // The constant is the receiver of equals, so a null type falls through to the medium
        // layout, and so does any value other than "3" or "1".
        if(FloatWindowType.FloatWindowTypeLarge.equals(FloatingManager.getInstance().getFloatWindowType())){
            view = inflater.inflate(ResourceUtil.getLayoutId(context,"evvenia_record_layout_floatview_l"), null);
        }else if(FloatWindowType.FloatWindowTypeSmall.equals(FloatingManager.getInstance().getFloatWindowType())){
            view = inflater.inflate(ResourceUtil.getLayoutId(context,"evvenia_record_layout_floatview_s"), null);
        }else{
            //默认为中 FloatWindowType.FloatWindowTypeMedium
            view = inflater.inflate(ResourceUtil.getLayoutId(context,"evvenia_record_layout_floatview"), null);
        }



        /* 初始化控件 */
        evvenia_record_id_ll_root = (RelativeLayout) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_root"));
        // Ids are looked up by name at run time through ResourceUtil, so each name must exist in
        // whichever layout was inflated, or later calls on that field fail.
        mFlFloatLogo = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_float_main"));
        evvenia_record_id_ll_float_recording = (LinearLayout) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_float_recording"));
        evvenia_record_id_tv_float_recording = (TextView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_tv_float_recording"));
        evvenia_record_id_lv_float_recording = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_lv_float_recording"));

        evvenia_record_id_ll_float_record = (RelativeLayout) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_float_record"));
        mLlFloatMenu = (RelativeLayout) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_menu"));
        evvenia_record_float_record = (LinearLayout) view.findViewById(ResourceUtil.getId(context,"evvenia_record_float_record"));
        evvenia_record_float_my = (LinearLayout) view.findViewById(ResourceUtil.getId(context,"evvenia_record_float_my"));
        evvenia_record_id_ll_float_point = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_float_point"));
        evvenia_record_id_ll_float_store = (TextView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_ll_float_store"));
        // The hint text is looked up for the SDK's language instead of being taken from the
        // layout.
        evvenia_record_id_ll_float_store.setText(ResourceUtil.getStringIdForSDKLanguage(context,"evvenia_record_video_store"));

        evvenia_record_id_lv_float_recording = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_lv_float_recording"));
        evvenia_record_id_lv_float_stoprecording = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_lv_float_stoprecording"));
        evvenia_record_id_iv_float_point = (ImageView) view.findViewById(ResourceUtil.getId(context,"evvenia_record_id_iv_float_point"));
        //7.0以下不支持暂停功能
        if(Build.VERSION.SDK_INT < 24 ){
            evvenia_record_id_lv_float_recording.setVisibility(GONE);
            evvenia_record_id_lv_float_stoprecording.setImageResource(ResourceUtil.getDrawableId(mContext,"evvenia_record_image_menu_recording_selector"));
        }

        // These views feed onTouch, which moves the window. The clickable ones still receive
        // clicks because onTouch always returns false.
        evvenia_record_id_ll_root.setOnTouchListener(this);
        evvenia_record_id_ll_float_recording.setOnTouchListener(this);
        evvenia_record_id_lv_float_recording.setOnTouchListener(this);
        evvenia_record_id_lv_float_stoprecording.setOnTouchListener(this);
        mLlFloatMenu.setOnTouchListener(this);

        // A tap on the body toggles the menu unless the gesture was a drag.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mDraging){
                    if(mLlFloatMenu.getVisibility() == View.VISIBLE){
                        mLlFloatMenu.setVisibility(View.GONE);
                    }else{
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                    }
                    //是否隐藏save按钮
                    if(evvenia_record_id_ll_float_store.getVisibility() == View.VISIBLE){
                        evvenia_record_id_ll_float_store.setVisibility(View.GONE);
                    }

                }
            }
        });

        evvenia_record_float_record.setOnClickListener(this);
        evvenia_record_float_my.setOnClickListener(this);
        evvenia_record_id_lv_float_recording.setOnClickListener(this);
        evvenia_record_id_lv_float_stoprecording.setOnClickListener(this);

        // 让未设置LayoutParams的View，拥有一个合适的LayoutParams，方便在WindowManager中正确显示
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view;
    }

    /**
     * Posted by store to hide the save hint two seconds later.
     */
    private Runnable mRunnable=new Runnable(){
        @Override
        public void run() {
            // 隐藏save提示
            if(evvenia_record_id_ll_float_store.getVisibility() == View.VISIBLE){
                evvenia_record_id_ll_float_store.setVisibility(View.GONE);
                evvenia_record_id_ll_float_store.removeCallbacks(mRunnable);
            }
        }
    };

    public void store(){
        // Shows the new-video dot, which stays until the "my videos" entry is tapped, and the save
        // hint, which mRunnable hides after 2000 ms.
        if(evvenia_record_id_ll_float_point.getVisibility() == View.GONE){
            evvenia_record_id_ll_float_point.setVisibility(View.VISIBLE);
        }

        if(evvenia_record_id_ll_float_store.getVisibility() == View.GONE){
            evvenia_record_id_ll_float_store.setVisibility(VISIBLE);
        }

        evvenia_record_id_ll_float_store.postDelayed(mRunnable,2 * 1000);

    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection. Any failure is
     * logged and gives 0, and drag positions then get no status bar correction.
     */
    private int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int heightId;
            Field field = c.getField("status_bar_height");
            heightId = (Integer) field.get(obj);
            height = getResources().getDimensionPixelSize(heightId);
        } catch (Throwable e) {
            Log.d("giant", "getStatusBarHeight: exception " + e.getMessage());
        }
        return height;
    }

    /**
     * Window区域内的移动
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // While the menu is open the window cannot be dragged; returning false still lets the tap
        // reach the click handlers.
        if(mLlFloatMenu.getVisibility() == View.VISIBLE){
            return false;
        }

        // 屏幕上的原始坐标
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Cleared on every new press so that a plain tap counts as a click.
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:

                float mTouchCurrentX = event.getX();
                float mTouchCurrentY = event.getY();

                //move的误差值
                if(Math.abs(mTouchStartX - mTouchCurrentX) > 3 || Math.abs(mTouchStartY - mTouchCurrentY) > 3){
                    // A drag starts when either axis moves more than 3 px, so a purely horizontal
                    // or purely vertical move also counts as a drag.
                    mDraging = true;
                    // Example: the view was grabbed 20,30 px inside, the finger is at raw 500,800
                    // and the status bar is 60 px, so the window moves to x 480, y 800-30-60 =
                    // 710.
                    mWmParams.x = (int) ((rawX - mTouchStartX));
                    mWmParams.y = (int) ((rawY - mTouchStartY) - getStatusBarHeight());
                    mWindowManager.updateViewLayout(this, mWmParams);

                    mLlFloatMenu.setVisibility(View.GONE);

                }
                // Returning false leaves the event for the click listeners; mDraging then keeps
                // the click from acting.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //以屏幕中间为分隔，记录悬浮框在左边还是右边
                if(mWmParams.x >= mScreenWidth/2){
                    mIsRight = true;
                }else if(mWmParams.x < mScreenWidth/2){
                    mIsRight = false;
                }

                mWindowManager.updateViewLayout(this, mWmParams);

                mTouchStartX = mTouchStartY = 0;
                return false;
            case MotionEvent.ACTION_OUTSIDE:
                return false;
            default:
                return false;
        }


        return false;
    }

    /**
     * Removal is tied to VISIBLE, so hiding twice, or hiding before show, does not call
     * removeViewImmediate on a view that is not attached.
     */
    public void hide() {

        if(getVisibility() == View.VISIBLE){
            mWindowManager.removeViewImmediate(this);
            setVisibility(View.INVISIBLE);
        }

    }

    public void show() {
        if(getVisibility() != View.VISIBLE){
            // WindowManager.addView throws if the view is already attached; the visibility check
            // keeps it from being called twice.
            mWindowManager.addView(this, mWmParams);
            setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {

        // Exceptions from detaching are swallowed so that the tick callback below is still
        // removed.
        try{
            removeAllViews();
            if(getVisibility() == View.VISIBLE) {
                mWindowManager.removeViewImmediate(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            evvenia_record_id_tv_float_recording.removeCallbacks(runnable);
        }catch(Throwable e){
        }

    }

    /**
     * Switches from the idle record entry to the recording bar, resets the shared counter to zero,
     * and starts the blink and the one-second tick.
     */
    public void startRecord() {

        if(mLlFloatMenu.getVisibility() == View.VISIBLE){
            mLlFloatMenu.setVisibility(View.GONE);
        }

        if(evvenia_record_id_ll_float_record.getVisibility() == View.VISIBLE){
            evvenia_record_id_ll_float_record.setVisibility(View.GONE);
        }

        evvenia_record_id_ll_float_recording.setVisibility(View.VISIBLE);

        // The pause/resume button starts with the recording image; pauseRecord swaps it to the
        // resume image.
        evvenia_record_id_lv_float_recording.setImageResource(ResourceUtil.getDrawableId(mContext,"evvenia_record_image_menu_recording_selector"));

        seconds = 0;
        time = "";
        isPauseRecord = false;
        evvenia_record_id_tv_float_recording.setText("00:00");
        startFlick(evvenia_record_id_iv_float_point);

        // The first tick, one second later, replaces 00:00 with the formatted value of 1 second.
        evvenia_record_id_tv_float_recording.postDelayed(runnable, 1000);
    }

    public void endRecord() {

        if(evvenia_record_id_ll_float_recording.getVisibility() == View.VISIBLE){
            evvenia_record_id_ll_float_recording.setVisibility(View.GONE);
        }

        evvenia_record_id_ll_float_record.setVisibility(View.VISIBLE);

        // Removing the tick stops the count; seconds keeps its value until the next startRecord.
        evvenia_record_id_tv_float_recording.removeCallbacks(runnable);
    }

    //暂停功能只在7.0以上开启
    private volatile boolean isPauseRecord = false;

    /**
     * Leaving the activity pauses the counter and the blink the same way a user pause does.
     */
    public void onStop() {
        pauseRecord();

    }

    /**
     * Setting the flag is enough to stop the counter: the next tick returns without posting
     * another.
     */
    public void pauseRecord(){
        isPauseRecord = true;
        evvenia_record_id_iv_float_point.clearAnimation();

        evvenia_record_id_lv_float_recording.setImageResource(ResourceUtil.getDrawableId(mContext,"evvenia_record_image_menu_proceedrecord_selector"));
    }

    public void proceedRecord(){
        isPauseRecord = false;

        startFlick(evvenia_record_id_iv_float_point);//继续的时候重新闪烁

        // Removing first keeps a single tick chain. A still-pending tick would otherwise run with
        // the flag cleared and keep going alongside the new one, counting twice per second.
        evvenia_record_id_tv_float_recording.removeCallbacks(runnable);
        evvenia_record_id_tv_float_recording.postDelayed(runnable, 1000);
        evvenia_record_id_lv_float_recording.setImageResource(ResourceUtil.getDrawableId(mContext,"evvenia_record_image_menu_recording_selector"));


    }

    public void   onResume(){
    }



    /**
     * Static, so the counter and its text are shared by every FloatingView instance and outlive
     * destroy until startRecord resets them.
     */
    private static String time = "";
    private static int seconds = 0;
    /**
     * Each run adds one second and posts itself again on the label. When paused it returns without
     * posting, which ends the chain until proceedRecord starts it again. Example: seconds 59
     * becomes 60 and the label shows FileDurationUtil.formatSeconds(60).
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每秒刷新录制时长

            if(isPauseRecord){
                return;
            }

            seconds = (seconds + 1);

            time = FileDurationUtil.formatSeconds(seconds);

            evvenia_record_id_tv_float_recording.setText(""+time);
            evvenia_record_id_tv_float_recording.postDelayed(runnable, 1000);
        }
    };

    /**
     * Fades from full to 40% opacity over 500 ms and back, repeating forever, so one blink cycle
     * takes one second; pauseRecord stops it with clearAnimation.
     */
    private void startFlick(View view) {
        if (null == view) {
            return;
        }
        Animation alphaAnimation = new AlphaAnimation(1, 0.4f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View view) {
        // Any tap within 800 ms of the last accepted tap is dropped, whichever button it hits.
        if (FloatingView.isFastDoubleClick()) {
            return;
        }

        int id = view.getId();
        // Ids are resolved by name on each click and compared with the tapped view's id.
        if (id == ResourceUtil.getId(mContext,"evvenia_record_float_record")) { //录制
            ScreenRecord.ScreenRecordBegin(null);
        } else if (id == ResourceUtil.getId(mContext,"evvenia_record_float_my")) {//我的视频

            //隐藏提示点
            if(evvenia_record_id_ll_float_point.getVisibility() == View.VISIBLE){
                evvenia_record_id_ll_float_point.setVisibility(View.GONE);
            }

            MyVideoListDialog dlg = new MyVideoListDialog(mContext);
            dlg.show();

        } else if (id == ResourceUtil.getId(mContext,"evvenia_record_id_lv_float_recording")) { //暂停/继续，拖动时不响应
            // The choice between resume and pause follows the local isPauseRecord flag, which
            // pauseRecord and proceedRecord keep up to date.
            if(mDraging == false){
                if(isPauseRecord){
                    ScreenRecord.ScreenResumeRecord(null);
                }else{
                    ScreenRecord.ScreenPauseRecord(null);
                }
            }
        } else if (id == ResourceUtil.getId(mContext,"evvenia_record_id_lv_float_stoprecording")) { //停止录制，拖动时不响应
            if(mDraging == false){
                ScreenRecord.ScreenRecordStop(null);
            }
        }

    }

    /**
     * Static, so the debounce is shared by all instances; only accepted clicks update it.
     */
    private static long lastClickTime;

    /**
     * 是否是快速点击
     *
     * @return true为快速点击，false 反之
     */
    public static boolean isFastDoubleClick() {
        // Example: after a tap accepted at 1000 ms, a tap at 1500 is rejected (500 < 800) and
        // lastClickTime stays 1000, then a tap at 1900 is accepted (900). An interval of zero or
        // less is also accepted.
        long curClickTime = System.currentTimeMillis();
        long timeInerval = curClickTime - lastClickTime;
        if (0 < timeInerval && timeInerval < 800) {
            ZTGiantCommonUtils.ZTLog.d("主人，慢点儿敲......");
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }
}
