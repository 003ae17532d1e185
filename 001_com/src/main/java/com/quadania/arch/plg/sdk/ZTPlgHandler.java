/*
 * Eagerly built singleton whose init hands the context to ModelManager; BaseParent.initQuadaNia
 * calls it before building the platform.
 */
package com.quadania.arch.plg.sdk;

import android.content.Context;

import com.quadania.arch.plg.sdk.common.mod.ModelManager;

public class ZTPlgHandler {
	private static final ZTPlgHandler mInstance = new ZTPlgHandler();

	private ZTPlgHandler() {
	}

	public static ZTPlgHandler getInstance() {
		return mInstance;
	}

	public void init(Context context) {
		ModelManager.getInstance().init(context);
	}
}
