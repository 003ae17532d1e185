/*
 * An activity that, on every start, lays the game out full screen and into the display cutout. It
 * also offers static helpers that close the game and report the cutout shape to the Unity object
 * AdapterNotchListener through its DisplayCutout method. Each helper casts the given Context to
 * Activity, so it must be an Activity. Window work is posted with runOnUiThread, because window
 * and view calls belong on the UI thread.
 */
package com.quadania.yyzy.adapternotchwithchannel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.galbevel.sdk.unity.GiantSDKActivity;
import com.unity3d.player.UnityPlayer;

public class AdapterNotch extends GiantSDKActivity {
    private static final String Tag_Adapter = "YYZY";
    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, so the full-screen layout is set again each time the activity
        // comes back to the foreground.
        SetFullScreen(this);
    }
    /**
     * 退出游戏
     */
    public static void ExitGame(Context context) {
        ((Activity) context).finish();
        // finish only closes the activity; killing the current pid ends the whole process, and
        // System.exit(0) is a second attempt if that call returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * The runtime check inside still guards callers: below API 28 nothing changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void SetFullScreen(Context context) {
        //设置全屏，可以被刘海遮挡
        if (Build.VERSION.SDK_INT >= 28) {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Window window = ((Activity) context).getWindow();
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // 全屏显示，状态栏不可见
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);

                }
            });

        }
    }

    /**
     * 检测Android P是否是刘海
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void ShowDisplayCutout(Context context) {

        // Codes sent to Unity: "0" for no cutout, "1" for one bounding rect, "2" for any other
        // rect count (zero included), "-1" below API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout cutout = ((Activity) context).getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout == null) {
                        Log.d(Tag_Adapter,"showDisplayCutout: 普通屏，没有刘海");
                        UnityPlayer.UnitySendMessage( "AdapterNotchListener","DisplayCutout", "0");
                        return;
                    }
                    if(cutout.getBoundingRects().size() == 1)
                    {
                        Log.d(Tag_Adapter, "showDisplayCutout: 有刘海");
                        UnityPlayer.UnitySendMessage( "AdapterNotchListener","DisplayCutout", "1");
                    }else {
                        UnityPlayer.UnitySendMessage( "AdapterNotchListener","DisplayCutout", "2");
                        Log.d(Tag_Adapter, "showDisplayCutout: 有刘海和下巴");
                    }
                }
            });

        }
        else {
            // The cutout query needs API 28, so older systems get "-1" sent at once from the
            // calling thread.
            UnityPlayer.UnitySendMessage( "AdapterNotchListener","DisplayCutout", "-1");
        }


    }
}
