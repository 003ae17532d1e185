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

        Object f = setLayout();
        View v = null;
        if (f instanceof Integer) {
            v = inflater.inflate((int) f, container, false);
        } else if (f instanceof View) {
            v = (View) f;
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
