/*
 * Builds a fragment's view in two steps: onCreateView first makes a fresh PayWebView, then asks
 * the subclass for a layout through setLayout and passes the resulting view to onBindView. Because
 * mPayWebView exists just before setLayout runs, subclasses can use it there, and onDestroyView
 * drops the reference again.
 */
package com.evvenia.gup.payment.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenia.gup.payment.ui.web.PayWebView;

/**
 * 对fragment的布局加载做了一层周转：setLayout 可返回布局资源 id 或 View
 */
public abstract class BaseFragment extends Fragment {
    protected PayWebView mPayWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPayWebView = new PayWebView(getActivity());

        // An Integer is inflated without attaching to container, and a View is used as it is. Any
        // other value, null included, leaves v null, so onBindView is skipped and no view is
        // returned.
        Object layout = setLayout();
        View v = null;
        if (layout instanceof Integer) {
            v = inflater.inflate((int) layout, container, false);
        } else if (layout instanceof View) {
            v = (View) layout;
        }

        if (v != null) {
            onBindView(savedInstanceState, v);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        if (mPayWebView != null) {
            mPayWebView = null;
        }
        super.onDestroyView();
    }

    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View v);

}
