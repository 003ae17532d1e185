// Stand-in for the Douyin (aweme) open SDK (no Douyin app here).
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}
