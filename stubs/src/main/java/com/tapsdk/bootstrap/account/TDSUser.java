// Stand-in for the TapTap TDS SDK's user (no TapTap app or servers here): a TapTap or anonymous
// sign-in succeeds (a TapTap user derived from the app and the permissions asked, an anonymous one
// new each time); its session token names the user, so a session token restores that user.
package com.tapsdk.bootstrap.account;

import android.app.Activity;

import com.tapsdk.bootstrap.Callback;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;

public class TDSUser {
    private static TDSUser sCurrent;
    private final String objectId;
    private final String sessionToken;

    private TDSUser(String objectId, String sessionToken) {
        this.objectId = objectId;
        this.sessionToken = sessionToken;
    }

    private static TDSUser signIn(String objectId) {
        return new TDSUser(objectId, objectId + "." + Integer.toHexString(("session|" + objectId).hashCode()));
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        sCurrent = signIn(Integer.toHexString((activity.getPackageName() + Arrays.toString(permissions)).hashCode()));
        callback.onSuccess(sCurrent);
    }

    public static Observable<TDSUser> logInAnonymously() {
        sCurrent = signIn(UUID.randomUUID().toString());
        return Observable.just(sCurrent);
    }

    public static Observable<TDSUser> becomeWithSessionTokenInBackground(String sessionToken) {
        return Observable.just(new TDSUser(sessionToken.substring(0, Math.max(0, sessionToken.indexOf('.'))), sessionToken));
    }

    public static void changeCurrentUser(TDSUser user, boolean save) {
        sCurrent = user;
    }

    public static TDSUser currentUser() {
        return sCurrent;
    }

    public static void logOut() {
        sCurrent = null;
    }

    public boolean isAuthenticated() {
        return sessionToken != null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Map<String, Object> getServerData() {
        Map<String, Object> data = new HashMap<>();
        data.put("sessionToken", sessionToken);
        return data;
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject taptap = new JSONObject().put("kid", Integer.toHexString(("kid|" + sessionToken).hashCode()))
                    .put("mac_key", Integer.toHexString(("mac|" + sessionToken).hashCode()));
            return new JSONObject().put("objectId", objectId).put("sessionToken", sessionToken)
                    .put("authData", new JSONObject().put("taptap", taptap));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
