/*
 * A dialog fragment with no frame, anchored to the bottom of the screen and stretched to full
 * width, whose cancel text dismisses it. Its style and layout are looked up by resource name
 * through PopupUtils.getId on the current activity. showBallDialog records the animation type in
 * the inherited field, shows the fragment through athenaShow under the tag AthenaH5BallD, then
 * makes it non-cancelable, so only the cancel text closes it.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadania.mobileappsdk.athena.R;
import com.quadania.mobileappsdk.athena.popup.dialog.BaseDialogFragment;
import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;

public class BottomBall extends BaseDialogFragment {

    private static final String TAG = "athena";
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // If there is no activity, the fragment dismisses itself and runs its teardown callbacks,
        // returning before any style is set.
        if (mActivity == null) {
            dismissAllowingStateLoss();
            onDestroyView();
            onDestroy();
            onDetach();
            return;
        }
        Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
        mActivity=getActivity();
        // The style id is resolved by name at runtime because it comes from the host's resources.
        setStyle(DialogFragment.STYLE_NO_FRAME, PopupUtils.getId(mActivity,"pre_dialog","style"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(PopupUtils.getId(mActivity, "dialog_permission_preview_port", "layout"), container, false);
        } else {
            view = inflater.inflate(PopupUtils.getId(mActivity, "dialog_permission_preview_port", "layout"), container, false);
        }
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog's window exists by this point in the lifecycle.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    private void initView(View view) {
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

    }

    /**
     * Exceptions, for example from a missing activity, are caught, and the dialog is then not
     * shown.
     */
    public void showBallDialog(int animaType) {
        try {
            mActivity=IZTLibBase.getInstance().getActivity();
            this.animaType = animaType;
            Log.d(TAG, "showBallDialog: ,mactivity = " + mActivity);
            athenaShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "AthenaH5BallD");
            // Called after showing, so the back key and touches outside the dialog do not dismiss
            // it.
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
