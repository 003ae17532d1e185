// Stand-in for the WeChat OpenSDK's QR login (no WeChat servers here): auth shows a plain placeholder
// QR image; nobody scans it, so the screen waits until the user cancels.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DiffDevOAuthFactory {
    private static final IDiffDevOAuth INSTANCE = new IDiffDevOAuth() {
        private final List<OAuthListener> listeners = new ArrayList<>();

        @Override
        public boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener) {
            listeners.add(listener);
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            listener.onAuthGotQrcode("", out.toByteArray());
            return true;
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        @Override
        public void detach() {
        }
    };

    public static IDiffDevOAuth getDiffDevOAuth() {
        return INSTANCE;
    }
}
