package com.evvenia.gup.mvpView;

/**
 * Account + password login screen, with guest login; its login callbacks are OneKeyLoginView's.
 */
public interface LoginPassportView extends GuestLoginView, OneKeyLoginView {
}
