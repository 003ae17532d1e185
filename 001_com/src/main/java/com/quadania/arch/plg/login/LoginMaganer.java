/*
 * Logs the given Context, then starts LoginActivity from it with a fixed "login" string extra; the
 * activity reads that extra but does not use it.
 */
package com.quadania.arch.plg.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadania.arch.plg.login.ui.base.LoginActivity;

public class LoginMaganer {
    public void login(Context context) {
        Log.i("giant", "plg：login,context:|" + context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("login", "login from plugin");
        context.startActivity(intent);
    }
}
