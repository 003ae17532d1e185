package com.galbevel.sdk;

public final class R {
	private R() { }

	public static final class string {
		private string() { }
		public static final int app_name = 0x7f0d0023;
		public static final int giantlib_app_name = 0x7f0d0044;
	}
}
