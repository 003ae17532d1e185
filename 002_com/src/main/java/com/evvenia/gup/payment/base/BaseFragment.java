/*
 * Builds a fragment's view from whatever the subclass's setLayout returns, after first creating a
 * fresh PayWebView so that setLayout and onBindView can use it. A layout resource id is inflated
 * without attaching it to the container, and a View is used as it is. Any other value leaves the
 * fragment with no view and skips onBindView.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvenia.gup.payment.ui.web.PayWebView;

public abstract class BaseFragment extends Fragment {

    protected PayWebView mPayWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before setLayout is called because subclasses may build their layout from this
        // PayWebView.
        mPayWebView = new PayWebView(getContext());
        Object layout = setLayout();
        View layoutView = null;
        if (layout instanceof Integer) {
            layoutView = inflater.inflate((Integer) layout, container, false);
        } else {
            if (layout instanceof View) {
                layoutView = (View) layout;
            }
        }
        if (layoutView != null) {
            onBindView(savedInstanceState, layoutView);
        }
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        if (mPayWebView != null) {
            mPayWebView = null;
        }
        super.onDestroyView();
    }

    public abstract void onBindView(@Nullable Bundle savedInstanceState, final View convertView);

    public abstract Object setLayout();

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
