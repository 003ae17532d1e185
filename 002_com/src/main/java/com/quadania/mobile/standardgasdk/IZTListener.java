package com.quadania.mobile.standardgasdk;

import org.json.JSONObject;

public interface IZTListener {
    /**
     * Result callback passed to initQuadaNia; jInfo carries the result details.
     */
    void onFinished(int type, int code, JSONObject jInfo);
}
