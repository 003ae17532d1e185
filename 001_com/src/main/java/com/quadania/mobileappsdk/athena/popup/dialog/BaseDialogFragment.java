package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the Athena dialogs: shown with athenaShow, opened with the window animation chosen
 * by animaType (1 right-to-left, 2 bottom-up, 3 to the right, 4 from the top, other: none).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public int animaType = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String style = animaType == 1 ? "AthenaFragmentDialogAnimation"
                : animaType == 2 ? "AthenaFragmentDialogDownUpAnimation"
                : animaType == 3 ? "AthenaFragmentDialogAnimationRight"
                : animaType == 4 ? "AthenaFragmentDialogAnimationTop" : null;
        if (style != null && getDialog() != null && getActivity() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.windowAnimations = PopupUtils.getId(getActivity(), style, "style");
        }
    }

    /**
     * Adds the dialog once; allows state loss so it does not throw after onSaveInstanceState.
     */
    public void athenaShow(FragmentManager manager, String tag) {
        // a second show before the first add has run would add it twice
        if (!isAdded() && !adding) {
            adding = true;
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    private boolean adding;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        adding = false;
    }
}
