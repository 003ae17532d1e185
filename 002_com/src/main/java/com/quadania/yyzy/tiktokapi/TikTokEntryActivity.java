package com.quadania.yyzy.tiktokapi;

import com.quadania.ztgameframework.tiktokapi.ZTTikTokEntryActivity;

/**
 * Empty subclass that places the Douyin entry activity in this package's tiktokapi subpackage; all
 * behaviour is inherited.
 */
public class TikTokEntryActivity extends ZTTikTokEntryActivity {
}
