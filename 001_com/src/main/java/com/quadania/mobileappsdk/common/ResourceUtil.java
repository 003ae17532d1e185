/*
 * Maps resource names to integer ids, trying a reflectively loaded plugin resource class first and
 * falling back to the host app's own resources. Each typed getter passes a fixed resource type and
 * the app package to getIdentifier. That method calls getIdentifierFromPlugin and asks
 * Resources.getIdentifier only when the plugin lookup yields -1. The loaded plugin class is cached
 * in one static field shared by all calls. The dimension and string-by-name lookups skip the
 * plugin and query the host directly.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.utils.LanguageUtils;

/**
 * 资源文件
 */
public class ResourceUtil {

    private static final String TYPE_LAYOUT = "layout";

    private static final String TYPE_MENU = "menu";
    private static final String TYPE_ANIM = "anim";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_STYLE = "style";
    private static final String TYPE_ID = "id";
    private static final String TYPE_COLOR = "color";
    private static final String TYPE_DIMEN = "dimen";
    private static final String TYPE_ATTR = "attr";
    /**
     * Plugin class cached after the first successful load; it stays null while loading fails, so
     * every later lookup retries the load.
     */
    private static Class mMixResourceClass;

    /**
     * 获取布局文件
     */
    public static int getLayoutId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_LAYOUT, context.getPackageName());
    }

    /**
     * 获取菜单文件
     */
    public static int getMenuId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_MENU, context.getPackageName());
    }

    /**
     * 获取动画文件
     */
    public static int getAnimId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_ANIM, context.getPackageName());
    }

    /**
     * 获取字符串文件
     */
    public static int getStringId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_STRING, context.getPackageName());
    }

    /**
     * 获取图片文件
     */
    public static int getDrawableId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_DRAWABLE, context.getPackageName());
    }

    /**
     * 获取style 文件
     */
    public static int getStyleId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_STYLE, context.getPackageName());
    }

    /**
     * 获取id 文件
     */
    public static int getId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_ID, context.getPackageName());
    }

    /**
     * 获取色值文件
     */
    public static int getColorId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_COLOR, context.getPackageName());
    }

    public static int getRawId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, "raw", context.getPackageName());
    }

    public static int getStyleableId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, "styleable", context.getPackageName());
    }

    public static int getAttrId(Context context, String layoutName) {
        return getIdentifier(context, layoutName, TYPE_ATTR, context.getPackageName());
    }

    /**
     * 获取数值资源文件
     */
    public static int getDimensId(Context context, String layoutName) {
        // Unlike the other typed getters, this skips the plugin and returns the host id, which
        // Resources.getIdentifier reports as 0 when the name is missing.
        return context.getResources().getIdentifier(layoutName, TYPE_DIMEN, context.getPackageName());
    }

    /**
     * 根据资源文件名称获取字符串
     */
    public static String getStringForResName(Context context, String resName) {
        // Host-only lookup; an unknown name gives id 0, and Context.getString then throws
        // Resources.NotFoundException instead of returning null.
        return context.getString(context.getResources().getIdentifier(resName, TYPE_STRING, context.getPackageName()));
    }

    /**
     * 根据SDK内配置的语言，获取文字资源Id
     */
    public static int getStringIdForSDKLanguage(Context context, String string) {
        // Delegates wholly to LanguageUtils; nothing in this class affects the result.
        return LanguageUtils.getStringIdForSDKLanguage(context, string);
    }

    /**
     * Uses the same two sources as getIdentifier in the opposite order: the host first, and the
     * plugin only if the host result is -1.
     */
    private static int getIdentifierHostFirst(Context context, String layoutName, String resType, String packageName) {
        int id = context.getResources().getIdentifier(layoutName, resType, packageName);
        if (id == -1) {
            id = getIdentifierFromPlugin(context, layoutName, resType);
        }
        return id;
    }

    private static int getIdentifier(Context context, String layoutName, String resType, String packageName) {
        // Plugin first, so a plugin resource with the same name and type shadows the host's.
        // Example: if the plugin returns 5, the host is never asked; if the plugin call throws, id
        // is -1 and the host id (or 0) is returned.
        int id = getIdentifierFromPlugin(context, layoutName, resType);
        if (id == -1) {
            id = context.getResources().getIdentifier(layoutName, resType, packageName);
        }
        return id;
    }

    private static int getIdentifierFromPlugin(Context context, String layoutName, String resType) {
        // -1 marks a plugin miss; the caller tests for it, and it is what comes back on any
        // exception.
        int id = -1;
        try {
            if (mMixResourceClass == null) {
                // Loaded through the context's class loader, so the plugin class must be visible
                // to it; a ClassNotFoundException lands in the catch below.
                mMixResourceClass = context.getClassLoader().
                        loadClass("com.quadania.sdk.plugin.res.MixResources");
            }
            if (mMixResourceClass != null) {
                // Reflective call with the context's Resources object as receiver and the name and
                // type as arguments; the result is unboxed to int, so a null return throws, is
                // caught, and leaves -1.
                id = (Integer) mMixResourceClass.getMethod("getIdentifierFromPlugin", String.class, String.class)
                        .invoke(context.getResources(), layoutName, resType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
