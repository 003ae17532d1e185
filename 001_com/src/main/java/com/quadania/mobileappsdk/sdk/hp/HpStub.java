package com.quadania.mobileappsdk.sdk.hp;

import android.util.Log;

/**
 * Hook told about each successful login (for the game protection module, not part of this build).
 */
public class HpStub {
    public static void OnGiantUserLogin(String accid, String entity, String gaplaySign) {
        Log.d("HpStub", "OnGiantUserLogin accid=" + accid);
    }
}
