package com.quadania.mobileappsdk.sdk.view;

import android.widget.EditText;

/**
 * Callbacks of GAGupInputDialog: onInput on every text change, onConfirm with 0 (IME action),
 * 1 (button), 2 (text hidden) or 3 (text shown).
 */
public interface InputDialogListener {
    void onInput(EditText editText, String text);

    void onConfirm(int type);
}
