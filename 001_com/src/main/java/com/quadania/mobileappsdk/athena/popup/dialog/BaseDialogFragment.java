package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * Base of the Athena dialogs: shown with athenaShow; animaType is the opening animation the
 * subclass applies.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public int animaType = 0;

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
