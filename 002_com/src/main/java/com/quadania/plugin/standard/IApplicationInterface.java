/*
 * Contract for a plugin-side application: the host supplies the real Application through
 * insertAppContext, and onCreate and attachBaseContext mirror the Application callbacks.
 */
package com.quadania.plugin.standard;

import android.app.Application;
import android.content.Context;

public interface IApplicationInterface {

    void onCreate();


    void attachBaseContext(Context baseContext);

    /**
     * 上下文
     */
    Context getApplicationContext();

    //--------------------------HOST与容器交互过程--------------------------//

    /**
     * 将context 插进去
     */
    public void insertAppContext(Application application);

}
