// Stand-in for the TapTap TDS SDK's user (no TapTap app or servers here): a TapTap or anonymous
// sign-in succeeds with a fixed stand-in user; a session token restores that user.
package com.tapsdk.bootstrap.account;

import android.app.Activity;

import com.tapsdk.bootstrap.Callback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class TDSUser {
    private static TDSUser sCurrent;
    private final String objectId;
    private final String sessionToken;

    private TDSUser(String objectId, String sessionToken) {
        this.objectId = objectId;
        this.sessionToken = sessionToken;
    }

    private static TDSUser standIn(String sessionToken) {
        return new TDSUser("standin_objectid", sessionToken);
    }

    public static void loginWithTapTap(Activity activity, Callback<TDSUser> callback, String... permissions) {
        sCurrent = standIn("standin_session");
        callback.onSuccess(sCurrent);
    }

    public static Observable<TDSUser> logInAnonymously() {
        sCurrent = standIn("standin_session");
        return Observable.just(sCurrent);
    }

    public static Observable<TDSUser> becomeWithSessionTokenInBackground(String sessionToken) {
        return Observable.just(standIn(sessionToken));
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
            JSONObject taptap = new JSONObject().put("kid", "standin_kid").put("mac_key", "standin_mac_key");
            return new JSONObject().put("objectId", objectId).put("sessionToken", sessionToken)
                    .put("authData", new JSONObject().put("taptap", taptap));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
