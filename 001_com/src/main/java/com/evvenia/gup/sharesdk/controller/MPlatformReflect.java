package com.evvenia.gup.sharesdk.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 平台注册表：读取 assets/mars_share_sdk.xml，每个配置的平台 (元素名 = 平台类名) 创建一次。
 * 平台在自己的 Looper 线程上创建，登录结果经平台的 MHandler 在该线程上回调。
 */
public class MPlatformReflect {
    private static final String TAG = "GiantSDKSocialBase";
    private static final String ASSET = "mars_share_sdk.xml";
    private static final String[] PACKAGES = {"wx", "qq", "wb", "douyin", "taptap"};

    private static Map<String, Map<String, String>> sConfig;
    private static final Map<String, MPlatform> sPlatforms = new LinkedHashMap<>();
    private static volatile boolean sCreated;
    private static HandlerThread sThread;
    private static Handler sHandler;

    public static synchronized void startPlatformHandlThread() {
        if (sThread == null) {
            sThread = new HandlerThread("MPlatformHandlThread");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                createPlatforms();
            }
        });
    }

    /** 平台未配置或类不存在时返回 null */
    public static MPlatform getMPlatform(String name) {
        ensureCreated();
        synchronized (sPlatforms) {
            return sPlatforms.get(name);
        }
    }

    /** 按 MSortId 排序的已配置平台 */
    public static MPlatform[] getPlatformList() {
        ensureCreated();
        List<MPlatform> list;
        synchronized (sPlatforms) {
            list = new ArrayList<>(sPlatforms.values());
        }
        Collections.sort(list, new Comparator<MPlatform>() {
            @Override
            public int compare(MPlatform a, MPlatform b) {
                return a.getSortId() - b.getSortId();
            }
        });
        return list.toArray(new MPlatform[0]);
    }

    /** 平台配置项，如 getPlatformData("MPlatformQQ", "MAppID") */
    public static String getPlatformData(String platformName, String key) {
        Map<String, String> attrs = config().get(platformName);
        return attrs == null ? null : attrs.get(key);
    }

    /** 把页面返回结果 (QQ/微博 授权与分享) 交给各平台 */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
        List<MPlatform> list;
        synchronized (sPlatforms) {
            list = new ArrayList<>(sPlatforms.values());
        }
        for (MPlatform platform : list) {
            try {
                platform.handleResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:handleResult exception " + e.getMessage());
            }
        }
    }

    private static void ensureCreated() {
        if (sCreated) {
            return;
        }
        if (sThread == null) {
            startPlatformHandlThread();
        }
        if (Looper.myLooper() == sThread.getLooper()) {
            createPlatforms();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                createPlatforms();
                latch.countDown();
            }
        });
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void createPlatforms() {
        if (sCreated) {
            return;
        }
        for (String name : config().keySet()) {
            MPlatform platform = newPlatform(name);
            if (platform != null) {
                platform.configPlatformValue();
                synchronized (sPlatforms) {
                    sPlatforms.put(name, platform);
                }
            }
        }
        sCreated = sConfig != null;
    }

    private static MPlatform newPlatform(String name) {
        for (String pkg : PACKAGES) {
            try {
                Class<?> cls = Class.forName("com.evvenia.gup.sharesdk." + pkg + "." + name);
                return (MPlatform) cls.newInstance();
            } catch (ClassNotFoundException e) {
                // 试下一个包
            } catch (Throwable e) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:newPlatform " + name + " exception " + e.getMessage());
                return null;
            }
        }
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:newPlatform no class for " + name);
        return null;
    }

    private static synchronized Map<String, Map<String, String>> config() {
        if (sConfig != null) {
            return sConfig;
        }
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        InputStream in = null;
        try {
            Context context = MShareSDK.getInstance().getContext();
            if (context == null) {
                context = IZTLibBase.getInstance().getContext();
            }
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            in = context.getAssets().open(ASSET);
            xpp.setInput(in, null);
            int depth = 0;
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    if (depth == 2) {
                        Map<String, String> attrs = new HashMap<>();
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            attrs.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
                        }
                        result.put(xpp.getName(), attrs);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    depth--;
                }
            }
            sConfig = result;
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:parse " + ASSET + " exception " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
