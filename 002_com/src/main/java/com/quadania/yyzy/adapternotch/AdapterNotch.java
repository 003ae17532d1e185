/*
 * Makes a Unity player activity draw full screen into the display cutout and reports the cutout's
 * shape to Unity. onCreate calls SetFullScreen, which hides the status bar and allows layout into
 * the cutout. Unity code can call ShowDisplayCutout, which sends a code string to the
 * AdapterNotchListener object's DisplayCutout method. Both methods post their window work to the
 * UI thread and cast the given context to Activity.
 */
package com.quadania.yyzy.adapternotch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class AdapterNotch extends UnityPlayerActivity {
    private static final String Tag_Adapter = "YYZY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied as soon as the activity is created, so the window uses the cutout area from the
        // start.
        SetFullScreen(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void SetFullScreen(final Context context) {
        // Cutout attributes exist only from API 28, so older devices return without changing the
        // window.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Window window = ((Activity) context).getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Short-edges mode lets content extend into a cutout on the short edges of the
                // screen in either orientation.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        };
        ((Activity) context).runOnUiThread(r);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void ShowDisplayCutout(final Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            // "-1" tells Unity that cutout information is unavailable on this API level.
            UnityPlayer.UnitySendMessage("AdapterNotchListener", "DisplayCutout", "-1");
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                View decorView = ((Activity)context).getWindow().getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();

                if (displayCutout == null) {
                    Log.d(Tag_Adapter, "showDisplayCutout: 普通屏，没有刘海");
                    UnityPlayer.UnitySendMessage("AdapterNotchListener", "DisplayCutout", "0");
                }
                else {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // Exactly one bounding rectangle yields "1". Any other count, for example two
                    // rectangles at top and bottom, falls through to "2".
                    if (rects.size() == 1) {
                        Log.d(Tag_Adapter, "showDisplayCutout: 有刘海");
                        UnityPlayer.UnitySendMessage("AdapterNotchListener", "DisplayCutout", "1");
                    }
                    else {
                        UnityPlayer.UnitySendMessage("AdapterNotchListener", "DisplayCutout", "2");
                        Log.d(Tag_Adapter, "showDisplayCutout: 有刘海和下巴");
                    }
                }

            }
        };
        ((Activity)context).runOnUiThread(r);
    }
}
