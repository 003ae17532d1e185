/*
 * Exposes ZTWXEntryActivity's WeChat response handling under this package's wxapi entry class.
 */
package com.quadania.yyzy.wxapi;

import com.quadania.ztgameframework.ZTWXEntryActivity;

public class WXEntryActivity extends ZTWXEntryActivity {
}
