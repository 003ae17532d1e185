package com.galbevel.sdk;

import android.util.Log;

/**
 * Immediate channel to Unity: raw messages go to the UnityCallbackInterface the game side
 * registers.
 */
public class MessageUtils {
    private static UnityCallbackInterface mCallback;

    public static void SetUnityCallback(UnityCallbackInterface callback) {
        mCallback = callback;
    }

    public static void SendMessageToUnity(String message) {
        if (mCallback == null) {
            Log.w("MessageUtils", "no unity callback, dropped: " + message);
            return;
        }
        mCallback.SendMessageToUnity(message);
    }
}
