package com.quadania.arch.plg.sdk;

import com.quadania.arch.plg.sdk.platform.ZTGupImpl;
import com.quadania.mobile.standardgasdk.IZTSdk;

public class IZTLibBaseImpl extends BaseParent{
	/**
	 * Volatile so that double-checked locking publishes a fully constructed instance to other
	 * threads.
	 */
	private static volatile IZTLibBaseImpl mInstance;
	public static IZTLibBaseImpl getInstance(){
		if (mInstance == null){
			synchronized (IZTLibBaseImpl.class){
				if (mInstance == null){
					mInstance = new IZTLibBaseImpl();
				}
			}
		}
		return mInstance;
	}
	@Override
	public IZTSdk getZTPlatform() {
		// A fresh ZTGupImpl on every call, so each initQuadaNia gets a new platform.
		return new ZTGupImpl();
	}
}
