package com.evvenia.gup.mvpView;

/**
 * More login types screen, with guest login.
 */
public interface AccountListView extends GuestLoginView {
}
