package com.evvenia.gup.presenter;

import com.evvenia.gup.mvpView.AccountListView;

/**
 * The more-login-types screen: guest login (GupBasePresenter.guestLogin).
 */
public class AccountListPresenter extends GupBasePresenter<AccountListView> {
}
