/*
 * Payment entry point whose pay() only writes an info line to the log.
 */
package com.quadania.arch.plg.pay;

import android.util.Log;

public class PayManager {
    public PayManager() {
    }

    public void pay() {
        Log.i("giant", " plg pay");
    }
}
