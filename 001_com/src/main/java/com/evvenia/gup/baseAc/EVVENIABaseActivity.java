/*
 * Abstract base activity for the SDK's screens, built on a Mosby MVP delegate, with shared
 * dialogs, backgrounds, an SMS countdown and third-party login handling. onCreate restores the
 * saved button and language config and prepares the window and orientation. It creates the
 * presenter through the delegate, then sets the subclass layout and runs initView, initData and
 * initBottomBg in that order. Most lifecycle callbacks forward to the one delegate returned by
 * getMvpDelegate, which calls back into createPresenter, setPresenter and getMvpView. Bitmaps, the
 * loading dialog and the countdown timer live in fields so onDestroy can release them.
 */
package com.evvenia.gup.baseAc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantCountTimer;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.utils.UIUtils;
import com.evvenia.gup.widget.GiantToast;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateImpl;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.GAPopupUtils;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.plugin.standard.BaseActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 基类
 */
public abstract class EVVENIABaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity implements ActivityMvpDelegateCallback<V, P>, MvpView {

    protected final static Integer GIANT_SWITCH_UPDATE_UI = 128;
    protected final static String TAG = "EVVENIABaseActivity";
    /**
     * Created lazily by getMvpDelegate and reused, so every lifecycle forward reaches the same
     * delegate instance.
     */
    protected ActivityMvpDelegate mvpDelegate;
    protected P presenter;
    /**
     * Read by shouldInstanceBeRetained, which retains the presenter only when this is true and the
     * activity is changing configurations.
     */
    protected boolean retainInstance;
    /**
     * Built on the first showDialog call and reused afterwards; onDestroy cancels it and drops the
     * reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * Login button type codes; initConfig falls back to GIANT_VISTORS, GIANT_NORMAL and
     * GIANT_MOBILE when no button config is found.
     */
    protected static final String GIANT_NORMAL = "1";
    protected static final String GIANT_VISTORS = "0";
    protected static final String GIANT_MOBILE = "2";
    protected static final String GIANT_WECHAT = "3";
    protected static final String GIANT_QQ = "4";
    protected static final String GIANT_GP = "5";
    protected static final String GIANT_FB = "6";
    protected static final String GIANT_WB = "7";
    protected static final String GIANT_TWITTER = "9";
    protected static final String GIANT_LINE = "10";
    protected static final String GIANT_INS = "11";
    protected static final String GIANT_DY = "12";
    protected static final String GIANT_QW = "17";
    protected static final String GIANT_FS = "19";
    protected static final String GIANT_ALI = "28";
    protected static final String GIANT_TAPTAP = "20";
    /**
     * Written to the saved-instance bundle under CONFIG_LANGUAGE_SDK and read back in onCreate.
     */
    private String localLanguage;
    protected boolean nextPage = false;


    protected static final int MAX_RESOUECE_LIST = 4;
    /**
     * Parts of loginButtonNumber split on the pipe pattern; initConfig leaves it alone once it is
     * non-null.
     */
    protected String[] resourceConfigList;
    /**
     * Pipe-separated button config string, saved under CONFIG_UI_BUTTON so a recreated activity
     * can rebuild resourceConfigList.
     */
    private String loginButtonNumber;
    private static final String CONFIG_UI_BUTTON = "config_ui_button";
    private static final String CONFIG_LANGUAGE_SDK = "config_languae_sdk_giant";
    /**
     * Static, so it is shared by all instances; when non-empty, initConfig uses it instead of the
     * user info value.
     */
    public static String configSave = null;

    //检测是否被挟持相关
    private boolean isCheckRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the button list and language come back from the bundle before any view is
        // built, and the language is pushed to IZTLibBase when an instance exists.
        if (savedInstanceState != null) {
            GiantSDKLog.getInstance().d(" restore  data loginButtonNumber");
            loginButtonNumber = savedInstanceState.getString(CONFIG_UI_BUTTON);
            if (!TextUtils.isEmpty(loginButtonNumber)) {
                resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|");
            }
            localLanguage = savedInstanceState.getString(CONFIG_LANGUAGE_SDK);
            if (null != IZTLibBase.getInstance()) {
                IZTLibBase.getInstance().setLocalLanguage(localLanguage);
            } else {
                GiantSDKLog.getInstance().e(" restore  language   instance  null ");
            }
        }
        //新的刘海屏
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(getContext());
        } catch (Throwable e) {
        }
        if (null != ZTBaseApplication.getInstance()) {
            ZTBaseApplication.getInstance().addActivity(getContext());
        }

        // Replaces the value just restored from the bundle with the stored preference; the
        // restored value has by then reached IZTLibBase only.
        localLanguage = ZTSharedPrefs.getString(getContext(), "evvenia_base_Language");

        getContext().setFinishOnTouchOutside(false);

        // The delegate's onCreate runs before setContentView and the init hooks, so the presenter
        // exists when initView and initData run.
        getMvpDelegate().onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (null != IZTLibBase.getInstance()) {
            // Without an IZTLibBase instance, SCREEN_ORIENTATION_BEHIND is requested on every API
            // level except 26 (O).
            ActivityUtils.setRequestedOrientation(getContext(), IZTLibBase.getInstance().isLandscape());
        } else {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        }
        int layoutID = setLayout();
        // A subclass returning 0 from setLayout skips setContentView, and the init hooks then run
        // against no content.
        if (0 != layoutID) {
            setContentView(layoutID); // 由子类来决定传入的布局
        }

        // All three hooks share one try, so an exception in initView skips initData and
        // initBottomBg; it is only logged.
        try {
            initView(); // 初始化视图
            initData(); // 初始化数据
            initBottomBg();//初始化背景
        } catch (Throwable e) {
            Log.e(TAG, "onCreate: init error");
            e.printStackTrace();
        }
    }


    /****
     * 按当前语言更新上下文
     * @param newBase
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so resources resolve in the language
        // chosen by LanguageUtils.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //设置配置保存国家化
        super.onSaveInstanceState(outState);
        // The delegate saves its state first; the button config and language follow under their
        // own keys for onCreate to read.
        getMvpDelegate().onSaveInstanceState(outState);
        // 在Activity销毁时保存数据
        if (null != outState) {
            GiantSDKLog.getInstance().d("onSaveInstanceState save =" + loginButtonNumber);
            GiantSDKLog.getInstance().d("onSaveInstanceState localLanguae =" + localLanguage);
            outState.putString(CONFIG_UI_BUTTON, loginButtonNumber);
            outState.putString(CONFIG_LANGUAGE_SDK, localLanguage);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 对象还活着，则结束本对象
        GiantSDKLog.getInstance().d("onRestoreInstanceState finish ");
        // onCreate has already restored the fields from the same bundle, but this call then closes
        // the recreated activity.
        finish();

    }

    /**
     * Builds resourceConfigList once, taking the source string from configSave when set or else
     * from the user info key config.login_button_list.
     */
    public void initConfig() {
        try {
            // Any non-null array counts as already set, even an empty one, since a length is never
            // negative.
            if (resourceConfigList != null && resourceConfigList.length >= 0) {
                GiantSDKLog.getInstance().e("resourceConfigList  has exist ");
                return;
            }
            if (StringUtils.isEmpty(configSave)) {
                loginButtonNumber = IZTLibBase.getUserInfo().get("config.login_button_list");
            } else {
                loginButtonNumber = configSave;
            }
            if (TextUtils.isEmpty(loginButtonNumber)) {
                Log.e(TAG, "button config null ");
                resourceConfigList = new String[]{GIANT_VISTORS, GIANT_NORMAL, GIANT_MOBILE};
            } else {
                resourceConfigList = RegexUtils.getSplits(loginButtonNumber, "\\|");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

    }

    /**
     * 初始化布局文件
     */
    protected abstract int setLayout();

    /**
     * 初始化对象
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter through the delegate, then recycles the held bitmaps and cancels
        // the countdown so none outlive the activity.
        getMvpDelegate().onDestroy();
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (bottomBitmap != null) {
            bottomBitmap.recycle();
            bottomBitmap = null;
        }
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = null;
        }
        if (btnBitmap != null) {
            btnBitmap.recycle();
            btnBitmap = null;
        }
        if (mGiantCountTimer != null) {
            mGiantCountTimer.cancelTime();
            mGiantCountTimer = null;
        }
        GiantToast.getInstance().clearToastImg();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getMvpDelegate().onPause();
        } catch (Throwable e) {
        }
        // The task check runs only below API 21 (LOLLIPOP), from which getRunningTasks no longer
        // reports other apps' tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "onPause: safe check  ");
            checkHijack();
        }
    }

    private void checkHijack() {
        // Only the top task is requested. isCheckRunning turns true when that task's top activity
        // belongs to another package, and nothing here resets it.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (runningTaskInfos != null) {
            String topActivityPackage = runningTaskInfos.get(0).topActivity.getPackageName();
            Log.d(TAG, "onPause ｜ topActivityPackage: " + topActivityPackage);
            // A top activity from another package while this one pauses is treated as a possible
            // window hijack and raises a toast.
            if (!topActivityPackage.equalsIgnoreCase(getPackageName())) {
                isCheckRunning = true;
                checkToast();
            }
        }
    }

    private void checkToast() {
        // Shows nothing unless checkHijack has set the flag.
        if(!isCheckRunning) return;
        Toast.makeText(getApplicationContext(), "检测到窗口被劫持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getMvpDelegate().onResume();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            getMvpDelegate().onStart();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            getMvpDelegate().onStop();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            getMvpDelegate().onRestart();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        try {
            getMvpDelegate().onContentChanged();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate().onPostCreate(savedInstanceState);
    }

    /**
     * Get the mvp delegate. This is internally used for creating presenter, attaching and detaching view from presenter.
     *
     * <p><b>Please note that only one instance of mvp delegate should be used per Activity
     * instance</b>.
     * </p>
     * <p>
     * Only override this method if you really know what you are doing.
     * </p>
     *
     * @return {@link ActivityMvpDelegateImpl}
     */
    protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        // Lazy creation keeps one delegate per activity instance, as the delegate needs; callers
        // must go through this getter.
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl(this);
        }

        return mvpDelegate;
    }

    /**
     * Instantiate a presenter instance
     *
     * @return The {@link MvpPresenter} for this view
     */
    @Override
    public abstract P createPresenter();

    /**
     * @return The Presenter instance that has previously been set via {@link #setPresenter(MvpPresenter)}
     */
    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V getMvpView() {
        // Unchecked cast: subclasses must implement V themselves, or callers of the returned view
        // fail with ClassCastException.
        return (V) this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRetainInstance() {
        return retainInstance;
    }

    /**
     * Determine whether the presenter should be retained
     *
     * @return true if retainInstance is set and the activity is changing configurations
     */
    @Override
    public boolean shouldInstanceBeRetained() {
        return retainInstance && isChangingConfigurations();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRetainInstance(boolean retainInstance) {
        this.retainInstance = retainInstance;
    }

    /**
     * @return always null, nothing is retained here
     */
    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return null;
    }

    /**
     * @return always null, no additional state is retained
     */
    @Override
    public Object onRetainNonMosbyCustomNonConfigurationInstance() {
        return null;
    }

    /**
     * DO NOT CALL THIS METHOD !!!
     * This methodis INTERNALLY used by the lib.
     * You should call {@link #getPresenter()} instead to get the presenter
     *
     * @return The object kept by the mvp delegate
     */
    @Override
    public final Object getNonMosbyLastCustomNonConfigurationInstance() {
        return getMvpDelegate().getNonMosbyLastCustomNonConfigurationInstance();
    }


    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

    //绑定控件封装
    public <T> T findCastViewById(String resoucesName) {
        // Looks the id up by resource name at runtime; the cast is unchecked, so a wrong target
        // type fails where the result is assigned.
        return (T) findViewById(ResourceUtil.getId(getContext(), resoucesName));
    }

    protected void showDialog() {
        showDialog(null, true);
    }

    protected void showDialog(boolean canel) {
        showDialog(null, canel);
    }

    /**
     * Posted to the UI thread, so it can be called from worker threads such as network callbacks.
     */
    protected void showDialog(final String title, final boolean canel) {
        getContext().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                        // The title is applied only when the dialog is first created; later calls
                        // with another title keep the first one.
                        if (TextUtils.isEmpty(title)) {
                            loadingDialog.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_base_webview_data_loading"));
                        } else {
                            loadingDialog.setTitle(title + "");
                        }
                    }
                    // Passing false makes the shared dialog non-cancelable, and a later call with
                    // true does not make it cancelable again.
                    if (!canel) {
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                    }
                    // Skipped while the dialog is already showing or the activity is finishing, so
                    // repeated calls never stack dialogs.
                    if (!loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.show();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * 取消进度条对话框
     */
    protected void dismissDialog() {
        getContext().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Only hides the dialog; the instance stays for the next showDialog until
                    // onDestroy releases it.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 统一的吐丝提示
     *
     * @param msg String
     */
    public void showToast(String msg) {
        ToastUtils.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * 统一提示网络异常的处理 [需要捕获子类重写]
     *
     * @param e
     */
    public void showNetError(Throwable e) {
        // 暂时统一提示网络跑动不了 根据实际情况处理
        try {
            // A null throwable, or one matching no branch below, keeps this default message.
            String reason = ZTException.RuntimeException;
            if (e != null) {
                // Subclasses are tested before their parents: ConnectException before
                // SocketException, and all socket and host cases before IOException, so each maps
                // to its specific message.
                if (e instanceof SocketTimeoutException) {
                    reason = ZTException.SocketTimeoutException;
                } else if (e instanceof ConnectException) {
                    reason = ZTException.ConnectException;
                } else if (e instanceof SocketException) {
                    reason = ZTException.SocketException;
                } else if (e instanceof UnknownHostException) {
                    reason = ZTException.UnknownHostException;
                } else if (e instanceof IOException) {
                    reason = ZTException.IOException;
                } else if (e instanceof NullPointerException) {
                    reason = ZTException.NullPointerException;
                } else if (e instanceof ClassCastException) {
                    reason = ZTException.ClassCastException;
                } else if (e instanceof IllegalArgumentException) {
                    reason = ZTException.IllegalArgumentException;
                } else if (e instanceof SecurityException) {
                    reason = ZTException.SecurityException;
                } else if (e instanceof UnsupportedOperationException) {
                    reason = ZTException.UnsupportedOperationException;
                }
            }
            Toast.makeText(getContext(), reason, Toast.LENGTH_SHORT).show();

            Log.e("giant", "base net exception reason ：" + String.valueOf(e));
            Log.e("giant", "base net exception presenter ：" + getPresenter());
            Log.e("giant", "base net exception class name ：" + getContext().getLocalClassName());
            //上报统计
            String gameIdNew = IZTLibBase.getUserInfo().get("game_id");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("base_net_exception", String.valueOf(e));
            jsonObject.put("base_presenter", getPresenter());
            jsonObject.put("base_class_name", getContext().getLocalClassName());
            IZTLibBase.getInstance().onGAEvent(gameIdNew, "pt.2001", jsonObject.toString(), 0, true);
        } catch (Exception e1) {
            e1.printStackTrace();
            showToast(ZTException.JSONException);
        }
    }

    //点击发送验证码
    public GiantCountTimer mGiantCountTimer;

    /**
     * times is in seconds, e.g. 60 gives a 60000 ms countdown; zero or negative uses the timer's
     * own default duration.
     */
    public void sendCaptchaSucc(long times, TextView mTextView, GiantCountTimer.TimeOverNotify timeOverNotify) {
        if (mGiantCountTimer != null) {
            mGiantCountTimer = null;
        }
        // The new timer is stored in mGiantCountTimer so onDestroy can cancel it.
        if (times > 0) {
            mGiantCountTimer = new GiantCountTimer(times * 1000, mTextView, timeOverNotify);
        } else {
            mGiantCountTimer = new GiantCountTimer(mTextView, timeOverNotify);
        }
        String endRid = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_sms_resend"));
        String startRid = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_string_sms_after_resend"));
        // The resend texts are set before start() so the view shows the right label from the first
        // tick.
        mGiantCountTimer.setEndStrRid(endRid);
        mGiantCountTimer.setStartRid(startRid);
        mGiantCountTimer.start();
    }

    //初始化背景
    public Bitmap bottomBitmap;
    public Bitmap topBitmap;
    public Bitmap btnBitmap;
    public View evvenia_gup_main_lay_bg;
    public View evvenia_gup_main_lay_top_bg;

    /**
     * 底部初始化背景
     */
    public void initBottomBg() {
        // The drawable is decoded at 480 by 480 and kept in bottomBitmap so onDestroy can recycle
        // it; a missing view or drawable id 0 leaves the background unchanged.
        evvenia_gup_main_lay_bg = (View) findCastViewById("evvenia_gup_main_lay_bg");
        if (evvenia_gup_main_lay_bg != null) {
            try {
                int idValue = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg");
                if (idValue != 0) {
                    bottomBitmap = UIUtils.setViewBackground(getContext().getResources(), idValue, 480, 480);
                    evvenia_gup_main_lay_bg.setBackground(new BitmapDrawable(getContext().getResources(), bottomBitmap));
                }
            } catch (Throwable e) {
            }
        }
    }


    /**
     * 初始化背景
     */
    public void initTopBg() {
        // onCreate does not call this; its size comes from the evvenia_gup_width and
        // evvenia_gup_height dimens, and unlike initBottomBg it has no id check or try.
        evvenia_gup_main_lay_top_bg = (View) findCastViewById("evvenia_gup_main_lay_top_bg");
        if (evvenia_gup_main_lay_top_bg != null) {
            int idValue = ResourceUtil.getDrawableId(getContext(), "evvenia_base_main_ui_bg3");
            topBitmap = UIUtils.setViewBackground(getContext().getResources(), idValue, getContext().getResources().getDimensionPixelSize(getDimensId("evvenia_gup_width")), getContext().getResources().getDimensionPixelSize(getDimensId("evvenia_gup_height")));
            evvenia_gup_main_lay_top_bg.setBackground(new BitmapDrawable(getContext().getResources(), topBitmap));
        }
    }

    /**
     * 初始化按钮背景
     *
     * @param btnView
     */
    public void initFinishBtn(View btnView) {
        initFinishBtn(btnView, null);
    }

    /**
     * Each call overwrites btnBitmap, so onDestroy recycles only the bitmap from the most recent
     * call.
     */
    public void initFinishBtn(View btnView, String image) {
        if (TextUtils.isEmpty(image)) {
            image = "evvenia_gup_btn_all";
        }
        int idValue = ResourceUtil.getDrawableId(getContext(), image);
        // The image defaults to evvenia_gup_btn_all and is decoded to 200 by 80.
        btnBitmap = UIUtils.setViewBackground(getContext().getResources(), idValue, 200, 80);
        btnView.setBackground(new BitmapDrawable(getContext().getResources(), btnBitmap));
    }

    private int getDimensId(String name) {
        // Returns 0 when the dimen name is not found, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        return getContext().getResources().getIdentifier(name, "dimen", getPackageName());
    }

    //检测设备是否支持
    public void onCheckSupport(int type, String cropText, boolean isFinish) {
        // Shows a confirm dialog with cropText, or the default support tip when cropText is empty.
        ZTGiantCommonUtils.ZTLog.d("onCheckSupport", "设备支持检测中.......");
        String tips = "";
        if (TextUtils.isEmpty(cropText)) {
            tips = getContext().getString(ResourceUtil.getStringId(getContext(), "evvenia_gup_check_support_tips"));
        } else {
            tips = cropText;
        }
        ConfirmDialog dialog = new ConfirmDialog(getContext(), tips);
        dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View view) {
                // With isFinish, the click closes this activity and opens AccountSwitchActivity
                // from the activity IZTLibBase currently holds; otherwise the click only dismisses
                // through the dialog itself.
                if (isFinish) {
                    finish();
                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                    IZTLibBase.getInstance().getActivity().startActivity(intent);
                }

            }
        });
        dialog.show();
    }


    /**
     * This overload never finishes the activity on confirm.
     */
    public void onCheckSupport(int type, String cropText) {
        onCheckSupport(type, cropText, false);
    }


    /**
     * 防止重复提交
     *
     * @param ID
     * @return
     */
    public boolean checkDoubleClick(int ID) {
        // Returns GiantUtil's answer for the given view id; callers use it to drop a second tap
        // that arrives too soon.
        return GiantUtil.checkDoubleClick(ID);
    }

    /**
     * shareSDK的销毁
     */
    private void mShareSDKDestroy() {
        // Each step may be absent, so the chain returns early instead of calling onDestroy on a
        // null platform.
        MShareSDK mShareSDK = MShareSDK.getInstance();
        if (null == mShareSDK) {
            return;
        }
        MPlatform mPlatform = mShareSDK.getmPlatform();
        if (null == mPlatform) {
            return;
        }
        mPlatform.onDestroy();
    }

    //第三方登录的基类
    protected void thirdLoginBase(int type, String thirdLoginCode) {

    }

    protected void wechatAndQQPermissionLogin(String type) {
        // Starts the third-party login with mMShareSDKCallback, which receives the success, error
        // or cancel result.
        MShareSDK.getInstance().doLogin(getContext(), type, mMShareSDKCallback);
    }

    protected void checkLoginPermission() {
        // No permission request happens here; permissionGranted is called at once, and its base
        // version is empty.
        permissionGranted();
    }

    protected void permissionGranted() {

    }

    /**
     * Each result first releases the share platform, then either hands success to thirdLoginBase
     * or sends -3 for an error and -2 for a cancel through ZTLibGiant.
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {

        @Override
        public void onSuccess(int type, String userJsonStr) {
            mShareSDKDestroy();
            thirdLoginBase(type, userJsonStr);
        }

        @Override
        public void onError(int type, String errorStr) {
            mShareSDKDestroy();
            GiantSDKLog.getInstance().i("EVVENIABaseActivity mMShareSDKCallback onError, login failed，activity = " + getActivityName(getContext()));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-3, errorStr);
        }

        @Override
        public void onCancel(int type, String cancelStr) {
            mShareSDKDestroy();
            GiantSDKLog.getInstance().i("EVVENIABaseActivity mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(getContext()));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-2, cancelStr);
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the intent to IZTLibBase; any exception, including a missing instance, is only
        // printed.
        try {
            GiantSDKLog.getInstance().i("onNewIntent");
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to IZTLibBase so its login and share flows receive it; exceptions are
        // only printed.
        try {
            GiantSDKLog.getInstance().i("onActivityResult---requestCode--" + requestCode + "---" + resultCode);
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getActivityName(Activity mContext) {
        // Keeps the log lines in the login callbacks from failing on a null activity.
        if (mContext == null) {
            return "Null";
        }
        return mContext.getLocalClassName();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bottom navigation again on every focus change, since focus changes such as
        // closing a dialog can bring it back.
        GAPopupUtils.hideBottomUIMenu(getWindow().getDecorView());
    }
}
