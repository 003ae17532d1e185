package com.evvenia.gup.payment.ui.web;

/**
 * 页面参数的键
 */
public enum RouteKeys {
    URL
}
