package com.evvenia.gup.payment.ui.web;

public interface IWebLoadListener {
    void onLoadStart(String url);

    void onLoadEnd();

    void onLoadError();
}
