/*
 * A process-wide singleton that opens the Athena web page in a floating ball dialog and prepares
 * user and role data for that page. It also pushes results back into the page through JavaScript
 * calls on the dialog's WebView. getBallFrame creates the floating layout lazily, and deleteView
 * and onDestroy drop it so that the next call builds a new one. setDataToAthena stores the role
 * JSON at once, then rebuilds allData on a background CPU task from the login entity and that
 * role. Work that touches views is posted to the UI thread of the activity held by IZTLibBase.
 */
package com.quadania.mobileappsdk.athena;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class AthenaWebEnter {

    private static final String TAG = "athena";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AthenaWebEnter mInstance;
    /**
     * Holds a single "game" entry built by getAthenaUserInfo. It is cleared and refilled on a pool
     * thread each time setDataToAthena runs.
     */
    public Map<String, Object> allData = new HashMap<>();
    /**
     * Static and shared by all callers. The short openAthenaWeb overload resets it to empty, and
     * the overload that takes an activity replaces it.
     */
    public volatile static String eventTag = "";
    private FloatBallFrameLayout mFloatBallFrameLayout;
    private String roleJson;

    /**
     * Checks once without the lock and again inside it, so only the first concurrent callers pay
     * for synchronization.
     */
    public static AthenaWebEnter getInstance() {
        if (mInstance == null) {
            synchronized (AthenaWebEnter.class) {
                if (mInstance == null) {
                    mInstance = new AthenaWebEnter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Never returns null. After deleteView or onDestroy, the next call builds a fresh layout, so
     * the null checks made by callers always pass.
     */
    public FloatBallFrameLayout getBallFrame() {
        if (mFloatBallFrameLayout == null) {
            mFloatBallFrameLayout = new FloatBallFrameLayout();
        }
        return mFloatBallFrameLayout;
    }

    /**
     * Clears only the reference, so any dialog the old layout showed is left as it is.
     */
    public void deleteView() {
        if (mFloatBallFrameLayout != null) {
            mFloatBallFrameLayout = null;
            Log.d(TAG,"deleteView:mFloatBallFrameLayout  null");
        }
    }

    public void onDestroy() {
        mFloatBallFrameLayout = null;
    }

    /**
     * Parses animaType with Integer.valueOf, so "2" becomes 2. A non-numeric value, or a missing
     * activity, throws into the catch and nothing is shown.
     */
    public void openAthenaWeb(String url,String animaType) {
        eventTag = "";
        try {
            final int type = Integer.valueOf(animaType);
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getBallFrame() != null){
                        getBallFrame().showBallDialog( url, type);}
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The given activity goes to the dialog, but the runnable is still posted on the UI thread of
     * IZTLibBase's activity.
     */
    public void openAthenaWeb(Activity activity, String url, String animaType,String eventTag) {
        try {
            AthenaWebEnter.eventTag = eventTag;
            final int type = Integer.valueOf(animaType);
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getBallFrame() != null){
                        getBallFrame().showBallDialog(activity, url, type);}
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * roleJson is assigned before the task is queued, so the background getAthenaUserInfo call
     * reads this new value.
     */
    public void setDataToAthena(String json) {
        this.roleJson = json;
        System.out.println("setDataToAthena : "+ System.currentTimeMillis());
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                try {
                    // Cleared first so that a failure below leaves allData empty instead of
                    // holding stale data.
                    clearMap();
                    // Refills the SDK base data when it is missing or empty, before the user info
                    // is built.
                    if (IZTLibBase.getInstance().baseData == null || IZTLibBase.getInstance().baseData.size() <= 0) {
                        IZTLibBase.getInstance().baseData = PluginUtils.getInitSDKData();
                        System.out.println("baseData is NUll");
                    }
                    allData.put("game", getAthenaUserInfo());
                    System.out.println("setDataToAthena : "+ System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("setDataToAthena onSuccess");
            }
        });
    }

    private void clearMap() {
        try {
            if (allData != null && allData.size() > 0) {
                allData.clear();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Entity fields are added only when the stored entity string is non-empty. Role fields plus
     * gameId are added only when role JSON has been set, so with neither the result is an empty
     * map. Gson parse errors are not caught here; setDataToAthena catches them.
     */
    public static Map<String, Object> getAthenaUserInfo() {
        String entity = IZTLibBase.getUserInfo().get("entity");
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(entity)) {
            AthenaJsIntef.EntityBean entityBean = gson.fromJson(entity, AthenaJsIntef.EntityBean.class);
            map.put("openid", entityBean.openid);
            map.put("account", entityBean.account);
            map.put("account_type", entityBean.account_type);
            map.put("type", entityBean.type);
        }

        String roleJson = getInstance().getRoleJson();
        if (!TextUtils.isEmpty(roleJson)) {
            AthenaJsIntef.RoleBean roleBean = gson.fromJson(roleJson, AthenaJsIntef.RoleBean.class);
            map.put("gameZone", roleBean.gameZone);
            map.put("roleName", roleBean.roleName);
            map.put("roleId", roleBean.roleId);
            map.put("roleLevel", roleBean.roleLevel);
            map.put("gameId",IZTLibBase.getUserInfo().get("game_id"));
        }
        return map;
    }

    /**
     * The entity is parsed into a JsonObject so it nests as an object, not as a quoted string. If
     * parsing fails, entity is left out but sign and viewName are still added.
     */
    public static Map<String, Object> getLoginData(){
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("entity", JsonParser.parseString(IZTLibBase.getUserInfo().get("entity")).getAsJsonObject());
        }catch (Exception e){
            e.printStackTrace();
        }
        map.put("sign", IZTLibBase.getUserInfo().get("sign"));
        map.put("viewName", IZTLibBase.getUserInfo().get("viewName"));
        return map;
    }

    public String getRoleJson() {
        return roleJson;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        // Backslashes are replaced first so that the backslashes added before quotes and newlines
        // are not doubled again. For example, it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Calls the page's callbackShareData with the JSON inside single quotes, and does nothing if
     * the layout has no WebView yet.
     */
    public void shareDataToAthena(String json){
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getBallFrame() != null && getBallFrame().webView != null){
                        Log.d(TAG,"shareCallBack: " + json);
                        getBallFrame().webView.loadUrl("javascript:callbackShareData('"+escapeJs(json)+"')");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendDataToAthena(int what,int errcode,String json){
        try {
            // Unlike shareDataToAthena, the WebView check runs on the calling thread before
            // anything is posted.
            if(getBallFrame() != null && getBallFrame().webView != null){
                IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG,"athenaH5SdkCallback: " + what + "," + errcode);
                            // For what=1, errcode=0 and json {"a":1}, this loads
                            // javascript:athenaH5SdkCallback(1,0,'{"a":1}').
                            getBallFrame().webView.loadUrl("javascript:athenaH5SdkCallback("+what + "," + errcode + ",'"+escapeJs(json)+"')");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
