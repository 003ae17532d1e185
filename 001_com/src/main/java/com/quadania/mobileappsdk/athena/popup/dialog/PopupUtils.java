package com.quadania.mobileappsdk.athena.popup.dialog;

import android.content.Context;
import android.view.View;

public class PopupUtils {

    /**
     * Resource id of a name of the given type ("layout", "id", "style", "color", ...), 0 if absent.
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * True when the view was clicked less than ms ago (a repeated click to ignore).
     */
    public static boolean isInvalidClick(View view, long ms) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(view.getId());
        view.setTag(view.getId(), now);
        return last instanceof Long && now - (Long) last < ms;
    }
}
