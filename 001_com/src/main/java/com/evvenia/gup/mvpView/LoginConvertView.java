package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Told when the channel convert after a login ends (GiantConvert).
 */
public interface LoginConvertView extends MvpView {
    void loginConvertSuccess();

    void loginConvertFailure(int code);
}
