/*
 * Base dialog fragment that switches this fragment's resources to the language from LanguageUtils
 * while attached, and puts the saved locale back when dismissed. It also sets up its dialog window
 * through GAPopupUtils as a frameless popup that the user can't cancel. Callers show it with
 * onFramentShow, which sets mActivity from IZTLibBase before the add transaction; onCreate tears
 * the fragment down at once if mActivity is still null. Subclasses inflate their layout with
 * getRootView, find children with obtainView, and may call initBottomBg or initBottomSmallBg for
 * background drawables. onRemove and dismiss both end in dismissAllowingStateLoss, so closing does
 * not throw after the activity's state is saved.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import java.util.Locale;

public class GABaseDialogFragment extends DialogFragment {

    public Activity mActivity;

    private View rootView;
    private Context mContext;

    private static final String TAG = "GABaseDialogFragment";
    private Configuration mConfiguration;
    /**
     * Locale captured in onAttach before the override: locales is used on API 24 and up, locale
     * below that, and dismiss restores whichever one matches the running API level.
     */
    Locale locale;
    LocaleList locales;
    private Window mDialogWindow;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Kept for dismiss, which writes the saved locale back into this configuration and
            // reapplies it; any failure in this block is printed and attachment continues.
            mConfiguration = getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locales = getResources().getConfiguration().getLocales();
                Log.i("loacal", "onAttach: "+ mConfiguration.getLocales().toLanguageTags());
            } else {
                locale = getResources().getConfiguration().locale;
            }
            // Applies the configuration of the context returned by LanguageUtils.updateLanguage to
            // this fragment's resources, so strings resolve in that language until dismiss
            // restores the saved locale.
            getResources().updateConfiguration(LanguageUtils.updateLanguage(context).getResources().getConfiguration(), getResources().getDisplayMetrics());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // mActivity is set by onFramentShow or by outside code, since it is public, and a new
        // instance has it null. A fragment recreated by the system therefore arrives here with
        // null and is dismissed and torn down instead of being shown.
        if (mActivity == null) {
            this.dismissAllowingStateLoss();
            this.onDestroyView();
            this.onDestroy();
            this.onDetach();
            return;
        }
        Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
        try {
            // Replaces the stored activity with the one the fragment is actually attached to; the
            // style lookup uses it.
            mActivity = getActivity();
            int styleId = ResourceUtil.getStyleId(mActivity, "evvenia_base_style_fragment_dialog");
            // If the named style can't be resolved, the catch path closes the dialog through
            // onRemove.
            setStyle(STYLE_NO_FRAME, styleId);
        } catch (Throwable e) {
            onRemove();
            e.printStackTrace();
        }
    }


    /**
     * Inflates with attachToRoot false so that a subclass can return the view from onCreateView;
     * the view is kept in rootView for obtainView.
     */
    public View getRootView(ViewGroup parent, int resource) {
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(resource, parent, false);
        return rootView;
    }

    /**
     * Returns null until getRootView has run.
     */
    public View obtainView(int resource) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(resource);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        try {
            // getDialog is null when getShowsDialog is false; the resulting exception is caught
            // and the window setup is skipped.
            mDialogWindow = (getDialog()).getWindow();
            GAPopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            if (this.getShowsDialog()) {
                GAPopupUtils.systemVisbleChange(mDialogWindow.getDecorView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API 28 and up, lets the dialog draw into the short-edge display cutout; any failure
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getDialog().getWindow().setAttributes(lp);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window starts out not focusable, and the show listener clears the flag once the
        // dialog is visible. The listener reads mDialogWindow, which onActivityCreated sets before
        // onStart shows the dialog.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                GAPopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            }
        });
        // Neither BACK nor an outside touch closes the dialog, and the key listener below consumes
        // BACK. Closing is left to calls such as onRemove or dismiss.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Calls GAPopupUtils.hide on the host activity's window, not on the dialog's. onRemove also
     * posts this method to the UI thread after dismissing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Window mWindow = null;
        if (getActivity() != null){
            mWindow = getActivity().getWindow();
        }

        if (mWindow != null){
            GAPopupUtils.hide(mWindow);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        try {
            Window window = getDialog().getWindow();
            // These flags are added each time the fragment starts; if there is no dialog, the
            // exception is caught and printed.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Window animations are set to 0 while stopping.
            getDialog().getWindow().setWindowAnimations(0);
            Log.d(TAG, "onStop: setWindowAnimations");
        }
    }

    /**
     * Sets mActivity before the transaction so that onCreate sees it non-null. An already added
     * fragment is not added again, and commitAllowingStateLoss lets the add run after the
     * activity's state is saved.
     */
    public void onFramentShow(FragmentManager manager, String tag) {
        mActivity = IZTLibBase.getInstance().getActivity();
        FragmentTransaction ft = manager.beginTransaction();
        if (!this.isAdded()) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 移除弹窗
     */
    public void onRemove() {
        try {
            // A destroyed FragmentManager is only logged; dismiss still runs, and any exception is
            // printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && getActivity().getFragmentManager().isDestroyed()) {
                Log.e(TAG, "FragmentManager isDestroyed or isStateSaved");
            }
            this.dismiss();
            Log.d(TAG, "onRemove: ; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            // Posts onDestroyView on the activity held by IZTLibBase, so the host window is reset
            // through GAPopupUtils.hide even when this fragment no longer has an activity.
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDestroyView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 底部背景图片
     */
    public void initBottomBg(View view) {
        try {
            View rootView = view.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_antiaddiction_root_lin"));
            if (rootView != null) {
                int everyAddictionBottomBgId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg2");
                // A drawable id of 0 means the name did not resolve, so the background is left as
                // it is.
                if (everyAddictionBottomBgId != 0) {
                    rootView.setBackgroundResource(everyAddictionBottomBgId);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 底部横向的背景图片
     */
    public void initBottomSmallBg(View view) {
        try {
            View rootView = view.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_main_lay_small_bg"));
            if (rootView != null) {
                int bottomBgId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg");
                // As in initBottomBg, a 0 id leaves the view's background unchanged, and any
                // failure is ignored.
                if (bottomBgId != 0) {
                    rootView.setBackgroundResource(bottomBgId);
                }
            }
        } catch (Throwable ignored) {
        }
    }


    @Override
    public void dismiss() {
        // Dismisses first, then restores the locale saved in onAttach and reapplies it to the
        // resources. A null mConfiguration means onAttach failed before saving it, so nothing is
        // restored.
        super.dismissAllowingStateLoss();
        try {
            if (mConfiguration != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mConfiguration.setLocales(locales);
                    Log.i("loacal", "dismiss: "+ mConfiguration.getLocales().toLanguageTags());
                } else {
                    mConfiguration.setLocale(locale);
                }
                getResources().updateConfiguration(mConfiguration, getResources().getDisplayMetrics());
            }
        } catch (Throwable ignored) {
        }
        this.dismissAllowingStateLoss();
    }
}
